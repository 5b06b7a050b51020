/*
 * Builds contract IDs by joining the value of SysDateMgr.getNowCycle with the next SEQ_CONTRACT_ID
 * value, which is passed through StringUtil.fillStr with a 0 fill and width 8. The two-argument
 * overload prefixes the caller's area code. When StringUtil.isNull reports that code, it falls
 * back to the one-argument form.
 */
package com.valvalio.resservice.dao.core.seq;

import com.valvalio.bizcommon.util.SysDateMgr;
import com.valvalio.database.sequence.AbstractSequence;
import com.valvalio.rescommon.common.util.StringUtil;

/**
 *SEQ_CONTRACT_ID
 */
public class SeqContractId extends AbstractSequence
{

    public SeqContractId()
    {
        super("SEQ_CONTRACT_ID", 100);
    }

    @Override
    public String getNextval(String connName) throws Exception
    {
        // 当前缺省月份
        String nowDate = getNowDate();

        String sequence = super.nextval(connName);

        // 8位序列
        String formatSeq = StringUtil.fillStr(sequence, "0", 8, true);

        StringBuilder seqLogId = new StringBuilder();
        seqLogId.append(nowDate);
        seqLogId.append(formatSeq);

        return seqLogId.toString();
    }

    @Override
    public String getNextval(String connName, String eparchyCode) throws Exception
    {
        // 地域编码为空则调用无参方法
        if (StringUtil.isNull(eparchyCode))
        {
            return getNextval(connName);
        }

        // 当前缺省月份
        String nowDate = getNowDate();

        String sequence = super.nextval(connName);

        // 8位序列
        String formatSeq = StringUtil.fillStr(sequence, "0", 8, true);

        StringBuilder seqLogId = new StringBuilder();
        // Unlike the audit and trade IDs, the full code is prepended without dropping its first
        // two characters.
        seqLogId.append(eparchyCode);
        seqLogId.append(nowDate);
        seqLogId.append(formatSeq);

        return seqLogId.toString();
    }

    /**
     * Both overloads call this, so the cycle part is obtained in one place.
     */
    public String getNowDate() throws Exception
    {
        String nowDate = SysDateMgr.getNowCycle();
        return nowDate;
    }

}
