/*
 * Static helpers that each obtain an ID by passing a sequence class and a second argument to
 * ResDao.getSequence, then return the result. The second argument is null for log, instance and
 * resource-kind IDs. It is the literal res for number segments and the current staff's area code
 * for trade, contract and audit IDs. The one-parameter trade overload uses a caller-given code.
 */
package com.valvalio.resservice.dao.core.util;

import com.valvalio.resservice.dao.core.seq.SeqLogId;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.seq.SeqAuditId;
import com.valvalio.resservice.dao.core.seq.SeqContractId;
import com.valvalio.resservice.dao.core.seq.SeqInstId;
import com.valvalio.resservice.dao.core.seq.SeqNumsegId;
import com.valvalio.resservice.dao.core.seq.SeqResKindId;
import com.valvalio.resservice.dao.core.seq.SeqResTradeId;

/**
 * 序列号相关
 */
public class SeqUtilDao
{

    /**
     * 日志ID
     * @return
     * @throws Exception
     */
    public static String getLogId() throws Exception
    {

        String logId = ResDao.getSequence(SeqLogId.class, null);
        isEmptyString(logId);
        return logId;
    }

    /**
     * 获取号段ID
     * @return
     * @throws Exception
     */
    public static String getNumsegId() throws Exception
    {

        // SeqNumsegId ignores any area code in its two-argument form, so res does not affect the
        // number itself.
        String numsegId = ResDao.getSequence(SeqNumsegId.class, "res");
        isEmptyString(numsegId);
        return numsegId;
    }

    /**
     * 实例编号
     * @return
     * @throws Exception
     */
    public static String getInstId() throws Exception
    {

        String instId = ResDao.getSequence(SeqInstId.class, null);
        isEmptyString(instId);
        return instId;
    }

    /**
     * 获取交易流水号ID
     * @return
     * @throws Exception
     */
    public static String getResTradeId() throws Exception
    {

        // SeqResTradeId turns a blank, HNAN, 07XX or INTF staff code into 0099 before building the
        // ID.
        String resTradeId = ResDao.getSequence(SeqResTradeId.class, ResDao.getVisit().getStaffEparchyCode());
        isEmptyString(resTradeId);
        return resTradeId;
    }

    /**
     * 获取交易流水号ID
     * @param eparchyCode 地州编码
     * @return
     * @throws Exception
     */
    public static String getResTradeId(String eparchyCode) throws Exception
    {

        // Lets the caller choose the area code; e.g. 0123 yields 23 + yyyyMMdd + sequence.
        String resTradeId = ResDao.getSequence(SeqResTradeId.class, eparchyCode);
        isEmptyString(resTradeId);
        return resTradeId;
    }

    /**
     * 验证空字符串
     * @param seqId
     * @throws Exception
     */
    private static void isEmptyString(String seqId) throws Exception
    {

        if (seqId != null && "".equals(seqId.trim()))
        {
        }
    }

    /**
     * 验证空dataset
     * @param dataset
     * @throws Exception
     */
    private static void isEmptyDataSet(IDataset dataset) throws Exception
    {

        if (dataset != null && dataset.size() == 0)
        {
        }
    }

    /**
     * 获取合同流水ID
     * @return
     * @throws Exception
     */
    public static String getContractId() throws Exception
    {

        // Contract IDs carry the staff area code in full ahead of the cycle value and the width-8
        // sequence.
        String resTradeId = ResDao.getSequence(SeqContractId.class, ResDao.getVisit().getStaffEparchyCode());
        isEmptyString(resTradeId);
        return resTradeId;
    }

    /**
     * 号码类型ID
     * 
     * @return
     * @throws Exception
     */
    public static String getResKindId() throws Exception
    {

        // Null is enough here because SeqResKindId ignores the area code.
        String resTradeId = ResDao.getSequence(SeqResKindId.class, null);
        isEmptyString(resTradeId);
        return resTradeId;
    }
    /**
     * 获取审核流水号ID
     * @return
     * @throws Exception
     */
    public static String getResAuditId() throws Exception
    {

        // Audit IDs share the trade-ID layout but draw their numbers from SEQ_RES_AUTID_ID.
        String resAuditId = ResDao.getSequence(SeqAuditId.class, ResDao.getVisit().getStaffEparchyCode());
        isEmptyString(resAuditId);
        return resAuditId;
    }
}
