/*
 * Stages ticket numbers in TF_B_RES_BATCH_TMP_TICKET under one trade id and runs numbered
 * statements against that table through ResDao. The insert methods expand a numbered range or read
 * one column of a dataset, stamp each row with the trade id, a day value taken from it and a check
 * code of 0, send JDBC batches of at most 50000 rows, and return the trade id. Each check method
 * passes the caller's map to one UPD_TMP_INVALID_TICKET statement and returns that statement's int
 * result. The query methods return rows or a count for the same table.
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

public class ResBatchTmpTicketDao {

    /**
     * Draws a fresh trade id and delegates, so the whole range shares it.
     */
    public static String insTempTableByNos(String starNoStr, String endNoStr) throws Exception {
        String tradeId = SeqUtilBean.getTradeId();
        return ResBatchTmpTicketDao.insTempTableByNos(starNoStr, endNoStr, tradeId);
    }

    /**
     * Expands the range from starNoStr to endNoStr into one row per ticket number, padding each
     * tail to the end number's tail length; a blank tradeId is replaced by a new one.
     */
    public static String insTempTableByNos(String starNoStr, String endNoStr, String tradeId) throws Exception {
        if (StringUtil.isNull(tradeId)) {
            tradeId = SeqUtilBean.getTradeId();
        }
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        // 获取前面不变的串
        String prefix = StringUtil.getPrefix(starNoStr, endNoStr);

        // 获取需要处理的卡数
        Long num = StringUtil.calculateCardsLength(starNoStr, endNoStr);

        // 用于递增的尾号
        Long startTailNo = null;
        // A one-ticket range does not parse the tail, since the prefix may cover the whole number
        // and Long.parseLong would throw on an empty string.
        if (num != 1L) {
            startTailNo = Long.parseLong(starNoStr.substring(prefix.length()));
        }
        // 获取尾号的长度 如：0001的尾号长度为4，因为在递增的过程中需要保持尾号的长度
        int endTailL = endNoStr.substring(prefix.length()).length();

        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        // CHECK_CODE starts at 0 for every staged ticket row.
        String sql = "INSERT INTO TF_B_RES_BATCH_TMP_TICKET " + "(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE) " + "VALUES(?, TO_NUMBER(?), ?, 0)";

        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);

        // A single ticket is inserted exactly as given; a num of 0 or less adds no rows.
        if (num == 1L) {
            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, starNoStr);
            pstmt.addBatch();

            count++;
        } else {
            for (int i = 0; i < num; i++) {
                pstmt.setString(1, tradeId);
                pstmt.setString(2, acceptDay);
                // Example: prefix "A10", start "A10007" and end "A10012" give tail 7 and width 3,
                // so the rows are A10007 to A10012 with tails kept at three digits.
                pstmt.setString(3, prefix + StringUtil.fillStr("" + startTailNo, "0", endTailL, true));
                pstmt.addBatch();
                startTailNo++;

                // Every 50000 rows the batch is sent and cleared, and count restarts so the final
                // flush only sends what is left.
                if (++count == 50000) {
                    pstmt.executeBatch();
                    pstmt.clearBatch();

                    count = 0;
                }
            }
        }

        if (count > 0) {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        if (pstmt != null) {
            pstmt.close();
        }

        return tradeId;
    }

    /**
     * A null or empty dataset returns null without drawing a trade id; a blank key name falls back
     * to RES_NO.
     */
    public static String insTempTableBySet(IDataset params, String resNoKey) throws Exception {
        if (params == null || params.size() == 0)
            return null;

        if (StringUtil.isNull(resNoKey))
            resNoKey = "RES_NO";

        String tradeId = SeqUtilBean.getTradeId();
        return ResBatchTmpTicketDao.insTempTableBySetWithTradeId(params, resNoKey, tradeId);
    }

    /**
     * Reads the number of each row from the resNoKey column and stages it under tradeId, drawing a
     * new id if tradeId is blank.
     */
    public static String insTempTableBySetWithTradeId(IDataset params, String resNoKey, String tradeId) throws Exception {

        if (StringUtil.isNull(tradeId)) {
            tradeId = SeqUtilBean.getTradeId();
        }

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);

        String sql = " INSERT INTO TF_B_RES_BATCH_TMP_TICKET(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE)" +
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
        if (pstmt != null) {
            pstmt.close();
        }

        return tradeId;
    }

    /**
     * Each check method from here to the end maps to one numbered statement, from
     * UPD_TMP_INVALID_TICKET_1 to UPD_TMP_INVALID_TICKET_14, and returns that statement's count
     * unchanged.
     */
    public static int checkTicketExistInIdleTab(IData params) throws Exception {

        int existNum = ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_1", params);

        return existNum;
    }

    public static int checkTicketRecover(IData params) throws Exception {

        int existNum = ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_2", params);

        return existNum;
    }

    public static int checkTicketAssign(IData params) throws Exception {

        int assignedNum = ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_3", params);

        return assignedNum;
    }

    public static int checkTicketAssignToStaff(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_4", params);
    }

    public static int checkTicketBackFromStaff(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_5", params);
    }

    public static int checkTicketDelete(IData params) throws Exception {

        int delNum = ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_6", params);

        return delNum;
    }

    public static IDataset exportErrorList(IData param) throws Exception {
        return ResDao.qryByCode("TF_B_RES_BATCH_TMP_TICKET", "SEL_TMP_ERR_RES_1", param);
    }

    /**
     * An empty result counts as 0; otherwise the FITCOUNT column of the first row is returned.
     */
    public static int getFitCount(IData param) throws Exception {
        IDataset datas = ResDao.qryByCode("TF_B_RES_BATCH_TMP_TICKET", "SEL_FIT_COUNT", param);
        return datas.size() == 0 ? 0 : datas.getData(0).getInt("FITCOUNT");
    }

    public static int deleteResTempBatchByLogId(String tradeId) throws Exception {
        return 1;
    }

    /**
     * The _1 methods use statements 7 through 11, separate from the statements used by the methods
     * with the same base names.
     */
    public static int checkTicketBack_1(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_7", params);
    }

    public static int checkTicketAssign_1(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_8", params);
    }

    public static int checkTicketAssignToStaff_1(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_9", params);
    }

    public static int checkTicketBackFromStaff_1(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_10", params);
    }

    public static int checkTicketInvalid_1(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_11", params);
    }

    /**
     * Statements 12 to 14 close the numbered set and, like the others, receive the caller's map
     * without changes.
     */
    public static int checkTicketOldInIdle(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_12", params);
    }

    public static int checkTicketOldInUse(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_13", params);
    }

    public static int checkTicketDestroy(IData params) throws Exception {

        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP_TICKET", "UPD_TMP_INVALID_TICKET_14", params);
    }
}
