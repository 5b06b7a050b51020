/*
 * Popup service for walking a stock assignment tree. Unlike the other popup services, it does not
 * pass the request map or pagination through. Each method reads named keys from the map and hands
 * them to AssignRuleTreeBean as separate string arguments, so callers must put these exact key
 * names into the request. None of these queries are paged.
 */
package com.valvalio.resservice.service.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.popup.AssignRuleTreeBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class AssignRuleTreeSvc extends ResBizService
{
    public IDataset queryAssignRuleTree(IData data) throws Exception
    {
        AssignRuleTreeBean bean = (AssignRuleTreeBean) BeanManager
                .createBean(AssignRuleTreeBean.class);

        // Reads RES_TYPE_CODE, STOCK_ID and DEP_TYPE_CODE and passes them in that order. A key the
        // caller left out reaches the bean as whatever getString yields for it.
        IDataset assignRuleList = bean.queryAssignRuleTree(
                data.getString("RES_TYPE_CODE"), data.getString("STOCK_ID"),
                data.getString("DEP_TYPE_CODE"));
        return assignRuleList;
    }

    public IDataset queryStocksByParentOnlyOneLevel(IData data) throws Exception
    {
        AssignRuleTreeBean bean = (AssignRuleTreeBean) BeanManager
                .createBean(AssignRuleTreeBean.class);

        // Takes the same three keys in the same order as the tree query, but returns a single
        // level below the given stock.
        IDataset assignRuleList = bean.queryStocksByParentOnlyOneLevel(
                data.getString("RES_TYPE_CODE"), data.getString("STOCK_ID"),
                data.getString("DEP_TYPE_CODE"));
        return assignRuleList;
    }

    public IData getStockInfo(IData data) throws Exception
    {
        AssignRuleTreeBean bean = (AssignRuleTreeBean) BeanManager
                .createBean(AssignRuleTreeBean.class);

        // The third argument here is EPARCHY_CODE, not DEP_TYPE_CODE, so a request built for the
        // tree queries lacks it.
        IData assignRule = bean.getStockInfo(data.getString("RES_TYPE_CODE"),
                data.getString("STOCK_ID"), data.getString("EPARCHY_CODE"));
        return assignRule;
    }

    public IDataset queryStocksOfParentOnlyOneLevel(IData data) throws Exception
    {
        AssignRuleTreeBean bean = (AssignRuleTreeBean) BeanManager
                .createBean(AssignRuleTreeBean.class);

        // The start stock is read from the mixed-case key startStock_id, unlike the upper-case
        // keys around it. The boolean argument is fixed to false, so callers cannot change it.
        IDataset parentRule = bean.queryStocksOfParentOnlyOneLevel(
                data.getString("RES_TYPE_CODE"), data.getString("STOCK_ID"),
                data.getString("startStock_id"), false,
                data.getString("DEP_TYPE_CODE"));
        return parentRule;
    }

}
