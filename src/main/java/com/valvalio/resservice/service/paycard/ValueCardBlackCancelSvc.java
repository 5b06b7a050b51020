/*
 * Service methods for value-card blacklist and recharge authorisation. The two cancel methods
 * forward the request map unchanged to ValueCardBlackCancelBean. The two query methods call the
 * card management interface synchronously through ValueCardManagerIntfUtil, with operation codes
 * G9016 and G9019, and build their reply from the result.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.paycard.ValueCardBlackCancelBean;
import com.valvalio.resservice.bean.paycard.ValueCardManagerIntfUtil;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 描述 营销卡充值授权取消
 * 
 * 
 */
public class ValueCardBlackCancelSvc extends ResBizService
{
    /**
     * 取消黑名单
     * 
     * @param param
     * @throws Exception
     */
    public void cancelBlackList(IData param) throws Exception
    {
        ValueCardBlackCancelBean bean = (ValueCardBlackCancelBean) BeanManager.createBean(ValueCardBlackCancelBean.class);
        bean.cancelBlackList(param);
    }

    /**
     * 取消充值授权
     * 
     * @param param
     * @throws Exception
     */
    public void cancelRechargeList(IData param) throws Exception
    {
        ValueCardBlackCancelBean bean = (ValueCardBlackCancelBean) BeanManager.createBean(ValueCardBlackCancelBean.class);
        bean.cancelRechargeList(param);
    }

    /**
     * 查询黑名单信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IData queryValueCardBlacklist(IData param) throws Exception
    {
        // 一、专门为传参而做的特殊处理
        ValueCardManagerIntfUtil.callValueCardManagerIntfHelperSyn(param, "G9016");
        // The G9016 response is not read. When the call returns, the reply reports ACCOUNTSTATE 1
        // with the blacklist description and echoes the requested PHONE_NUMBER, or an empty string
        // when none was given.
        IData resultDate = new DataMap();
        resultDate.put("ACCOUNTSTATE_DESC", "黑名单");
        resultDate.put("PHONE_NUMBER", param.getString("PHONE_NUMBER", ""));
        resultDate.put("ACCOUNTSTATE", "1");
        return resultDate;
    }

    /**
     * 查询充值授权度信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IData queryRechargeDegree(IData param) throws Exception
    {
        // 一、专门为传参而做的特殊处理
        IData data = ValueCardManagerIntfUtil.callValueCardManagerIntfHelperSyn(param, "G9019");
        // The reply is the RESULT_DATA map taken from the G9019 response itself, returned with its
        // own CHARGETIME and FAULTTIMES values.
        IData resultDate = data.getData("RESULT_DATA");
        String chargettime = resultDate.getString("CHARGETIME");
        String faulttimes = resultDate.getString("FAULTTIMES");
        resultDate.put("CHARGETIME", chargettime);
        resultDate.put("FAULTTIMES", faulttimes);
        return resultDate;
    }
}
