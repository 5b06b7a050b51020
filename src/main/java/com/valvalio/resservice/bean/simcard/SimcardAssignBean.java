/*
 * Queries and assigns SIM cards between stocks. assignSimcard loads card numbers into a temporary
 * batch table under a log id, either from entered BEG_ID/END_ID ranges (X_GETMODE 0) or from an
 * uploaded sheet (X_GETMODE 1). It then validates them, updates the idle table for the receiving
 * stock and writes the trade log. It also builds a second batch under logIdNum that feeds the
 * number idle-table update. regLogByTTableLogid and initMainLog read the same request map, so
 * LOG_ID, OPER_NUM and the range keys must be set before they run.
 */
package com.valvalio.resservice.bean.simcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.bean.intf.ResIntfCheckBean;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpSimCardDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.service.bean.BeanManager;

public class SimcardAssignBean extends ResBizBean {
	
	/**
	 * 资源查询
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset getSimCardIdleByPK(IData param, Pagination pagination) throws Exception {
		
		// The kind code is resolved by getResKind only when it is present; otherwise
		// querySimcardAssignList gets param unchanged.
		if(StringUtil.isNotNull(param.getString("RES_KIND_CODE"))){
			StringUtil.getResKind(param);
		}
		return SimCardIdleDao.querySimcardAssignList(param,pagination);
	}
	
	/**
	 * 智能卡分配
	 * @param data
	 * @throws Exception
	 */
	public IData assignSimcard(IData data) throws Exception{

		String X_GETMODE = data.getString("X_GETMODE");
		IData returnData = new DataMap();
		int  succSimNum = 0;		
		int  succMphoneNum = 0;		
		String logId = "";	
		int errCount = 0;
		// logIdNum is drawn up front and deleted at the end even when no SIM row was updated.
		String logIdNum = SeqUtilBean.getTradeId();
		
		if("0".equals(X_GETMODE)){//手动录入
			logId = SeqUtilBean.getTradeId();
			addTemp(data,logId);
			
		}else if("1".equals(X_GETMODE)){//导入文件
			IDataset dataset = new DatasetList() ;
			recordFileInfo(data, dataset);
			// File rows are keyed on their SIM_CARD_NO column, and insTempTableBySet returns the
			// new log id.
			logId = ResBatchTmpSimCardDao.insTempTableBySet(dataset,"SIM_CARD_NO");
			dataset.size();
		}
		
		data.put("LOG_ID", logId);
		data.put("TRADE_ID", logId);
		
		ResIntfCheckBean checkBean = (ResIntfCheckBean)BeanManager.createBean(ResIntfCheckBean.class);
		// Which existence check runs depends on isAssignStaff("1"); either one returns the
		// invalid-row count that drives the error export.
		if(checkBean.isAssignStaff("1")){
			errCount = ResBatchTmpSimCardDao.checkSCardISExists1(data);
		}else{
			errCount = ResBatchTmpSimCardDao.checkSCardISExists(data);//无效号码地市过滤
		}
		
		// The receiving stock's CITY_CODE comes from rule code 1 and is placed in data as
		// CITY_CODE1 before the idle-table update.
		IData stockInfo = StockOrgUtil.getStockInfo("1", data.getString("STOCK_ID"));//接收库存的地市
		data.put("CITY_CODE1", stockInfo.get("CITY_CODE"));
		succSimNum = ResBatchTmpSimCardDao.updateSCardIdleByTTable(data);//更新智能卡空闲表
		// OPER_NUM must be set before regLogByTTableLogid, since initMainLog copies it into both
		// OPER_NUM and RSRV_NUM1.
		data.put("OPER_NUM", succSimNum);
		
		// The number batch is built from the SIM batch and updated only when at least one SIM row
		// succeeded.
		if(succSimNum > 0){
			regLogByTTableLogid(data); //登记资源操作流水主表
			ResBatchTmpSimCardDao.insNumTempTableBySim(data,logIdNum); //根据临时表记数据生成临时表记数据
			succMphoneNum = ResBatchTmpSimCardDao.updateMphoneIdleByTTable(data);//更新号码空闲表
		}
		
		// The error output matches the import flow: a one-sheet error file, a status entry for its
		// file id, and an HTML download message in ERR_INFO.
		if (errCount > 0) {//非法记录输出
		    IDataset errData = ResBatchTmpSimCardDao.exportErrorList(data);
			IDataset errDatas[] = new IDataset[1];
		    errDatas[0] = errData;
		    String errPath = ResTaskUtil.createErrorDataTxtURL(errDatas, getVisit(),"resserv", "export/error.xml", "智能卡");
		    String fileID = StringUtil.getErrorFileId(errPath);
			String msg = "<span class='e_red'>["+errData.size()+"]条操作失败</span>，请<a href='"+errPath+"'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
			ImpExpUtil.getImpExpManager().setStatus(fileID, "100", msg, "", "", errPath);
			returnData.put("ERR_INFO", msg);			
		}
		// Both temporary batches are removed whether or not any row succeeded.
		ResBatchTmpSimCardDao.deleteResTempBatchByLogId(logId); //删除RES_TEMP_BATCH表数据
		ResBatchTmpSimCardDao.deleteResTempBatchByLogId(logIdNum);
		returnData.put("SUCCSIMNUM", succSimNum);
		returnData.put("LOG_ID", logId); 
		returnData.put("OPER_TYPE_NAME", data.getString("OPER_TYPE_NAME"));
		return returnData;
	}
		
