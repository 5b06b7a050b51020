/*
 * Handles value card transfer orders: paged queries of main trades and their segments, and
 * accepting or refusing a pending order. Accept and refuse both parse the order rows from the DATA
 * string. They stage each row's card number range in the batch temp table under a newly generated
 * trade id. Then they update the card tables according to the trade type, update the segment and
 * main trade records, and delete the staged rows. One IData map carries parameters through every
 * step and is returned with SUC_NUM set.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;

public class ValueCardOrderMgrBean extends ResBizBean{
	/**
	 * Passes the filter map and paging straight to the main trade query.
	 */
	public IDataset queryValueCardOrderMgr(IData params, Pagination page) throws Exception {
		return ResMainTradeDao.queryValueCardOrderMgr(params, page);
	}
	
	/**
	 * Same pattern as above, but lists the segment records of orders.
	 */
	public IDataset queryValueCardOrderMgrDetail(IData params, Pagination page) throws Exception {
	return ResTradeSegDao.queryValueCardOrderMgr(params, page);
}

	//调拨接收
public IData valueCardOrderAccept(IData data) throws Exception{
    // The first row's TRADE_ID becomes TRADE_ID_OLD, which identifies the order whose segment and
    // main records are updated below. A fresh sequence id becomes TRADE_ID and keys this
    // operation's temp rows.
    IDataset orderList  = new DatasetList(data.getString("DATA"));
    String mainTradeId = (String)orderList.get(0,"TRADE_ID");
    data.put("TRADE_ID_OLD", mainTradeId);
    
	String tradeId=SeqUtilBean.getTradeId();
	data.put("TRADE_ID", tradeId);
	int sucNum = 0;
	
	// Must run before the branch. It copies TRADE_TYPE_CODE, RES_KIND_CODE, the stock ids and
	// REMARK from every row into data, so the branch sees the last row's values. It raises an
	// error if any row's state is not "0".
	insToTempByAccept(data,orderList,tradeId);
    
	if(data.getString("TRADE_TYPE_CODE").equals("7032") ||data.getString("TRADE_TYPE_CODE").equals("7033")){
	  String stockLevel= getRightStockLevel(data);
	  // At stock level "P", records are copied to the use table and cleared from the idle table.
	  // For kinds whose code starts with "30" (e.g. "3012" gives "30"), the cancel interface is
	  // also called. Any other level updates the card attributes and writes the log records.
	  if("P".equals(stockLevel)){
		 ValueCardUseDao.insertScrapInfoTOUse(data);
		 sucNum = ValueCardIdleDao.valuecardDataClean(data);//清除TF_R_VALUECARD_INFO表信息
		 if("30".equals(data.getString("RES_KIND_CODE").substring(0, 2))){
			 ValueCardManagerIntfUtil.callValueCardManagerIntfCancle(data);//删除空中充值账户	
		 }		  
	  }else{
		  sucNum = ValueCardIdleDao.scrapComfirmValueCard(data);//更新接收方实体卡属性表	
		  regLogByTTableLogId(data);//登记核销履历表，内部生成了交易流水 
	  }
	}else{
		  // Looks up the receiving stock's eparchy code with resource type "3" and stores it as
		  // N_EPARCHY_CODE for the card update.
		  data.put("N_EPARCHY_CODE",AssignRuleDao.getStockInfo("3", data.getString("N_STOCK_ID")).getString("EPARCHY_CODE"));
		  sucNum = ValueCardIdleDao.updCenAssignCardInfos(data);//更新接收方实体卡属性表		  
	}
	  
	// These steps run for every trade type. The temp rows are deleted last because
	// regLogByTTableLogId reads them under TRADE_ID.
	ResTradeSegDao.updSegInfoByTradeId(data);
	ResMainTradeDao.updateResMainTradeState(data);
	ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

	// SUC_NUM is the count returned by the card update of whichever branch ran.
	data.put("SUC_NUM", sucNum);
	return data;
}

