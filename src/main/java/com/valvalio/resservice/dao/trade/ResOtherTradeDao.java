/*
 * Writes and reads resource trade detail rows in TF_B_RES_TRADE_OTHER. regResOtherTrade keys a row
 * by TRADE_SEG_ID and fills a fixed column map with defaults before ResDao.insert. The batch
 * method stamps one TRADE_ID and its derived ACCEPT_MONTH onto a dataset. The temp-table and VIP
 * methods set TRADE_ID, and ACCEPT_MONTH when absent, on the caller's map, then run named insert
 * statements. The query method passes its map and page to a named select.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.ResDao;

/**
 * 资源业务日志明细数据访问操作类
 */
public class ResOtherTradeDao {
	
	/**
	 * 资源密码策略注册
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static String regResOtherTrade(IData data) throws Exception{
		// The id checked and generated here is TRADE_SEG_ID, not TRADE_ID. A blank one is replaced
		// from SeqUtilBean and written back into data, and this segment id is what the method
		// returns.
		String tradeId = data.getString("TRADE_SEG_ID","");
		if(tradeId.equals(""))
        {
            tradeId = SeqUtilBean.getTradeId();
            data.put("TRADE_SEG_ID", tradeId);
        }
        IData tradeData = new DataMap();
        // TRADE_ID is not generated here and defaults to an empty string when the caller omits it.
        tradeData.put("TRADE_ID", data.getString("TRADE_ID",""));
        // The default ACCEPT_MONTH is derived from the segment id held in tradeId, not from
        // TRADE_ID.
        tradeData.put("ACCEPT_MONTH", data.getString("ACCEPT_MONTH",StringUtil.getAcceptMonthById(tradeId)));
        tradeData.put("TRADE_SEG_ID", data.getString("TRADE_SEG_ID",""));
    	
    	tradeData.put("RES_NO", data.getString("RES_NO",""));
    	tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE",""));
    	tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE",""));
    	tradeData.put("MANAGE_STATE", data.getString("MANAGE_STATE",""));
    	tradeData.put("RES_STATE", data.getString("RES_STATE",""));
    	tradeData.put("VALUE_CODE", data.getString("VALUE_CODE",""));
    	tradeData.put("CARD_KIND_CODE", data.getString("CARD_KIND_CODE",""));
    	// The three money fields default to "0" rather than to an empty string.
    	tradeData.put("COST", data.getString("COST","0"));
    	tradeData.put("ADVISE_PRICE", data.getString("ADVISE_PRICE","0"));
    	tradeData.put("SALE_MONEY", data.getString("SALE_MONEY","0"));
    	tradeData.put("EPARCHY_CODE", data.getString("EPARCHY_CODE",""));
    	tradeData.put("CITY_CODE", data.getString("CITY_CODE",""));
    	tradeData.put("PART_CODE", data.getString("PART_CODE",""));
    	tradeData.put("STOCK_ID", data.getString("STOCK_ID",""));
    	tradeData.put("DEPOT_CODE", data.getString("DEPOT_CODE",""));
    	tradeData.put("STOCK_LEVEL", data.getString("STOCK_LEVEL",""));
    	tradeData.put("STOCK_TYPE", data.getString("STOCK_TYPE",""));

    	tradeData.put("PACKAGE_CODE", data.getString("PACKAGE_CODE",""));
    	tradeData.put("BOX_CODE", data.getString("BOX_CODE",""));

    	// The UPDATE_DATE column is filled from the UPDATE_TIME key, falling back to the current
    	// system time; an UPDATE_DATE key in data is ignored.
    	tradeData.put("UPDATE_DATE", data.getString("UPDATE_TIME",TimeUtil.getSysTime()));
    	// The getVisit() defaults are evaluated on each call, as for any Java argument, so a visit
    	// must exist even when both ids are supplied.
    	tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID",ResDao.getVisit().getStaffId()));
    	tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID",ResDao.getVisit().getDepartId()));
    	tradeData.put("REMARK", data.getString("REMARK",""));
    	tradeData.put("RSRV_STR1", data.getString("RSRV_STR1",""));
    	tradeData.put("RSRV_STR2", data.getString("RSRV_STR2",""));
    	tradeData.put("RSRV_STR3", data.getString("RSRV_STR3",""));
    	tradeData.put("RSRV_STR4", data.getString("RSRV_STR4",""));
    	tradeData.put("RSRV_STR5", data.getString("RSRV_STR5",""));
    	tradeData.put("RSRV_STR6", data.getString("RSRV_STR6",""));
    	tradeData.put("RSRV_STR7", data.getString("RSRV_STR7",""));
    	tradeData.put("RSRV_TAG1", data.getString("RSRV_TAG1",""));
    	tradeData.put("RSRV_TAG2", data.getString("RSRV_TAG2",""));
    	tradeData.put("RSRV_TAG3", data.getString("RSRV_TAG3",""));
    	tradeData.put("RSRV_NUM1", data.getString("RSRV_NUM1",""));
    	tradeData.put("RSRV_NUM2", data.getString("RSRV_NUM2",""));
    	tradeData.put("RSRV_NUM3", data.getString("RSRV_NUM3",""));
    	tradeData.put("RSRV_DATE1", data.getString("RSRV_DATE1",""));
    	tradeData.put("RSRV_DATE2", data.getString("RSRV_DATE2",""));
    	tradeData.put("RSRV_DATE3", data.getString("RSRV_DATE3",""));

        ResDao.insert("TF_B_RES_TRADE_OTHER", tradeData);
        return tradeId;
	}
	
	/**
	 * 批量资源密码策略注册
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String regResOtherTradeBatch(IDataset params) throws Exception{
		String tradeId = "";
    	// An empty dataset returns the empty string without any insert.
    	if(params.size()>0){
    		// Only the first row's TRADE_ID is read; a blank one is replaced from SeqUtilBean.
    		tradeId = params.getData(0).getString("TRADE_ID",""); 
	    	if(tradeId.equals(""))
	        {
	            tradeId = SeqUtilBean.getTradeId();
	        }
	    	// Unlike the main-trade batch, a map holding TRADE_ID and the ACCEPT_MONTH derived
	    	// from it is always passed to StringUtil.addDataToDataset with params, whether the id
	    	// was supplied or generated.
	    	IData data = new DataMap();
	    	data.put("TRADE_ID", tradeId);
	    	data.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
	        StringUtil.addDataToDataset(data, params);
	        ResDao.insert("TF_B_RES_TRADE_OTHER",params);
    	}
    	return tradeId;
	}
	
	/**
	 * 功能描述：临时表数据进入其他附加表
	 * 参数说明：
	 * 返回结果：
	 * @param tradeId
	 * @param param
	 */
	public static int regResOtherTradeByTempTab(String tradeId,IData param) throws Exception
	{
		// ACCEPT_MONTH is derived from tradeId only when the caller left it missing or empty.
		// TRADE_ID is always overwritten with the argument, and both changes stay in the caller's
		// map.
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		if (null == acceptMonth || "".equals(acceptMonth)) {
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		param.put("TRADE_ID", tradeId);
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_OTHER","INSERT_OTHER_LOGDETAIL",param);
	}
	
	/**
	 * 功能描述：vip_detail
	 * 参数说明：
	 * 返回结果：
	 * @param tradeId
	 * @param param
	 */
	public static int regResOtherTradeForVip(String tradeId,IData param) throws Exception
	{
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		if (null == acceptMonth || "".equals(acceptMonth)) {
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		param.put("TRADE_ID", tradeId);
		// LOG_ID receives the same value as TRADE_ID before INSERT_VIP_LOGDETAIL runs, and the
		// caller's map keeps these additions.
		param.put("LOG_ID", tradeId);
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_OTHER","INSERT_VIP_LOGDETAIL",param);
	}
	
	/**
	 * 功能描述：vip_detail
	 * 参数说明：
	 * 返回结果：IDataset
	 * @param param
	 * @param page
	 */
	public static IDataset queryResOtherTradeDetail(IData param,Pagination page) throws Exception
	{
		// param and page go to the named select unchanged, and its dataset is returned as is.
		return ResDao.qryByCodeParser("TF_B_RES_TRADE_OTHER", "SELECT_VIP_TRADEDETAIL", param,page);
	}
}
