/*
 * Queries and changes ticket resources kept in an idle table and a use table, moving rows between
 * the two when the requested state calls for it. queryTicketInfos narrows a query by the staff
 * member's range privilege, then picks the table by RES_STATE. ticketManager stages the selected
 * tickets as a temporary batch under a trade id, checks which table holds them, and has
 * modifyTicket update in place or copy-then-delete between tables. Each change is logged through
 * addCrmLogInIdle or addCrmLogInUse before the staged batch is deleted. The request map is changed
 * in place as it passes through these steps.
 */
package com.valvalio.resservice.bean.ticket;

import com.valvalio.bizcommon.priv.StaffPrivUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResTicketException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.TicketUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketManagerBean extends ResBizBean {
	public IDataset queryTicketInfos(IData data, Pagination pg) throws Exception {
		// 选择资源种类
		String[] tempStrings = StringUtil.getResKindInfo(data.getString("RES_KIND_CODE"));
		if (tempStrings != null) {
			// The last element of the parsed kind info replaces RES_KIND_CODE; a null result
			// leaves the code unchanged.
			data.put("RES_KIND_CODE", tempStrings[tempStrings.length - 1]);
		}
		// 获取可以查询的数据
		String qryRight = StaffPrivUtil.getFieldPrivClass(getVisit().getStaffId(), "SYS_RES_QryTicketRange");
		// SUPERUSR is forced to range 5, the eparchy-level branch below.
		if ("SUPERUSR".equals(getVisit().getStaffId())) {
			qryRight = "5";
		}
		// An empty privilege is reported as RES_TICKET_4007 through CSAppException.apperr.
		if (StringUtil.isNull(qryRight)) {
			CSAppException.apperr(ResException.RES_TICKET_4007);
		}
		IDataset dataset = null;
		// Ranges 5 and 4 filter by the staff eparchy and 3 by city. Range 2 filters by STOCK_ID,
		// defaulting to the staff department only when the caller gave none. Any other value adds
		// no filter.
		if ("5".equals(qryRight) || "4".equals(qryRight)) {
			data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		}
		else if ("3".equals(qryRight)) {
			data.put("CITY_CODE", getVisit().getCityCode());
		}
		else if ("2".equals(qryRight)) {
			if (StringUtil.isNull(data.getString("STOCK_ID", ""))) {
				data.put("STOCK_ID", getVisit().getDepartId());
			}
		}
		// An empty state searches both tables, "0" only the idle table, and any other state only
		// the use table.
		String resState = data.getString("RES_STATE");
		if (StringUtil.isNull(resState)) {
			dataset = TicketIdleDao.queryIdleAndUseTickets(data, pg);
		}
		else if ("0".equals(resState)) {
			dataset = TicketIdleDao.queryIdleTickets(data, pg);
		}
		else {
			dataset = TicketUseDao.queryUseTickets(data, pg);
		}
		return dataset;
	}

	public IData ticketManager(IData data) throws Exception {
		String[] tempStrings = StringUtil.getResKindInfo(data.getString("RES_KIND_CODE"));
		// Unlike the query path, a null kind-info result is not guarded here.
		data.put("RES_KIND_CODE", tempStrings[tempStrings.length - 1]);
		data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		data.put("IN_STAFF_ID", getVisit().getStaffId());
		IData result = new DataMap();
		// 获取批量号
		String tradeId = insertTempData(data);
		data.put("TRADE_ID", tradeId);
		result.put("TRADE_ID", tradeId);
		// 分析可以处理的数据
		IDataset idleSet = TicketIdleDao.checkTicketInIdleTab(data);
		IDataset useSet = TicketUseDao.checkTicketInUseTab(data);
		// The selected tickets must all sit in one table. None found gives RES_TICKET_5041; a mix
		// across both tables gives RES_TICKET_5043.
		if (idleSet.isEmpty() && useSet.isEmpty()) {
			CSAppException.apperr(ResTicketException.RES_TICKET_5041);
		}
		if (idleSet.size() > 0 && useSet.size() > 0) {
			CSAppException.apperr(ResTicketException.RES_TICKET_5043);
		}
		// 处理需要处理的数据
		int updateNum = modifyTicket(idleSet, useSet, data, tradeId);
		result.put("SUCC_NUM", updateNum);
		// The staged batch is deleted only after modifyTicket returns normally.
		ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
		return result;
	}

	private int modifyTicket(IDataset idleSet, IDataset useSet, IData data, String tradeId) throws Exception {
		int updateNum = 0;
		String resState = data.getString("RES_STATE", "");

		// For idle tickets, a state of "0" or empty updates them in place. Any other state copies
		// them into the use table with the sale trade and staff, logs the change, and then deletes
		// them from the idle table.
		if (idleSet.size() > 0 && useSet.size() == 0) {
			if ("0".equals(resState) || StringUtil.isNull(resState)) {
				// 修改资源
				updateNum = TicketIdleDao.modifyTictetInIdleTab(data);
				// When no rows changed, nothing is logged.
				if (updateNum == 0) {
					return updateNum;
				}
				// 加工CRM日志
				IData crmLog = addCrmLogModifyData(data, updateNum, tradeId);
				addCrmLogInIdle(crmLog);

			}
			else if (!"0".equals(resState) && StringUtil.isNotNull(resState)) {
				data.put("SALE_TRADE_ID", tradeId);
				data.put("SALE_STAFF_ID", getVisit().getStaffId());
				updateNum = TicketUseDao.insertFromIdleToUseTab(data);
				if (updateNum == 0) {
					return updateNum;
				}
				IData crmLog = addCrmLogModifyData(data, updateNum, tradeId);
				addCrmLogInIdle(crmLog);
				TicketIdleDao.deleteTicketByPubTmp(data);
			}
		}
		else if (idleSet.size() <= 0 && useSet.size() > 0) {
			// More than one row from checkSameState gives RES_TICKET_5042.
			IDataset stateSet = TicketUseDao.checkSameState(data);
			if (null != stateSet && stateSet.size() > 1) {
				CSAppException.apperr(ResTicketException.RES_TICKET_5042);
			}
			// A target state of "0" moves the tickets back to the idle table. Any other state
			// updates them in the use table.
			if ("0".equals(resState) && !StringUtil.isNull(resState)) {
				updateNum = TicketIdleDao.insertFromUseToIdleTab(data);
				if (updateNum == 0) {
					return updateNum;
				}
				// 加工CRM日志
				IData crmLog = addCrmLogModifyData(data, updateNum, tradeId);
				addCrmLogInUse(crmLog);
				TicketUseDao.deleteTicket(data);
			}
			else {
				// 修改资源
				updateNum = TicketUseDao.modifyTictetInUseTab(data);
				if (updateNum == 0) {
					return updateNum;
				}
				// 加工CRM日志
				IData crmLog = addCrmLogModifyData(data, updateNum, tradeId);
				addCrmLogInUse(crmLog);
			}
		}
		return updateNum;
	}

	/**
	 * The log record is a separate map built from data's entries, so data itself is not changed.
	 * OPER_NUM is the row count as text, for example 50 rows gives "50", and RES_STATE takes
	 * O_TICKET_STATE_CODE.
	 */
	private IData addCrmLogModifyData(IData data, int updateNum, String batchLogId) throws Exception {
		IData result = new DataMap();
		result.putAll(data);
		result.put("TRADE_ID", batchLogId);
		result.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		result.put("TRADE_TYPE_CODE", "1646");
		result.put("OPER_FLAG", data.getString("X_GETMODE"));
		result.put("RSRV_STR1", data.getString("STOCK_LEVEL", ""));
		result.put("RES_TYPE_CODE", 5);
		result.put("BEG_ID", data.getString("TICKET_NO_S", ""));
		result.put("END_ID", data.getString("TICKET_NO_E", ""));
		result.put("OPER_NUM", String.valueOf(updateNum));
		result.put("RES_STATE", data.getString("O_TICKET_STATE_CODE", ""));
		result.put("TRADE_STATE", "1");
		return result;
	}

	/**
	 * Mode "0" stages the number range TICKET_NO_S to TICKET_NO_E. Any other mode stages the
	 * GOODS_ID_LIST entries by their TICKET_ID.
	 */
	private String insertTempData(IData data) throws Exception {
		String xMode = data.getString("X_GETMODE");

		String starNoStr = "";
		String endNoStr = "";
		String tradeId = "";
		if ("0".equals(xMode)) {
			starNoStr = data.getString("TICKET_NO_S");
			endNoStr = data.getString("TICKET_NO_E");
			// 获取批次信息并写入临时表
			tradeId = ResBatchTmpDao.insTempTableByNos(starNoStr, endNoStr);
		}
		else {
			IDataset set = data.getDataset("GOODS_ID_LIST");
			tradeId = ResBatchTmpDao.insTempTableBySet(set, "TICKET_ID");
		}
		return tradeId;
	}

	/**
	 * In range mode, a separate segment record is registered and its id is used. In list mode, the
	 * main trade id also serves as the segment id. Ticket detail rows are then registered from the
	 * staged batch.
	 */
	public void addCrmLogInIdle(IData data) throws Exception {
		String tradeId = ResMainTradeDao.regResMainTrade(data);
		String xGetMode = data.getString("X_GETMODE", "0");
		String tradeSegId = "";
		if ("0".equals(xGetMode)) {
			tradeSegId = ResTradeSegDao.regResSegTrade(data);
			data.put("TRADE_SEG_ID", tradeSegId);
		}
		else {
			data.put("TRADE_SEG_ID", tradeId);
		}
		ResTradeTicketDao.regResTicketTradeByTempTab(tradeId, data);
	}

	/**
	 * Follows the same steps as addCrmLogInIdle, but registers the detail rows through the
	 * use-table call.
	 */
	public void addCrmLogInUse(IData data) throws Exception {
		String tradeId = ResMainTradeDao.regResMainTrade(data);
		String xGetMode = data.getString("X_GETMODE", "0");
		String tradeSegId = "";
		if ("0".equals(xGetMode)) {
			tradeSegId = ResTradeSegDao.regResSegTrade(data);
			data.put("TRADE_SEG_ID", tradeSegId);
		}
		else {
			data.put("TRADE_SEG_ID", tradeId);
		}
		ResTradeTicketDao.regResUseTicketByTempTab(tradeId, data);
	}
}
