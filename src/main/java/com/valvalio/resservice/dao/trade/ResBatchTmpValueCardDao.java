/*
 * Stages value-card resource numbers in TF_B_RES_BATCH_TMP_VALUECARD under one trade id, then
 * reads or checks them through named ResDao statements. Numbers arrive either as a start/end range
 * expanded in code or as rows of a dataset. Both paths write through JDBC batches on the session's
 * "res" connection and return the trade id that tags the staged rows. Callers pass that id back in
 * TRADE_ID to the lookup and error queries.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.database.dbconn.DBConnection;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.service.session.SessionManager;

import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class ResBatchTmpValueCardDao {
	
	public static final Logger log = Logger.getLogger(ResBatchTmpDao.class);
	/**
	 * 功能描述：通过表主键查询表记录
	 * 参数说明：
	 * 返回结果：记录IDataset
	 * @param param
	 * @return
	 */
	public static IDataset getResBatchTmpByPK(IData param) throws Exception
	{
		// Only TRADE_ID is copied into the query map, so other keys in param never reach the
		// SEL_BY_PK statement.
		IData tempData = new DataMap();
		tempData.put("TRADE_ID", param.getString("TRADE_ID"));
		IDataset qryList = ResDao.qryByCode("TF_B_RES_BATCH_TMP_VALUECARD", "SEL_BY_PK", tempData);
		return qryList;
	}
	
	/**
	 * 功能描述：批量信息注入临时表
	 * 参数说明：批量注入方式--号码段注入
	 * 返回结果：返回当前生成的序列
	 */
	public static String insTempTableByNos(String starNoStr, String endNoStr, String tradeId) throws Exception {
		// A blank trade id is replaced by a new one from SeqUtilBean. The returned value is the id
		// under which these rows can be found.
		if (StringUtil.isNull(tradeId)) {
			tradeId = SeqUtilBean.getTradeId();
		}

		// ACCEPT_DAY is cut from the trade id with StringUtil.toNeededStr(8, 10) and bound through
		// TO_NUMBER, so the text taken there must be numeric for the insert to succeed.
		String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
		
		String prefix  = StringUtil.getPrefix(starNoStr, endNoStr); // 字母前缀
		
		// num is the card count between the two numbers as computed by StringUtil; the branches
		// below treat exactly 1 as a single card.
		Long num = StringUtil.calculateCardsLength(starNoStr, endNoStr);
		
		Long startTailNo = null;
		
		// The numeric tail is parsed only for a multi-card range. A single card is inserted
		// verbatim from starNoStr, so its tail need not be numeric.
		if (num != 1) {
			startTailNo = Long.parseLong(starNoStr.substring(prefix.length()));
		}

		// The padding width comes from the end number's tail, so each generated number is shaped
		// to that length by fillStr.
		int endTailL = endNoStr.substring(prefix.length()).length();

		int count = 0;
		DBConnection conn = null;
		PreparedStatement pstmt = null;

		String sql  = "INSERT INTO TF_B_RES_BATCH_TMP_VALUECARD (TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE) VALUES(?, "
				+ "TO_NUMBER(?), ?, 0)";

		conn = SessionManager.getInstance().getSessionConnection("res", true);

		pstmt = conn.prepareStatement(sql);

		// A single card adds one batch entry holding starNoStr unchanged.
		if (num == 1) {
			pstmt.setString(1, tradeId);
			pstmt.setString(2, acceptDay);
			pstmt.setString(3, starNoStr);
			pstmt.addBatch();
			count++;
		} else {
			// Each pass binds all three parameters anew and then advances the tail by one, so the
			// range yields num consecutive numbers beginning at the start tail.
			for (int i = 0; i < num; i++) {
				pstmt.setString(1, tradeId);
				pstmt.setString(2, acceptDay);
				pstmt.setString(3, prefix + StringUtil.fillStr("" + startTailNo, "0", endTailL, true));
				pstmt.addBatch();
				startTailNo++;
				count++;

				// Flushing every 50000 rows caps the pending batch. For 120000 cards this executes
				// at 50000 and 100000 and leaves 20000 for the final flush.
				if (count == 50000) {
					pstmt.executeBatch();
					pstmt.clearBatch();
					count = 0;
				}

			}
		}

		// Runs whatever is left below the 50000 threshold. When count is 0 nothing is pending and
		// no extra call is made.
		if (count > 0) {
			pstmt.executeBatch();
			pstmt.clearBatch();
		}

		pstmt.close();

		if (pstmt != null) {
			pstmt.close();
			pstmt = null;
		}

		return tradeId;
	}

	/**
	 * 批量信息注入关键表--Excel或txt导入的资源
	 */
	public static String insTempTableBySet(IDataset params, String resNoKey) throws Exception {
		// A null or empty dataset returns null without touching the database or drawing a trade
		// id.
		if (params == null || params.size() == 0) { return null; }
		if (StringUtil.isNull(resNoKey)) {
			resNoKey = "RES_NO";
		}
		// A fresh trade id is always drawn here, unlike the WithTradeId variant, which accepts one
		// from the caller.
		String tradeId = SeqUtilBean.getTradeId();
		return insTempTableBySetWithTradeId(params, resNoKey, tradeId);
	}

	public static String insTempTableBySetWithTradeId(IDataset params, String resNoKey, String tradeId) throws Exception {

		// params must be non-null here. An empty dataset still prepares the statement but executes
		// nothing, and the trade id is returned.
		if (StringUtil.isNull(tradeId)) {
			tradeId = SeqUtilBean.getTradeId();
		}

		String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

		String sql = " INSERT INTO TF_B_RES_BATCH_TMP_VALUECARD(TRADE_ID, "
				+ "ACCEPT_DAY, RES_NO, CHECK_CODE)VALUES(?, TO_NUMBER(?), ?, '0') ";

		int count = 0;
		IData temp = null;
		DBConnection conn = null;
		PreparedStatement pstmt = null;

		conn = SessionManager.getInstance().getSessionConnection("res", true);

		pstmt = conn.prepareStatement(sql);

		for (int i = 0; i < params.size(); i++) {
			temp = params.getData(i);
			pstmt.setString(1, tradeId);
			pstmt.setString(2, acceptDay);
			// Each row contributes only the value under resNoKey; its other keys are ignored.
			pstmt.setString(3, temp.getString(resNoKey));
			pstmt.addBatch();

			count++;
			if (count == 50000) {
				pstmt.executeBatch();
				pstmt.clearBatch();
				count = 0;
			}
		}

		if (count > 0) {
			pstmt.executeBatch();
			pstmt.clearBatch();
		}

		pstmt.close();

		if (pstmt != null) {
			pstmt.close();
			pstmt = null;
		}

		return tradeId;
	}

	/**
	 * 校验资源
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int ValidateValueCardInfoExists2(IData data) throws Exception
	{
		// The whole map goes to the named statement unchanged, unlike the query methods, which
		// copy only TRADE_ID.
		return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_VALUECARD", "VALIDATE_IDELCARD_EXISTS2", data);
	}
	/**
	 * 校验资源
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int ValidateValueCardInfoExists(IData data) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_VALUECARD", "VALIDATE_IDELCARD_EXISTS", data);
	}
	
	/**
	 * 功能描述：查询关键表中错误信息
	 * 参数说明：
	 * 返回结果：IDataset
	 * @param data
	 * @return
	 */
	public static IDataset getErrorInfo(IData data) throws Exception
	{
		IData tempData = new DataMap();
		tempData.put("TRADE_ID", data.getString("TRADE_ID"));
		return ResDao.qryByCode("TF_B_RES_BATCH_TMP_VALUECARD", "GET_ERROR_INFO", tempData);
	}
}
