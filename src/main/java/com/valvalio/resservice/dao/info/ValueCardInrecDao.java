/*
 * Reads and writes rows of TF_R_VALUECARD_INREC, the value card intake records. Lookups, counts,
 * deletes and checks pass a named SQL code and a parameter map to ResDao. The bulk insert and the
 * state update instead prepare their own statement on the session connection named by resConnName
 * and send rows in batches of at most 5000. All methods are static and share only the logger and
 * the connection name.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.database.dbconn.DBConnection;
import com.valvalio.database.util.SQLParser;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.service.session.SessionManager;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class ValueCardInrecDao
{

	public final static Logger log = Logger.getLogger(ValueCardInrecDao.class);
	/**
	 * Connection name given to SessionManager by commitNew and updateCardState.
	 */
	public final static String resConnName = "res";

	/**
	 * @description 根据主键查询资源信息 普通查询
	 * @param param
	 * @return IDataset
	 */
	public static IDataset getValueCardInrecByPK(IData param) throws Exception
	{
        // Only the two key fields are copied, so no other entry in param reaches the SEL_BY_PK
        // statement.
        IData tempData = new DataMap();
        tempData.put("VALUE_CARD_NO", param.getString("VALUE_CARD_NO"));
        tempData.put("ORDER_ID", param.getString("ORDER_ID"));

        IDataset qryList = ResDao.qryByCode("TF_R_VALUECARD_INREC", "SEL_BY_PK", tempData);
	    
		return qryList;
	}

	/**
	 * @Description: 批量插入增值卡资源入库信息
	 * @Title: commitNew
	 * @param params
	 * @param param
	 * @throws Exception
	 * @return: void
	 */
	public static void commitNew(IDataset params, IData param) throws Exception
	{
		// END_DATE must be an eight-digit year-month-day string, or parse throws and no row is
		// inserted.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");

		// START_DATE, IN_TIME and UPDATE_TIME take the database sysdate, which leaves 14
		// placeholders for the setters below.
		String sql = "  INSERT INTO TF_R_VALUECARD_INREC ("
				+ "  VALUE_CARD_NO,"
				+ "FACTORY_CODE, RES_KIND_CODE, RES_TYPE_CODE,"
				+ "BATCH_CODE, RES_STATE, START_DATE, ADVISE_PRICE,"
				+ " END_DATE, EPARCHY_CODE, STOCK_ID,"
				+ " IN_TIME, IN_STAFF_ID, ORDER_ID, UPDATE_TIME,REMARK,RSRV_STR1) VALUES( ?,?,?,?,?,?,sysdate, ?, ? ,?, ?, sysdate, ?,?, sysdate,?,? )";

		int count = 0;
		// 获得数据库链接
		DBConnection conn = null;
		PreparedStatement pstmt = null;
		// The connection comes from the session and is not closed here; only the statement is
		// closed at the end.
		conn = SessionManager.getInstance().getSessionConnection(resConnName);
		pstmt = conn.prepareStatement(sql);
		// Only VALUE_CARD_NO changes per row; every other column comes from the one param map, so
		// all cards in this call share factory, batch, stock, staff and order.
		for (int i = 0; i < params.size(); i++)
		{

			// VALUE_CARD_NO----------
			pstmt.setString(1, params.get(i, "VALUE_CARD_NO").toString());
			// 厂商编码---------------
			pstmt.setString(2, param.getString("FACTORY_CODE"));
			// 所属资源类型-----------
			pstmt.setString(3, param.getString("RES_KIND_CODE", "-1"));
			// 所属资源子类型---------
			pstmt.setString(4, param.getString("RES_TYPE_CODE", "-1"));
			// 所属批次---------------
			pstmt.setString(5, param.getString("BATCH_CODE"));
			// 资源状态---------------
			pstmt.setString(6, "0");
			// 建议价格---------------
			pstmt.setString(7, param.getString("ADVISE_PRICE"));
			// 失效时间---------------
			pstmt.setDate(8, new Date(myFormatter.parse(param.getString("END_DATE")).getTime()));
			// 临时地市标记-----------
			pstmt.setString(9, "HNAN");
			// 库存ID-----------------
			pstmt.setString(10, param.getString("STOCK_ID"));
			// 入库员工---------------
			pstmt.setString(11, param.getString("IN_STAFF_ID"));
			// 入库定单---------------
			pstmt.setString(12, param.getString("TRADE_ID"));
			// REMARK and STOCK_ID_NEW fill the REMARK and RSRV_STR1 columns.
			pstmt.setString(13, param.getString("REMARK"));
			pstmt.setString(14, param.getString("STOCK_ID_NEW"));
			pstmt.addBatch();
			count++;
			// Flushes every 5000 rows to bound batch size: with 12001 cards, two batches of 5000
			// run inside the loop and the remaining 2001 run after it.
			if (count == 5000)
			{
				pstmt.executeBatch();
				pstmt.clearBatch();
				count = 0;
			}
		}
		// Skips a final execute when the list is empty or its size is a multiple of 5000.
		if (count > 0)
		{
			pstmt.executeBatch();
			pstmt.clearBatch();
		}
		// 关闭statemnet
		pstmt.close();
		pstmt = null;
	}

	/**
	 * @Description: 更改入高校货卡状态为领用状态
	 * @Title: updateCardState
	 * @param params
	 * @throws Exception
	 * @return: void
	 */
	public static void updateCardState(IDataset params) throws Exception
	{
		// Only rows still in state '0' move to '2', so a card already changed, or a wrong card and
		// order pair, updates nothing without raising an error.
		String sql = "UPDATE TF_R_VALUECARD_INREC A SET A.RES_STATE = '2' WHERE A.VALUE_CARD_NO = ? AND A.ORDER_ID = ?  AND A.RES_STATE = '0' ";
		int count = 0;
		// 获得数据库链接
		DBConnection conn = null;
		PreparedStatement pstmt = null;
		conn = SessionManager.getInstance().getSessionConnection(resConnName);
		pstmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++)
		{
			// VALUE_CARD_NO----------
			pstmt.setString(1, params.get(i, "VALUE_CARD_NO").toString());
			// ORDER_ID----------
			pstmt.setString(2, params.get(i, "ORDER_ID").toString());
			pstmt.addBatch();
			count++;
			if (count == 5000)
			{
				pstmt.executeBatch();
				pstmt.clearBatch();
				count = 0;
			}
		}
		if (count > 0)
		{
			pstmt.executeBatch();
			pstmt.clearBatch();
		}
		// 关闭statemnet
		pstmt.close();
		pstmt = null;
	}

	/**
	 * @description 查询入库单中卡号所含的批次编码
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset validBatch(IData param) throws Exception
	{

		SQLParser parser = new SQLParser(param);
		// SUBSTR(…, 3, 2) takes the third and fourth characters of the card number, so "AB12345"
		// gives "12".
		parser.addSQL(" SELECT SUBSTR(T.VALUE_CARD_NO, 3, 2) BATCH_CODE FROM TF_R_VALUECARD_INREC T ");
		// The order's TRADE_ID is matched to the ORDER_ID column, where commitNew stores it; GROUP
		// BY returns one row per distinct code.
		parser.addSQL(" WHERE T.ORDER_ID = :TRADE_ID GROUP BY SUBSTR(T.VALUE_CARD_NO, 3, 2) ");

		return ResDao.qryByParse(parser);
	}

	/**
	 * @description 统计入库单的入库数量
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static IDataset countInRecNum(IData data) throws Exception
	{
		IData param = new DataMap();
		param.put("TRADE_ID", data.getString("TRADE_ID"));
		// Only TRADE_ID is passed to the COUNT_INREC_NUM statement.
		return ResDao.qryByCode("TF_R_VALUECARD_INREC", "COUNT_INREC_NUM", param);
	}

	/**
	 * @description 按卡号区段查询入库信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset valuecardCancelQryBySubsection(IData param) throws Exception
	{
		// The whole param map is handed to the CARD_NO_SECTION statement unchanged.
		return ResDao.qryByCode("TF_R_VALUECARD_INREC", "CARD_NO_SECTION", param);
	}

	/**
	 * 删除已作废的入库信息
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int valuecardInrecDelete(IData data) throws Exception
	{
		IData param = new DataMap();
		param.put("TRADE_ID", data.getString("TRADE_ID"));

		// Returns the int result of the CEN_DATA_CLEAN statement for this TRADE_ID.
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_INREC", "CEN_DATA_CLEAN", param);
	}

	/**
	 * Runs CHECK_CARD_ISEXISTS for the given trade id and returns the int that
	 * executeUpdateByCodeCode reports.
	 */
	public static int checkVCCardISExists(String tradeId) throws Exception
	{
		IData data = new DataMap();
		data.put("TRADE_ID", tradeId);

		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_INREC", "CHECK_CARD_ISEXISTS", data);
	}

	/**
	 * Same as checkVCCardISExists but runs the CHECK_CARD_ISEXISTS1 statement.
	 */
	public static int checkVCCardISExists1(String tradeId) throws Exception
	{
		IData data = new DataMap();
		data.put("TRADE_ID", tradeId);

		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_INREC", "CHECK_CARD_ISEXISTS1", data);
	}

	/**
	 * Runs CHECK_CENCARD_ISEXISTS with TRADE_ID and STOCK_ID_NEW copied from param and returns its
	 * int result.
	 */
	public static int checkCenCardISExists(IData param) throws Exception
	{
		IData data = new DataMap();
		data.put("TRADE_ID", param.getString("TRADE_ID"));
		data.put("STOCK_ID_NEW", param.getString("STOCK_ID_NEW"));

		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_INREC", "CHECK_CENCARD_ISEXISTS", data);
	}

	/**
	 * Passes the caller's map as it is, unlike the methods above, which copy only the keys they
	 * need.
	 */
	public static int deleteInrecInfo(IData data) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_INREC", "DELETE_INREC_INFO", data);
	}

	/**
	 * Queries GET_ERROR_INFO with TRADE_ID as its only parameter.
	 */
	public static IDataset getErrorInfo(IData data) throws Exception
	{
		IData tempData = new DataMap();
		tempData.put("TRADE_ID", data.getString("TRADE_ID"));
		return ResDao.qryByCode("TF_R_VALUECARD_INREC", "GET_ERROR_INFO", tempData);
	}
}
