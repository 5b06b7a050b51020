/*
 * Records and reads trade entries for resource instances in TF_B_RES_TRADE_INSTANCE.
 * regResGoodsTrade and its batch variant assign a trade id when absent, insert, and return the id.
 * The remaining methods forward filters to named statements, four of them paginated reads of
 * inbound and outbound movement. queryGoodsInfoConfirm shifts the caller's END_DATE before
 * querying, so its param changes across calls.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizcommon.util.SysDateMgr;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;

import org.apache.log4j.Logger;

public class ResTradeInstanceDao {

	public static final Logger log = Logger.getLogger(ResTradeInstanceDao.class);

	/**
	 * Only TRADE_ID is passed to SEL_BY_PK; any other key in param is dropped.
	 */
	public static IDataset getResTradeInstanceByPK(IData param) throws Exception {
		IData tempData = new DataMap();
		tempData.put("TRADE_ID", param.getString("TRADE_ID"));
		IDataset qryList = ResDao.qryByCode("TF_B_RES_TRADE_INSTANCE", "SEL_BY_PK", tempData);
		return qryList;
	}

	/**
	 * Returns the trade id used, either supplied or drawn from SeqUtilDao.getResTradeId; a new id
	 * is also written into param. OPER_NUM defaults to "0". Other missing keys default to "",
	 * except the update time, staff id and depart id.
	 */
	public static String regResGoodsTrade(IData param) throws Exception {
		String trade_id = param.getString("TRADE_ID", "");
		if (trade_id.equals("")) {
			trade_id = SeqUtilDao.getResTradeId();
			param.put("TRADE_ID", trade_id);
		}
		IData data = new DataMap();
		data.put("TRADE_ID", param.getString("TRADE_ID", ""));
		data.put("ACCEPT_MONTH", param.getString("ACCEPT_MONTH", StringUtil.getAcceptMonthById(trade_id)));
		data.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE", ""));
		data.put("RES_INST_ID", param.getString("RES_INST_ID", ""));
		data.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE", ""));
		data.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
		data.put("INST_AMOUNT", param.getString("INST_AMOUNT", ""));
		data.put("AVAIL_AMOUNT", param.getString("AVAIL_AMOUNT", ""));
		data.put("USE_AMOUNT", param.getString("USE_AMOUNT", ""));
		data.put("PRE_NUM", param.getString("PRE_NUM", ""));
		data.put("ONWAY_AMOUNT", param.getString("ONWAY_AMOUNT", ""));
		data.put("WAY_AMOUNT", param.getString("WAY_AMOUNT", ""));
		data.put("OPER_NUM", param.getString("OPER_NUM", "0"));
		data.put("STOCK_ID", param.getString("STOCK_ID", ""));
		data.put("CITY_CODE", param.getString("CITY_CODE", ""));
		data.put("PLAN_ID", param.getString("PLAN_ID", ""));
		data.put("COST", param.getString("COST", ""));
		data.put("START_DATE", param.getString("START_DATE", ""));
		data.put("END_DATE", param.getString("END_DATE", ""));
		data.put("EPARCHY_CODE", param.getString("EPARCHY_CODE", ""));
		data.put("PROVIDER_CODE", param.getString("PROVIDER_CODE", ""));
		data.put("PROVIDER_CONTACT", param.getString("PROVIDER_CONTACT", ""));
		data.put("PROVIDER_PHONE", param.getString("PROVIDER_PHONE", ""));
		data.put("IN_TIME", param.getString("IN_TIME", ""));
		data.put("UPDATE_TIME", param.getString("UPDATE_TIME", TimeUtil.getSysTime()));
		data.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
		data.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
		data.put("REMARK", param.getString("REMARK", ""));
		data.put("RSRV_STR1", param.getString("RSRV_STR1", ""));
		data.put("RSRV_STR2", param.getString("RSRV_STR2", ""));
		data.put("RSRV_STR3", param.getString("RSRV_STR3", ""));
		data.put("RSRV_STR4", param.getString("RSRV_STR4", ""));
		data.put("RSRV_STR5", param.getString("RSRV_STR5", ""));
		data.put("RSRV_STR6", param.getString("RSRV_STR6", ""));
		data.put("RSRV_STR7", param.getString("RSRV_STR7", ""));
		data.put("RSRV_TAG1", param.getString("RSRV_TAG1", ""));
		data.put("RSRV_NUM1", param.getString("RSRV_NUM1", ""));
		data.put("RSRV_DATE", param.getString("RSRV_DATE", ""));
		// START_DATE and END_DATE are first copied whole, then replaced here by their first ten
		// characters when non-empty; for example, a nineteen-character timestamp keeps only its
		// first ten. A non-empty value shorter than ten characters makes substring throw
		// StringIndexOutOfBoundsException.
		if (!"".equals(param.getString("START_DATE", ""))) {
			data.put("START_DATE", param.getString("START_DATE").substring(0, 10));
		}
		if (!"".equals(param.getString("END_DATE", ""))) {
			data.put("END_DATE", param.getString("END_DATE").substring(0, 10));
		}
		ResDao.insert("TF_B_RES_TRADE_INSTANCE", data);
		return trade_id;
	}

	/**
	 * Empty input returns "" with no insert. Only row 0's TRADE_ID decides whether a new id is
	 * generated; that id goes with the rows to StringUtil.addDataToDataset, and then the dataset
	 * is inserted in one call.
	 */
	public static String regResGoodsTradeBatch(IDataset param) throws Exception {
		String trade_id = "";
		if (param.size() > 0) {
			trade_id = param.getData(0).getString("TRADE_ID", "");
			if (trade_id.equals("")) {
				trade_id = SeqUtilDao.getResTradeId();
				IData data = new DataMap();
				data.put("TRADE_ID", trade_id);
				StringUtil.addDataToDataset(data, param);
			}
			ResDao.insert("TF_B_RES_TRADE_INSTANCE", param);
		}
		return trade_id;
	}

	/**
	 * Paginated read through SEL_GOODS_INPUTIN; the three methods below differ from it only in the
	 * statement name.
	 */
	public static IDataset queryInstanceInputIn(IData param, Pagination page) throws Exception {
		IDataset list = ResDao.qryByCodeParser("TF_B_RES_TRADE_INSTANCE", "SEL_GOODS_INPUTIN", param, page);
		return list;
	}

	public static IDataset queryInstanceInputOut(IData param, Pagination page) throws Exception {
		IDataset list = ResDao.qryByCodeParser("TF_B_RES_TRADE_INSTANCE", "SEL_GOODS_INPUTOUT", param, page);
		return list;
	}

	public static IDataset queryInstanceAssignIn(IData param, Pagination page) throws Exception {
		IDataset list = ResDao.qryByCodeParser("TF_B_RES_TRADE_INSTANCE", "SEL_GOODS_ASSIGNIN", param, page);
		return list;
	}

	public static IDataset queryInstanceAssignOut(IData param, Pagination page) throws Exception {
		IDataset list = ResDao.qryByCodeParser("TF_B_RES_TRADE_INSTANCE", "SEL_GOODS_ASSIGNOUT", param, page);
		return list;
	}

	/**
	 * END_DATE is overwritten in param with the date one day later from SysDateMgr.addDays, so the
	 * statement sees the day after the given end. Calling twice with the same param moves it
	 * forward two days.
	 */
	public static IDataset queryGoodsInfoConfirm(IData param, Pagination page) throws Exception {
		String end_date = param.getString("END_DATE");
		param.put("END_DATE", SysDateMgr.addDays(end_date, 1));
		IDataset list = ResDao.qryByCodeParser("TF_B_RES_TRADE_INSTANCE", "SEL_GOODS_ASSIGNCONFIRM", param, page);
		return list;

	}

	/**
	 * Unpaginated, so every row that SEL_SALE_LOG matches is returned.
	 */
	public static IDataset queryGoodsInfoSale(IData param) throws Exception {
		IDataset qryList = ResDao.qryByCode("TF_B_RES_TRADE_INSTANCE", "SEL_SALE_LOG", param);
		return qryList;
	}
}
