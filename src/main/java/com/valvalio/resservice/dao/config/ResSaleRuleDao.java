/*
 * Reads and writes sale-price rules in TD_M_RESSALERULE through ResDao. List queries return an
 * IDataset, while the two single-rule lookups return the first row, or null when nothing matches.
 * Inserts and updates go through ResDao's generic insert and update, which take the table name
 * and, for update, the key columns.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

public class ResSaleRuleDao
{
	public static IDataset queryResSalePrice(IData param,Pagination pagination) throws Exception
	{
		// The pagination argument is not passed on, so this call returns every row SEL_BY_KINDCODE
		// matches.
		return ResDao.qryByCode("TD_M_RESSALERULE","SEL_BY_KINDCODE",param);
	}
	
	public static IData querySaleRuleByValueCode(IData param) throws Exception
	{
		IDataset ruleList = ResDao.qryByCode("TD_M_RESSALERULE", "SEL_MONEY_BY_TYPECODE", param);
		// Returns null, not an empty map, when there is no match, so callers must check for null
		// before reading fields.
		return (ruleList != null && ruleList.size() > 0) ? ruleList.getData(0) : null;
	}
	
	/**
     * 查询价值卡售价规则信息列表
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset queryResSaleRule(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TD_M_RESSALERULE", "SEL_RESSALE_RULE", param,pagination);
    }
    
    /**
     * 根据ID查询价值卡售价规则信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IData queryResSaleRuleByID(IData param) throws Exception
    {
        IDataset ruleList = ResDao.qryByCode("TD_M_RESSALERULE","SEL_RESSALE_RULE_BYID",param);
        return (ruleList != null && ruleList.size() > 0) ? ruleList.getData(0) : null;
    }
    
	/**
	 * 插入信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static boolean addResSaleRule(IData param) throws Exception {
		return ResDao.insert("TD_M_RESSALERULE", param);
	}

	/**
     * 修改价值卡售价规则
     * @param param
     * @return
     * @throws Exception
     */
    public static boolean modifyResSaleRule(IData param) throws Exception {
		// The row to change is matched by ROWID, so param has to carry the ROWID value read from
		// an earlier query.
		return ResDao.update("TD_M_RESSALERULE", param, new String[]{"ROWID"});
	}
}
