/*
 * Writes and reads number-segment trade log rows in TF_B_RES_TRADE_SEG through ResDao.
 * regResSegTrade fills defaults before inserting: a segment id from SeqUtilDao, an accept month
 * from the trade id, and the update time, staff and depart from the clock and the session. It
 * returns the id so the caller can tie later rows to it. The remaining methods pass their input
 * straight to named SQL references.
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

/**
 * 资源业务号段日志(TF_B_RES_TRADE_SEG)数据访问
 */
public class ResTradeSegDao {

	public static final Logger log = Logger.getLogger(ResTradeSegDao.class);

	/**
	 * 登记号段日志，未给TRADE_SEG_ID时新生成
	 * @param data TRADE_ID、BEG_ID、END_ID、OPER_NUM及主日志字段
	 * @return TRADE_SEG_ID
	 * @throws Exception
	 */
	public static String regResSegTrade(IData data) throws Exception {
		IData segData = new DataMap();
		// Works on a copy, so the defaults added below do not show up in the caller's map.
		segData.putAll(data);
		String tradeSegId = data.getString("TRADE_SEG_ID", "");
		// A missing TRADE_SEG_ID and an empty one are treated alike, since getString defaults to
		// ""; either way a new id is drawn from SeqUtilDao.getResTradeId.
		if ("".equals(tradeSegId)) {
			tradeSegId = SeqUtilDao.getResTradeId();
			segData.put("TRADE_SEG_ID", tradeSegId);
		}
		// Each default argument is evaluated before getString runs, so getAcceptMonthById,
		// getSysTime and getVisit are called even when the caller already supplied the field.
		segData.put("ACCEPT_MONTH", data.getString("ACCEPT_MONTH", StringUtil.getAcceptMonthById(data.getString("TRADE_ID"))));
		segData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
		segData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
		segData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
		ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SEG", "INS_TRADE_SEG", segData);
		// Returns the caller's id when one was given, otherwise the generated one, and never an
		// empty string.
		return tradeSegId;
	}

	/**
	 * 订单接收/拒收后更新原订单号段状态
	 * @param data TRADE_ID_OLD(原订单)、TRADE_ID(本次临时表批次)、TRADE_STATE等
	 * @return 更新记录数
	 * @throws Exception
	 */
	public static int updSegInfoByTradeId(IData data) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SEG", "UPD_SEG_BY_TRADE_ID", data);
	}

	/**
	 * 单据号段明细
	 * @param param
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryBillDetail(IData param, Pagination page) throws Exception {
		return ResDao.qryByCodeParser("TF_B_RES_TRADE_SEG", "SEL_BILL_DETAIL", param, page);
	}

	/**
	 * 价值卡订单号段明细
	 * @param param
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardOrderMgr(IData param, Pagination page) throws Exception {
		return ResDao.qryByCodeParser("TF_B_RES_TRADE_SEG", "SEL_VALUECARD_ORDER_DETAIL", param, page);
	}
}
