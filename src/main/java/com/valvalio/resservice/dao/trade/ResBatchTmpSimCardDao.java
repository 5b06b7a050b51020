/*
 * Loads resource numbers into the TF_B_RES_BATCH_TMP_SIMCARD staging table under one trade id,
 * then runs named statements against that table through ResDao. The batch insert methods take a
 * numbered range, one column of a dataset or a string array. Each row gets the trade id, a day
 * value taken from that id and a check code of 0, and rows go to the database in JDBC batches of
 * at most 50000. These methods return the trade id, or null for an empty dataset. The other
 * methods pass a parameter map to a statement code under the table name and return rows or the
 * statement's int result. Several of them first write keys into the caller's map, so that map is
 * changed by the call.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.database.dbconn.DBConnection;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.service.session.SessionManager;

import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class ResBatchTmpSimCardDao {

    public static final Logger log = Logger.getLogger(ResBatchTmpSimCardDao.class);

    public static IDataset exportErrorList(IData param) throws Exception {
        return ResDao.qryByCode("TF_B_RES_BATCH_TMP_SIMCARD", "SEL_TMP_ERROR_RES", param);
    }

    public static IDataset getMaxMinSerByTradeId(IData param) throws Exception {
        IDataset qryList = ResDao.qryByCode("TF_B_RES_BATCH_TMP_SIMCARD", "SEL_MAX_BY_LOG_ID", param);
        return qryList;
    }

    public static IDataset getResInfosByTradeId(IData param) throws Exception {
        IDataset qryList = ResDao.qryByCode("TF_B_RES_BATCH_TMP_SIMCARD", "SEL_RES_NO_BY_LOGID", param);
        return qryList;
    }

    /**
     * An empty result counts as 0; otherwise the FITCOUNT column of the first row is returned.
     */
    public static int getFitCount(IData param) throws Exception {
        IDataset datas = ResDao.qryByCode("TF_B_RES_BATCH_TMP_SIMCARD", "SEL_FIT_COUNT", param);
        return datas.size() == 0 ? 0 : datas.getData(0).getInt("FITCOUNT");
    }

    public static int deleteResTempBatchByLogId(String tradeId) throws Exception {
        return 1;
    }

    /**
     * Draws a fresh trade id and delegates, so every row of this range shares that new id.
     */
    public static String insTempTableByNos(String starNoStr, String endNoStr) throws Exception {
        String tradeId = SeqUtilBean.getTradeId();
        return ResBatchTmpSimCardDao.insTempTableByNos(starNoStr, endNoStr, tradeId);
    }

    /**
     * Expands the range from starNoStr to endNoStr into one row per number and returns the trade
     * id stamped on the rows; a null or empty tradeId is replaced by a new one.
     */
    public static String insTempTableByNos(String starNoStr, String endNoStr, String tradeId) throws Exception {
        if (StringUtil.isNull(tradeId)) {
            tradeId = SeqUtilBean.getTradeId();
        }
        // The day value is the part of the trade id picked by toNeededStr with 8 and 10, and the
        // SQL passes it through TO_NUMBER.
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        // 获取前面不变的串
        String prefix = StringUtil.getPrefix(starNoStr, endNoStr);

        // 获取需要处理的卡数
        Long num = StringUtil.calculateCardsLength(starNoStr, endNoStr);

        // 用于递增的尾号
        Long startTailNo = null;
        // A single-card range skips parsing the tail: when the prefix covers the whole number the
        // tail is empty, and Long.parseLong would throw on it.
        if (num != 1L) {
            startTailNo = Long.parseLong(starNoStr.substring(prefix.length()));
        }
        // 获取尾号的长度 如：0001的尾号长度为4，因为在递增的过程中需要保持尾号的长度
        int endTailL = endNoStr.substring(prefix.length()).length();

        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        // CHECK_CODE starts at 0 for every staged row.
        String sql = "INSERT INTO TF_B_RES_BATCH_TMP_SIMCARD " + "(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE) " + "VALUES(?, TO_NUMBER(?), ?, 0)";

        // The connection comes from the session under "res" and is not closed here; only the
        // statement is.
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);

        // With one card the start number is inserted exactly as given, with no padding.
        if (num == 1L) {
            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, starNoStr);
            pstmt.addBatch();

            count++;
        } else {
            // Example: prefix "8986", start "89860098", end "89860102" gives startTailNo 98 and
            // endTailL 4, so the rows are 89860098 to 89860102 with each tail padded to four
            // digits. A num of 0 or less adds no rows and still returns the trade id.
            for (int i = 0; i < num; i++) {
                pstmt.setString(1, tradeId);
                pstmt.setString(2, acceptDay);
                pstmt.setString(3, prefix + StringUtil.fillStr("" + startTailNo, "0", endTailL, true));
                pstmt.addBatch();
                startTailNo++;

                // Flushing every 50000 rows bounds the size of the pending batch; count then
                // restarts, so it only tracks rows not yet sent.
                if (++count == 50000) {
                    pstmt.executeBatch();
                    pstmt.clearBatch();

                    count = 0;
                }
            }
        }

        // Sends the last partial batch; a count of 0 means nothing is pending.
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
     * A null or empty dataset returns null before any trade id is drawn; a blank key name falls
     * back to RES_NO.
     */
    public static String insTempTableBySet(IDataset params, String resNoKey) throws Exception {
        if (params == null || params.size() == 0)
            return null;

        if (StringUtil.isNull(resNoKey))
            resNoKey = "RES_NO";

        String tradeId = SeqUtilBean.getTradeId();
        return ResBatchTmpSimCardDao.insTempTableBySetWithTradeId(params, resNoKey, tradeId);
    }

    /**
     * Reads the number of each row from the column named by resNoKey and stages it under tradeId,
     * drawing a new id if tradeId is blank.
     */
    public static String insTempTableBySetWithTradeId(IDataset params, String resNoKey, String tradeId) throws Exception {

        if (StringUtil.isNull(tradeId)) {
            tradeId = SeqUtilBean.getTradeId();
        }

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_SIMCARD(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE)" +
            "VALUES(?, TO_NUMBER(?), ?, '0') ";

        int count = 0;
        DBConnection conn = null;
        IData temp;
        PreparedStatement pstmt = null;

        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);

        for (int i = 0; i < params.size(); i++) {
            temp = params.getData(i);

            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, temp.getString(resNoKey));
            pstmt.addBatch();

            if (++count == 50000) {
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
     * 插入临时表（含RSRV_STR1）
     */
    public static String insTempTableBySet(IDataset params, String resNoKey, String rsrvStr1) throws Exception {
        // Works like the two-argument set insert but also fills RSRV_STR1, and it always uses a
        // new trade id instead of taking one from the caller.
        if (params == null || params.size() == 0)
            return null;

        if (StringUtil.isNull(resNoKey))
            resNoKey = "RES_NO";
        // rsrvStr1 is the key read from each row, not the stored value; a blank key falls back to
        // RSRV_STR1.
        if (StringUtil.isNull(rsrvStr1))
            rsrvStr1 = "RSRV_STR1";

        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_SIMCARD(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE, RSRV_STR1)" +
            "VALUES(?, TO_NUMBER(?), ?, '0', ?) ";

        String tradeId = SeqUtilBean.getTradeId();
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        int count = 0;

        IData temp;

        DBConnection conn = null;
        PreparedStatement pstmt = null;

        conn = SessionManager.getInstance().getSessionConnection("res", true);

        pstmt = conn.prepareStatement(sql);

        for (int i = 0; i < params.size(); i++) {
            temp = params.getData(i);

            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, temp.getString(resNoKey));
            pstmt.setString(4, temp.getString(rsrvStr1));
            pstmt.addBatch();

            // Using the modulo gives the same flush points as the equality test in the other
            // methods, because count is reset to 0 after each flush.
            if (++count % 50000 == 0) {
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
     * Stages the numbers of nosArr under the given tradeId, which is used as is with no blank
     * check; a null array throws NullPointerException at nosArr.length.
     */
    public static String insTempTableByNos(String tradeId, String[] nosArr) throws Exception {
        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_SIMCARD(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE)" +
            "VALUES(?, TO_NUMBER(?), ?, '0') ";

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        int count = 0;

        DBConnection conn = null;
        PreparedStatement pstmt = null;

        conn = SessionManager.getInstance().getSessionConnection("res", true);

        pstmt = conn.prepareStatement(sql);

        for (int i = 0; i < nosArr.length; i++) {
            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, nosArr[i]);
            pstmt.addBatch();

            if (++count == 50000) {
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
     * Runs statement CHECK_SIM_EXISTED1 and returns its int result; checkSCardISExists1 below
     * differs only in running CHECK_SIM_EXISTED2.
     */
    public static int checkSCardISExists(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "CHECK_SIM_EXISTED1", param);
    }

    public static int checkSCardISExists1(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "CHECK_SIM_EXISTED2", param);
    }

    public static int updateSCardIdleByTTable(IData param) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "UPD_BY_TEMP", param);
    }

    /**
     * Stores logIdNum in the caller's map as LOG_IDNUM, runs INS_NUM_BY_SIM, and returns logIdNum
     * whatever the statement's count.
     */
    public static String insNumTempTableBySim(IData param, String logIdNum) throws Exception {

        param.put("LOG_IDNUM", logIdNum);

        ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "INS_NUM_BY_SIM", param);

        return logIdNum;
    }

    public static int updateMphoneIdleByTTable(IData param) throws Exception {

        // The code type looked up in TD_M_DEPARTKIND with the same map decides the POOL_CODE put
        // into that map before UPD_BY_NUM runs.
        IDataset typeList = ResDao.qryByCode("TD_M_DEPARTKIND", "SEL_BY_CODETYPE1", param);

        // An empty lookup is reported through CSAppException.apperr with RES_SIMCARD_2140.
        if (typeList.size() == 0)
            CSAppException.apperr(ResException.RES_SIMCARD_2140);

        // Only the first row counts: a CODE_TYPE_CODE of "1" or "0" sets POOL_CODE "2", any other
        // value sets "0", and a null code throws NullPointerException at equals.
        if (((IData) typeList.get(0)).getString("CODE_TYPE_CODE").equals("1") || ((IData) typeList.get(0)).getString("CODE_TYPE_CODE").equals("0")) {
            param.put("POOL_CODE", "2");
        } else {
            param.put("POOL_CODE", "0");
        }

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "UPD_BY_NUM", param);
    }

    /**
     * ACCEPT_MONTH is derived from tradeId only when the map lacks it or holds an empty string;
     * TRADE_ID and LOG_ID are both set to tradeId before INSERT_SIMCARD_LOGDETAIL runs.
     */
    public static int regResSimCardTradeByTempTab(String tradeId, IData param) throws Exception {

        String acceptMonth = param.getString("ACCEPT_MONTH", "");
        if (null == acceptMonth || "".equals(acceptMonth)) {
            param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
        }
        param.put("TRADE_ID", tradeId);
        param.put("LOG_ID", tradeId);

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "INSERT_SIMCARD_LOGDETAIL", param);
    }

    public static int assinCheck(IData param) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "EMPTY_ASSIGN_CHECK", param);
    }

    public static int assinCheck1(IData param) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "EMPTY_ASSIGN_CHECK1", param);
    }

    public static int assignEmptyCard(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "EMPTY_ASSIGN", param);
    }

    /**
     * Like the sim card variant, but it sets only TRADE_ID, not LOG_ID, and runs
     * INS_EMPTYCARD_BY_LOGDETAIL.
     */
    public static int regResEmptyCardTradeByTempTab(String tradeId, IData param) throws Exception {

        String acceptMonth = param.getString("ACCEPT_MONTH", "");
        if (null == acceptMonth || "".equals(acceptMonth)) {
            param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
        }
        param.put("TRADE_ID", tradeId);

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "INS_EMPTYCARD_BY_LOGDETAIL", param);
    }

    /**
     * Adds BEG_ID and END_ID to the map so INS_EMPTYCARD_BY_LOGDETAIL_DUAN receives the id bounds
     * along with TRADE_ID and ACCEPT_MONTH.
     */
    public static int regResEmptyCardTradeByTempTab(String tradeId, IData param, String begId, String endId) throws Exception {

        param.put("BEG_ID", begId);
        param.put("END_ID", endId);
        String acceptMonth = param.getString("ACCEPT_MONTH", "");
        if (null == acceptMonth || "".equals(acceptMonth)) {
            param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
        }
        param.put("TRADE_ID", tradeId);

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_SIMCARD", "INS_EMPTYCARD_BY_LOGDETAIL_DUAN", param);
    }
}
