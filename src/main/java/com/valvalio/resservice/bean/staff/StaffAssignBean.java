/*
 * Lists idle resources of one type (tickets, SIM cards, value cards or empty cards), filtered by
 * the calling staff's data-right level, and hands a batch of them to another staff member.
 * assignToStaff checks the target staff's department and loads the chosen resource IDs into a
 * temporary batch table under one trade ID. It then merges the department's assign-rule data into
 * params and branches on RES_TYPE_TAG. Each branch validates the batch, exports any failures to a
 * downloadable error file, marks the batch as assigned, and writes trade records when at least one
 * row was updated. params is changed along the way and read again by later steps, so the order of
 * calls matters.
 */
package com.valvalio.resservice.bean.staff;

import com.valvalio.biz.util.TimeUtil;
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
import com.valvalio.resservice.dao.config.StaffDao;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpOtherDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;

/**
 * Declares no fields of its own; the operator's identity, department, city and eparchy all come
 * from getVisit() on each call.
 */
public class StaffAssignBean extends ResBizBean{
	
	/**
	 * qryPreDeal runs first, so the DAO queries see RES_KIND_CODE reduced to its last part and the
	 * scope filter added for the operator. A missing RES_TYPE_TAG makes the equals call throw
	 * NullPointerException. An unrecognised tag is reported through CSAppException.apperr with
	 * RES_STAFF_8002.
	 */
	public IDataset queryResInfos(IData params, Pagination pagination) throws Exception {
		
		qryPreDeal(params);
		IDataset dataset = null;
		String resTypeTag = params.getString("RES_TYPE_TAG");
		// String.valueOf(5) is "5", so each test is a plain string match: "5" selects tickets, "1"
		// SIM cards, "3" value cards and "6" empty cards.
		if (resTypeTag.equals(String.valueOf(5))) {
			dataset = queryTicketInfos(params, pagination);
		} else if (resTypeTag.equals(String.valueOf(1))) {
			dataset = querySimCardInfos(params, pagination);
		}else if (resTypeTag.equals(String.valueOf(3))) {
			dataset = queryValueCardInfos(params, pagination);
		} else if (resTypeTag.equals(String.valueOf(6))) {
			dataset = queryEmptyCardInfos(params, pagination);
		} else {
			CSAppException.apperr(ResException.RES_STAFF_8002);
		}
		return dataset;
	}
	
	/**
	 * Changes params in place and returns nothing, so callers must pass the same map on to the
	 * query.
	 */
	public void qryPreDeal(IData params) throws Exception {

		// Only the last element of the parsed code is kept. For example, a result of ["A","B"]
		// leaves RES_KIND_CODE as "B". A null result leaves the caller's value unchanged.
		String[] resKindCode = StringUtil.getResKindInfo(params.getString("RES_KIND_CODE"));

		if (resKindCode != null) {
			params.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
		}
		// 权限处理
		String dataRightLevel = StaffPrivUtil.getFieldPrivClass(this.getVisit().getStaffId(), "SYS_RES_QryTicketRange");
		
		// SUPERUSR is forced to level "5". No branch below handles "5", so no scope filter is
		// added for this user.
		if ("SUPERUSR".equals(getVisit().getStaffId())) {
			dataRightLevel = "5";
		}
		
		// A staff member without this privilege is stopped here with RES_TICKET_4007 before any
		// filter is set.
		if(StringUtil.isNull(dataRightLevel)){
			CSAppException.apperr(ResException.RES_TICKET_4007);
		}
		
		// Level "4" limits results to the operator's eparchy and "3" to the operator's city. Level
		// "2" limits them to one stock. Any other non-empty level adds no filter.
		if ("4".equals(dataRightLevel)) {
			params.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		} else if ("3".equals(dataRightLevel)) {
			params.put("CITY_CODE", this.getVisit().getCityCode());
		} else if ("2".equals(dataRightLevel)) {
			// At level "2" a STOCK_ID given by the caller is kept. Only a missing or empty one
			// falls back to the operator's department ID.
			if(StringUtil.isNull(params.getString("STOCK_ID", ""))){
				params.put("STOCK_ID", this.getVisit().getDepartId());
			}
		}
	}
	
