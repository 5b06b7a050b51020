/*
 * Builds log IDs as the current date (yyyyMMdd, in the JVM's default time zone) followed by the
 * next SEQ_LOG_ID value, which is passed through StringUtil.fillStr with a 0 fill and width 8.
 */
package com.valvalio.resservice.dao.core.seq;

import com.valvalio.database.sequence.AbstractSequence;
import com.valvalio.rescommon.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志流水
 */
public class SeqLogId extends AbstractSequence
{

    public SeqLogId()
    {
        super("SEQ_LOG_ID", 100);
    }

    @Override
    public String getNextval(String connName) throws Exception
    {

        // SimpleDateFormat is not thread-safe, so one is created per call instead of being shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // 当前日期
        String nowDate = format.format(new Date());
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
        return null;
    }
}
