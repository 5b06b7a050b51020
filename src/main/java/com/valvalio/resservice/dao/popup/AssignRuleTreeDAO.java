/*
 * Reads stock and assign-rule tree data through named statements of TD_S_ASSIGNRULE. Each list
 * query packs its arguments into a fresh DataMap and picks a statement variant by depTypeCode.
 * "0", "1" and "2" choose the matching suffix, and any other value, null included, uses the "1"
 * variant. getStockInfo instead returns the first row of a single-stock lookup.
 */
package com.valvalio.resservice.dao.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class AssignRuleTreeDAO
{

    /**
     * The logger is registered under ResBizBean's class name, so its output appears in that
     * category rather than this class's.
     */
    public static final Logger log = Logger.getLogger(ResBizBean.class);

    // depTypeCode selects the query variant; unknown values fall back to variant 1
    public static IDataset queryAssignRuleTree(String resTypeCode, String stock_id, String depTypeCode) throws Exception
    {
        IData idata = new DataMap();
        idata.put("RES_TYPE_CODE", resTypeCode);
        idata.put("PARENT_DEPART_ID", stock_id);
        if ("0".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_ASSIGNRULE_TREE0", idata);
        }
        else if ("1".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_ASSIGNRULE_TREE1", idata);
        }
        else if ("2".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_ASSIGNRULE_TREE2", idata);
        }
        else
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_ASSIGNRULE_TREE1", idata);
        }
    }

    /**
     * Same variant choice as queryAssignRuleTree, but with the SEL_STOCK_1LEVE_BY_PARENT
     * statements; stock_id goes in as PARENT_DEPART_ID.
     */
    public static IDataset queryStocksByParentOnlyOneLevel(String resTypeCode, String stock_id, String depTypeCode) throws Exception
    {
        IData idata = new DataMap();
        idata.put("RES_TYPE_CODE", resTypeCode);
        idata.put("PARENT_DEPART_ID", stock_id);
        if ("0".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_STOCK_1LEVE_BY_PARENT0", idata);
        }
        else if ("1".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_STOCK_1LEVE_BY_PARENT1", idata);
        }
        else if ("2".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_STOCK_1LEVE_BY_PARENT2", idata);
        }
        else
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_STOCK_1LEVE_BY_PARENT1", idata);
        }
    }

    /**
     * EPARCHY_CODE is put only when it is neither null nor empty, so otherwise the key is absent
     * from the map. This lookup goes through qryByCodeParser, while the list queries use
     * qryByCode.
     */
    public static IData getStockInfo(String resTypeCode, String stockId, String eparchyCode) throws Exception
    {
        IData idata = new DataMap();
        idata.put("RES_TYPE_CODE", resTypeCode);
        idata.put("DEPART_ID", stockId);
        if (eparchyCode != null && !"".equals(eparchyCode))
        {
            idata.put("EPARCHY_CODE", eparchyCode);
        }

        IDataset dataset = ResDao.qryByCodeParser("TD_S_ASSIGNRULE", "SEL_STOCK_INFO", idata);
        // Returns the first row when anything matched, and null when the result is null or empty,
        // so callers must check for null.
        if (dataset != null && dataset.size() > 0)
        {
            return (IData) dataset.get(0);
        }
        return null;
    }

    /**
     * Unlike the other list queries, stock_id is sent as DEPART_ID together with START_DEPART_ID.
     * The variant comes from the SEL_CHILD_STOCKS statements by depTypeCode, with the same
     * fallback to "1".
     */
    public static IDataset queryStocksOfParentOnlyOneLevel(String resTypeCode, String stock_id, String start_Stock_id, boolean isSelfe, String depTypeCode)
            throws Exception
    {
        IData idata = new DataMap();
        idata.put("RES_TYPE_CODE", resTypeCode);
        idata.put("START_DEPART_ID", start_Stock_id);
        idata.put("DEPART_ID", stock_id);
        if ("0".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_CHILD_STOCKS0", idata);
        }
        else if ("1".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_CHILD_STOCKS1", idata);
        }
        else if ("2".equals(depTypeCode))
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_CHILD_STOCKS2", idata);
        }
        else
        {
            return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_CHILD_STOCKS1", idata);
        }

    }
}