/**
 * Processes rows in order, inserting each range into the temp table only after its state check
 * passes. If a later row fails the check, earlier rows are already staged under tradeId.
 */
private void insToTempByAccept(IData data, IDataset orderList, String tradeId) throws Exception {
	 String begId,endId,tradeState,stockIdN,stockIdO,tradeType,resKindCode,remark;
	   for(int i = 0; i < orderList.size(); i++){
		  begId      = (String)orderList.get(i,"BEG_ID");
		  endId      = (String)orderList.get(i,"END_ID");
		  tradeState = (String)orderList.get(i,"TRADE_STATE");
		  stockIdN    = (String)orderList.get(i,"N_STOCK_ID");
		  stockIdO    = (String)orderList.get(i,"O_STOCK_ID");
		  tradeType  = (String)orderList.get(i,"TRADE_TYPE_CODE");
		  resKindCode  = (String)orderList.get(i,"RES_KIND_CODE");
		  remark  = (String)orderList.get(i,"REMARK");
		  data.put("REMARK", remark);
		  data.put("RES_KIND_CODE", resKindCode);
		  data.put("TRADE_TYPE_CODE", tradeType);
		  data.put("N_STOCK_ID", stockIdN);
		  data.put("O_STOCK_ID", stockIdO);
		  if(!"0".equals(tradeState))
		  {
			  CSAppException.apperr(ResException.RES_PAYCARD_3026);
		  }

		  ResBatchTmpDao.insTempTableByNos(begId, endId, tradeId);
	   }
	
}

/**
 * Derives COMPARE_RES_TYPE from the staff's eparchy code and type "3", then reads the assign rule
 * for N_STOCK_ID. STOCK_LEVEL is both written into data and returned.
 */
private String getRightStockLevel(IData data) throws Exception {
	data.put("COMPARE_RES_TYPE", ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), "3"));
	IData temp= StockOrgUtil.getAssginRuleInfo(data.getString("COMPARE_RES_TYPE"),data.getString("N_STOCK_ID"));
	String stockLevel = temp.getString("STOCK_LEVEL");
	data.put("STOCK_LEVEL", temp.getString("STOCK_LEVEL"));
	return stockLevel;
}

/**
 * Mirrors valueCardOrderAccept, but the card updates restore the sending side's records instead of
 * moving cards to the receiver.
 */
public IData valueCardOrderRefuse(IData data)throws Exception{
	IDataset orderList  = new DatasetList(data.getString("DATA"));
	String mainTradeId = (String)orderList.get(0,"TRADE_ID");
	data.put("TRADE_ID_OLD", mainTradeId);
	  
	String tradeId=SeqUtilBean.getTradeId();
	data.put("TRADE_ID", tradeId);
	  
	int sucNum = 0;
    insToTempByRefuse(data,orderList,tradeId);
	  
	if(data.getString("TRADE_TYPE_CODE").equals("7032") ||data.getString("TRADE_TYPE_CODE").equals("7033")){
		sucNum = ValueCardIdleDao.updsCRAPCardInfosBack(data);//更新调出方实体卡属性表,反回报废实体卡
	  }else{
		  sucNum = ValueCardIdleDao.updCenAssignCardInfosBack(data);//更新调出方实体卡属性表
	  }
	  
	ResTradeSegDao.updSegInfoByTradeId(data);
	ResMainTradeDao.updateResMainTradeState(data);
	ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
	data.put("SUC_NUM", sucNum);
	return data;
}

/**
 * Same staging and state check as insToTempByAccept, except RES_KIND_CODE is not copied into data.
 */
