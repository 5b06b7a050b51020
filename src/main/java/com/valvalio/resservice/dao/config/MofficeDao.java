/*
 * Static data-access helpers for the TD_M_MOFFICE table, each running one named SQL statement
 * through ResDao. A method either passes the caller's IData straight through or first builds a
 * fresh DataMap holding only the keys that statement reads. Reads use qryByCode, or
 * qryByCodeParser for some statements, with or without a Pagination. Writes use
 * executeUpdateByCodeCode or the batch call. Apart from the static logger, no state is shared, so
 * the methods can be called in any order.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class MofficeDao
{
	public static final Logger log = Logger.getLogger(MofficeDao.class);

	/**
	 * 根据主键查询局向信息
	 * 
	 */

	public static IDataset getMofficeByPK(IData param) throws Exception
	{
		// Only the two key columns are copied into a new map, so any other entries in param never
		// reach SEL_BY_PK and the caller's map is left unchanged.
		IData tempData = new DataMap();
		tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
		tempData.put("MOFFICE_ID", param.getString("MOFFICE_ID"));
		IDataset qryList = ResDao.qryByCode("TD_M_MOFFICE", "SEL_BY_PK",
				tempData);
		return qryList;
	}

	/**
	 * 查询局向信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryResPara(IData param) throws Exception
	{
		// Both branches below run SEL_MOFFICE with the whole param map, so the PARSER_TAG value,
		// empty or not, does not change which statement runs or what it receives.
		String parser_tag = param.getString("PARSER_TAG", "");
		if ("".equals(parser_tag))
		{
			return ResDao.qryByCode("TD_M_MOFFICE", "SEL_MOFFICE", param);
		}

		return ResDao.qryByCode("TD_M_MOFFICE", "SEL_MOFFICE", param);
	}

	/**
	 * 根据开始号码获取局向信息
	 * 
	 * @param serialNumber
	 * @return
	 * @throws Exception
	 */

	public static IData getPhoneMofficeBySn(String serialNumber) throws Exception
	{
		IData params = new DataMap();
		params.put("SERIAL_NUMBER", serialNumber);
		IDataset idata = ResDao.qryByCode("TD_M_MOFFICE", "SEL_MOFFICE_BY_SN", params);
		// Returns only the first matching row. A null or empty result gives an empty DataMap
		// instead of null, so callers can read fields without a null check.
		return (idata != null && idata.size() > 0) ? idata.getData(0) : new DataMap();
	}

	/**
	 * 查询局向信息
	 * 
	 * @param param
	 * @param page
	 * @return
	 * @throws Exception
	 */

	public static IDataset queryMoffice(IData param, Pagination page) throws Exception
	{
		// Paged query: the Pagination is handed to qryByCodeParser together with the caller's
		// filter map.
		return ResDao.qryByCodeParser("TD_M_MOFFICE", "SEL_MOFFICE_INFO", param,
				page);
	}

	/**
	 * 校验模块号是否已经存在
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */

	public static IDataset checkMoffice(IData param) throws Exception
	{
		// Returns the rows that CHECK_MOFFICE_NO finds; the method itself does not decide whether
		// a duplicate exists.
		return ResDao.qryByCode("TD_M_MOFFICE", "CHECK_MOFFICE_NO", param);
	}

	/**
	 * 更新时检查模块号是否存在
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */

	public static IDataset checkMofficeForModify(IData param) throws Exception
	{
		return ResDao.qryByCode("TD_M_MOFFICE", "CHECK_MOFFICE_NO_MODIFY", param);
	}

	/**
	 * 检查模块信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset checkMofficeById(IData param) throws Exception
	{
		return ResDao.qryByCodeParser("TD_M_MOFFICE", "CHECK_MOFFICE_ID", param);
	}

	/**
	 * 删除模块信息
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static int deleteMoffice(IDataset params) throws Exception
	{
		// Runs DEL_MOFFICE once per element of params as one batch and returns the length of the
		// batch result array, not the sum of its entries. For example, three input rows give 3
		// however many rows each delete touched.
		return ResDao.executeBatchByCodeCode("TD_M_MOFFICE", "DEL_MOFFICE", params).length;
	}

	/**
	 * 更新模块信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updateMoffice(IData param) throws Exception
	{
		// Returns the count that executeUpdateByCodeCode reports for UPDATE_MOFFICEINFO_BY_ID.
		return ResDao.executeUpdateByCodeCode("TD_M_MOFFICE", "UPD_MOFFICEINFO_BY_ID", param);
	}

	/**
	 * Runs the same SEL_BY_PK lookup as getMofficeByPK, but takes the two key values as plain
	 * strings instead of reading them from a map.
	 */
	public static IDataset getSwitchInfo(String eparchyCode, String mofficeId) throws Exception
	{
		IData param = new DataMap();
		param.put("EPARCHY_CODE", eparchyCode);
		param.put("MOFFICE_ID", mofficeId);
		return ResDao.qryByCode("TD_M_MOFFICE", "SEL_BY_PK", param);

	}

	/**
	 * 根据号码增量查询局向信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryMofficeIDByAddSegment(IData param) throws Exception
	{
		// EPARCHY_CODE_NEW is STOCK_ID_NEW without its first character, e.g. "A123" becomes "123",
		// and it is written into the caller's own map. An empty STOCK_ID_NEW makes substring(1)
		// throw StringIndexOutOfBoundsException.
		param.put("EPARCHY_CODE_NEW", param.getString("STOCK_ID_NEW").substring(1));
		IDataset qryList = ResDao.qryByCode("TD_M_MOFFICE", "SEL_BY_EPARCHY_NUM1", param);
		return qryList;

	}

	/**
	 * 根据开始号码和结束号码获取局向信息列表
	 * 
	 * @param serialNumberS
	 * @param serialNumberE
	 * @return
	 * @throws Exception
	 */

	public static IDataset getPhoneMofficeListBySn(String serialNumberS,
			String serialNumberE) throws Exception
	{
		// The start and end numbers are forwarded as the two bounds of the segment; no ordering
		// between them is checked here.
		IData tempData = new DataMap();
		tempData.put("SERIAL_NUMBERS", serialNumberS);
		tempData.put("SERIAL_NUMBERE", serialNumberE);
		IDataset qryList = ResDao.qryByCode("TD_M_MOFFICE", "SEL_SEG_MOFFICE_BY_SN", tempData);
		return qryList;
	}

	/**
	 * 根据模块id查询交换机号
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset querySwitchByMoffice(IData param) throws Exception
	{

		return ResDao.qryByCode("TD_M_MOFFICE", "SEL_SITCH_BY_MOFFICEID", param);
	}

}
