/*
 * Assigns tickets from one stock to another and recovers them to the parent stock, and runs the
 * paged query that feeds this screen, limited by the staff's data-right level. An assignment run
 * stages the chosen ticket numbers in a temporary table under one trade id and validates them
 * there, building an error download message when any fail. It then looks up the stock rules for
 * source and destination, moves the tickets with one DAO update, writes main, segment and ticket
 * trade log rows, and finally deletes the staged rows. The trade id is the key that every step
 * shares.
 */
package com.valvalio.resservice.bean.ticket;

import com.valvalio.bizcommon.priv.StaffPrivUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpTicketDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketAssignBean extends ResBizBean{
	
	/**
	 * Collapses RES_KIND_CODE to the last element returned by getResKindInfo and adds a scope
	 * filter from the staff's SYS_RES_QryTicketRange privilege before calling the idle-ticket
	 * query; a null kind array leaves the code as sent.
	 */
	public IDataset queryAssignTicketInfos(IData param, Pagination page) throws Exception {
		
        String[] resKindCode = StringUtil.getResKindInfo(param.getString("RES_KIND_CODE"));
        if (resKindCode != null)
        {
            param.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }

        // SUPERUSR always gets level "5", whatever its privilege row says; an empty level is then
        // reported as RES_TICKET_4007.
        String dataRightLevel = StaffPrivUtil.getFieldPrivClass(this.getVisit().getStaffId(), "SYS_RES_QryTicketRange");
        if ("SUPERUSR".equals(this.getVisit().getStaffId()))
        {
            dataRightLevel = "5";
        }

        if (StringUtil.isNull(dataRightLevel))
        {
            CSAppException.apperr(ResException.RES_TICKET_4007);
        }
        
        IDataset datas = null;

        // Levels "5" and "4" filter by the staff's eparchy and "3" by city. Any other non-empty
        // level adds no scope filter.
        if ("5".equals(dataRightLevel) || "4".equals(dataRightLevel))
        { // 地州物理仓、总仓级别
            param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        }
        else if ("3".equals(dataRightLevel))
        {// 查询城市物理仓、区县仓
            param.put("CITY_CODE", this.getVisit().getCityCode());
        }
        else if ("2".equals(dataRightLevel))
        {// 查询区县仓

            // Level "2" defaults STOCK_ID to the login department only when the caller left it
            // blank, so an explicit STOCK_ID is kept.
            if (StringUtil.isNull(param.getString("STOCK_ID", "")))
            {
                param.put("STOCK_ID", this.getVisit().getDepartId());
            }
        }
        
        datas = TicketIdleDao.queryAssignIdleTickets(param, page);
        
        return datas;
	}
	
	/**
	 * RES_KIND_CODE must resolve to a non-empty array, since its last element is indexed without a
	 * null check. The error check runs before the move, and its message is returned together with
	 * SUCC_NUM.
	 */
	public IData assignTickets(IData data) throws Exception {
		
		String resKindCode = data.getString("RES_KIND_CODE");
		
        String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
        String operType = data.getString("OPER_TYPE");
        
        String stockId_o = data.getString("STOCK_ID_O");
        String tax_no = data.getString("TAX_NO");//关联单号
        
        IData retData = new DataMap();
        
        //写入临时表
        String tradeId = insertTempData(data);
        retData.put("TRADE_ID", tradeId);
        
        //用于页面错误提示
        String errInfo = checkTicket(tradeId, tax_no, stockId_o, resKindCodeArr, operType);
        retData.put("ERR_INFO", errInfo);
        
		String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(),String.valueOf(5));
        IData oldData = null;
        IData newData = null;
        
        // On "0" both rule lookups use request ids. On any other value the destination becomes the
        // PARENT_STOCK_ID of the source's rule.
        if("0".equals(operType)){//批量调拨
        	oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, data.getString("STOCK_ID_O"));
    		newData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, data.getString("STOCK_ID_P"));
        	
        }else{
        	oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, data.getString("STOCK_ID_O"));//当前组织（本厅）
        	//回收部门应当是资源归属的部门，即为上级部门
        	newData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, oldData.getString("PARENT_STOCK_ID"));
        	// In the recover path the O_ level and city are taken from the parent's rule, not from
        	// the source stock's rule.
        	data.put("O_STOCK_LEVEL", newData.getString("STOCK_LEVEL"));
            data.put("O_CITY_CODE", newData.getString("CITY_CODE"));
        }
        
        // newData is merged last, so keys such as STOCK_LEVEL, CITY_CODE and EPARCHY_CODE end up
        // holding destination values for the move and the log.
        if(oldData != null)
        	data.putAll(oldData);
        if(newData != null)
        	data.putAll(newData);
        
		//一、调拨
        int succNum = assignRecoverTicket(tradeId, resKindCodeArr, data);
        retData.put("SUCC_NUM", succNum);//页面展示成功记录条数
        
		// When nothing moved, the staged rows are deleted and no trade log is written. Otherwise
		// the log receives the same trade id, and deleting the staged rows comes last.
		if(succNum==0){
			ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
        	return retData;
        }
		
		//二、日志
		 IData crmData = addCrmAssignLogData(data, oldData, tradeId, resKindCodeArr, succNum);
		 
		//登入Crm日志表
		addCrmLogInIdle(crmData);
		// 清除临时表数据
		ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
		
        return retData;
	}
	
	/**
	 * 调拨或回收临时表中的票据
	 * @param tradeId
	 * @param resKindCodeArr
	 * @param data
	 * @return 更新条数
	 * @throws Exception
	 */
	private int assignRecoverTicket(String tradeId, String[] resKindCodeArr, IData data) throws Exception{
		  // Builds a single DAO parameter map carrying who updated, the trade id keying the staged
		  // rows, destination and current org attributes taken from the merged data, and the
		  // filters.
		  IData param = new DataMap();
          param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
          param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
          param.put("TRADE_ID", tradeId);        	
        param.put("STOCK_ID_P", data.getString("STOCK_ID_P"));
        //目的组织结构
        param.put("STOCK_LEVEL", data.getString("STOCK_LEVEL"));
        param.put("CITY_CODE", data.getString("CITY_CODE"));
        //当前组织结构
        param.put("O_STOCK_LEVEL", data.getString("O_STOCK_LEVEL"));
        param.put("O_CITY_CODE", data.getString("O_CITY_CODE"));
        
        param.put("STOCK_ID", data.getString("STOCK_ID"));
        param.put("TAX_NO", data.getString("TAX_NO"));
        param.put("STOCK_ID_O", data.getString("STOCK_ID_O"));
        param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        param.put("REMARK", data.getString("REMARK"));
        
        int updateNum = 0;
        String operType = data.getString("OPER_TYPE");
        // "0" calls assignTickets. Every other value calls recoverTickets, so the return value is
        // that single DAO's count.
        if("0".equals(operType)){
        	updateNum += TicketIdleDao.assignTickets(param);
        }else{
        	updateNum += TicketIdleDao.recoverTickets(param);
        }
        return updateNum;
	}
	
	/**
	 * Counts the staged rows that fail the check. The error list is exported only when that count
	 * is positive, so a clean batch returns "".
	 */
	private String checkTicket(String trade_id, String tax_no, String stockId_o, String[] resKindCodeArr, String operType) throws Exception{

		  IData param = new DataMap();
        param.put("TRADE_ID", trade_id);        	
        param.put("TAX_NO", tax_no);
        param.put("STOCK_ID_O", stockId_o);
        param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        
        String errInfo = "";
        
        int failNum = 0;
	
        // Here only "1" uses the recover check, and any other OPER_TYPE uses the assign check.
        if("1".equals(operType)){//回收
        	failNum += ResBatchTmpTicketDao.checkTicketRecover(param);
        }else{//分配
		  	failNum += ResBatchTmpTicketDao.checkTicketAssign(param);
        }
        
        if(failNum>0){
        	IDataset errData = ResBatchTmpTicketDao.exportErrorList(param);
        	errInfo = this.getErrorDataInfo(errData, failNum);
        }

        return errInfo;
	}
	
	/**
	 * Maps the merged request into the column names the trade log uses: O_ is the source and N_ is
	 * the destination. The success count parameter is not written.
	 */
	private IData addCrmAssignLogData(IData data, IData oldData, String tradeId, String[] resKindCodeArr, int resultNum) throws Exception{
		IData crmData = new DataMap();
        String operType = data.getString("OPER_TYPE");
        // "0" logs as 1602 and "1" as 1603. Any other value leaves TRADE_TYPE_CODE unset.
        if("0".equals(operType))
        	crmData.put("TRADE_TYPE_CODE", "1602");
        if("1".equals(operType))
        	crmData.put("TRADE_TYPE_CODE", "1603");
        crmData.put("FORM_DATA", data.getString("FORM_DATA"));
        crmData.put("TAX_NO", data.getString("TAX_NO"));
        crmData.put("X_GETMODE", data.getString("X_GETMODE"));
        crmData.put("REMARK", data.getString("REMARK"));
        
        crmData.put("TRADE_ID", tradeId);
        crmData.put("UPDATE_DEPART_ID",getVisit().getDepartId());
        crmData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        
        // OPER_FLAG repeats X_GETMODE, which later decides between segment and list logging.
        crmData.put("OPER_FLAG", data.getString("X_GETMODE"));
        
        crmData.put("RES_TYPE_CODE", 5);//固定资源类型
        crmData.put("O_EPARCHY_CODE", oldData != null ? oldData.getString("EPARCHY_CODE") : null);
        crmData.put("O_STOCK_ID", data.getString("STOCK_ID_O"));
        crmData.put("O_CITY_CODE", oldData != null ? oldData.getString("CITY_CODE") : null);
        
        crmData.put("N_EPARCHY_CODE", data.getString("EPARCHY_CODE"));
        
        String stockId_p = data.getString("STOCK_ID_P");
        String CityCode = data.getString("CITY_CODE");
        // With STOCK_ID_P empty, for example in the recover path, N_STOCK_ID falls back to the
        // merged STOCK_ID from the parent rule.
        crmData.put("N_STOCK_ID", StringUtil.isNull(stockId_p) ? data.getString("STOCK_ID"): stockId_p);
        crmData.put("N_CITY_CODE", StringUtil.isNull(CityCode) ? data.getString("CITY_CODE"): CityCode);
        crmData.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        crmData.put("TRADE_STATE", "1");

		return crmData;
	}
	
	/**
	 * Returns the trade id that keys the staged rows.
	 */
	private String insertTempData(IData param) throws Exception{
        String xMode = param.getString("X_GETMODE");
        String tradeId = "";
        // In mode "0" a fresh trade id is taken first. Each FORM_DATA row's BEG_ID..END_ID range
        // is staged under it, so an empty FORM_DATA gives an id with no rows.
        if ("0".equals(xMode))
        {//select
        	
        	tradeId = SeqUtilBean.getTradeId();
        	
            String formData = param.getString("FORM_DATA");
            IDataset ticketSet = new DatasetList(formData);
            for (int i = 0; i < ticketSet.size(); i++)
            {
                IData temp = ticketSet.getData(i);
                String starNoStr = temp.getString("BEG_ID");
                String endNoStr = temp.getString("END_ID");
                ResBatchTmpTicketDao.insTempTableByNos(starNoStr, endNoStr, tradeId);
            }
        }
        else
        {//获取页面上的条码
        	// In any other mode the scanned TICKET_ID list is staged, and the DAO supplies the
        	// trade id.
        	IDataset ticketList = param.getDataset("GOODS_ID_LIST");
        	tradeId = ResBatchTmpTicketDao.insTempTableBySet(ticketList, "TICKET_ID");
        }
		return tradeId;
	}
	
   /**
    * Writes the main trade row and takes the id it returns, then the segment rows, then the ticket
    * rows tied to that id.
    */
   public void addCrmLogInIdle(IData param) throws Exception{
	   String tradeId = ResMainTradeDao.regResMainTrade(param);
	   String xMode = param.getString("X_GETMODE");
	   if ("0".equals(xMode))
	   {//select
	 	  String formData = param.getString("FORM_DATA");
	      IDataset ticketSet = new DatasetList(formData);
	      // Each FORM_DATA range gets its own segment id. The shared param is overwritten on each
	      // pass, so BEG_ID, END_ID and OPER_NUM keep the last range's values afterwards.
	      for (int i = 0; i < ticketSet.size(); i++)
	      {
	          String tradeSegId = SeqUtilBean.getTradeId();
	          IData temp = ticketSet.getData(i);
	          param.put("BEG_ID", temp.getString("BEG_ID"));
	          param.put("END_ID", temp.getString("END_ID"));
	          param.put("OPER_NUM", temp.getString("AMOUNT"));
	          param.put("TRADE_SEG_ID", tradeSegId);
	          ResTradeSegDao.regResSegTrade(param);
	      }
	      ResTradeTicketDao.regResTicketTradeByTempTab_1(tradeId,param);
	   }
	   else//获取页面上的条码
	   {
		   // In list mode no segment row is written, and the main trade id is used as the segment
		   // id.
		   param.put("TRADE_SEG_ID", tradeId);
		   ResTradeTicketDao.regResTicketTradeByTempTab_1(tradeId,param);
	   }
	   
   }
	   

    /**
     * 获取错误数据
     * 
     * @return
     */
    public String getErrorDataInfo(IDataset dataset, int errDataNum) throws Exception
    {
        // Writes the failed rows to an error file using the export/error.xml layout and records
        // status "100" for that file's id.
        IDataset[] errDatas = new IDataset[1];
        errDatas[0] = dataset;
        String configFile = "export/error.xml";
        String errPath = ResTaskUtil.createErrorDataTxtURL(errDatas, getVisit(), "resserv", configFile, "ticket");
        String sn = StringUtil.getErrorFileId(errPath);
        // For example, errDataNum 3 gives "[3]条失败" followed by a link to errPath.
        String errInfos = "<span class='e_red'>["+errDataNum+"]条失败</span>，请<a href='"+errPath+"'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
        ImpExpUtil.getImpExpManager().setStatus(sn, "100", errInfos, "", "", errPath);
        
        return errInfos;
    }
}
