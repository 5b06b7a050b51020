/*
 * Thin facade over the assignment-rule DAOs for a stock tree popup. Four methods pass their
 * arguments unchanged to AssignRuleTreeDAO, which reads stock nodes by resource type code and
 * stock id. queryStock instead passes a whole map to AssignRuleDao. The bean holds no state, so
 * the calls can be made in any order.
 */
package com.valvalio.resservice.bean.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.popup.AssignRuleTreeDAO;

public class AssignRuleTreeBean extends ResBizBean {

    public IDataset queryAssignRuleTree(String resTypeCode, String stock_id, String depTypeCode) throws Exception {

        return AssignRuleTreeDAO.queryAssignRuleTree(resTypeCode, stock_id, depTypeCode);
    }

    public IDataset queryStocksByParentOnlyOneLevel(String resTypeCode, String stock_id, String depTypeCode) throws Exception {

        return AssignRuleTreeDAO.queryStocksByParentOnlyOneLevel(resTypeCode, stock_id, depTypeCode);
    }

    /**
     * Takes an eparchy code, where the tree queries take a department type code.
     */
    public IData getStockInfo(String resTypeCode, String stock_id, String eparchyCode) throws Exception {

        return AssignRuleTreeDAO.getStockInfo(resTypeCode, stock_id, eparchyCode);
    }

    public IDataset queryStocksOfParentOnlyOneLevel(String resTypeCode, String stock_id, String start_Stock_id, boolean isSelfe, String depTypeCode) throws Exception {

        return AssignRuleTreeDAO.queryStocksOfParentOnlyOneLevel(resTypeCode, stock_id, start_Stock_id, isSelfe, depTypeCode);
    }

    public IData queryStock(IData data) throws Exception {

        return AssignRuleDao.queryStock(data);
    }
}
