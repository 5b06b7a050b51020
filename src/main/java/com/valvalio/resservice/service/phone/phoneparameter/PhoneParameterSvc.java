/*
 * Forwards brand rule queries and changes to PhoneParameterBean. A new bean is created per call,
 * and only the query passes the service's pagination.
 */
package com.valvalio.resservice.service.phone.phoneparameter;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phoneparameter.PhoneParameterBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 品牌号段资费维护
 *
 */
public class PhoneParameterSvc extends ResBizService {

    public IDataset queryBrandRuleMaintain(IData data) throws Exception {
        PhoneParameterBean bean = (PhoneParameterBean) BeanManager.createBean(PhoneParameterBean.class);
        return bean.queryBrandRuleMaintain(data, this.getPagination());
    }

    /**
     * Insert, update or delete choices are made by the bean from the contents of data.
     */
    public IData dealBrandRuleMaintain(IData data) throws Exception {
        PhoneParameterBean bean = (PhoneParameterBean) BeanManager.createBean(PhoneParameterBean.class);
        return bean.dealBrandRuleMaintain(data);
    }
}
