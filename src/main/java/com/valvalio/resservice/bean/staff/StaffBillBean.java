/*
 * Lists resource bills issued to staff and applies receive, reject or cancel to one bill by
 * TRADE_ID, across four resource kinds. TRADE_TYPE_CODE is looked up in tradeTypes to get an
 * index, and that index picks the idle-table DAO both for receiving and for resetting. tradeTypes,
 * queryBillList and dealRes are overridable hooks, so a subclass can change the codes, the list
 * query and the receive call while the shared flow stays the same. Each step changes the request
 * map, and updateMainLog writes the TRADE_STATE and UPDATE_* values the previous step left there.
 */
package com.valvalio.resservice.bean.staff;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

/**
 * 资源下发员工单据管理（1641票据、431普通SIM卡、7041充值卡、2011空白卡的待接收单据）
 */
public class StaffBillBean extends ResBizBean {

	public IDataset queryBills(IData params, Pagination pagination) throws Exception {
		String resKindCode = params.getString("RES_KIND_CODE");
		if (StringUtil.isNotNull(resKindCode)) {
			String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
			params.put("RES_TYPE_CODE", resKindCodeArr[resKindCodeArr.length - 2]);
			params.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
		}
		// 按受理月份查询
		String startDate = params.getString("START_DATE");// 开始日期yyyy-MM-dd格式
		// START_DATE is required, and its middle hyphen-separated part becomes ACCEPT_MONTH.
		params.put("ACCEPT_MONTH", startDate.split("-")[1]);
		// 非超级管理员且非HNAN/07XX地州工号只能查询本地州
		if (!"SUPERUSR".equals(getVisit().getStaffId()) && !"HNAN".equals(getVisit().getStaffEparchyCode())
				&& !"07XX".equals(getVisit().getStaffEparchyCode())) {
			params.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		}
		// Unlike the ticket beans, no trade-type filter is added here. The list comes from
		// whichever queryBillList the runtime class supplies.
		return queryBillList(params, pagination);
	}

	/** 单据的业务类型：票据、普通SIM卡、充值卡、空白卡 */
	protected String[] tradeTypes() {
		return new String[] { "1641", "431", "7041", "2011" };
	}

	protected IDataset queryBillList(IData params, Pagination pagination) throws Exception {
		return ResMainTradeDao.queryStaffBills(params, pagination);
	}

	/** 接收时按资源类别（tradeTypes的下标）处理资源 */
	protected int dealRes(int res, IData params) throws Exception {
		switch (res) {
		case 0:
			return TicketIdleDao.dealStaffBillByTrade2(params);
		case 1:
			return SimCardIdleDao.dealStaffBillByTrade2(params);
		case 2:
			return ValueCardIdleDao.dealStaffBillByTrade2(params);
		default:
			return EmptyCardIdleDao.dealStaffBillByTrade2(params);
		}
	}

	/** 单据业务类型对应的资源类别，不支持的类型报错 */
	private int resOf(IData params) throws Exception {
		// The position in tradeTypes() is the resource index, so a subclass's codes are used
		// automatically. For example, "431" gives 1, the SIM branch, in this class.
		int res = java.util.Arrays.asList(tradeTypes()).indexOf(params.getString("TRADE_TYPE_CODE"));
		if (res < 0) {
			// A code that is not in the list, including a missing one, reports RES_STAFF_8002.
			CSAppException.apperr(ResException.RES_STAFF_8002);
		}
		return res;
	}

	/**
	 * 单据明细信息
	 */
	public IDataset queryBillDetail(IData params, Pagination pagination) throws Exception {
		return ResTradeSegDao.queryBillDetail(params, pagination);
	}

	/**
	 * 接收|拒收|撤销操作
	 */
	public IData operBill(IData params) throws Exception {
		int result = 0;
		// Any value other than "1" or "2" cancels the bill, including a missing mode.
		String xMode = params.getString("X_GETMODE");
		if ("1".equals(xMode)) {// 接收
			result = receiveBill(params);
		} else if ("2".equals(xMode)) {// 拒收
			result = rejectBill(params);
		} else {// 撤销
			result = cancelBill(params);
		}
		IData retData = new DataMap();
		retData.put("SUCC_NUM", result);
		return retData;
	}

	/**
	 * 接收：资源划给单据的领用员工（N_STAFF_ID），管理状态恢复
	 */
	private int receiveBill(IData params) throws Exception {
		// 接收人信息
		params.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		params.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		// resOf is evaluated before the receive DAO call, and that call's count is returned as
		// SUCC_NUM.
		int result = dealRes(resOf(params), params);
		// 更新T_RES_TRADE
		params.put("UPDATE_TIME", TimeUtil.getSysTime());
		params.put("TRADE_STATE", "1");// 已完成
		updateMainLog(params);
		return result;
	}

	/**
	 * 拒收：资源留在原处，管理状态恢复为未使用
	 */
	private int rejectBill(IData params) throws Exception {
		int result = resetRes(params);
		// 更新T_RES_TRADE
		params.put("TRADE_STATE", "2");// 已拒收
		updateMainLog(params);
		return result;
	}

	/**
	 * 撤销：资源留在原处，管理状态恢复为未使用
	 */
	private int cancelBill(IData params) throws Exception {
		int result = resetRes(params);
		// 更新T_RES_TRADE
		params.put("TRADE_STATE", "3");// 已撤销
		updateMainLog(params);
		return result;
	}

	/**
	 * 按单据流水将闲置表资源管理状态置为未使用
	 */
	private int resetRes(IData params) throws Exception {
		params.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		params.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		params.put("UPDATE_TIME", TimeUtil.getSysTime());
		params.put("MANAGE_STATE", "0");// 未使用
		IDataset logAllDatas = new DatasetList();
		logAllDatas.add(params);
		String[] keys = new String[] { "TRADE_ID" };
		String[] updateColumn = new String[] { "MANAGE_STATE", "UPDATE_DEPART_ID", "UPDATE_STAFF_ID", "UPDATE_TIME" };
		// The index matches dealRes: 0 is ticket, 1 is SIM, 2 is value card, and any other value
		// is empty card. Each update is a one-row batch keyed on TRADE_ID, and element 0 is the
		// result for that row.
		switch (resOf(params)) {
		case 0:
			return TicketIdleDao.updateTicketByKeys(logAllDatas, updateColumn, keys)[0];
		case 1:
			return SimCardIdleDao.updateSimCardByKeys(logAllDatas, updateColumn, keys)[0];
		case 2:
			return ValueCardIdleDao.updateValueCardByKeys(logAllDatas, updateColumn, keys)[0];
		default:
			return EmptyCardIdleDao.updateEmptyCardByKeys(logAllDatas, updateColumn, keys)[0];
		}
	}

	/**
	 * 按流水更新业务主表状态
	 */
	private void updateMainLog(IData params) throws Exception {
		IDataset dataset = new DatasetList();
		dataset.add(params);
		String[] key = new String[] { "TRADE_ID" };
		// These columns must already be filled by the calling step.
		String[] cols = new String[] { "TRADE_STATE", "UPDATE_DEPART_ID", "UPDATE_STAFF_ID", "UPDATE_TIME" };
		ResMainTradeDao.updateMainLogByKeys(dataset, cols, key);
	}

}
