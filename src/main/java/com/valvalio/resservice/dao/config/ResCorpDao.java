/*
 * Reads and writes rows of TD_M_RES_CORP, the supplier and partner table, through ResDao named
 * statements. Lookups either copy only the needed keys into a fresh DataMap or pass the caller's
 * map through unchanged. qryCorpByKeys instead matches rows by parallel key and value arrays and
 * returns one IData. The three write methods return ResDao's update count and share no state with
 * the queries, so calls can come in any order.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ResCorpDao {
	public static final Logger log = Logger.getLogger(ResCorpDao.class);

	/**
	 * 根据主键查询公司信息
	 * 
	 */

	public static IDataset getResCorpByPK(IData param) throws Exception {
		// The three key columns are copied into a new map, so extra entries in param do not reach
		// SEL_BY_PK.
		IData tempData = new DataMap();
		tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
		tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
		tempData.put("CORP_NO", param.getString("CORP_NO"));
		IDataset qryList = ResDao.qryByCode("TD_M_RES_CORP", "SEL_BY_PK",
				tempData);
		return qryList;
	}

	public static IData qryCorpByKeys(String[] keys, String[] values)
			throws Exception {
		// keys[i] is matched with values[i], so the two arrays must be given in the same order. A
		// single IData is returned rather than a list.
		return ResDao.qryByPK("TD_M_RES_CORP", keys, values);
	}

	/**
	 * 查询合作商列表
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */

	public static IDataset queryFactoryList(IData param) throws Exception {

		// Only eparchy and resource type codes are forwarded; the rest of param is dropped before
		// SEL_GOODS_CORPNAME runs.
		IData tempData = new DataMap();
		tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
		tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
		IDataset qryList = ResDao.qryByCode("TD_M_RES_CORP","SEL_GOODS_CORPNAME", tempData);
		return qryList;
	}

	/******************************************************************************* queryEnterpriseList 查询企业列表. */
	public static IDataset queryEnterpriseList(IData param) throws Exception {

		// All five fields, including both eparchy codes and FLAG, are forwarded as given; how they
		// filter is decided by the SQL statement, not here.
		IData tempData = new DataMap();
		tempData.put("EPARCHY_CODE1", param.getString("EPARCHY_CODE1"));
		tempData.put("EPARCHY_CODE2", param.getString("EPARCHY_CODE2"));
		tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
		tempData.put("ENTERPRISE_TYPE_CODE", param.getString("ENTERPRISE_TYPE_CODE"));
		tempData.put("FLAG", param.getString("FLAG"));
		IDataset qryList = ResDao.qryByCode("TD_M_RES_CORP","SEL_GOODS_ENTERPRISE_CORPNAME", tempData);
		return qryList;
	}

	/**
	 * 获取价值卡供应厂商/合作商列表
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */

	public static IDataset getValueCardCorp(IData param) throws Exception {
		return ResDao.qryByCode("TD_M_RES_CORP", "SEL_VALUECARD_CORPNAME",param);
	}

	/**
	 * 根据公司类型 获取公司列表
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static IDataset getProductor(IData params) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_CORP", "SEL_RES_CORP_PROD",
				params);
	}

	/**
	 * 获取可以同步的供应商或合作商信息
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static IDataset getALLResCorpCheck(IData params, Pagination pagination) throws Exception {
		// Paged variant: the Pagination is passed through to qryByCodeParser with the caller's
		// filter map.
		return ResDao.qryByCodeParser("TD_M_RES_CORP", "SEL_RES_CORP_CHECK",
				params, pagination);
	}

	/**
	 * 新增供应商信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int addParam(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_M_RES_CORP",
				"INSERT_RES_CORP", param);
	}

	/**
	 * 修改供应商信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updateParam(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_M_RES_CORP",
				"UPDATE_RES_CORP", param);
	}

	/**
	 * 更新供应商状态
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updateCorpState(IData param) throws Exception {
		// Like addParam and updateParam, this returns the row count that executeUpdateByCodeCode
		// reports.
		return ResDao.executeUpdateByCodeCode("TD_M_RES_CORP",
				"UPDATE_CORP_STATE", param);
	}
}
