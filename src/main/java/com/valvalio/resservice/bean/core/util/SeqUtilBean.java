/*
 * Hands out new identifiers by delegating to SeqUtilDao, choosing the sequence either by name or
 * by the eparchy of the current staff member or request.
 */
package com.valvalio.resservice.bean.core.util;

import com.valvalio.common.data.IData;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;

public class SeqUtilBean extends ResBizBean {

    public static String getTradeId() throws Exception {

        return SeqUtilDao.getResTradeId();
    }

    public static String getSequence(String seqName) throws Exception {

        String seqValue = "";

        // Only SEQ_LOG_ID, SEQ_CONTRACT_ID and SEQ_RESKIND_ID are recognised; any other name,
        // including null, returns an empty string.
        if ("SEQ_LOG_ID".equals(seqName)) {
            seqValue = SeqUtilDao.getLogId();
        } else if ("SEQ_CONTRACT_ID".equals(seqName)) {
            seqValue = SeqUtilDao.getContractId();
        } else if ("SEQ_RESKIND_ID".equals(seqName)) {
            seqValue = SeqUtilDao.getResKindId();
        }

        return seqValue;
    }

    public static String getTradeId(IData param) throws Exception {
        String eparchy_code = getVisit().getStaffEparchyCode();
        // Falls back to TRADE_EPARCHY_CODE from the request when the staff's visit carries no
        // eparchy code.
        if (StringUtil.isNull(eparchy_code)) {
            eparchy_code = param.getString("TRADE_EPARCHY_CODE");
        }
        return SeqUtilDao.getResTradeId(eparchy_code);
    }
}
