/*
 * Static reads and one update on the TD_S_RESTYPE table, all routed through ResDao by statement
 * name. Some methods reduce the result: queryResTypeByTypeCodeEp returns the first row or null,
 * and checkParentResType and isExistResType turn a query into a yes/no answer by row count. The
 * tree queries switch statements on QRY_TYPE. queryResTypeByTree also fills in the staff eparchy
 * from the current visit.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ResTypeDao {
    public static final Logger log = Logger.getLogger(ResTypeDao.class);

    public static IDataset getValueCardIdleByPK(IData param) throws Exception {
        IData tempData = new DataMap();
        tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));

        IDataset qryList = ResDao.qryByCode("TD_S_RESTYPE", "SEL_BY_PK", tempData);

        return qryList;
    }

    public static IData queryResTypeByTypeCodeEp(String resTypeCode, String eparchyCode) throws Exception {

        IData param = new DataMap();
        param.put("RES_TYPE_CODE", resTypeCode);

        param.put("EPARCHY_CODE", eparchyCode);

        IDataset qryList = ResDao.qryByCode("TD_S_RESTYPE", "SEL_BY_TYPECODE_EP", param);

        // Returns only the first row; a null or empty result gives null, so callers must check
        // before reading fields.
        return qryList != null && qryList.size() > 0 ? qryList.getData(0) : null;
    }

    public static IDataset queryTypeTree(IData param) throws Exception {
        // QRY_TYPE equal to "getRoot" selects SEL_BY_ISNULL through plain qryByCode; any other
        // value, including none, selects SEL_BY_PARENT through the parser variant.
        if ("getRoot".equals(param.getString("QRY_TYPE"))) {
            return ResDao.qryByCode("TD_S_RESTYPE", "SEL_BY_ISNULL", param);
        }
        return ResDao.qryByCodeParser("TD_S_RESTYPE", "SEL_BY_PARENT", param);
    }

    public static IDataset queryResType(IData param) throws Exception {
        return ResDao.qryByCodeParser("TD_S_RESTYPE", "SEL_RESTYPE_BY_TREE", param);
    }

    public static int modifyResType(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TD_S_RESTYPE", "UPD_BY_RESTYPE", param);
    }

    public static boolean checkParentResType(String parentTypeCode) throws Exception {
        IData param = new DataMap();
        param.put("PARENT_TYPE_CODE", parentTypeCode);

        IDataset result = ResDao.qryByCode("TD_S_RESTYPE", "CHECK_FOR_PARENTTYPE", param);
        // True when CHECK_FOR_PARENTTYPE returns at least one row for this parent code; a null or
        // empty result gives false.
        if ((result == null) || (result.size() <= 0)) {
            return false;
        } else {
            return true;
        }
    }

    public static IDataset queryResTypeByTree(IData param) throws Exception {
        if ("getRoot".equals(param.getString("QRY_TYPE"))) {
            return ResDao.qryByCode("TD_S_RESTYPE", "SEL_BY_ISNULL", param);
        }
        // Overwrites any EPARCHY_CODE the caller set, in the caller's own map, with the staff
        // eparchy from ResDao.getVisit(); the getRoot branch above skips this step.
        param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
        return ResDao.qryByCodeParser("TD_S_RESTYPE", "SEL_BY_PARENT_EX", param);
    }

    public static IDataset getResType(IData param) throws Exception {
        return ResDao.qryByCodeParser("TD_S_RESTYPE", "SEL_RES_TYPES", param);
    }

    public static IDataset getResChildType(IData params) throws Exception {
        return ResDao.qryByCodeParser("TD_S_RESTYPE", "SEL_RES_CHILD_TYPE", params);
    }

    public static boolean isExistResType(String resTypeCode) throws Exception {
        IData tempData = new DataMap();
        tempData.put("RES_TYPE_CODE", resTypeCode);

        IDataset qryList = ResDao.qryByCode("TD_S_RESTYPE", "SEL_BY_PK", tempData);
        // Existence is judged by SEL_BY_PK returning one or more rows; null or empty means false.
        if ((qryList != null) && (qryList.size() > 0)) {
            return true;
        }
        return false;
    }

}
