/*
 * Loads resource numbers into TF_B_RES_BATCH_TMP_OTHER under a single trade id, either by
 * expanding a start-to-end number range or by copying one field from each row of a dataset, and
 * runs a named query against the same table. Each insert path first settles the trade id,
 * generating one through SeqUtilBean when none is usable, and derives the ACCEPT_DAY value from
 * it. It then pushes the rows through one JDBC batch on the session's "res" connection. The
 * returned trade id is the key that ties all inserted rows together for later reads.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.database.dbconn.DBConnection;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.service.session.SessionManager;

import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class ResBatchTmpOtherDao
{
    public static final Logger log = Logger.getLogger(ResBatchTmpOtherDao.class);
    
    /**
     * Generates a fresh trade id and delegates, so a range is always loaded under a new key.
     */
    public static String insTempTableByNos(String starNoStr, String endNoStr) throws Exception
    {

        String tradeId = SeqUtilBean.getTradeId();

        return insTempTableByNos(starNoStr, endNoStr, tradeId);
    }

    public static String insTempTableByNos(String starNoStr, String endNoStr, String tradeId) throws Exception
    {

        // A null trade id falls back to a generated one; the ACCEPT_DAY value is then taken from
        // characters 8 to 10 of whichever id is used.
        if(StringUtil.isNull(tradeId) ){
            tradeId = SeqUtilBean.getTradeId();
        
        }

        //拆分tradeId
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        // Splits the range into a shared prefix and a numeric tail, and takes the row count from
        // calculateCardsLength.
        String prefix = StringUtil.getPrefix(starNoStr, endNoStr);
        Long num = StringUtil.calculateCardsLength(starNoStr, endNoStr);
        Long startTailNo = null;
        // For a single number the tail is never parsed, so a one-number range does not need a
        // numeric tail.
        if (num != 1)
        {
            startTailNo = Long.parseLong(starNoStr.substring(prefix.length()));
        }
        // The end number's tail length sets the width each generated tail is filled back to.
        int endTailL = endNoStr.substring(prefix.length()).length();

        // jdbc insert
        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        String sql = "INSERT INTO TF_B_RES_BATCH_TMP_OTHER (TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE) VALUES(?, TO_NUMBER(?), ?, 0)";
        // Only the statement is closed at the end of this method; the session connection is left
        // open.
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
            // If num is zero the loop does not run, nothing is inserted, and the trade id is still
            // returned.
            for (int i = 0; i < num; i++)// 每50000条提交一次
            {
                pstmt.setString(1, tradeId);
                pstmt.setString(2, acceptDay);
                // Long.parseLong drops leading zeros, so fillStr pads the tail with "0" back to
                // endTailL. For example, tails "098" to "102" with num 5 give 098, 099, 100, 101,
                // 102.
                pstmt.setString(3, prefix + StringUtil.fillStr("" + startTailNo, "0", endTailL, true));
                pstmt.addBatch();
                startTailNo++;
                count++;
                // Flushing and clearing every 50000 rows caps how many rows sit in the batch at
                // once; count restarts from zero after each flush.
                if (count == 50000)
                {
                    pstmt.executeBatch();
                    pstmt.clearBatch();
                    count = 0;
                }
            }
        }
        // Sends the last partial batch, such as the final 20000 rows of 120000.
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        if (pstmt != null)
        {
            pstmt.close();
        }

        return tradeId;

    }

    /**
     * A null or empty dataset returns null before any trade id is generated, and a null key name
     * defaults to "RES_NO".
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
     * Unlike insTempTableBySet, an empty dataset here inserts nothing but still returns a trade
     * id.
     */
    public static String insTempTableBySetWithTradeId(IDataset params, String resNoKey, String tradeId) throws Exception
    {

        if(StringUtil.isNull(tradeId) ){
            tradeId = SeqUtilBean.getTradeId();
        }

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_OTHER(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE)"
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
        if (pstmt != null)
        {
            pstmt.close();
        }

        return tradeId;

    }

    public static IDataset exportErrorList(IData param) throws Exception
    {
    	// Passes param unchanged to the SQL registered as "SEL_TMP_ERROR_RES" for
    	// TF_B_RES_BATCH_TMP_OTHER.
    	return ResDao.qryByCode("TF_B_RES_BATCH_TMP_OTHER", "SEL_TMP_ERROR_RES", param);
    }
}
