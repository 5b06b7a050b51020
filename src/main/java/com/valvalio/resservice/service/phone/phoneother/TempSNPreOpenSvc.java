/*
 * Pre-opens temporary numbers by running two TempSNPreOpenBean steps on the same param, then
 * copying five result keys out of it.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.phone.phoneother.TempSNPreOpenBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 临时号码预开通操作
 */
public class TempSNPreOpenSvc extends ResBizService
{
    /**
     * <手机号码预开通操作>
     * 
     * @param param
     * @return IData
     * @throws Exception
     */
    public IData preOpenMphone(IData param) throws Exception
    {
        TempSNPreOpenBean bean = BeanManager.createBean(TempSNPreOpenBean.class);
        bean.resNoInsTemp(param);
        // The check runs after the insert into temp. The result is read from param afterwards, so
        // whatever the two calls put under these keys is what the caller receives.
        bean.resNoCheck(param);
        IData resultData = new DataMap();
        resultData.put("RES_NUM", param.getString("RES_NUM"));
        resultData.put("ERROR_MSG", param.getString("ERROR_MSG"));
        resultData.put("OPER_MSG", param.getString("OPER_MSG"));
        resultData.put("ERR_NUM", param.getString("ERR_NUM"));
        resultData.put("TRADE_ID", param.getString("TRADE_ID"));
        return resultData;
    }
}
