/*
 * Reads recycle rules from TD_S_RECYCLE_RULE through ResDao.qryByCode, either by RULE_ID alone or
 * by eparchy code plus resource type code. Each method builds a fresh DataMap with just the
 * statement's keys, so no caller map is modified.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class RecycleRuleDao
{
    public static final Logger log = Logger.getLogger(RecycleRuleDao.class);

    /**
     * 根据主键查询回收规则信息
     * 
     */
    public static IDataset getValueCardIdleByPK(IData param) throws Exception
    {
        // Only RULE_ID is forwarded, so any other entries in param are ignored by SEL_BY_PK.
        IData tempData = new DataMap();
        tempData.put("RULE_ID", param.getString("RULE_ID"));
        IDataset qryList = ResDao.qryByCode("TD_S_RECYCLE_RULE", "SEL_BY_PK", tempData);
        return qryList;
    }

    /****************************************************************************************************************
     * 根据地州编码和资源类型编码 查询回收规则信息出参：IDataset
     */

    public static IDataset queryRuleByEparchy(String eparchyCode,
            String resTypeCode) throws Exception
    {
        // Both codes are put exactly as given, with no defaulting of a null or empty value.
        IData param = new DataMap();
        param.put("EPARCHY_CODE", eparchyCode);
        param.put("RES_TYPE_CODE", resTypeCode);
        IDataset resultList = ResDao.qryByCode("TD_S_RECYCLE_RULE",
                "SEL_BY_EPARCHY", param);
        return resultList;
    }
}
