/*
 * Delegates fee rule queries and changes to FeeRuleManagerBean, creating a new bean through
 * BeanManager on each call. Only queryFeeRuleManager passes the service's pagination; the other
 * two calls are unpaged.
 */
package com.valvalio.resservice.service.phone.phoneparameter;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phoneparameter.FeeRuleManagerBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class FeeRuleManagerSvc extends ResBizService {

    public IDataset queryFeeRuleManager(IData data) throws Exception {
        FeeRuleManagerBean bean = (FeeRuleManagerBean) BeanManager.createBean(FeeRuleManagerBean.class);
        return bean.queryFeeRuleManager(data, this.getPagination());
    }

    /**
     * Unpaged, so the bean returns every matching row.
     */
    public IDataset queryFeeSubAjax(IData data) throws Exception {
        FeeRuleManagerBean bean = (FeeRuleManagerBean) BeanManager.createBean(FeeRuleManagerBean.class);
        return bean.queryFeeSubAjax(data);
    }

    public IData feeRuleManager(IData data) throws Exception {
        FeeRuleManagerBean bean = (FeeRuleManagerBean) BeanManager.createBean(FeeRuleManagerBean.class);
        return bean.feeRuleManager(data);
    }
}
