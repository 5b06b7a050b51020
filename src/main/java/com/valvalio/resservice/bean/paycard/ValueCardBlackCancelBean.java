/*
 * Both operations stamp the request with a newly generated trade id in TRADE_ID and pass it to the
 * value-card manager interface. One cancels a blacklist entry and the other cancels a recharge.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;

/**
 * 价值卡黑名单编销
 * 
 * 
 */
public class ValueCardBlackCancelBean extends ResBizBean
{

    public void cancelBlackList(IData param) throws Exception
    {
        String logId = SeqUtilBean.getTradeId();
        param.put("TRADE_ID", logId);
        ValueCardManagerIntfUtil.callValueCardManagerIntfBlackCancle(param);
    }

    public void cancelRechargeList(IData param) throws Exception
    {
        String logId = SeqUtilBean.getTradeId();
        param.put("TRADE_ID", logId);
        ValueCardManagerIntfUtil.callValueCardManagerIntfRechargeCancle(param);
    }

}
