/*
 * Thin service layer over AssignRuleDao for stock-organisation lookups. Four of its five methods
 * pass their arguments straight through to the DAO. Only getRelevantStockOfBossOrg adds logic,
 * picking one stock row by its level rank.
 */
package com.valvalio.resservice.bean.pub;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;

public class StockOrgBean extends ResBizBean {
	
	public IData queryParentOfDepart(IData data) throws Exception {
		return AssignRuleDao.queryParentOfDepart(data);
	}
	
	public IData getStockInfo(String assignRuleCode, String stockId) throws Exception {
		return AssignRuleDao.getStockInfo(assignRuleCode, stockId);
	}
	/**
	 * 从属地网点查询HR上级组织或者ITMS上级，只取一级
	 * @param idata DEPART_ID和部门ID、branch_type和部门类型
	 * @return
	 * @throws Exception
	 */
	public IDataset queryStocksOfParentOnlyOneLevel(IData idata) throws Exception
	{
		return AssignRuleDao.queryStocksOfParentOnlyOneLevel(idata);
	}
	/**
	 * Returns the row with the highest STOCK_LEVEL rank (E=4, C=3, R=2, anything else 0), or null
	 * when the DAO returns no rows.
	 */
	public IData getRelevantStockOfBossOrg(IData idata) throws Exception {
		IDataset results = AssignRuleDao.getRelevantStockOfBossOrg(idata);
		if(results.size()<=0)//上级组织无需调拨策略
		{
			return null;
		}
		IData result = null;
		IData ret = null;
		int max = 0;
		for (int i = 0; i < results.size(); i++) {
			result = results.getData(i);
			String level = result.getString("STOCK_LEVEL");
			int maxTmp = 0;
			if("E".equals(level)) {
				maxTmp = 4;
			} else if("C".equals(level)) {
				maxTmp = 3;
			} else if("R".equals(level)) {
				maxTmp = 2;
			} 
			// Using <= lets a later row of equal rank replace an earlier one, so levels [R, E, C]
			// give the E row and [C, C] give the second C row; if no level is recognised, the last
			// row wins.
			if(max <= maxTmp) {
				ret = result;
				max = maxTmp;
			}
		}
		return ret;
	}
	
    public IData getAreaInfo(String assignRuleCode,String areaCode) throws Exception{
		return AssignRuleDao.getAreaInfo(assignRuleCode,areaCode);
	}
}
