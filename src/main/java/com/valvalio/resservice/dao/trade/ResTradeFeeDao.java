/*
 * Stores and reads the fee lines of resource trades in TF_B_RES_TRADE_FEE through ResDao.
 * regResTradeFee assigns a trade id when none is given, fills a fixed column set with defaults,
 * inserts it and returns the id so that later rows of the same trade can reuse it. The lookup and
 * the two paginated queries only forward filters to named statements.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;

import org.apache.log4j.Logger;

public class ResTradeFeeDao {

	public static final Logger log = Logger.getLogger(ResTradeFeeDao.class);

	/**
	 * Only TRADE_ID and TRADE_SEG_ID are copied, so extra keys in param cannot change the
	 * SEL_BY_PK query.
	 */
	public static IDataset getResTradeFeeByPK(IData param) throws Exception {
		IData tempData = new DataMap();
		tempData.put("TRADE_ID", param.getString("TRADE_ID"));
		tempData.put("TRADE_SEG_ID", param.getString("TRADE_SEG_ID"));
		IDataset qryList = ResDao.qryByCode("TF_B_RES_TRADE_FEE", "SEL_BY_PK", tempData);
		return qryList;
	}

	/**
	 * Returns the trade id used, whether supplied or newly drawn from SeqUtilDao.getResTradeId.
	 * The insert's result is not checked, so failures surface only as exceptions.
	 */
	public static String regResTradeFee(IData param) throws Exception {
		String trade_id = param.getString("TRADE_ID", "");
		if (trade_id.equals("")) {
			trade_id = SeqUtilDao.getResTradeId();
			param.put("TRADE_ID", trade_id);
		}
		IData data = new DataMap();
		data.put("TRADE_ID", param.getString("TRADE_ID", ""));
		// Default arguments are evaluated even when the key is present, so the accept month is
		// always derived from trade_id and the visit is always read for the staff and depart ids
		// below.
		data.put("ACCEPT_MONTH", param.getString("ACCEPT_MONTH", StringUtil.getAcceptMonthById(trade_id)));
		// With no TRADE_SEG_ID the segment id equals the trade id, so a single-segment fee row
		// carries the same value in both columns.
		data.put("TRADE_SEG_ID", param.getString("TRADE_SEG_ID", trade_id));
		data.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE", ""));
		data.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
		data.put("BEG_ID", param.getString("BEG_ID", ""));
		data.put("END_ID", param.getString("END_ID", ""));
		data.put("VALUE_CODE", param.getString("VALUE_CODE", ""));
		data.put("SALE_NUM", param.getString("SALE_NUM", ""));
		data.put("PAY_TYPE_CODE", param.getString("PAY_TYPE_CODE", ""));
		data.put("STOCK_ID", param.getString("STOCK_ID", ""));
		data.put("OLD_MONEY", param.getString("OLD_MONEY", ""));
		data.put("SALE_MONEY", param.getString("SALE_MONEY", ""));
		data.put("OTHER_MONEY", param.getString("OTHER_MONEY", ""));
		data.put("SUM_MONEY", param.getString("SUM_MONEY", ""));
		data.put("AGENT_FEE", param.getString("AGENT_FEE", ""));
		data.put("REBATE_MONEY", param.getString("REBATE_MONEY", ""));
		data.put("DISCOUNT_FEE", param.getString("DISCOUNT_FEE", ""));
		data.put("CHECK_CARD_NO", param.getString("CHECK_CARD_NO", ""));
		data.put("ADVANCE_PAY", param.getString("ADVANCE_PAY", ""));
		data.put("UPDATE_TIME", param.getString("UPDATE_TIME", TimeUtil.getSysTime()));
		data.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
		data.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
		data.put("SALE_PRICE", param.getString("SALE_PRICE", ""));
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
		ResDao.insert("TF_B_RES_TRADE_FEE", data);
		return trade_id;
	}

	/**
	 * Rows are limited by page, and the filters in data must match what the SEL_RES_TRADE_FEE
	 * statement expects.
	 */
	public static IDataset queryResTradeFeeInfo(IData data, Pagination page) throws Exception {
		IDataset list = ResDao.qryByCodeParser("TF_B_RES_TRADE_FEE", "SEL_RES_TRADE_FEE", data, page);
		return list;
	}

	public static IDataset queryResTradeFeeInfoByCond(IData param, Pagination pagination) throws Exception {
		return ResDao.qryByCodeParser("TF_B_RES_TRADE_FEE", "SEL_BY_COND", param, pagination);
	}
}
