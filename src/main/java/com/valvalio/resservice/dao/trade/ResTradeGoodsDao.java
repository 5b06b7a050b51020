/*
 * Records goods-level entries of resource trades in TF_B_RES_TRADE_GOODS. Single and batch
 * registration draw a trade id from SeqUtilDao when the input has none and return it, so related
 * rows can share it. The two methods that take a trade id from the caller stamp it on the row as
 * both TRADE_ID and LOG_ID, then run a named insert statement instead of a column-mapped insert.
 * The primary-key lookup filters on TRADE_ID and TRADE_SEG_ID only.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;

import org.apache.log4j.Logger;

public class ResTradeGoodsDao {
	public static final Logger log = Logger.getLogger(ResTradeGoodsDao.class);

	public static IDataset getResTradeGoodsByPK(IData param) throws Exception {
		IData tempData = new DataMap();
		tempData.put("TRADE_ID", param.getString("TRADE_ID"));
		tempData.put("TRADE_SEG_ID", param.getString("TRADE_SEG_ID"));
		IDataset qryList = ResDao.qryByCode("TF_B_RES_TRADE_GOODS", "SEL_BY_PK", tempData);
		return qryList;
	}

	/**
	 * Unlike the fee table, TRADE_SEG_ID here defaults to an empty string rather than to the trade
	 * id.
	 */
	public static String regResGoodsTrade(IData param) throws Exception {
		String trade_id = param.getString("TRADE_ID", "");
		if (trade_id.equals("")) {
			trade_id = SeqUtilDao.getResTradeId();
			param.put("TRADE_ID", trade_id);
		}
		// Only the listed columns are copied. UPDATE_TIME falls back to the system time and the
		// staff and depart ids to the current visit; every other missing key becomes an empty
		// string.
		IData data = new DataMap();
		data.put("TRADE_ID", param.getString("TRADE_ID", ""));
		data.put("ACCEPT_MONTH", param.getString("ACCEPT_MONTH", StringUtil.getAcceptMonthById(trade_id)));
		data.put("TRADE_SEG_ID", param.getString("TRADE_SEG_ID", ""));
		data.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE", ""));
		data.put("RES_NO", param.getString("RES_NO", ""));
		data.put("RES_INST_ID", param.getString("RES_INST_ID", ""));
		data.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE", ""));
		data.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
		data.put("FACTORY_CODE", param.getString("FACTORY_CODE", ""));
		data.put("IS_SEQ", param.getString("IS_SEQ", ""));
		data.put("USE_TAG", param.getString("USE_TAG", ""));
		data.put("RES_STATE", param.getString("RES_STATE", ""));
		data.put("MANAGE_STATE", param.getString("MANAGE_STATE", ""));
		data.put("BATCH_CODE", param.getString("BATCH_CODE", ""));
		data.put("CLASS_ID", param.getString("CLASS_ID", ""));
		data.put("EPARCHY_CODE", param.getString("EPARCHY_CODE", ""));
		data.put("CITY_CODE", param.getString("CITY_CODE", ""));
		data.put("AREA_CODE", param.getString("AREA_CODE", ""));
		data.put("STOCK_ID", param.getString("STOCK_ID", ""));
		data.put("DEPOT_CODE", param.getString("DEPOT_CODE", ""));
		data.put("STOCK_ID_O", param.getString("STOCK_ID_O", ""));
		data.put("RECEIVER_ID", param.getString("RECEIVER_ID", ""));
		data.put("STOCK_LEVEL", param.getString("STOCK_LEVEL", ""));
		data.put("STOCK_TYPE", param.getString("STOCK_TYPE", ""));
		data.put("ASSIGN_TAG", param.getString("ASSIGN_TAG", ""));
		data.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID", ""));
		data.put("COST", param.getString("COST", ""));
		data.put("START_DATE", param.getString("START_DATE", ""));
		data.put("END_DATE", param.getString("END_DATE", ""));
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
		ResDao.insert("TF_B_RES_TRADE_GOODS", data);
		return trade_id;
	}

	/**
	 * Returns "" and inserts nothing for an empty dataset. Only the first row's TRADE_ID is
	 * inspected: if it is empty, a new id is generated and handed with the rows to
	 * StringUtil.addDataToDataset before the whole dataset is inserted in one call. If it is set,
	 * the rows are inserted as given.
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
			ResDao.insert("TF_B_RES_TRADE_GOODS", param);
		}
		return trade_id;
	}

	/**
	 * Returns ResDao's update count for INSERT_GOODS_LOGDETAIL. data is modified in place: an
	 * empty ACCEPT_MONTH is derived from trade_id, TRADE_ID and LOG_ID are both set to trade_id,
	 * and TRADE_SEG_ID keeps its value or falls back to trade_id.
	 */
	public static int regResGoodsTradeByTempTab(String trade_id, IData data) throws Exception {
		String accept_month = data.getString("ACCEPT_MONTH", "");
		if (null == accept_month || "".equals(accept_month)) {
			data.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(trade_id));
		}
		data.put("TRADE_ID", trade_id);
		data.put("LOG_ID", trade_id);
		data.put("TRADE_SEG_ID", data.getString("TRADE_SEG_ID", trade_id));
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_GOODS", "INSERT_GOODS_LOGDETAIL", data);
	}

	/**
	 * Prepares data exactly as regResGoodsTradeByTempTab does but runs INSERT_GOODS_RESALE, so the
	 * two methods differ only in the statement executed.
	 */
	public static int regResGoodsTradeForUse(String trade_id, IData data) throws Exception {
		String accept_month = data.getString("ACCEPT_MONTH", "");
		if (null == accept_month || "".equals(accept_month)) {
			data.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(trade_id));
		}
		data.put("TRADE_ID", trade_id);
		data.put("LOG_ID", trade_id);
		data.put("TRADE_SEG_ID", data.getString("TRADE_SEG_ID", trade_id));
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_GOODS", "INSERT_GOODS_RESALE", data);
	}
}
