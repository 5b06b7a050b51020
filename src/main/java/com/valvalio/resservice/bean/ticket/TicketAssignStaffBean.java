/*
 * Assigns tickets to a staff member of the login department when OPER_TYPE is "0", takes them back
 * when it is "1", and runs a paged ticket query chosen by state. The staff member's department
 * must equal the login department before anything is staged. Ticket numbers are then staged under
 * a trade id, checked, moved by one DAO update and logged as trade rows, after which the staged
 * rows are deleted. The source and destination stock rules are both looked up from the login
 * department.
 */
package com.valvalio.resservice.bean.ticket;

import com.valvalio.bizcommon.priv.StaffPrivUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResTicketException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.config.StaffDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.TicketUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpTicketDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketAssignStaffBean extends ResBizBean{

	/**
	 * Scope filtering matches the staff's data-right level: SUPERUSR is "5", "5"/"4" filter by
	 * eparchy, "3" by city, and "2" defaults STOCK_ID. RES_STATE then picks the query.
	 */
	public IDataset queryTicketInfos(IData param, Pagination page) throws Exception {
		IDataset resData = null;
		
        String[] resKindCode = StringUtil.getResKindInfo(param.getString("RES_KIND_CODE"));
        if (resKindCode != null)
        {
            param.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }
        
        String dataRightLevel = StaffPrivUtil.getFieldPrivClass(super.getVisit().getStaffId(), "SYS_RES_QryTicketRange");
        if ("SUPERUSR".equals(super.getVisit().getStaffId()))
        {
            dataRightLevel = "5";
        }

        if (StringUtil.isNull(dataRightLevel))
        {
            CSAppException.apperr(ResException.RES_TICKET_4007);
        }
        
        // An empty level is reported as RES_TICKET_4007 above. Any level outside "2".."5" adds no
        // scope filter here.
        if ("5".equals(dataRightLevel) || "4".equals(dataRightLevel))
        { // 地州物理仓、总仓级别
            param.put("EPARCHY_CODE", super.getVisit().getStaffEparchyCode());
        }
        else if ("3".equals(dataRightLevel))
        {// 查询城市物理仓、区县仓
            param.put("CITY_CODE", super.getVisit().getCityCode());
        }
        else if ("2".equals(dataRightLevel))
        {// 查询区县仓

            if (StringUtil.isNull(param.getString("STOCK_ID", "")))
            {
                param.put("STOCK_ID", super.getVisit().getDepartId());
            }
        }
        
        String ticketStateCode = param.getString("RES_STATE");
        // A blank RES_STATE queries idle and in-use tickets together, "0" queries idle tickets
        // only, and any other value queries in-use tickets.
        if(StringUtil.isNull(ticketStateCode)){
        	resData = TicketIdleDao.queryIdleAndUseTickets(param, page);

        }else{
        	//0：待分配
	        if("0".equals(ticketStateCode)){
	        	resData = TicketIdleDao.queryIdleTickets(param, page);
	        }else{
	        	resData = TicketUseDao.queryUseTickets(param,page);
	        }
        }
		return resData;
	}


	/**
	 * The department check comes first, before any trade id or staged rows exist. The
	 * RES_KIND_CODE array needs at least two elements because the check reads its last two.
	 */
	public IData assignToStaff(IData data) throws Exception {
        String operType = data.getString("OPER_TYPE");
        String tax_no = data.getString("TAX_NO");
        String staffId = data.getString("STAFF_ID");
        
        String resKindCode = data.getString("RES_KIND_CODE");
        String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
        String remark = data.getString("REMARK");
        
        IData retData = new DataMap();
        //针对营业员与工号的终端批量处理
        checkStaffDepart(staffId);
        String tradeId = insertTempTable(data);
        retData.put("TRADE_ID", tradeId);
        
		String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(),String.valueOf(5));
		
    	// Both lookups use the login department, so oldData and newData come from the same rule.
    	// Merging either copies that rule's fields into data.
    	IData oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, getVisit().getDepartId());//当前组织（本厅）
    	IData newData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, getVisit().getDepartId());

    	if(oldData != null)
        	data.putAll(oldData);
        if(newData != null)
        	data.putAll(newData);
		
        // STOCK_ID is read after the merge, so a rule's STOCK_ID replaces the one sent by the
        // page.
        String stockId = data.getString("STOCK_ID");
        
		//用于页面错误提示
        String errInfo = checkTicketAssignStaff(operType, tradeId, tax_no, stockId, staffId, resKindCodeArr);
        retData.put("ERR_INFO", errInfo);
        
		//一、调拨
        int succNum = assignRecoverTicketStaff(tradeId, staffId, remark, tax_no, stockId, resKindCodeArr, operType);
        retData.put("SUCC_NUM", succNum);
        
		// When zero tickets moved, the staged rows are removed and no log is written. Otherwise
		// the log uses this trade id, and cleanup follows it.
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
	 * Passes only the staff, stock, tax number and remark filters along with the trade id. "0"
	 * calls assignToStaff and any other value calls recoverFromStaff, returning that DAO's count.
	 */
	private int assignRecoverTicketStaff(String tradeId, String staffId, String remark, String tax_no,
			String stockId, String[] resKindCodeArr, String operType) throws Exception{
		  IData param = new DataMap();
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        param.put("TRADE_ID", tradeId);

        param.put("STAFF_ID", staffId);
        param.put("REMARK", remark);
        param.put("TAX_NO", tax_no);
        param.put("STOCK_ID", stockId);
        
        int updateNum = 0;
			if("0".equals(operType)){
				updateNum = TicketIdleDao.assignToStaff(param);
			}else{
				updateNum = TicketIdleDao.recoverFromStaff(param);
			}
        
        return updateNum;
	}

	
    /**
     * TRADE_ID in param is replaced with the id returned for the main trade row, so the ticket
     * rows link to that id rather than the staging id.
     */
    public void addCrmLogInIdle(IData param) throws Exception{
        String tradeId = ResMainTradeDao.regResMainTrade(param);
        param.put("TRADE_ID", tradeId);
        String tradeSegId = "";
        // A missing OPER_FLAG counts as "0". Then one segment row is written and its id becomes
        // TRADE_SEG_ID; any other flag uses the main trade id instead.
        String xMode = param.getString("OPER_FLAG", "0");
        if ("0".equals(xMode))
        {//select
            tradeSegId = ResTradeSegDao.regResSegTrade(param);
        }
        if ("0".equals(xMode))
        {//select
        	param.put("TRADE_SEG_ID", tradeSegId);
        }else{
        	param.put("TRADE_SEG_ID", tradeId);
        }
        
		ResTradeTicketDao.regResTicketTradeByTempTab_1(tradeId,param);
    }
	
	
	/**
	 * Builds the trade log map. The staff goes to N_STAFF_ID for assignment and O_STAFF_ID for
	 * recovery, and the count argument is not written.
	 */
	private IData addCrmAssignLogData(IData data, IData oldData, String tradeId, String[] resKindCodeArr, int succNum) throws Exception{
        IData crmData = new DataMap();
        String operType = data.getString("OPER_TYPE");
        // "0" logs as 1641 and "1" as 1642. Any other value sets neither the staff nor the trade
        // type.
        if("0".equals(operType)){
        	crmData.put("N_STAFF_ID", data.getString("STAFF_ID",""));
        	crmData.put("TRADE_TYPE_CODE", "1641");
        }
        if("1".equals(operType)){
        	crmData.put("O_STAFF_ID", data.getString("STAFF_ID",""));
        	crmData.put("TRADE_TYPE_CODE", "1642");
        }
        crmData.put("TRADE_ID", tradeId);
        
        crmData.put("TAX_NO", data.getString("TAX_NO"));
        crmData.put("REMARK", data.getString("REMARK"));
        
        crmData.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        crmData.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());

        crmData.put("OPER_FLAG", data.getString("X_GETMODE"));
        
        crmData.put("RES_TYPE_CODE", 5);//固定资源类型
        // The O_ source fields are written only when a rule was found for the login department.
        if (oldData != null)
        {
            crmData.put("O_EPARCHY_CODE", oldData.getString("EPARCHY_CODE"));
            crmData.put("O_STOCK_ID", oldData.getString("STOCK_ID"));
            crmData.put("O_CITY_CODE", oldData.getString("CITY_CODE"));
        }
        
        // The N_ fields come from the merged data, so they repeat the same rule's values whenever
        // the rule supplied them.
        crmData.put("N_EPARCHY_CODE", data.getString("EPARCHY_CODE"));
        crmData.put("N_STOCK_ID", data.getString("STOCK_ID"));
        crmData.put("N_CITY_CODE", data.getString("CITY_CODE"));
        crmData.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        crmData.put("TRADE_STATE", "1");//1表示成功

		return crmData;
		
	}
	
	//页面弹出错误提示
	private String checkTicketAssignStaff(String operType, String trade_id, String tax_no, String stockId, String staffId, String[] resKindCodeArr) throws Exception{
        IData param = new DataMap();
        param.put("TRADE_ID", trade_id);        	
        param.put("TAX_NO", tax_no);
        
        param.put("STOCK_ID", stockId);//分配
        param.put("STAFF_ID", staffId);//分配
        param.put("RES_TYPE_CODE", resKindCodeArr[resKindCodeArr.length - 2]);
        param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
		
		int failNum = 0;
		if("0".equals(operType)){
        	failNum += ResBatchTmpTicketDao.checkTicketAssignToStaff(param);
        }else if("1".equals(operType)){
        	failNum += ResBatchTmpTicketDao.checkTicketBackFromStaff(param);
        }
		
		String errInfo = "";
        if(failNum>0){
        	IDataset errData = ResBatchTmpTicketDao.exportErrorList(param);
        	errInfo = this.getErrorDataInfo(errData, failNum);
        }
		return errInfo;
	}
	
    /**
     * Writes the failed rows to an error file, records status "100" for it, and returns an HTML
     * message with the count, for example "[2]条失败", and a download link.
     */
    public String getErrorDataInfo(IDataset dataset, int errDataNum) throws Exception
    {
        IDataset[] errDatas = new IDataset[1];
        errDatas[0] = dataset;
        String configFile = "export/error.xml";
        String errPath = ResTaskUtil.createErrorDataTxtURL(errDatas, getVisit(), "resserv", configFile, "ticket");
        String sn = StringUtil.getErrorFileId(errPath);
        String errInfos = "<span class='e_red'>["+errDataNum+"]条失败</span>，请<a href='"+errPath+"'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
        ImpExpUtil.getImpExpManager().setStatus(sn, "100", errInfos, "", "", errPath);
        
        return errInfos;
    }

    /**
     * 校验营业员所属部门与登录工号部门一致
     * 
     * @param staffId
     * @throws Exception
     */
    private void checkStaffDepart(String staffId) throws Exception { 
    	// Only the first row's DEPART_ID is read, with "" when the column is absent. The staff
    	// member's department must equal the login department, or RES_TICKET_5081 is reported with
    	// that department id.
    	IData param = new DataMap();
    	param.put("STAFF_ID", staffId);
        IDataset depart = StaffDao.getStaffDepart(param);
        String departId = depart.getData(0).getString("DEPART_ID","");
        
        // 当登录工号部门和营业员所属部门不一致时报错
        if(!getVisit().getDepartId().equals(departId)){
            CSAppException.apperr(ResTicketException.RES_TICKET_5081,departId);
        }
    }
    
    /**
     * Mode "0" stages the single range TICKET_NO_S..TICKET_NO_E, and the DAO returns a new trade
     * id. Any other mode stages the TICKET_ID values from GOODS_ID_LIST.
     */
    private String insertTempTable(IData param) throws Exception{ 
        String xMode = param.getString("X_GETMODE");
        String tradeId = "";
        if ("0".equals(xMode))
        {//select
    		String starNoStr = param.getString("TICKET_NO_S");
			String endNoStr = param.getString("TICKET_NO_E");
			tradeId = ResBatchTmpTicketDao.insTempTableByNos(starNoStr, endNoStr);
        }
        else
        {//获取页面上的条码
        	IDataset ticketList = param.getDataset("GOODS_ID_LIST");
        	tradeId = ResBatchTmpTicketDao.insTempTableBySet(ticketList, "TICKET_ID");
        }
		return tradeId;
	}
}
