/*
 * Builds number-trade serial IDs as an area code without its first two characters, then the
 * current UTC date as yyyyMMdd, then the next SEQ_RES_TRADE_ID value. The one-argument overload
 * takes the code from the current ResDao visit's staff, and the two-argument overload takes it
 * from the caller. Both replace blank, HNAN, 07XX or INTF codes, in any case, with 0099.
 */
package com.valvalio.resservice.dao.core.seq;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.database.sequence.AbstractSequence;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;

import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * 号码交易流水ID
 */
public class SeqResTradeId extends AbstractSequence {

    public SeqResTradeId() {
        super("SEQ_RES_TRADE_ID", 100);
    }

    @Override
    public String getNextval(String connName) throws Exception {

        // The staff of the current visit supplies the area code.
        String eparchyCode = ResDao.getVisit().getStaffEparchyCode();
        if (eparchyCode == null || "".equals(eparchyCode.trim()) || "HNAN".equals(eparchyCode.toUpperCase())
                || "07XX".equals(eparchyCode.toUpperCase()) || "INTF".equals(eparchyCode.toUpperCase())) {
            eparchyCode = "0099";
        }
        String sequence = super.nextval(connName);

        if (sequence == null || "".equals(sequence.trim())) {

            // A null or blank sequence value is reported as RES_COMMON_9037 naming
            // SEQ_RES_TRADE_ID.
            CSAppException.apperr(ResException.RES_COMMON_9037, "SEQ_RES_TRADE_ID");
        } else if (sequence.length() < 8) {
            sequence = StringUtil.fillStr(sequence, "0", 6, true);
        }

        // UTC is used, so the date part follows UTC rather than local time.
        String nowDate = DateFormatUtils.formatUTC(new Date(), "yyyyMMdd");

        StringBuilder seqResTradeId = new StringBuilder();

        // The code loses its first two characters, e.g. 0099 gives 99 + yyyyMMdd + sequence; a
        // code under two characters makes substring throw.
        seqResTradeId.append(eparchyCode.substring(2));
        seqResTradeId.append(nowDate);
        seqResTradeId.append(sequence);

        return seqResTradeId.toString();
    }

    @Override
    public String getNextval(String connName, String eparchyCode) throws Exception {
        // The same 0099 defaulting applies to the code supplied by the caller.
        if (eparchyCode == null || "".equals(eparchyCode.trim()) || "HNAN".equals(eparchyCode.toUpperCase())
                || "07XX".equals(eparchyCode.toUpperCase()) || "INTF".equals(eparchyCode.toUpperCase())) {
            eparchyCode = "0099";
        }
        String sequence = super.nextval(connName);
        if (sequence == null || "".equals(sequence.trim())) {
            CSAppException.apperr(ResException.RES_COMMON_9037, "SEQ_RES_TRADE_ID");
        } else if (sequence.length() < 8) {
            sequence = StringUtil.fillStr(sequence, "0", 6, true);
        }

        String nowDate = DateFormatUtils.formatUTC(new Date(), "yyyyMMdd");

        StringBuilder seqResTradeId = new StringBuilder();

        seqResTradeId.append(eparchyCode.substring(2));
        seqResTradeId.append(nowDate);
        seqResTradeId.append(sequence);

        return seqResTradeId.toString();
    }
}
