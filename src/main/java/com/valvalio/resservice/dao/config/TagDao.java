/*
 * Reads TD_S_TAG rows through ResDao. queryTagInfo runs any statement the caller names and chooses
 * the plain or parser query from PARSER_TYPE. The two queryTagByCode overloads check EPARCHY_CODE
 * first, then run SEL_BY_TAGCODE with the "cen1" argument and return the first row or null.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;

public class TagDao {

    public static IDataset queryTagInfo(IData param, String sqlRef) throws Exception {
        // Only the exact string "true" selects the parser variant; a missing key defaults to
        // "false", and any other value also falls through to plain qryByCode.
        String parsertype = "false";
        parsertype = param.getString("PARSER_TYPE", "false");
        if ("true".equals(parsertype)) {
            return ResDao.qryByCodeParser("TD_S_TAG", sqlRef, param);
        }
        return ResDao.qryByCode("TD_S_TAG", sqlRef, param);
    }

    /**
     * 通过地州，标记编码查询标记信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    public static IData queryTagByCode(IData param) throws Exception {
        String eparchyCode = param.getString("EPARCHY_CODE");
        // An eparchy rejected by StringUtil.isNull is reported through CSAppException.apperr with
        // RES_COMMON_9043 before the query line; all other keys come from param as given.
        if (StringUtil.isNull(eparchyCode)) {
            CSAppException.apperr(ResException.RES_COMMON_9043, "地州");
        }

        IDataset resultList = ResDao.qryByCodeParser("TD_S_TAG", "SEL_BY_TAGCODE", param, "cen1");
        return resultList == null || resultList.size() <= 0 ? null : resultList.getData(0);
    }

    /**
     * 通过地州，标记编码，子系统编码查询标记信息
     * 
     * @param eparchyCode
     * @param tagCode
     * @param subSysCode
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    public static IData queryTagByCode(String eparchyCode, String tagCode, String subSysCode) throws Exception {
        if (StringUtil.isNull(eparchyCode)) {
            CSAppException.apperr(ResException.RES_COMMON_9043, "地州");
        }
        IData param = new DataMap();
        param.put("EPARCHY_CODE", eparchyCode);
        param.put("TAG_CODE", tagCode);
        param.put("SUBSYS_CODE", subSysCode);
        // Unlike the IData overload, this one always sets USE_TAG to "0" and takes SUBSYS_CODE
        // from the arguments.
        param.put("USE_TAG", "0");
        IDataset resultList = ResDao.qryByCodeParser("TD_S_TAG", "SEL_BY_TAGCODE", param, "cen1");
        return resultList == null || resultList.size() <= 0 ? null : resultList.getData(0);
    }
}
