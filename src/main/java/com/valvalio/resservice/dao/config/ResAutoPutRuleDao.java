/*
 * Static data access helpers for the auto number-release rule table TD_B_RES_AUTOPUTRULE, each
 * passing its arguments straight to ResDao under a named SQL code or a key lookup. They cover key
 * and paged reads, insertion, reads by ROW_ID, and batch deletion by key columns. Two checks also
 * return only the first matching row or null. The class holds no state, so its calls need no
 * particular order.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

public class ResAutoPutRuleDao
{
    /**
     * 查询TD_B_RES_AUTOPUTRULE表数据
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static IData qryAutoPutRuleByKey(IData params, String[] columns) throws Exception
    {
        // The requested column names go to the key lookup along with the key values in params.
        return ResDao.qryByPK("TD_B_RES_AUTOPUTRULE", params, columns);
    }

    /**
     * 根据地市和资源类型获取自动放号规则
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static IDataset queryAutoPutRule(IData params, Pagination page) throws Exception
    {
        return ResDao.qryByCodeParser("TD_B_RES_AUTOPUTRULE", "SEL_AUTOPUTRULE_BY_CLASS_1", params, page);
    }

    /**
     * 增加自动放号规则
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static int addAutoPutRule(IData params) throws Exception
    {
        // Returns the count ResDao reports for the INS_ADD_AUTOPUTRULE statement.
        return ResDao.executeUpdateByCodeCode("TD_B_RES_AUTOPUTRULE", "INS_ADD_AUTOPUTRULE", params);
    }

    /**
     * 根据ROW_ID查自动放号规则
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static IDataset queryAutoPutRuleByRowId(IData params) throws Exception
    {
        return ResDao.qryByCode("TD_B_RES_AUTOPUTRULE", "SEL_AUTOPUTRULE_BY_ROWID", params);
    }

    /**
     * 删除自动放号规则
     * 
     * @param dataset
     * @return
     * @throws Exception
     */
    public static int[] deleteAutoPutRuleByKey(IDataset dataset, String[] keys) throws Exception
    {
        // The rows and key column names are passed through, and ResDao's int array comes back
        // unchanged.
        return ResDao.delete("TD_B_RES_AUTOPUTRULE", dataset, keys, "res");
    }

    /**
     * 检查是否存在自动放号规则
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static IData checkAutoPutRule(IData params) throws Exception
    {
        IDataset dataSet = ResDao.qryByCode("TD_B_RES_AUTOPUTRULE", "CHECK_IS_AUTOPUT", params);
        // A rule exists when a row comes back; null means none, including when the result set
        // itself is null.
        return (dataSet != null && dataSet.size() > 0) ? dataSet.getData(0) : null;
    }

    /**
     * 判断放号规则是那种类型
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static IData getMphoneCodeClass(IData params) throws Exception
    {
        IDataset dataSet = ResDao.qryByCode("TD_B_RES_AUTOPUTRULE", "SEL_CLASS_BY_RULE", params);
        // Only the first row is returned, or null when the query finds nothing.
        return (dataSet != null && dataSet.size() > 0) ? dataSet.getData(0) : null;
    }
}
