/*
 * Wraps TF_R_CONTRACT_REL, keyed by CONTRACT_ID and PLAN_ID together, with lookups, one insert and
 * two updates, each delegating to ResDao by table name and statement code. Reads go by composite
 * key, by SEL_GOODSORDERS with or without paging, by SEL_GOODSORDERS_BY_CONTRACT with paging, or
 * by SEL_GOODSORDER_BY_ID. Apart from the key lookup, the caller's map reaches ResDao as passed,
 * and updateGoodsOrder adds the current staff ID to it before updating.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ContractRelDao
{
	
	public static final Logger log=Logger.getLogger(ContractRelDao.class);
	
	public static  IDataset getContractRelByPK(IData param) throws Exception {
        // Both parts of the composite key are copied into a new map, so other caller entries stay
        // out of the query.
        IData tempData = new DataMap();
            tempData.put("CONTRACT_ID",param.getString("CONTRACT_ID"));
            tempData.put("PLAN_ID",param.getString("PLAN_ID"));
        IDataset qryList = ResDao.qryByCode("TF_R_CONTRACT_REL","SEL_BY_PK",tempData);
        return qryList;
    }

	/**
	 * 根据参数查询拼版工单关联信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryGoodsOrders(IData param) throws Exception
	{
		// Same statement code as the paged overload below, but called without a Pagination and
		// through qryByCode rather than qryByCodeParser.
		return ResDao.qryByCode("TF_R_CONTRACT_REL","SEL_GOODSORDERS",param);
	}
	
	public static boolean addGoodsOrders(IData param) throws Exception
	{
		// Inserts the caller's map as a new row; the boolean comes straight from ResDao.insert.
		return ResDao.insert("TF_R_CONTRACT_REL", param);
	}
	
	/**
	 * 根据参数查询拼版工单信息
	 * 
	 * @param p
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryGoodsOrdersByContract(Pagination p, IData param) throws Exception
	{
		// The Pagination comes first in this signature, the reverse of the order ResDao takes.
		return ResDao.qryByCodeParser("TF_R_CONTRACT_REL","SEL_GOODSORDERS_BY_CONTRACT", param, p);
	}
	
	/**
	 * 根据参数查询拼版工单信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryGoodsOrderByPK(IData param) throws Exception
	{
		return ResDao.qryByCode("TF_R_CONTRACT_REL","SEL_GOODSORDER_BY_ID", param);
	}

	/**
	 * 根据参数查询拼版工单关联信息
	 * 
	 * @param p
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryGoodsOrders(Pagination p, IData param) throws Exception
	{
		return ResDao.qryByCodeParser("TF_R_CONTRACT_REL","SEL_GOODSORDERS", param, p);
	}
	
	/**
	 * 更新拼版工单状态
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updateGoodsOrderState(IData param) throws Exception
	{
		// Returns the int reported by executeUpdateByCodeCode for the UPDATE_ORDER_STATE
		// statement.
		return ResDao.executeUpdateByCodeCode("TF_R_CONTRACT_REL","UPDATE_ORDER_STATE",param );
	}
	
	/**
	 * 更新拼版工单
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updateGoodsOrder(IData param) throws Exception
	{
		// Changes the caller's map: UPDATE_STAFF_ID is set from the current visit's staff ID,
		// replacing any value the caller put there, before the statement runs.
		param.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
		return ResDao.executeUpdateByCodeCode("TF_R_CONTRACT_REL","UPDATE_GOODS_ORDER", param );
	}
	
}
