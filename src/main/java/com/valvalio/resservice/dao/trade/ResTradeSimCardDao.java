/*
 * Inserts SIM-card and blank-card detail log rows into TF_B_RES_TRADE_SIMCARD from several batch
 * temp tables, and offers one paged query by trade id. Each of the seven insert methods follows
 * the same steps: fill ACCEPT_MONTH from the trade id when it is missing, stamp TRADE_ID, then run
 * the SQL reference for its source table and card kind. Each returns the count from
 * executeUpdateByCodeCode. The caller's param map is changed in place, so after a call it holds
 * TRADE_ID and ACCEPT_MONTH.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 * SIM卡/空卡业务明细日志(TF_B_RES_TRADE_SIMCARD)数据访问
 */
public class ResTradeSimCardDao {

	public static final Logger log = Logger.getLogger(ResTradeSimCardDao.class);

	/**
	 * 按临时表(TF_B_RES_BATCH_TMP)登记SIM卡明细日志
	 */
	public static int regResSimCardTradeByTempTab(String tradeId, IData param) throws Exception {
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		// The "" default plus the null test mean that a missing or empty month is derived from
		// tradeId, while a month the caller gives is left as is.
		if (null == acceptMonth || "".equals(acceptMonth)) {
			// Because param is mutated, reusing one map for two trades keeps the first trade's
			// derived month on the second call, while TRADE_ID below is replaced each time.
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		// TRADE_ID is overwritten unconditionally, so a TRADE_ID already in param gives way to the
		// tradeId argument.
		param.put("TRADE_ID", tradeId);
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SIMCARD", "INSERT_SIMCARD_LOGDETAIL", param);
	}

	/**
	 * 按临时表(TF_B_RES_BATCH_TMP)登记空卡明细日志
	 */
	public static int regResEmptyCardTradeByTempTab(String tradeId, IData param) throws Exception {
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		if (null == acceptMonth || "".equals(acceptMonth)) {
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		param.put("TRADE_ID", tradeId);
		// Same preparation as the SIM-card method above; only the SQL reference differs.
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SIMCARD", "INSERT_EMPTYCARD_LOGDETAIL", param);
	}

	/**
	 * 文件入库时按空卡入库记录登记空卡明细日志
	 */
	public static int regResEmptyCardTradeByInrecTab(String tradeId, IData param) throws Exception {
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		if (null == acceptMonth || "".equals(acceptMonth)) {
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		param.put("TRADE_ID", tradeId);
		// The source is the blank-card stock-in records rather than a temp table, but ACCEPT_MONTH
		// and TRADE_ID are prepared the same way.
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SIMCARD", "INSERT_EMPTYCARD_LOGDETAIL_INREC", param);
	}

	/**
	 * 代理商销售空卡，按SIM卡临时表(TF_B_RES_BATCH_TMP_SIMCARD)登记空卡明细日志
	 */
	public static int regResEmptyCardTradeByTempSCTab(String tradeId, IData param) throws Exception {
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		if (null == acceptMonth || "".equals(acceptMonth)) {
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		param.put("TRADE_ID", tradeId);
		// This method and the next read TF_B_RES_BATCH_TMP_SIMCARD; the card kind is chosen only
		// by the SQL reference.
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SIMCARD", "INSERT_EMPTYCARD_LOGDETAIL_TMPSIMCARD", param);
	}

	/**
	 * 代理商销售SIM卡，按SIM卡临时表(TF_B_RES_BATCH_TMP_SIMCARD)登记SIM卡明细日志
	 */
	public static int regTradeByTempSimcardTab(String tradeId, IData param) throws Exception {
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		if (null == acceptMonth || "".equals(acceptMonth)) {
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		param.put("TRADE_ID", tradeId);
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SIMCARD", "INSERT_SIMCARD_LOGDETAIL_TMPSIMCARD", param);
	}

	/**
	 * 人员分配/回退，按其他临时表(TF_B_RES_BATCH_TMP_OTHER)登记SIM卡明细日志
	 */
	public static int regTradeByTempOtherTab(String tradeId, IData param) throws Exception {
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		if (null == acceptMonth || "".equals(acceptMonth)) {
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		param.put("TRADE_ID", tradeId);
		// This method and the next read TF_B_RES_BATCH_TMP_OTHER and differ only in SIM versus
		// blank-card reference.
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SIMCARD", "INSERT_SIMCARD_LOGDETAIL_TMPOTHER", param);
	}

	/**
	 * 人员分配/回退，按其他临时表(TF_B_RES_BATCH_TMP_OTHER)登记空卡明细日志
	 */
	public static int regResEmptyCardTradeByTempOther(String tradeId, IData param) throws Exception {
		String acceptMonth = param.getString("ACCEPT_MONTH", "");
		if (null == acceptMonth || "".equals(acceptMonth)) {
			param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		}
		param.put("TRADE_ID", tradeId);
		return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SIMCARD", "INSERT_EMPTYCARD_LOGDETAIL_TMPOTHER", param);
	}

	/**
	 * 按业务流水查询SIM卡/空卡明细日志
	 */
	public static IDataset queryLogByTradeId(IData param, Pagination page) throws Exception {
		// param is passed through unchanged, so any TRADE_ID filter must already be in it; nothing
		// is stamped as in the insert methods.
		return ResDao.qryByCodeParser("TF_B_RES_TRADE_SIMCARD", "SEL_BY_TRADE_ID", param, page);
	}
}
