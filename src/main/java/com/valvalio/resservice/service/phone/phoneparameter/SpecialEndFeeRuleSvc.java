/*
 * Forwards special end fee rule queries and changes to SpecialEndFeeRuleBean. A new bean is made
 * per call, and only the query is paged with the service's pagination.
 */
package com.valvalio.resservice.service.phone.phoneparameter;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phoneparameter.SpecialEndFeeRuleBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SpecialEndFeeRuleSvc extends ResBizService {

    public IDataset querySpecialEndFeeRule(IData data) throws Exception {
        SpecialEndFeeRuleBean bean = (SpecialEndFeeRuleBean) BeanManager.createBean(SpecialEndFeeRuleBean.class);
        return bean.querySpecialEndFeeRule(data, this.getPagination());
    }

    /**
     * The reply is the bean's result, returned unchanged.
     */
    public IData specialEndFeeRule(IData data) throws Exception {
        SpecialEndFeeRuleBean bean = (SpecialEndFeeRuleBean) BeanManager.createBean(SpecialEndFeeRuleBean.class);
        return bean.specialEndFeeRule(data);
    }
}