	/**
	 * Manual mode re-parses INPUTLIST from its string form and writes one segment row per range,
	 * each with a fresh TRADE_SEG_ID. File mode uses LOG_ID as the single segment id. Both paths
	 * then register detail rows from the temporary table under TRADE_ID.
	 */
	public void regLogByTTableLogid(IData data) throws Exception{
		IData day = initMainLog(data);
		day.put("TRADE_ID", data.getString("LOG_ID"));
		ResMainTradeDao.regResMainTrade(day);
		if("0".equals(data.getString("X_GETMODE"))){//手工录入
			// day is reused across ranges, so the detail registration after the loop sees the last
			// range's BEG_ID, END_ID, OPER_NUM and TRADE_SEG_ID.
			IDataset orderList = new DatasetList(data.getString("INPUTLIST")) ;
            for (int i = 0; i < orderList.size(); i++)
    		{
            	String tradeSegId = SeqUtilDao.getResTradeId();
            	String begId  = (String)(orderList.get(i, "BEG_ID")) ;
        		String endId  = (String)(orderList.get(i, "END_ID")) ;
        		String amoumt = (String)(orderList.get(i, "AMOUNT")) ; 
    			day.put("BEG_ID", begId);
        		day.put("END_ID", endId);
            	day.put("TRADE_SEG_ID", tradeSegId);
        		day.put("OPER_NUM", amoumt); 
            	ResTradeSegDao.regResSegTrade(day);
    		}
			//导入登记子表
			ResBatchTmpSimCardDao.regResSimCardTradeByTempTab(day.getString("TRADE_ID"),day);
			
		}else{//文件导入
			day.put("TRADE_SEG_ID", data.getString("LOG_ID"));
			ResBatchTmpSimCardDao.regResSimCardTradeByTempTab(day.getString("TRADE_ID"),day);
		}			
	}
	