	/**
	 * 查询运单信息
	 */
	public IDataset queryTicketInfos(IData params, Pagination pagination) throws Exception {

		IDataset dataset = null;
		// The pagination object goes straight to the DAO, which handles paging itself.
		dataset = TicketIdleDao.queryIdleTickets1(params, pagination);
		return dataset;
	}
	
	/**
	 * 查询编码信息
	 */
	public IDataset querySimCardInfos(IData params, Pagination pagination) throws Exception {

		IDataset dataset = null;
		dataset = SimCardIdleDao.queryIdleSimCards1(params, pagination);
		return dataset;
	}
	
	/**
	 * 查询编码信息
	 */
	public IDataset queryEmptyCardInfos(IData params, Pagination pagination) throws Exception {

		IDataset dataset = null;
		dataset = EmptyCardIdleDao.queryIdleEmptyCards1(params, pagination);
		return dataset;
	}
	
	/**
	 * 查询编码信息
	 */
	public IDataset queryValueCardInfos(IData params, Pagination pagination) throws Exception {

		IDataset dataset = null;
		dataset = ValueCardIdleDao.queryIdleValueCards1(params, pagination);
		return dataset;
	}
	
	/**
	 * 人员分配
	 */
	public IData assignToStaff(IData params) throws Exception {
	
		// TAX_NO is used only by the ticket branch. The other branches ignore it.
		String resTypeTag = params.getString("RES_TYPE_TAG");
		String taxNo = params.getString("TAX_NO");
		String staffId = params.getString("STAFF_ID");
		String remark = params.getString("REMARK");
		String xMode = params.getString("X_GETMODE");
		
		// Outside mode "0", RES_KIND_CODE must parse to at least two parts. For example,
		// ["A","B","C"] gives kind "C" and type "B". Fewer parts throw
		// ArrayIndexOutOfBoundsException. In mode "0" both codes are taken as supplied.
		if(!"0".equals(xMode)){
			String[] resKindCodeArr = StringUtil.getResKindInfo(params.getString("RES_KIND_CODE"));
			params.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length-1]);
			params.put("RES_TYPE_CODE", resKindCodeArr[resKindCodeArr.length-2]);
		}
		
		// Collects TRADE_ID, ERR_INFO and SUCC_NUM for the caller. ERR_INFO is an empty string
		// when the check finds no failures.
		IData retData = new DataMap();
		//校验员工
		String staffDepart = checkStaffDepart(staffId);
		//向临时表插入资源ID数据
		String tradeId = insertTempTable(params);
		// This trade ID ties the temp-table rows to the check, pre-assign and error-export queries
		// that follow.
		retData.put("TRADE_ID", tradeId);
		String resKindCode = "";
		String resTypeCode = "";
		
		resKindCode = params.getString("RES_KIND_CODE");
		resTypeCode = params.getString("RES_TYPE_CODE");
		
		// The lookup always passes "5", so the same assign-rule type is used whatever RES_TYPE_TAG
		// is.
		String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf(5));
		IData oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, staffDepart);
		// The rule data is merged over params, so any STOCK_ID, EPARCHY_CODE or CITY_CODE it holds
		// replaces the caller's value. The same map also fills the old and new location fields of
		// the trade log.
		if(oldData != null){
			params.putAll(oldData);
		}
		
		// Read after the merge on purpose, so the rule's stock takes precedence over the one in
		// the request.
		String stockId = params.getString("STOCK_ID");
		// When the tag is unrecognised, the temp-table rows have already been inserted under
		// tradeId before RES_STAFF_8002 is raised.
		if(resTypeTag.equals(String.valueOf(5))){
			
			dealTicketPreAssign(params, taxNo, staffId, remark, retData, tradeId, resKindCode, resTypeCode, oldData, stockId);
			
		} else if(resTypeTag.equals(String.valueOf(3))){
	
			deaValueCardPreAssign(params, staffId, remark, retData, tradeId, resKindCode, resTypeCode, oldData, stockId);
			
		} else if(resTypeTag.equals(String.valueOf(1))){
	
			deaSimPreAssign(params, staffId, remark, retData, tradeId, resKindCode, resTypeCode, oldData, stockId);
			
		} else if(resTypeTag.equals(String.valueOf(6))){
	
			deaEmptyCardPreAssign(params, staffId, remark, retData, tradeId, resKindCode, resTypeCode, oldData, stockId);
		} else {
			CSAppException.apperr(ResException.RES_STAFF_8002);
		}
		return retData;
	}

	/**
	 * The check runs before the update over the same tradeId batch. Trade records are written only
	 * if the update reports at least one row, so a result of zero leaves no main trade, segment or
	 * ticket trade record.
	 */
	public void dealTicketPreAssign(IData params, String taxNo, String staffId, String remark, IData retData,
			String tradeId, String resKindCode, String resTypeCode, IData oldData, String stockId)
			throws Exception {
		String errInfo = checkTicketAssignStaff(tradeId, taxNo, stockId, staffId, resTypeCode, 
				resKindCode);
		retData.put("ERR_INFO", errInfo);
		//人员分配预受理
		int succNum = preAssignTicketStaff(tradeId, remark, taxNo);
		retData.put("SUCC_NUM", succNum);
		
		if(succNum > 0){
			IData logData = addTicketAssignLogData(params, oldData, tradeId, resTypeCode, resKindCode, succNum);
			addTicketCrmLogInIdle(logData);
		}
	}

	/**
	 * Same sequence as the ticket branch, but without a tax number. The log uses trade type 431
	 * and is finished by the SIM card trade DAO.
	 */
	public void deaSimPreAssign(IData params, String staffId,
			String remark, IData retData, String tradeId, String resKindCode,
			String resTypeCode, IData oldData, String stockId)
			throws Exception {
		String errInfo = checkSimAssignStaff(tradeId, stockId, staffId, resTypeCode, resKindCode);
		retData.put("ERR_INFO", errInfo);
		//人员分配预受理
		int succNum = preAssignSimStaff(tradeId, remark);
		retData.put("SUCC_NUM", succNum);
		
		if(succNum > 0){
			IData logData = addSimAssignLogData(params, oldData, tradeId, resTypeCode, resKindCode, succNum);
			addSimCrmLogInIdle(logData);
		}
	}

	/**
	 * Same sequence for empty cards. The log uses trade type 2011 and the trade rows are written
	 * through ResTradeSimCardDao.
	 */
	public void deaEmptyCardPreAssign(IData params, String staffId,
			String remark, IData retData, String tradeId, String resKindCode,
			String resTypeCode, IData oldData, String stockId)
			throws Exception {
		String errInfo = checkEmptyAssignStaff(tradeId, stockId, staffId, resTypeCode, resKindCode);
		retData.put("ERR_INFO", errInfo);
		//人员分配预受理
		int succNum = preAssignEmptyStaff(tradeId, remark);
		retData.put("SUCC_NUM", succNum);
		
		if(succNum > 0){
			IData logData = addEmptyAssignLogData(params, oldData, tradeId, resTypeCode, resKindCode, succNum);
			addEmptyCrmLogInIdle(logData);
		}
	}

	/**
	 * Same sequence for value cards. The log uses trade type 7041 and is finished by the value
	 * card trade DAO.
	 */
	public void deaValueCardPreAssign(IData params, String staffId,
			String remark, IData retData, String tradeId, String resKindCode,
			String resTypeCode, IData oldData, String stockId)
			throws Exception {
		String errInfo = checkValueAssignStaff(tradeId, stockId, staffId, resTypeCode, resKindCode);
		retData.put("ERR_INFO", errInfo);
		//人员分配预受理
		int succNum = preAssignValueStaff(tradeId, remark);
		retData.put("SUCC_NUM", succNum);
		
		if(succNum > 0){
			IData logData = addValueAssignLogData(params, oldData, tradeId, resTypeCode, resKindCode, succNum);
			addValueCrmLogInIdle(logData);
		}
	}
	
	/**
	 * 人员预受理 运单
	 * @param tradeId
	 * @param remark
	 * @param taxNo
	 * @return
	 * @throws Exception
	 */
	private int preAssignTicketStaff(String tradeId, String remark, 
			String taxNo) throws Exception {

		// The updater is the operator from getVisit(), not the staff being assigned to. The batch
		// is picked out by TRADE_ID, plus TAX_NO for tickets.
		IData param = new DataMap();		
		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		param.put("TRADE_ID", tradeId);
		param.put("REMARK", remark);
		param.put("TAX_NO", taxNo);
		
		int updateNum = 0;
		// Returns the number of rows the DAO reports as updated. This becomes SUCC_NUM and decides
		// whether anything is logged.
		updateNum = TicketIdleDao.assignToStaffOnWay(param);
		
		return updateNum;
	}
	
	/**
	 * 人员预受理 号码
	 * @param tradeId
	 * @param remark
	 * @return
	 * @throws Exception
	 */
	private int preAssignSimStaff(String tradeId, String remark) throws Exception {

		// Same parameters as the ticket version, minus TAX_NO.
		IData param = new DataMap();		
		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		param.put("TRADE_ID", tradeId);
		param.put("REMARK", remark);
		
		int updateNum = 0;
		updateNum = SimCardIdleDao.assignToStaffOnWay(param);
		
		return updateNum;
	}
	
	/**
	 * 人员预受理 空白SIM卡
	 * @param tradeId
	 * @param remark
	 * @return
	 * @throws Exception
	 */
	private int preAssignEmptyStaff(String tradeId, String remark) throws Exception {

		IData param = new DataMap();		
		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		param.put("TRADE_ID", tradeId);
		param.put("REMARK", remark);
		
		int updateNum = 0;
		updateNum = EmptyCardIdleDao.assignToStaffOnWay(param);
		
		return updateNum;
	}
	
	/**
	 * 人员预受理 充值卡
	 * @param tradeId
	 * @param remark
	 * @return
	 * @throws Exception
	 */
	private int preAssignValueStaff(String tradeId, String remark) throws Exception {

		IData param = new DataMap();		
		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		param.put("TRADE_ID", tradeId);
		param.put("REMARK", remark);
		
		int updateNum = 0;
		updateNum = ValueCardIdleDao.assignToStaffOnWay(param);
		
		return updateNum;
	}
	
	/**
	 * 人员分配，登记台账信息   运单
	 * 
	 * @throws Exception
	 */
	public void addTicketCrmLogInIdle(IData params) throws Exception {

		// addCommLog must run first. It creates the main trade and puts the returned TRADE_ID and
		// TRADE_SEG_ID into params, which the ticket trade insert then reads.
		String tradeId = addCommLog(params);
		ResTradeTicketDao.regResTicketTradeByTempOther(tradeId, params);
	}
	
	/**
	 * Registers the main trade and replaces TRADE_ID in params with the value regResMainTrade
	 * returns. X_GETMODE defaults to "0" when absent.
	 */
	public String addCommLog(IData params) throws Exception {

		String tradeId = ResMainTradeDao.regResMainTrade(params);
		params.put("TRADE_ID", tradeId);
		String xMode = params.getString("X_GETMODE", "0");
		
		if("0".equals(xMode)){
			String formData = params.getString("FORM_DATA");
			// FORM_DATA is parsed into a dataset. Each entry must carry BEG_ID, END_ID and AMOUNT.
			IDataset ticketSet = new DatasetList(formData);
			for(int i = 0; i < ticketSet.size(); i++){
				// Each range gets its own segment ID from the sequence. BEG_ID, END_ID and
				// OPER_NUM in params are overwritten on each pass, so after the loop they hold the
				// last range's values.
				String tradeSegId = SeqUtilBean.getTradeId();
				IData temp = ticketSet.getData(i);
				
				params.put("BEG_ID", temp.getString("BEG_ID"));
				params.put("END_ID", temp.getString("END_ID"));
				params.put("OPER_NUM", temp.getString("AMOUNT"));
				params.put("TRADE_SEG_ID", tradeSegId);
				
				ResTradeSegDao.regResSegTrade(params);
			}
		}else{
			// Outside mode "0" no segment rows are written, and the main trade ID also serves as
			// the segment ID.
			params.put("TRADE_SEG_ID", tradeId);
		}
		
		return tradeId;
	}
	
	/**
	 * 人员分配，登记台账信息   SIM卡
	 * 
	 * @throws Exception
	 */
	public void addSimCrmLogInIdle(IData params) throws Exception {

		String tradeId = addCommLog(params);
		ResTradeSimCardDao.regTradeByTempOtherTab(tradeId, params);
	}
	
	/**
	 * 人员分配，登记台账信息   空白SIM卡
	 * 
	 * @throws Exception
	 */
	public void addEmptyCrmLogInIdle(IData params) throws Exception {

		String tradeId = addCommLog(params);
		// Empty-card trade rows go through ResTradeSimCardDao, not a dedicated empty-card DAO.
		ResTradeSimCardDao.regResEmptyCardTradeByTempOther(tradeId, params);
	}
	
	/**
	 * 人员分配，登记台账信息   充值卡
	 * 
	 * @throws Exception
	 */
	public void addValueCrmLogInIdle(IData params) throws Exception {

		String tradeId = addCommLog(params);
		ResTradeValueCardDao.regResValueCardTradeByTempOther(tradeId, params);
	}
	
	/**
	 * 运单分配台账数据   业务类型1641
	 * 
	 * @throws Exception
	 */
	private IData addTicketAssignLogData(IData params, IData oldData, String tradeId,
			String resTypeCode, String resKindCode,
			int resultNum) throws Exception {

		// Only the ticket log carries TAX_NO. The fixed TRADE_TYPE_CODE is the one thing that
		// differs between the four log builders.
		IData logData = new DataMap();
		logData.put("TAX_NO", params.getString("TAX_NO"));
		logData.put("TRADE_TYPE_CODE", "1641");
		addAssignLogData(params, oldData, tradeId, resTypeCode, resKindCode, logData);
		return logData;
	}
	
	/**
	 * SIM卡分配台账数据   业务类型431
	 * 
	 * @throws Exception
	 */
	private IData addSimAssignLogData(IData params, IData oldData, String tradeId,
			String resTypeCode, String resKindCode,
			int resultNum) throws Exception {

		IData logData = new DataMap();
		logData.put("TRADE_TYPE_CODE", "431");
		addAssignLogData(params, oldData, tradeId, resTypeCode, resKindCode, logData);
		return logData;
	}
	
	/**
	 * 空白SIM卡分配台账数据   业务类型2011
	 * 
	 * @throws Exception
	 */
	private IData addEmptyAssignLogData(IData params, IData oldData, String tradeId,
			String resTypeCode, String resKindCode,
			int resultNum) throws Exception {

		IData logData = new DataMap();
		logData.put("TRADE_TYPE_CODE", "2011");
		addAssignLogData(params, oldData, tradeId, resTypeCode, resKindCode, logData);
		return logData;
	}
	
	/**
	 * 充值卡分配台账数据   业务类型7041
	 * 
	 * @throws Exception
	 */
	private IData addValueAssignLogData(IData params, IData oldData, String tradeId,
			String resTypeCode, String resKindCode,
			int resultNum) throws Exception {

		IData logData = new DataMap();
		logData.put("TRADE_TYPE_CODE", "7041");
		addAssignLogData(params, oldData, tradeId, resTypeCode, resKindCode, logData);
		return logData;
	}
	
	public void addAssignLogData(IData params, IData oldData, String tradeId,
			String resTypeCode, String resKindCode, IData logData) throws Exception {

		// A missing assign rule becomes an empty map, so the six location fields below get
		// whatever getString returns for absent keys.
		if (oldData == null) {
			oldData = new DataMap();
		}
		// X_GETMODE is stored twice: here with an empty-string default, and as OPER_FLAG with no
		// default.
		logData.put("X_GETMODE", params.getString("X_GETMODE", ""));
		//分配工号
		logData.put("N_STAFF_ID", params.getString("STAFF_ID", ""));
		
		logData.put("TRADE_ID", tradeId);
		logData.put("REMARK", params.getString("REMARK"));
		logData.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		logData.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		logData.put("OPER_FLAG", params.getString("X_GETMODE"));
		logData.put("RES_TYPE_CODE", resTypeCode);
		// The O_ and N_ fields are read from the same oldData keys, so the old and new eparchy,
		// stock and city always match in the log.
		logData.put("O_EPARCHY_CODE", oldData.getString("EPARCHY_CODE"));
		logData.put("O_STOCK_ID", oldData.getString("STOCK_ID"));
		logData.put("O_CITY_CODE", oldData.getString("CITY_CODE"));
		logData.put("N_EPARCHY_CODE", oldData.getString("EPARCHY_CODE"));
		logData.put("N_STOCK_ID", oldData.getString("STOCK_ID"));
		logData.put("N_CITY_CODE", oldData.getString("CITY_CODE"));
		logData.put("RES_KIND_CODE", resKindCode);
		logData.put("TRADE_STATE", "0");
		// FORM_DATA is copied so that addCommLog can rebuild one segment row per range from the
		// log map.
		logData.put("FORM_DATA", params.getString("FORM_DATA"));			
		logData.put("RSRV_STR1", this.getVisit().getStaffId());
		logData.put("RSRV_DATE", TimeUtil.getSysTime());
	}
	
	/**
	 * 数据校验，运单
	 * @param tradeId
	 * @param taxNo
	 * @param stockId
	 * @param staffId
	 * @param resTypeCode 
	 * @param resKindCode 
	 * @return
	 * @throws Exception
	 */
	private String checkTicketAssignStaff(String tradeId, String taxNo, 
			String stockId, String staffId, String resTypeCode, String resKindCode) throws Exception {

		// TAX_NO is included only for tickets. STAFF_ID is not passed to the check query.
		IData param = new DataMap();	
		param.put("TRADE_ID", tradeId);
		param.put("TAX_NO", taxNo);
		param.put("STOCK_ID", stockId);
		param.put("RES_KIND_CODE", resKindCode);
		param.put("RES_TYPE_CODE", resTypeCode);
		
		int failNum = 0;
		failNum += TicketIdleDao.checkTicketAssignToStaffNew(param);
		
		String errInfo = "";
		// The error list is exported only when the DAO reports failures, using the same param map
		// that holds TRADE_ID.
		if (failNum > 0) {
			IDataset errData = ResBatchTmpOtherDao.exportErrorList(param);			
			errInfo = getErrorDataInfo(errData, failNum);
		}
		
		return errInfo;
	}
	
	/**
	 * 数据校验，号码信息
	 * @param tradeId
	 * @param stockId
	 * @param staffId
	 * @param resTypeCode 
	 * @param resKindCode 
	 * @return
	 * @throws Exception
	 */
	private String checkSimAssignStaff(String tradeId, String stockId, 
			String staffId, String resTypeCode, String resKindCode) throws Exception {

		IData param = new DataMap();	
		param.put("TRADE_ID", tradeId);
		param.put("STOCK_ID", stockId);
		param.put("RES_KIND_CODE", resKindCode);
		param.put("RES_TYPE_CODE", resTypeCode);
		
		int failNum = 0;
		// The returned count becomes errCount in the message, e.g. 3 gives "[3]".
		failNum += SimCardIdleDao.checkSimAssignToStaff(param);
		
		String errInfo = "";
		if (failNum > 0) {
			IDataset errData = ResBatchTmpOtherDao.exportErrorList(param);			
			errInfo = getErrorDataInfo(errData, failNum);
		}
		
		return errInfo;
	}

	/**
	 * 数据校验，空白SIM卡信息
	 * @param tradeId
	 * @param stockId
	 * @param staffId
	 * @param resTypeCode 
	 * @param resKindCode 
	 * @return
	 * @throws Exception
	 */
	private String checkEmptyAssignStaff(String tradeId, String stockId, 
			String staffId, String resTypeCode, String resKindCode) throws Exception {

		IData param = new DataMap();	
		param.put("TRADE_ID", tradeId);
		param.put("STOCK_ID", stockId);
		param.put("RES_KIND_CODE", resKindCode);
		param.put("RES_TYPE_CODE", resTypeCode);
		
		int failNum = 0;
		failNum += EmptyCardIdleDao.checkEmptyAssignToStaff(param);
		
		String errInfo = "";
		if (failNum > 0) {
			IDataset errData = ResBatchTmpOtherDao.exportErrorList(param);			
			errInfo = getErrorDataInfo(errData, failNum);
		}
		
		return errInfo;
	}
	
	/**
	 * 数据校验，充值卡信息
	 * @param tradeId
	 * @param stockId
	 * @param staffId
	 * @param resTypeCode 
	 * @param resKindCode 
	 * @return
	 * @throws Exception
	 */
	private String checkValueAssignStaff(String tradeId, String stockId, 
			String staffId, String resTypeCode, String resKindCode) throws Exception {

		IData param = new DataMap();	
		param.put("TRADE_ID", tradeId);
		param.put("STOCK_ID", stockId);
		param.put("RES_KIND_CODE", resKindCode);
		param.put("RES_TYPE_CODE", resTypeCode);
		
		int failNum = 0;
		failNum += ValueCardIdleDao.checkValueAssignToStaff(param);
		
		String errInfo = "";
		if (failNum > 0) {
			IDataset errData = ResBatchTmpOtherDao.exportErrorList(param);			
			errInfo = getErrorDataInfo(errData, failNum);
		}
		
		return errInfo;
	}
	
	/**
	 * 产生错误列表
	 * 
	 * @param dataset
	 * @param errCount
	 * @return
	 * @throws Exception 
	 */
	public String getErrorDataInfo(IDataset dataset, int errCount) throws Exception {    		

		// createErrorDataTxtURL takes an array of datasets, so the single error list is wrapped in
		// a one-element array. The "ticket" name is used for every resource type.
		IDataset[] errList = new IDataset[1];
		errList[0] = dataset;	
		String url = ResTaskUtil.createErrorDataTxtURL(errList, this.getVisit(), 
				"resserv", "export/error.xml", "ticket");
		// The file ID taken from the URL keys the import/export status entry set below.
		String errFileId = StringUtil.getErrorFileId(url);
		
        // Builds an HTML fragment with the failure count and a download link to the error file.
        // The same text is returned as ERR_INFO.
        String errInfo = "<span class='e_red'>["+ errCount +"]条失败</span>，请<a href='"+url+"'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
        // Records status "100" with the message and URL against the error file ID.
        ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
        
        return errInfo;
	}
	
	/**
	 * 校验人员
	 * @param staffId
	 * @return
	 * @throws Exception 
	 */
	private String checkStaffDepart(String staffId) throws Exception {

		IData param = new DataMap();	
		param.put("STAFF_ID", staffId);
		
		// Assumes the staff query returns at least one row. An empty result makes getData(0) fail
		// before the department is compared.
		IDataset depart = StaffDao.getStaffDepart(param);
		String departId = depart.getData(0).getString("DEPART_ID","");
				
		// The request is rejected only when all four tests hold. The operator is not SUPERUSR, the
		// operator's eparchy is neither HNAN nor 07XX, and the operator's department differs from
		// the target staff's. Any one exception allows assignment across departments.
		if((!"SUPERUSR".equals(getVisit().getStaffId())) && !"HNAN".equals(getVisit().getStaffEparchyCode()) &&
				!"07XX".equals(getVisit().getStaffEparchyCode()) && !getVisit().getDepartId().equals(departId) ){
			CSAppException.apperr(ResException.RES_STAFF_8004, departId);
		}
		
		// The target staff's department is returned so assignToStaff can look up the assign rule
		// for it.
		return departId;
	}
	
	/**
	 * 向临时表插入命令数据
	 * @param params
	 * @return
	 * @throws Exception
	 */
	private String insertTempTable(IData params) throws Exception {

		// Mode "0" draws a new trade ID and inserts each FORM_DATA range, from BEG_ID to END_ID,
		// under it. Any other mode inserts GOODS_ID_LIST, and the DAO returns the trade ID.
		String xMode = params.getString("X_GETMODE");
		String tradeId = "";
		
		if("0".equals(xMode)){
			tradeId = SeqUtilBean.getTradeId();
			String formData = params.getString("FORM_DATA");
			IDataset ticketSet = new DatasetList(formData);
			
			for(int i = 0; i < ticketSet.size(); i++){
				IData temp = ticketSet.getData(i);
				String starNoStr = temp.getString("BEG_ID");
				String endNoStr= temp.getString("END_ID");
				
				//向临时表插入信息
				ResBatchTmpOtherDao.insTempTableByNos(starNoStr, endNoStr, tradeId);
			}
			
		}else{
			IDataset ticketList = params.getDataset("GOODS_ID_LIST");
			// The "TICKET_ID" key is used to read IDs from the list for every resource type, not
			// only tickets.
			tradeId = ResBatchTmpOtherDao.insTempTableBySet(ticketList, "TICKET_ID");
		}
		return tradeId;
	}
	
}