private void insToTempByRefuse(IData data, IDataset orderList, String tradeId) throws Exception {
  String begId,endId,tradeState,remark,stockIdN,stockIdO,tradeType;
	
   for(int i = 0; i < orderList.size(); i++){
	  begId      = (String)orderList.get(i,"BEG_ID");
	  endId      = (String)orderList.get(i,"END_ID");
	  tradeState = (String)orderList.get(i,"TRADE_STATE");
	  stockIdN    = (String)orderList.get(i,"N_STOCK_ID");
	  stockIdO    = (String)orderList.get(i,"O_STOCK_ID");
	  tradeType  = (String)orderList.get(i,"TRADE_TYPE_CODE");
	  remark    = (String)orderList.get(i,"REMARK");
	  data.put("REMARK", remark);
	  data.put("TRADE_TYPE_CODE", tradeType);
	  data.put("O_STOCK_ID", stockIdO);
	  data.put("N_STOCK_ID", stockIdN);
	  
	  if(!"0".equals(tradeState))
	  {
		  CSAppException.apperr(ResException.RES_PAYCARD_3026);
	  }

	  ResBatchTmpDao.insTempTableByNos(begId, endId, tradeId);
   }
	
}

/**
 * 用于对已有实体卡状态的变更操作登记状态变更履历
 * 1，登记新的一条工单表信息
 * 2，登记分段任务信息及实体卡交易信息
 * @param data
 * @throws Exception
 */
public void regLogByTTableLogId(IData data)throws Exception{
	// The main order record is built from data and inserted before any segment, so every segment
	// inserted below belongs to it.
	IData logData = initMainLog(data);
	ResMainTradeDao.insNewMainOrderInfo(logData);
    
	IDataset orderList  = new DatasetList(data.getString("DATA"));
	 // Writes one segment per DATA row, each with a new segment id. logData is reused, so each
	 // insert carries the current row's BEG_ID and END_ID.
	 for(int i = 0; i < orderList.size(); i++){
	     String tradeSegId=SeqUtilDao.getResTradeId();
		 String begId = (String)orderList.get(i,"BEG_ID");
		 String endId = (String)orderList.get(i,"END_ID");
	     logData.put("BEG_ID", begId);
	     logData.put("END_ID", endId);
	     logData.put("TRADE_SEG_ID", tradeSegId);
	     ResTradeSegDao.regResSegTrade(logData);//插入任务表	     
	 }
	 // Card trade rows come from the temp table under TRADE_ID, so this needs the rows staged by
	 // insToTempByAccept, which are still present at this point.
	 ResTradeValueCardDao.regResValueCardTradeByTempTab(data.getString("TRADE_ID"), data);	 
	 
}

/**
 * Builds a record with trade type fixed at 7033 that moves cards from the receiving stock, as the
 * old side, to that stock's parent department, as the new side. The new eparchy code comes from
 * the parent stock.
 */
