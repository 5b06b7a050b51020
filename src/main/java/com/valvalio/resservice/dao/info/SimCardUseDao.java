/*
 * Queries and changes TF_R_SIMCARD_USE through ResDao. The single-record lookups by SIM card
 * number or IMSI return the first row of the result, or null when nothing matches, so callers get
 * one record instead of a list. Writes either go through statement codes and return ResDao's int
 * result, or use ResDao insert, update, save and delete and return a boolean; save, update and
 * delete match rows by ROWID.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class SimCardUseDao {

	public static final Logger log = Logger.getLogger(SimCardUseDao.class);

	public static IDataset getSimCardUseByPK(IData param) throws Exception {
		// Only SIM_CARD_NO is forwarded, so other keys in param cannot affect SEL_BY_PK.
		IData tempData = new DataMap();// 防止param传值错误，缓存数据
		tempData.put("SIM_CARD_NO", param.getString("SIM_CARD_NO"));
		IDataset qryList = ResDao.qryByCode("TF_R_SIMCARD_USE", "SEL_BY_PK",
				tempData);

		return qryList;
	}
	
    /*
     * 根据SIM卡号去拿sim卡信息
     */
    public static IData  queryListBySimCardNo(String simCardNo,String eparchyCode) throws Exception
    {
		IData param  = new DataMap();//防止param传值错误，缓存数据
    	param.put("SIM_CARD_NO", simCardNo);
    	param.put("EPARCHY_CODE", eparchyCode);
    	
		IDataset simCardUseList = ResDao.qryByCode("TF_R_SIMCARD_USE", "SEL_USE_BY_SIMCARDNO", param);
		// Returns the first row when the query yields any and null otherwise; further matches are
		// ignored.
		return simCardUseList!=null && simCardUseList.size()>0 ? simCardUseList.getData(0):null;
    }

    /*
     * 根据SIM卡号去拿sim卡信息
     */
    public static IData  queryListBySimCardNo(IData param) throws Exception
    {
		// The caller's map goes to the statement unchanged, whether or not it holds EPARCHY_CODE,
		// and the same first-row-or-null rule applies.
		IDataset simCardUseList = ResDao.qryByCodeParser("TF_R_SIMCARD_USE", "SEL_USE_BY_SIMCARDNO", param);
		return simCardUseList!=null && simCardUseList.size()>0 ? simCardUseList.getData(0):null;
    }
    
    /*
     * 根据SIM卡号去拿sim卡信息
     */
    public static IData  queryListBySimCardNo(String simCardNo) throws Exception
    {
    	// Runs the same statement as the two-argument overload, but the map has no EPARCHY_CODE
    	// entry.
    	IData param = new DataMap();
    	param.put("SIM_CARD_NO", simCardNo);
    	
		IDataset simCardUseList = ResDao.qryByCode("TF_R_SIMCARD_USE", "SEL_USE_BY_SIMCARDNO", param);
		return simCardUseList!=null && simCardUseList.size()>0 ? simCardUseList.getData(0):null;
    }
    
    /**
     * @Description:(根据空卡分页查询用户号码)
     */
	public static IDataset queryEmptyCardUserNumber(IData param,Pagination page) throws Exception {

		// Paged by the given Pagination.
		IDataset iDataset = ResDao.qryByCodeParser("TF_R_SIMCARD_USE",
				"SEL_USERNUMBER_BY_EMPTYCARD", param,page);
		return iDataset;
	}

    
    /*
     * 根据IMSI号去拿sim卡信息
     */
    public static IData  queryListByImsi(String imsi,String eparchyCode) throws Exception
    {
		IData param = new DataMap();//防止param传值错误，缓存数据
		param.put("IMSI", imsi);
    	param.put("EPARCHY_CODE", eparchyCode);
		IDataset simCardUseList = ResDao.qryByCode("TF_R_SIMCARD_USE", "SEL_BY_IMSI", param);
		
		// Returns the first matching row for the IMSI, or null when the result is null or empty.
		return simCardUseList!=null && simCardUseList.size()>0 ? simCardUseList.getData(0):null;
    }
    
    /*
     * 根据IMSI号去拿sim卡信息
     */
    public static IData  queryListByImsi(IData param) throws Exception
    {
		IDataset simCardUseList = ResDao.qryByCode("TF_R_SIMCARD_USE", "SEL_BY_IMSI", param);
		return simCardUseList!=null && simCardUseList.size()>0 ? simCardUseList.getData(0):null;
    }
    
    public static int updateSerialNumBySimNo(IData param) throws Exception
    {
    	return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_USE", "UPD_BY_NUM", param);
    }
    
    /**
     * 保存sim卡信息
     */
    public static boolean saveSimCardUse(IData params) throws Exception
    {
    	return ResDao.insert("TF_R_SIMCARD_USE", params);
    }
    
    public static boolean updateSimcardByRowId(IData params) throws Exception
    {
    	// ROWID is the key column, so params must carry the ROWID of the row to change.
    	return ResDao.update("TF_R_SIMCARD_USE", params, new String[]{"ROWID"});
    }
    /**
     * @Title: saveSimcardByRowId
     * @Description: 按ROWID保存数据至数据表中
     * @return boolean
     * @param tableName
     * @param params
     * @throws Exception
     */
    public static boolean saveSimcardByRowId(String tableName, IData params) throws Exception
    {
    	// Works on whatever table the caller names and matches the row by the ROWID in params.
    	return ResDao.save(tableName, params, new String[]{"ROWID"});
    }
    
	public static int updateState(IData param) throws Exception {

		// updateState runs UPD_BY_STATE1 while updateState1 runs UPD_BY_STATE2, so the method name
		// and the statement number are offset by one.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_USE",
				"UPD_BY_STATE1", param);
	}
	
	public static int updateState1(IData param) throws Exception {

		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_USE",
				"UPD_BY_STATE2", param);
	}
    
    /**
     * 删除SIM_CARD_USE表数据
     */
    public static boolean deleteSimcardByRowId(IData params) throws Exception
    {
    	// The row to delete is matched by the ROWID in params.
    	return ResDao.delete("TF_R_SIMCARD_USE", params, new String[]{"ROWID"});
    }
}
