/*
 * Manages temporary occupation records of resources: it queries them by resource number or trade
 * id, checks whether a record is present against what the caller expects, and inserts, updates,
 * releases or deletes them. Each method either passes its arguments through to TempOccupyDao or
 * ResBatchTmpDao or first packs them into a DataMap keyed by column name. The bean keeps no state
 * of its own between calls. The existence checks sit on top of the query methods and look only at
 * the first row returned.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

public class ResTempOccupyBean extends ResBizBean
{
	/**
	 * 根据预占资源编码和资源类型返回预占记录
	 */
	public IDataset getTempOccupyInfo(String resNo, String resTypeCode) throws Exception
	{
		IDataset infos = TempOccupyDao.qryInfoByResNo(resNo, resTypeCode);
		return infos;
	}

	/**
	 * 根据预占资源编码验证是否该存在预占记录
	 */
	public IData IsExistsTempOccupyByResNo(String resNo, String resTypeCode, boolean isExists) throws Exception
	{
		IDataset infos = this.getTempOccupyInfo(resNo, resTypeCode);
		// A null or empty result counts as no record, and when several rows match only the first
		// is checked and returned.
		IData info = null != infos && infos.size() > 0 ? infos.getData(0) : null;
		// isExists states what the caller expects: true requires a record and false requires none.
		// A mismatch reports error 9004 (found but not wanted) or 9005 (wanted but missing), keyed
		// by resNo. When isExists is false and nothing is found, null is returned.
		if (info != null && !isExists)
		{
			CSAppException.apperr(ResException.RES_COMMON_9004, resNo);
		}
		if (info == null && isExists)
		{
			CSAppException.apperr(ResException.RES_COMMON_9005, resNo);
		}
		return info;
	}

	/**
	 * 根据预占单或者预配单id获取预占信息
	 * @param tradeId 轨迹ID
	 * @param staffId 员工工号
	 */
	public IDataset qryInfoByLogId(String tradeId, String resTypeCode, String staffId) throws Exception
	{
		IDataset infos = TempOccupyDao.qryInfoByLogId(tradeId, resTypeCode, staffId);
		return infos;
	}

	/**
	 * 更新预占资源到为占用状态，用于撤单
	 * @param tradeId
	 * @param resTypeCode
	 * @return int
	 */
	public int updateTempUnOccupyInfo(String tradeId, String resTypeCode) throws Exception
	{
		IData data = new DataMap();
		data.put("TRADE_ID", tradeId);
		data.put("RES_TYPE_CODE", resTypeCode);
		// Unlike the other updates, this one goes through ResBatchTmpDao, with the trade id and
		// resource type as its only keys.
		return ResBatchTmpDao.updateTempUnOccupyInfo(data);
	}

	/**
	 * 按状态更新预占资源
	 * @param tradeId
	 * @param resTypeCode
	 * @return int
	 */
	public int updateOccupyInfo(String tradeId, String resTypeCode) throws Exception
	{
		IData data = new DataMap();
		data.put("TRADE_ID", tradeId);
		data.put("RES_TYPE_CODE", resTypeCode);
		return TempOccupyDao.updateOccupyInfo(data);
	}

	/**
	 * 删除成卡预占资源表
	 * @param tradeId
	 * @param resTypeCode
	 * @return int
	 */
	public int deleteOccupyCardInfo(String tradeId, String resTypeCode) throws Exception
	{
		IData data = new DataMap();
		data.put("TRADE_ID", tradeId);
		data.put("RES_TYPE_CODE", resTypeCode);
		return TempOccupyDao.deleteOccupyCardInfo(data);
	}

	/**
	 * 根据预占单 预配单id获取预占SIM卡资源信息
	 * @param tradeId 轨迹ID
	 * @param staffId 员工工号
	 */
	public IData IsExistsTempOccupyByLogId(String tradeId, String resTypeCode, String staffId, boolean isExists) throws Exception
	{
		IDataset infos = qryInfoByLogId(tradeId, resTypeCode, staffId);
		// Same first-row and expected-presence rule as the resNo check, but the error message
		// carries the trade id.
		IData info = null != infos && infos.size() > 0 ? infos.getData(0) : null;
		if (info != null && !isExists)
		{
			CSAppException.apperr(ResException.RES_COMMON_9004, tradeId);
		}
		if (info == null && isExists)
		{
			CSAppException.apperr(ResException.RES_COMMON_9005, tradeId);
		}
		return info;
	}

	/**
	 * 删除员工的无效预占信息
	 * @param staffId
	 * @param resTypeCode
	 * @return int
	 */
	public int deleteOccupyCardUnvalidInfo(String staffId, String resTypeCode) throws Exception
	{
		IData data = new DataMap();
		data.put("RES_TYPE_CODE", resTypeCode);
		data.put("OCCUPY_STAFF_ID", staffId);
		return TempOccupyDao.deleteOccupyCardUnvalidInfo(data);
	}

	/**
	 * 插入占用数据
	 */
	public void insertTempOccupy(IData params, String occupyTime) throws Exception
	{
		// Writes VALID_TIME straight into the caller's map, so params is changed as a side effect
		// before the insert.
		params.put("VALID_TIME", occupyTime);
		TempOccupyDao.insertTempOccupy(params);
	}

	/**
	 * 插入占用数据
	 */
	public void insertTempOccupyValueCard(IData params, String occupyTime) throws Exception
	{
		params.put("VALID_TIME", occupyTime);
		TempOccupyDao.insertTempOccupyValueCard(params);
	}
	
	/**
	 * 更新预占记录
	 */
	public void updateTempOccupy(IData tempInfo,String resState, String occupyTime, String departId, String staffId) throws Exception
	{
		tempInfo.put("RES_STATE_CODE", resState);
		tempInfo.put("VALID_TIME", occupyTime);
		// OCCUPY_TIME is always the current system time, while VALID_TIME comes from the caller.
		tempInfo.put("OCCUPY_TIME", TimeUtil.getSysTime());
		tempInfo.put("OCCUPY_DEPART_ID", departId);
		tempInfo.put("OCCUPY_STAFF_ID", staffId);
        // tempInfo is changed in place, and the DAO update is keyed by row id, so it should be a
        // record obtained from an earlier query.
        TempOccupyDao.updOccupyByRowID(tempInfo);
	}
	
	/**
	 * 释放预占资源，未找到预占记录时返回false
	 * @param params 查询条件
	 */
	public boolean releaseOccupyResNo(IData params) throws Exception
	{
		IDataset releaseList = TempOccupyDao.qryOccupyInfo(params);
		if (releaseList.isEmpty())
		{
			return false;
		}
		// Every matching row is deleted, not just the first one.
		TempOccupyDao.deleteTempOccupyByRowId(releaseList);
		return true;
	}
	/**
	 * 根据资源编码验证是否预占记录
	 */
	public IData IsExistsTempOccupyByResNo(String resNo, String resTypeCode,String staffId) throws Exception
	{
		IData iData = new DataMap();
		iData.put("RES_NO", resNo);
		iData.put("RES_TYPE_CODE", "0");// 固定资源类型，不取入参
		iData.put("RES_STATE_CODE", "2");// 预占
		// The staff id is matched against TRADE_STAFF_ID, not OCCUPY_STAFF_ID.
		iData.put("TRADE_STAFF_ID", staffId);

		IDataset infos = TempOccupyDao.qryOccupyInfo(iData);
		
		// Unlike the flag-based check, a missing record here is always reported with 9005; there
		// is no case where it is allowed.
		IData info = null != infos && infos.size() > 0 ? infos.getData(0) : null;
		if (info == null)
		{
			CSAppException.apperr(ResException.RES_COMMON_9005, resNo);
		}
		return info;
	}
}
