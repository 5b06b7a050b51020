/*
 * Builds audit serial IDs from three parts: an area code with its first two characters removed,
 * the current date as yyyyMMdd in UTC, and the next value of database sequence SEQ_RES_AUTID_ID.
 * Both getNextval overloads run the same steps. The one-argument form reads the area code from the
 * current ResDao visit's staff, while the two-argument form takes it from the caller. Blank, HNAN,
 * 07XX and INTF codes, matched in any case, become 0099.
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
 * 审核流水
 */
public class SeqAuditId extends AbstractSequence
{

    public SeqAuditId()
    {
        super("SEQ_RES_AUTID_ID", 100);
    }

    @Override
    public String getNextval(String connName) throws Exception
    {

        // The area code comes from the staff of the current visit, not from a parameter.
        String eparchyCode = ResDao.getVisit().getStaffEparchyCode();
        if (eparchyCode == null || "".equals(eparchyCode.trim()) || "HNAN".equals(eparchyCode.toUpperCase())
                || "07XX".equals(eparchyCode.toUpperCase()) || "INTF".equals(eparchyCode.toUpperCase()))
        {
            eparchyCode = "0099";
        }
        String sequence = super.nextval(connName);

        if (sequence == null || "".equals(sequence.trim()))
        {

            // An empty or blank sequence value is reported as RES_COMMON_9037 together with the
            // sequence name.
            CSAppException.apperr(ResException.RES_COMMON_9037, "SEQ_RES_AUTID_ID");
        }
        else if (sequence.length() < 8)
        {
            sequence = StringUtil.fillStr(sequence, "0", 6, true);
        }

        // Formatted in UTC, so around midnight the date part can differ from the server's local
        // date.
        String nowDate = DateFormatUtils.formatUTC(new Date(), "yyyyMMdd");

        StringBuilder seqAuditId = new StringBuilder();

        // Only the characters after the first two are kept, e.g. 0099 gives 99, so the ID reads 99
        // + yyyyMMdd + sequence; a code shorter than two characters makes substring throw.
        seqAuditId.append(eparchyCode.substring(2));
        seqAuditId.append(nowDate);
        seqAuditId.append(sequence);

        return seqAuditId.toString();
    }

    @Override
    public String getNextval(String connName, String eparchyCode) throws Exception
    {
        // The caller's code gets the same 0099 defaulting as the staff code in the one-argument
        // overload.
        if (eparchyCode == null || "".equals(eparchyCode.trim()) || "HNAN".equals(eparchyCode.toUpperCase())
                || "07XX".equals(eparchyCode.toUpperCase()) || "INTF".equals(eparchyCode.toUpperCase()))
        {
            eparchyCode = "0099";
        }
        String sequence = super.nextval(connName);
        if (sequence == null || "".equals(sequence.trim()))
        {
            CSAppException.apperr(ResException.RES_COMMON_9037, "SEQ_RES_AUTID_ID");
        }
        else if (sequence.length() < 8)
        {
            sequence = StringUtil.fillStr(sequence, "0", 6, true);
        }

        String nowDate = DateFormatUtils.formatUTC(new Date(), "yyyyMMdd");

        StringBuilder seqAuditId = new StringBuilder();

        seqAuditId.append(eparchyCode.substring(2));
        seqAuditId.append(nowDate);
        seqAuditId.append(sequence);

        return seqAuditId.toString();
    }
}
