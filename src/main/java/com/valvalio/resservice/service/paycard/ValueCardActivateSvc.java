/*
 * Thin entry points for card audit jobs. Each method creates a fresh ValueCardActivateBean through
 * BeanManager and forwards the request map unchanged to the bean method of the same name,
 * returning nothing. The monthly audit, the daily charge audit and the daily activation audit
 * share no state in this class.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.bean.paycard.ValueCardActivateBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ValueCardActivateSvc extends ResBizService
{
    /**
     * 一月内所有卡的审核
     * 
     * @param param
     * @throws Exception
     */
    public void allCardsAudithAMouth(IData param) throws Exception
    {
        // No fields are added here, so the caller must supply everything the bean reads.
        ValueCardActivateBean bean = (ValueCardActivateBean) BeanManager.createBean(ValueCardActivateBean.class);
        bean.allCardsAudithAMouth(param);
    }

    /**
     * 一天内所有卡的充值审核
     * 
     * @param param
     * @throws Exception
     */
    public void allCardsChargeAudithADay(IData param) throws Exception
    {
        ValueCardActivateBean bean = (ValueCardActivateBean) BeanManager.createBean(ValueCardActivateBean.class);
        bean.allCardsChargeAudithADay(param);
    }

    /**
     * 一天内所有卡的激活审核
     * 
     * @param param
     * @throws Exception
     */
    public void allCardsActiveAudithADay(IData param) throws Exception
    {
        ValueCardActivateBean bean = (ValueCardActivateBean) BeanManager.createBean(ValueCardActivateBean.class);
        bean.allCardsActiveAudithADay(param);
    }
}
