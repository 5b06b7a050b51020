/*
 * Wraps named SQL statements on the TF_R_NUMBER_SEGMENT table in static methods, most of which
 * pass the caller's IData straight to ResDao. Plain lookups go through ResDao.qryByCode and paged
 * lookups through qryByCodeParser with a Pagination. Writes go through executeUpdateByCodeCode,
 * and its int is returned unchanged. The class holds no state, so the methods can be called in any
 * order. insertNumberSegment is the only method that builds its own row: it draws a new NUMSEG_ID
 * from a sequence, copies a fixed column list out of the input, and returns the new id or an empty
 * string.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.seq.SeqNumsegId;

public class NumberSegmentDao {

    /**
     * 通过起始号码，判断是否存在号段
     * @param param 输入参数
     * @return IDataset
     * @throws Exception
     */
    public static IDataset queryIsExistsCenSegment(IData param) throws Exception {
        // The input's X_RES_NO_S is copied into X_START_NO on the caller's own map before the
        // query runs. The map therefore carries both keys after the call, and any X_START_NO the
        // caller had set is overwritten.
        param.put("X_START_NO", param.getString("X_RES_NO_S"));
        IDataset qryList = ResDao.qryByCode("TF_R_NUMBER_SEGMENT", "SEL_BY_RES_NO_S1", param);
        return qryList;
    }

    /**
     * 查询集团回退号段信息
     * @param param 输入参数
     * @param pagination 翻页处理
     * @return IDataset
     * @throws Exception
     */
    public static IDataset queryCenSegmentBackInfo(IData param, Pagination pagination) throws Exception {
        // The Pagination is handed on with the input, so paging is done by ResDao's parser path
        // rather than here.
        IDataset qryList = ResDao.qryByCodeParser("TF_R_NUMBER_SEGMENT", "SEL_BY_RES_NO_BACK", param, pagination);
        return qryList;
    }

    /**
     * 查询已有的号段
     * @param param 输入参数
     * @param pagination 翻页处理
     * @return IDataset
     * @throws Exception
     */
    public static IDataset queryCenSegmentInfos(IData param, Pagination pagination) throws Exception {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_NUMBER_SEGMENT", "SEL_BY_SEGMENT", param, pagination);
        return qryList;
    }

    /**
     * 满足条件号段查询
     * @param param 输入参数
     * @param pagination 翻页处理
     * @return IDataset
     * @throws Exception
     */
    public static IDataset queryClearPhoneSegment(IData param, Pagination pagination) throws Exception {
        // Runs the same SEL_BY_SEGMENT statement with the same arguments as queryCenSegmentInfos,
        // so for equal input and pagination both methods return the same rows.
        IDataset qryList = ResDao.qryByCodeParser("TF_R_NUMBER_SEGMENT", "SEL_BY_SEGMENT", param, pagination);
        return qryList;
    }

    /**
     * 回退集团号段信息
     * @param param 输入参数
     * @return int
     * @throws Exception
     */
    public static int updateCenSegmentByBack(IData param) throws Exception {
        int qryList = ResDao.executeUpdateByCodeCode("TF_R_NUMBER_SEGMENT", "UPD_SEGMENT_BY_BACK", param);
        return qryList;
    }

    /**
     * 号段入库
     * @param param 输入参数
     * @return int
     * @throws Exception
     */
    public static int updateCenSegmentById(IData param) throws Exception {
        int qryList = ResDao.executeUpdateByCodeCode("TF_R_NUMBER_SEGMENT", "UPD_SEG_BY_ID", param);
        return qryList;
    }

    /**
     * 更新号段备注
     * @param param 输入参数
     * @return int
     * @throws Exception
     */
    public static int insertNumberSegLogByRemark(IData param) throws Exception {
        // Runs INS_SEG_BY_REMARK through the update path, and the int comes back from ResDao as
        // is.
        int qryList = ResDao.executeUpdateByCodeCode("TF_R_NUMBER_SEGMENT", "INS_SEG_BY_REMARK", param);
        return qryList;
    }

    /**
     * 查询操作日志信息
     * @param param 输入参数
     * @return IDataset
     * @throws Exception
     */
    public static IDataset queryNumberSegLogByRemark(IData param) throws Exception {
        IDataset qryList = ResDao.qryByCode("TF_R_NUMBER_SEGMENT", "SEL_SEG_BY_REMARK", param);
        return qryList; 
    }

    /**
     * 更新号段
     * @param param 输入参数
     * @return int
     * @throws Exception
     */
    public static int insertCenSegmentById(IData param) throws Exception {
        int qryList = ResDao.executeUpdateByCodeCode("TF_R_NUMBER_SEGMENT", "INS_SEG_BY_ID", param);
        return qryList;
    }

    /**
     * 更新号段状态
     * @param param 输入参数
     * @return int
     * @throws Exception
     */
    public static int updateCenSegmentStateById(IData param) throws Exception {
        int qryList = ResDao.executeUpdateByCodeCode("TF_R_NUMBER_SEGMENT", "UPD_SEG_BY_STATE", param);
        return qryList;
    }

	/**
	 * 彻底删除号段
	 * @param param 输入参数
	 * @return 是否删除成功
	 */
	public static boolean clearPhoneSegmentById(IData param) throws Exception {
		// Removes rows matched on both NUMSEG_ID and NUMSEG_STATUS taken from param, so param must
		// carry both values. A segment whose current status differs from the one given is not
		// matched.
		boolean qryList = ResDao.delete("TF_R_NUMBER_SEGMENT", param, new String[]{"NUMSEG_ID","NUMSEG_STATUS"});
		return qryList;
	}
	
	/**
	 * 插入号段
	 * @param param 输入参数
	 * @return NUMSEG_ID，插入失败时返回空串
	 */
	public static String insertNumberSegment(IData param) throws Exception {
		IData data = new DataMap();
		// The id is drawn from the SeqNumsegId sequence for the logged-in staff's eparchy code
		// from the visit, not for the EPARCHY_CODE in param. It is drawn before the row is built
		// and inserted.
		String numsegId = ResDao.getSequence(SeqNumsegId.class, 
				ResDao.getVisit().getStaffEparchyCode());
		data.put("NUMSEG_ID",numsegId); 
		// Each listed column falls back to an empty string when param lacks it, so every column in
		// the list is set in the row. Keys in param that are outside this list are not copied.
		data.put("START_RES_NO",param.getString("START_RES_NO",""));
		data.put("END_RES_NO",param.getString("END_RES_NO",""));
		data.put("OPER_NUM",param.getString("OPER_NUM",""));
		data.put("EPARCHY_CODE",param.getString("EPARCHY_CODE",""));
		data.put("CITY_CODE",param.getString("CITY_CODE",""));
		data.put("STOCK_ID",param.getString("STOCK_ID",""));
		data.put("GROUP_ID",param.getString("GROUP_ID",""));
		data.put("NUMSEG_STATUS",param.getString("NUMSEG_STATUS",""));
		data.put("CODE_TYPE_CODE",param.getString("CODE_TYPE_CODE",""));
		data.put("NET_TYPE_CODE",param.getString("NET_TYPE_CODE",""));
		data.put("MOFFICE_ID",param.getString("MOFFICE_ID",""));
		data.put("BRAND_CODE",param.getString("BRAND_CODE",""));
		data.put("P_NUMSEG_ID",param.getString("P_NUMSEG_ID",""));
		data.put("STAFF_ID_IN",param.getString("STAFF_ID_IN",""));
		data.put("DEPART_ID_IN",param.getString("DEPART_ID_IN",""));
		// TIME_IN is the only column with a non-empty default: when the caller gives none, it
		// takes TimeUtil.getSysTime() at the moment of the call.
		data.put("TIME_IN",param.getString("TIME_IN",TimeUtil.getSysTime()));
		data.put("REMARK",param.getString("REMARK",""));
		data.put("RSRV_TAG1",param.getString("RSRV_TAG1",""));
		data.put("RSRV_TAG2",param.getString("RSRV_TAG2",""));
		data.put("RSRV_TAG3",param.getString("RSRV_TAG3",""));
		data.put("RSRV_DATE1",param.getString("RSRV_DATE1",""));
		data.put("RSRV_DATE2",param.getString("RSRV_DATE2",""));
		data.put("RSRV_DATE3",param.getString("RSRV_DATE3",""));
		data.put("RSRV_STR1",param.getString("RSRV_STR1",""));
		data.put("RSRV_STR2",param.getString("RSRV_STR2",""));
		data.put("RSRV_STR3",param.getString("RSRV_STR3",""));
		data.put("RSRV_STR4",param.getString("RSRV_STR4",""));
		data.put("RSRV_STR5",param.getString("RSRV_STR5",""));
		data.put("RSRV_STR6",param.getString("RSRV_STR6",""));
		data.put("RSRV_STR7",param.getString("RSRV_STR7",""));
		data.put("RSRV_NUM1",param.getString("RSRV_NUM1",""));
		data.put("RSRV_NUM2",param.getString("RSRV_NUM2",""));
		data.put("RSRV_NUM3",param.getString("RSRV_NUM3",""));
		data.put("RSRV_STR1",param.getString("RSRV_STR1",""));
		data.put("RSRV_STR2",param.getString("RSRV_STR2",""));
		// A false result from ResDao.insert makes the method return "", while an exception from
		// ResDao propagates to the caller, so callers must test for the empty string as well as
		// catch.
		boolean tag = ResDao.insert("TF_R_NUMBER_SEGMENT", data);
		if(tag){
			return numsegId;
		}else {
			return "";
		}
	}
}