private IData initMainLog(IData data) throws Exception {
	IData tradeDataTemp = new DataMap();
	tradeDataTemp.put("STOCK_ID_O", data.getString("N_STOCK_ID"));	
	tradeDataTemp.put("STOCK_ID_P", getRightStockId(data.getString("N_STOCK_ID")).getString("PARENT_DEPART_ID"));
	tradeDataTemp.put("TRADE_TYPE_CODE", "7033");
	tradeDataTemp.put("N_EPARCHY_CODE", AssignRuleDao.getStockInfo("3", tradeDataTemp.getString("STOCK_ID_P")).getString("EPARCHY_CODE"));
	tradeDataTemp.put("COMPARE_RES_TYPE", ParaUtilBean.getAssignResTypeCode(tradeDataTemp.getString("N_EPARCHY_CODE"), "3"));
	
	// City, part code and stock level are read only when the parent id is non-empty. Otherwise the
	// CITY_CODE_P and PART_CODE_P entries are never set.
	if(!"".equals(tradeDataTemp.getString("STOCK_ID_P"))){//获取上级地市和区域信息
		IData temp= StockOrgUtil.getAssginRuleInfo(tradeDataTemp.getString("COMPARE_RES_TYPE"),tradeDataTemp.getString("STOCK_ID_P"));
		tradeDataTemp.put("STOCK_LEVEL_P", temp.getString("STOCK_LEVEL"));
		tradeDataTemp.put("CITY_CODE_P", temp.getString("CITY_CODE"));
		tradeDataTemp.put("PART_CODE_P", temp.getString("PART_CODE"));
		tradeDataTemp.put("STOCK_ID_NEW", data.getString("STOCK_ID_P"));
	}
	// The old side's city and part codes come from the same assign rule lookup, applied to the
	// receiving stock.
	if(!"".equals(tradeDataTemp.getString("STOCK_ID_O"))){//获取老的地市和区域信息
		IData temp= StockOrgUtil.getAssginRuleInfo(tradeDataTemp.getString("COMPARE_RES_TYPE"),tradeDataTemp.getString("STOCK_ID_O"));
		tradeDataTemp.put("CITY_CODE_O", temp.getString("CITY_CODE"));
		tradeDataTemp.put("PART_CODE_O", temp.getString("PART_CODE"));
		tradeDataTemp.put("STOCK_ID", tradeDataTemp.getString("STOCK_ID_O"));
	}
	
	IData tradeData = new DataMap();

	  tradeData.put("TRADE_ID", data.getString("TRADE_ID"));
	  tradeData.put("TRADE_TYPE_CODE", tradeDataTemp.getString("TRADE_TYPE_CODE"));
	  tradeData.put("O_EPARCHY_CODE", getVisit().getStaffEparchyCode());
	  tradeData.put("O_STOCK_ID", tradeDataTemp.getString("STOCK_ID_O"));
	  tradeData.put("O_CITY_CODE", tradeDataTemp.getString("CITY_CODE_O"));
	  tradeData.put("O_AREA_CODE", tradeDataTemp.getString("PART_CODE_O"));
	  tradeData.put("N_STAFF_ID", "");//核销的话，接收人记为空。
	  tradeData.put("N_CITY_CODE", tradeDataTemp.getString("CITY_CODE_P"));
	  tradeData.put("N_AREA_CODE", tradeDataTemp.getString("PART_CODE_P"));
	  tradeData.put("N_STOCK_ID", tradeDataTemp.getString("STOCK_ID_P"));
	  tradeData.put("N_EPARCHY_CODE", tradeDataTemp.getString("N_EPARCHY_CODE"));
	  // Resource type is the first three characters of the kind code (e.g. "3012" gives "301"), so
	  // RES_KIND_CODE needs at least three characters.
	  tradeData.put("RES_TYPE_CODE", data.getString("RES_KIND_CODE").substring(0, 3));
	  tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
	  // Caller-supplied update time, staff and department take precedence. Missing ones fall back
	  // to the system time and the current visit.
	  tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
	  tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", this.getVisit().getStaffId()));
	  tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", this.getVisit().getDepartId()));
	  tradeData.put("REMARK", data.getString("REMARK", ""));
	  tradeData.put("TRADE_STATE", "0");
	  tradeData.put("TRADE_ID_OLD", data.getString("TRADE_ID_OLD"));
	  tradeData.put("RSRV_STR1", tradeDataTemp.getString("TRADE_TYPE_CODE"));
	  // RSRV_STR1 is also written into the caller's map, so it is present when
	  // regResValueCardTradeByTempTab receives data.
	  data.put("RSRV_STR1", tradeDataTemp.getString("TRADE_TYPE_CODE"));
	return tradeData;
}

/**
 * Looks up the stock record for the given department id under resource type "3". initMainLog reads
 * PARENT_DEPART_ID from the result.
 */
public IData getRightStockId(String oStockId) throws Exception {
	IData param = new DataMap();
	param.put("RES_TYPE_CODE", "3");
	param.put("DEPART_ID", oStockId);
	return AssignRuleDao.queryStock(param);
}	
}
