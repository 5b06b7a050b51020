/*
 * Reads and maintains resource kinds in TD_S_RESKIND through ResDao named statements. Several
 * methods fill in values the caller did not give. getResKindByNetCode forces RES_TYPE_CODE to "0".
 * qryResKindByKindCode and queryResKindByConnectType take EPARCHY_CODE from the current visit's
 * staff, so they need a visit in context, and two of these methods write into the caller's map.
 * getResKindCode is the only method that reduces a result to a single String.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ResKindDao {
	public static final Logger log = Logger.getLogger(ResKindDao.class);

	/**
	 * 根据主键查询资源类型
	 */
	public static IDataset getResKindByPK(IData param) throws Exception {
		// Only the three key columns are copied into the new map for SEL_BY_PK.
		IData tempData = new DataMap();
		tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
		tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
		tempData.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		IDataset qryList = ResDao.qryByCode("TD_S_RESKIND", "SEL_BY_PK",tempData);
		return qryList;

	}

	/****************************************************************************************************************
	 * 根据资源类型编码查询资源类型信息 出参：IData
	 */
	public static IData qryKindByKeys(String[] keys, String[] values)
			throws Exception {
		// keys[i] is matched with values[i], so both arrays must line up; one IData comes back
		// instead of a list.
		return ResDao.qryByPK("TD_S_RESKIND", keys, values);
	}

	/**
	 * 根据资源类型 查询资源信息列表
	 */

	public static IDataset getKindByType(IData params) throws Exception {
		return ResDao.qryByCodeParser("TD_S_RESKIND", "SEL_RES_KIND_BY_TYPE",
				params);
	}

	/**
	 * 根据网别编码查询资源类型
	 * 
	 * @param data
	 * @return
	 */
	public static IDataset getResKindByNetCode(IData data) throws Exception {
		// Overwrites any RES_TYPE_CODE in the caller's map with "0", and the change remains in
		// data after the method returns.
		data.put("RES_TYPE_CODE", "0");
		return ResDao.qryByCodeParser("TD_S_RESKIND", "SEL_RESTYPE_BY_NETCODE",data);
	}

	/**
	 * 获取卡类型信息列表
	 * 
	 * @param data
	 * @param page
	 * @return
	 */
	public static IDataset getCardKindByCardType(IData data, Pagination page)
			throws Exception {
		return ResDao.qryByCodeParser("TD_S_RESKIND", "SEL_BY_RESTYPE", data,
				page);
	}

	/**
	 * 删除卡类型信息
	 * 
	 * @param dataset
	 */
	public static int[] deleteKindType(IDataset dataset) throws Exception {
		// Runs the UPDATE_CARDTYPE statement once per row as one batch and returns the raw per-row
		// result array, whereas MofficeDao.deleteMoffice returns only that array's length.
		return ResDao.executeBatchByCodeCode("TD_S_RESKIND", "UPDATE_CARDTYPE",dataset);
	}

	/**
	 * 修改卡类型信息
	 * 
	 * @param param
	 * @return
	 */
	public static int editResKind(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_S_RESKIND","UPDATE_BY_KINDCODE", param);
	}

	/*******************************************************************************************************************
	 * 按照资源类型编码查询资源类型
	 * 
	 * @param resKindCode
	 * @return
	 * @throws Exception
	 */

	public static IDataset qryResKindByKindCode(String resKindCode)
			throws Exception {
		IData param = new DataMap();
		param.put("RES_KIND_CODE", resKindCode);
		// The eparchy filter always comes from the logged-in staff, so a caller cannot query
		// another eparchy through this method.
		param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
		return ResDao.qryByCodeParser("TD_S_RESKIND", "SEL_BY_TYPEKIND_LIKE",param);
	}

	/**
	 * 查询资源类型
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static IDataset getTicketType(IData params) throws Exception {
		// Runs the same SEL_RES_KIND_BY_TYPE statement as getKindByType, but through qryByCode
		// instead of qryByCodeParser.
		return ResDao.qryByCode("TD_S_RESKIND", "SEL_RES_KIND_BY_TYPE", params);
	}

	/**
	 * 查询资源售价信息
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryResKindInfo(IData data) throws Exception {
		return ResDao.qryByCode("TD_S_RESKIND", "SEL_RES_COST_BY_TYPE", data);
	}

	/**
	 * 查询资源价格信息
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryResCostInfo(IData data) throws Exception {
		return ResDao.qryByCode("TD_S_RESKIND", "SEL_RES_COST_BY_KIND", data);
	}

	public static IDataset getGoodsKindComp(IData param) throws Exception {
		return ResDao.qryByCode("TD_S_RESKIND", "SEL_COMPTAG_BY_CODE", param);

	}
	
	/**
	 * 根据主体类型查询资源类型列表
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryResKindByConnectType(IData param) throws Exception
	{
		 // Replaces any EPARCHY_CODE the caller set with the staff's own eparchy, writing it into
		 // the caller's map.
		 param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
		 return ResDao.qryByCodeParser("TD_S_RESKIND","SEL_BY_CONNECT_TYPE", param); 
	}
	
	/**
	 * 根据起始卡号查询资源类型编码
	 */
	public static String getResKindCode(IData data) throws Exception
	{
		IData param = new DataMap();
		// The start card number RES_NO_S is passed under the VALUE_CARD_NO key that
		// SEL_RES_KIND_BY_CARDNO expects.
		param.put("VALUE_CARD_NO", data.getString("RES_NO_S"));
		IDataset dataset=ResDao.qryByCode("TD_S_RESKIND","SEL_RES_KIND_BY_CARDNO", param);
	     // Uses RES_KIND_CODE from the first row only; any further matching rows are ignored.
	     return (dataset.get(0, "RES_KIND_CODE")).toString();
	}

}
