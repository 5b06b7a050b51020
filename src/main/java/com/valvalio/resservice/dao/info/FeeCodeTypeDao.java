/*
 * Gives query and maintenance access to table TD_B_FEECODETYPE. Each method forwards the caller's
 * map or list to one ResDao call, either a statement code or a plain insert, and returns the
 * result unchanged. Only getFeeCodeTypeByPK builds its own parameter map; the others pass param
 * straight through.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class FeeCodeTypeDao
{
    public static final Logger log = Logger.getLogger(FeeCodeTypeDao.class);

    public static IDataset getFeeCodeTypeByPK(IData param) throws Exception
    {
        // Only EPARCHY_CODE and FEE_CODE_RULE_CODE are copied, so any other keys in param stay out
        // of SEL_BY_PK.
        IData tempData = new DataMap();
        tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        tempData.put("FEE_CODE_RULE_CODE", param.getString("FEE_CODE_RULE_CODE"));

        IDataset qryList = ResDao.qryByCode("TD_B_FEECODETYPE", "SEL_BY_PK", tempData);

        return qryList;
    }

    /**
     * 根据规则编码分页查询费用规则
     */
    public static IDataset queryFeeRules(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TD_B_FEECODETYPE", "SEL_RULE_BY_CODE", param, pagination);

        return qryList;
    }

    public static IDataset queryFeeRuleManager(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TD_B_FEECODETYPE", "SEL_INFOS_BY_RULES", param, pagination);

        return qryList;
    }

    public static int[] delFeeRuleManager(IDataset params) throws Exception
    {
        // Runs DEL_INFOS_BY_RULE once per entry of params as a single batch call, and the int
        // array comes back exactly as ResDao returns it.
        int[] qryList = ResDao.executeBatchByCodeCode("TD_B_FEECODETYPE", "DEL_INFOS_BY_RULE", params);
        return qryList;
    }

    public static int updFeeRuleManager(IData param) throws Exception
    {
        int qryList = ResDao.executeUpdateByCodeCode("TD_B_FEECODETYPE", "UPD_INFOS_BY_RULE", param);
        return qryList;
    }

    public static boolean insFeeRuleManager(IData param) throws Exception
    {
        // The row is inserted from param as given, with no audit fields added, and ResDao.insert's
        // boolean is the result.
        boolean qryList = ResDao.insert("TD_B_FEECODETYPE", param);
        return qryList;
    }

    public static IDataset queryFeeSubAjax(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TD_B_FEECODETYPE", "SEL_INFOS_BY_FEE_CHANGE", param);
        return qryList;
    }

    public static IDataset queryFeeSubAjaxDeposit(IData param) throws Exception
    {
        // Built the same way as queryFeeSubAjax, but runs SEL_INFOS_BY_FEE_CHANGE1.
        IDataset qryList = ResDao.qryByCodeParser("TD_B_FEECODETYPE", "SEL_INFOS_BY_FEE_CHANGE1", param);
        return qryList;
    }

    public static IDataset queryFeeCodeRule(IData param) throws Exception
    {
        return ResDao.qryByCode("TD_B_FEECODETYPE", "SEL_FEE_TYPEINFO", param);
    }
}