	/**
	 * Looks up rule info for both the old and new stock under COMPARE_RES_TYPE and copies eparchy,
	 * city and PART_CODE (as area) into the O_ and N_ fields. OPER_FLAG carries the X_GETMODE
	 * value, and N_STAFF_ID and the update defaults come from the current visit.
	 */
	private IData initMainLog(IData data) throws Exception {
		IData day = new DataMap();
		day.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
		day.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
		day.put("TRADE_TYPE_CODE", data.getString("RES_TRADE_ID"));
		day.put("OPER_FLAG", data.getString("X_GETMODE"));
		day.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
		
		IData stockInfoOld = StockOrgUtil.getAssginRuleInfo(data.getString("COMPARE_RES_TYPE"), data.getString("STOCK_ID_OLD"));
		IData stockInfoNew =  StockOrgUtil.getAssginRuleInfo(data.getString("COMPARE_RES_TYPE"), data.getString("STOCK_ID_NEW"));
		
		day.put("O_STOCK_ID", data.getString("STOCK_ID_OLD",""));
		day.put("O_EPARCHY_CODE", stockInfoOld.getString("EPARCHY_CODE",""));
		day.put("O_CITY_CODE", stockInfoOld.getString("CITY_CODE",""));
		day.put("O_AREA_CODE", stockInfoOld.getString("PART_CODE",""));
		day.put("N_STOCK_ID",data.getString("STOCK_ID_NEW",""));
		day.put("N_EPARCHY_CODE", stockInfoNew.getString("EPARCHY_CODE",""));
		day.put("N_CITY_CODE", stockInfoNew.getString("CITY_CODE",""));
		day.put("N_AREA_CODE",stockInfoNew.getString("PART_CODE",""));
		day.put("N_STAFF_ID",getVisit().getStaffId()); 
		// In manual mode these hold the last range written into data by addTemp.
		day.put("BEG_ID",data.getString("BEG_ID")); 
		day.put("END_ID",data.getString("END_ID"));
		day.put("UPDATE_TIME",data.getString("UPDATE_TIME",TimeUtil.getSysTime())); 
		day.put("OPER_NUM",data.getString("OPER_NUM")); 
		day.put("RSRV_NUM1",data.getString("OPER_NUM"));
		day.put("UPDATE_STAFF_ID",data.getString("UPDATE_STAFF_ID",getVisit().getStaffId()));
		day.put("UPDATE_DEPART_ID",data.getString("UPDATE_DEPART_ID",getVisit().getDepartId()));
		day.put("REMARK", data.getString("REMARK"));
		return day;
	}
	
	/**
	 * Inserts each BEG_ID..END_ID range into the temporary table under logId and returns the sum
	 * of AMOUNT, e.g. ranges of 100 and 50 return 150. It overwrites BEG_ID and END_ID in data on
	 * each pass, leaving the last range.
	 */
	private int addTemp(IData data,String logId) throws Exception{
		   IDataset dataset = data.getDataset("INPUTLIST");
		   int fieldSize = dataset.size();
		   int operNum = 0;
		   for (int i = 0; i < fieldSize; i++)
			{
				IData orderData = dataset.getData(i);
				String startNo = orderData.getString("BEG_ID");
				String endNo = orderData.getString("END_ID");
				int amount = orderData.getInt("AMOUNT");
				data.put("BEG_ID", startNo);
				data.put("END_ID", endNo);
				ResBatchTmpSimCardDao.insTempTableByNos(startNo,endNo,logId);
				operNum = operNum + amount;
			}
		   return operNum;
	   }
	
	/**
	 * 临时表记资源HSS开户信息
	 * </br> 
	 * @param data
	 * @param dataset
	 * @throws Exception
	 */
	private void recordFileInfo(IData data,IDataset dataset)throws Exception {
		// Flattens all sheets of the parsed file into dataset in sheet-then-row order, without
		// changing any row.
		IDataset[] dataArray = importDataByFile(data);
		for(int i=0;i < dataArray.length;i++){
			for(int j=0;j < dataArray[i].size();j++){
				dataset.add(dataArray[i].get(j));
			}
		}
		
	}
	
	/**
	 * 从excel文件中获取参数
	 * @return
	 * @throws Exception 
	 */
	public IDataset[] importDataByFile(IData data) throws Exception{
		// Parses the file with the single assign template and returns the valid-row arrays stored
		// under the right key.
		String filePath = data.getString("FILE_PATH");
		ImpExpUtil.getImpExpManager().getFileAction().setVisit(this.getVisit());
		IData info = null;
		IDataset[] result = null;
		info = ImpExpUtil.beginImport(null,filePath,ExcelConfig.getSheets("upload/simcard/simcardassign/simcard.xml"));

		result = (IDataset[]) info.get("right");
		if(result.length > 0){
		}
		return result;		
	}
}
