/*
 * Writes SIM card import batches into TF_R_SIMCARD_INREC and runs statement-coded checks against
 * it. The two bulk inserts bind each input row to one prepared INSERT on the session connection
 * named by resConnName. They queue the rows with addBatch, flush every 50000 rows and once more
 * for the remainder, and return the generated batch code that all the rows share. The empty-card
 * check methods run update statements through ResDao and return its int result.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.database.dbconn.DBConnection;
import com.valvalio.rescommon.common.exception.ResSimcardException;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.service.session.SessionManager;

import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class SimCardInrecDao
{

	public static final Logger log = Logger.getLogger(SimCardInrecDao.class);

	/**
	 * Session connection name that both bulk inserts pass to SessionManager.
	 */
	public static final String resConnName = "res";
    public static IDataset getSimCardInrecByPK(IData param) throws Exception
    {
    	IData tempData = new DataMap();//防止param传值错误，缓存数据
    	// Only BATCH_CODE is forwarded to SEL_BY_PK.
    	tempData.put("BATCH_CODE", param.getString("BATCH_CODE"));
        
        IDataset qryList = ResDao.qryByCode("TF_R_SIMCARD_INREC", "SEL_BY_PK", tempData);

        return qryList;

    }

	public static String insInrecTableBySet(IDataset params, IData param) throws Exception
	{

		// A file of 100001 rows reaches the RES_SIMCARD_1100 error call, while exactly 100000 rows
		// does not.
		if(params != null && params.size() > 100000)
		{
			CSAppException.apperr(ResSimcardException.RES_SIMCARD_1100);// 手机卡导入文件行数限制，单个文件行数不能超过100000行，请重新分割文件.
		}


		// INRE_STATE is fixed to '0' and both timestamps to the database sysdate, which leaves 17
		// placeholders that are bound below in column order.
		String sql="  INSERT INTO TF_R_SIMCARD_INREC(BATCH_CODE, INRE_STATE, SIM_CARD_NO,RES_TYPE_CODE, RES_KIND_CODE,IMSI,PIN,PUK,PIN2,PUK2,KI,OPC,RES_STATE,EPARCHY_CODE,IN_TIME, UPDATE_TIME,UPDATE_STAFF_ID,UPDATE_DEPART_ID,RSRV_STR1,MANAGE_STATE)  VALUES(?,'0',?,?,?,?,?,?,?,?,?,?,?,?,sysdate,sysdate,?,?,?,?) ";
		// This one id becomes the BATCH_CODE of every row and is the return value, which makes it
		// the same key that getSimCardInrecByPK looks up.
		String tradeId = SeqUtilBean.getTradeId(param);
		int count = 0;

		DBConnection conn = null;
		PreparedStatement pstmt = null;
		conn = SessionManager.getInstance().getSessionConnection(resConnName);
		pstmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++)
		{
			// Indices 1 to 17 follow the placeholder order. Per-row values come from
			// params.getData(i), while the type, kind, state, staff and department come from param
			// and repeat on every row. EPARCHY_CODE is taken from TRADE_EPARCHY_CODE.
			pstmt.setString(1, tradeId);
			pstmt.setString(2, params.getData(i).getString("SIM_CARD_NO"));
			pstmt.setString(3, param.getString("RES_TYPE_CODE"));
			pstmt.setString(4, param.getString("RES_KIND_CODE"));
			pstmt.setString(5, params.getData(i).getString("IMSI"));
			pstmt.setString(6, params.getData(i).getString("PIN"));
			pstmt.setString(7, params.getData(i).getString("PUK"));
			pstmt.setString(8, params.getData(i).getString("PIN2"));
			pstmt.setString(9, params.getData(i).getString("PUK2"));
			pstmt.setString(10, params.getData(i).getString("KI"));
			pstmt.setString(11, params.getData(i).getString("OPC"));
			pstmt.setString(12, param.getString("RES_STATE"));
			pstmt.setString(13, param.getString("TRADE_EPARCHY_CODE"));
			pstmt.setString(14, param.getString("STAFF_ID"));
			pstmt.setString(15, param.getString("DEPART_ID"));
			pstmt.setString(16, params.getData(i).getString("RSRV_STR1"));
			// MANAGE_STATE is bound as the string "1" for every row.
			pstmt.setString(17, "1");
			pstmt.addBatch();
			// With 75000 rows, the batch is sent once at row 50000 and count resets to 0, which
			// leaves 25000 rows queued for the flush after the loop. No JDBC batch here ever holds
			// more than 50000 rows.
			if (++count == 50000)
			{
				pstmt.executeBatch();
				pstmt.clearBatch();
				count = 0;
			}
		}
		// Sends the partial last batch. It is skipped when the row count was zero or an exact
		// multiple of 50000, because those rows were already sent inside the loop.
		if (count > 0)
		{
			pstmt.executeBatch();
			pstmt.clearBatch();
		}
		pstmt.close();
		pstmt = null;

		return tradeId;
	}

	/**
	 * @Title: emptyCardInCheckByInrec
	 * @Description: 检查空卡导入(检查后直接成功入库)
	 * @param param
	 * @return int
	 * @throws Exception
	 */
	public static int emptyCardInCheckByInrec(IData param) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_INREC", "EMPTYCARD_IN_CHECK_BY_INREC", param);
	}

	/**
	 * @Title: tmpEmptyCardInCheckByInrec
	 * @Description: 检查空卡导入(检查后直接成功入批量临时表)
	 * @param param
	 * @return int
	 * @throws Exception
	 */
	public static int tmpEmptyCardInCheckByInrec(IData param) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_INREC", "TMPEMPTYCARD_IN_CHECK_BY_INREC", param);
	}

	/**
	 * @Title: insInrecEmptyTableBySet
	 * @Description: 空卡数据批量写入导入记录表
	 * @param params
	 * @param param
	 * @return String
	 * @throws Exception
	 */
	public static String insInrecEmptyTableBySet(IDataset params, IData param) throws Exception
	{
		if(params != null && params.size() > 100000)
		{
			CSAppException.apperr(ResSimcardException.RES_SIMCARD_1100);// 手机卡导入文件行数限制，单个文件行数不能超过100000行，请重新分割文件.
		}

		// Unlike insInrecTableBySet, RES_STATE is fixed to '1' and MANAGE_STATE to 1, and there is
		// no RSRV_STR1, so 14 placeholders remain.
		String sql = "  INSERT INTO TF_R_SIMCARD_INREC(BATCH_CODE, INRE_STATE, SIM_CARD_NO,RES_TYPE_CODE, RES_KIND_CODE,IMSI,PIN,PUK,PIN2,PUK2,KI,OPC,RES_STATE,EPARCHY_CODE,IN_TIME, UPDATE_TIME,UPDATE_STAFF_ID,UPDATE_DEPART_ID,MANAGE_STATE)  VALUES(?,'0',?,?,?,?,?,?,?,?,?,?,'1',?,sysdate,sysdate,?,?,1) ";
		// The id comes from the no-argument SeqUtilBean.getTradeId(), is stored as BATCH_CODE on
		// every row, and is returned.
		String logId = SeqUtilBean.getTradeId();

		int count = 0;

		DBConnection conn = null;
		PreparedStatement pstmt = null;
		conn = SessionManager.getInstance().getSessionConnection(resConnName);
		pstmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			pstmt.setString(1, logId);// BATCH_CODE
			// Empty cards carry their number in EMPTY_CARD_ID, which is stored as SIM_CARD_NO.
			pstmt.setString(2, params.getData(i).getString("EMPTY_CARD_ID"));// SIM_CARD_NO
			pstmt.setString(3, param.getString("RES_TYPE_CODE", ""));//RES_TYPE_CODE
			pstmt.setString(4, param.getString("RES_KIND_CODE", ""));//RES_KIND_CODE
			
			// A missing IMSI, PIN or PUK defaults to "0", while a missing PIN2, PUK2, KI or OPC
			// defaults to an empty string.
			pstmt.setString(5, params.getData(i).getString("IMSI", "0"));
			pstmt.setString(6, params.getData(i).getString("PIN", "0"));
			pstmt.setString(7, params.getData(i).getString("PUK", "0"));
			pstmt.setString(8, params.getData(i).getString("PIN2", ""));
			pstmt.setString(9, params.getData(i).getString("PUK2", ""));
			pstmt.setString(10, params.getData(i).getString("KI", ""));
			pstmt.setString(11, params.getData(i).getString("OPC", ""));
			// The eparchy, staff and department come from the current ResDao visit, not from param
			// as they do in insInrecTableBySet.
			pstmt.setString(12, ResDao.getVisit().getStaffEparchyCode());// EPARCHY_CODE
			pstmt.setString(13, ResDao.getVisit().getStaffId());// UPDATE_STAFF_ID
			pstmt.setString(14, ResDao.getVisit().getDepartId());// UPDATE_DEPART_ID
			pstmt.addBatch();

			// Uses the same 50000-row flush as insInrecTableBySet, and the remainder is sent after
			// the loop.
			if (++count == 50000) 
			{
				pstmt.executeBatch();
				pstmt.clearBatch();
				count = 0;
			}
		}
		// 不足一批,再来一个
		if (count > 0)
		{
			pstmt.executeBatch();
			pstmt.clearBatch();
		}
		// Commits on the res session connection after the final batch has been executed.
		conn.commit();
		pstmt.close();
		if (pstmt != null)
		{
			pstmt.close();
			pstmt = null;
		}
		return logId;
	}
}
