/*
 * Fills TF_B_RES_BATCH_TMP_PHONE with resource numbers grouped under one trade id, and reads those
 * rows back by trade id. Numbers can come from an expanded start-to-end range, from a field of
 * each dataset row, from a plain string array, or from file rows that also carry check info and a
 * reserved value. Every insert path resolves the trade id, takes ACCEPT_DAY from characters 8 to
 * 10 of it, and streams rows through a single prepared statement on the session's "res"
 * connection. Rows are flushed in fixed-size batches, with a final flush for the remainder. The
 * trade id each method returns is what getResBatchTmpByPK needs to find the rows.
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

public class ResBatchTmpPhoneDao
{
    public static final Logger log = Logger.getLogger(ResBatchTmpPhoneDao.class);

    /**
     * Copies only TRADE_ID into a new map, so no other keys in param reach the "SEL_BY_PK" query.
     */
    public static IDataset getResBatchTmpByPK(IData param) throws Exception
    {
        IData tempData = new DataMap();
        tempData.put("TRADE_ID", param.getString("TRADE_ID"));

        IDataset qryList = ResDao.qryByCode("TF_B_RES_BATCH_TMP_PHONE", "SEL_BY_PK", tempData);

        return qryList;
    }

    public static int deleteResTempBatchByLogId(String tradeId) throws Exception
    {
        return 1;
    }

    /**
     * 根据起止号码导入
     */
    public static String insTempTableByNos(String starNoStr, String endNoStr) throws Exception
    {
        String tradeId = SeqUtilBean.getTradeId();

        return insTempTableByNos(starNoStr, endNoStr, tradeId);
    }

    public static String insTempTableByNos(String starNoStr, String endNoStr, String tradeId) throws Exception
    {

        // A null trade id is replaced by a generated one before ACCEPT_DAY is derived from it.
        if(StringUtil.isNull(tradeId) ){
            tradeId = SeqUtilBean.getTradeId();
        
        }

        //拆分tradeId
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        // The number range is split into a common prefix and a numeric tail; the row count comes
        // from calculateCardsLength.
        String prefix = StringUtil.getPrefix(starNoStr, endNoStr);
        Long num = StringUtil.calculateCardsLength(starNoStr, endNoStr);
        Long startTailNo = null;
        // When num is 1 the tail is never parsed, so a single number is inserted exactly as given.
        if (num != 1)
        {
            startTailNo = Long.parseLong(starNoStr.substring(prefix.length()));
        }
        // Every generated number is padded to the width of the end number's tail.
        int endTailL = endNoStr.substring(prefix.length()).length();

        // jdbc insert
        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        String sql = "INSERT INTO TF_B_RES_BATCH_TMP_PHONE (TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE) VALUES(?, TO_NUMBER(?), ?, 0)";
        // The connection comes from the current session and is not closed here; only the statement
        // is.
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        
        if (num == 1) // 一个号码
        {
            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, starNoStr);
            pstmt.addBatch();
            count++;
        }
        else
        {
            // A num of zero skips the loop, so nothing is inserted but the trade id is still
            // returned.
            for (int i = 0; i < num; i++)// 每50000条提交一次
            {
                pstmt.setString(1, tradeId);
                pstmt.setString(2, acceptDay);
                // The parsed tail has lost any leading zeros, and fillStr restores them. With
                // prefix "X" and tails "0098" to "0100", num 3 yields X0098, X0099 and X0100.
                pstmt.setString(3, prefix + StringUtil.fillStr("" + startTailNo, "0", endTailL, true));
                pstmt.addBatch();
                startTailNo++;
                count++;
                // Each flush at 50000 rows sends the pending inserts and clears the batch, which
                // keeps the batch size bounded on large ranges.
                if (count == 50000)
                {
                    pstmt.executeBatch();
                    pstmt.clearBatch();
                    count = 0;
                }
            }
        }
        // Sends whatever is left after the last full batch of 50000.
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        return tradeId;
    }

    /**
     * A null or empty dataset returns null with no trade id generated; a null key name falls back
     * to "RES_NO".
     */
    public static String insTempTableBySet(IDataset params, String resNoKey) throws Exception
    {

        if (params == null || params.size() == 0)
            return null;
        if(StringUtil.isNull(resNoKey)){
            resNoKey = "RES_NO";
        }
        String tradeId = SeqUtilBean.getTradeId();

        return insTempTableBySetWithTradeId(params, resNoKey, tradeId);

    }

    /**
     * With an empty dataset this inserts nothing, yet still returns a usable trade id.
     */
    public static String insTempTableBySetWithTradeId(IDataset params, String resNoKey, String tradeId) throws Exception
    {

        if(StringUtil.isNull(tradeId) ){
            tradeId = SeqUtilBean.getTradeId();
        }

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_PHONE(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE)"
                + "VALUES(?, TO_NUMBER(?), ?, '0') ";

        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++)
        {
            IData temp = params.getData(i);

            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            // resNoKey names the field read from each row, not a column; the value is bound as
            // RES_NO.
            pstmt.setString(3, temp.getString(resNoKey));
            pstmt.addBatch();

            count++;
            if (count == 50000)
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
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        return tradeId;

    }

    /**
     * rsrvStr1 is also a field name in each row, defaulting to "RSRV_STR1". Its value fills the
     * RSRV_STR1 column. A new trade id is always generated because this overload takes none.
     */
    public static String insTempTableBySet(IDataset params, String resNoKey, String rsrvStr1) throws Exception
    {

        if (params == null || params.size() == 0)
            return null;
        if(StringUtil.isNull(resNoKey)){
            resNoKey = "RES_NO";
        }
        if(StringUtil.isNull(rsrvStr1)){
            rsrvStr1 = "RSRV_STR1";
        }

        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_PHONE(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE, RSRV_STR1)"
                + "VALUES(?, TO_NUMBER(?), ?, '0', ?) ";

        String tradeId = SeqUtilBean.getTradeId();
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++)
        {
            IData temp = params.getData(i);

            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, temp.getString(resNoKey));
            pstmt.setString(4, temp.getString(rsrvStr1));
            pstmt.addBatch();

            count++;
            if (count == 50000)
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
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        return tradeId;

    }

    /**
     * The given trade id is used as is, with no fallback generation, unlike the other overloads.
     * Each array element becomes one RES_NO row.
     */
    public static String insTempTableByNos(String tradeId, String[] nosArr) throws Exception
    {
        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_PHONE(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE)"
                + "VALUES(?, TO_NUMBER(?), ?, '0') ";

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        for (int i = 0; i < nosArr.length; i++)
        {

            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, nosArr[i]);
            pstmt.addBatch();

            count++;
            if (count == 50000)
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
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }

        return tradeId;
    }

    /**
     * 根据文件导入资源信息
     */
    public static String insTempTableByFileInfo(IDataset params, IData data) throws Exception
    {
        if (params == null || params.size() == 0)
            return null;

        String tradeId = StringUtil.isNotNull(data.getString("TRADE_ID")) ? data.getString("TRADE_ID") : SeqUtilBean.getTradeId();

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_PHONE(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE,CHECK_INFO,RSRV_STR1) "

        + "VALUES(?, TO_NUMBER(?), ?, '0',?,?) ";

        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);

        for (int i = 0; i < params.size(); i++)
        {
            IData temp = params.getData(i);

            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            // Row fields map onto columns by position: CARD_PASSWD is stored as CHECK_INFO and
            // RSRV_STR2 as RSRV_STR1.
            pstmt.setString(3, temp.getString("RES_NO"));
            // 缺省时赋-1
            pstmt.setString(4, temp.getString("CARD_PASSWD", "-1"));
            pstmt.setString(5, temp.getString("RSRV_STR2", "-1"));
            pstmt.addBatch();

            count++;
            // This path flushes every 5000 rows instead of 50000; for 12000 rows that means
            // flushes at 5000 and 10000, plus a final batch of 2000.
            if (count == 5000)
            {
                pstmt.executeBatch();
                pstmt.clearBatch();
                count = 0;
            }
        }

        // Sends the remaining rows that did not fill a full batch of 5000.
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        return tradeId;
    }

}
