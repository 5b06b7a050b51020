/*
 * Queries, saves and deletes segment net filter entries by delegating to
 * PhoneSegmentNetFilterBean. A fresh bean is created for each call, and only the query passes this
 * service's pagination.
 */
package com.valvalio.resservice.service.phone.phoneparameter;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phoneparameter.PhoneSegmentNetFilterBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneSegmentNetFilterSvc extends ResBizService {

    public IDataset queryPhoneSegmentNetFilter(IData data) throws Exception {
        PhoneSegmentNetFilterBean bean = (PhoneSegmentNetFilterBean) BeanManager.createBean(PhoneSegmentNetFilterBean.class);
        return bean.queryPhoneSegmentNetFilter(data, this.getPagination());
    }

    /**
     * The save and delete calls pass data through unchanged and return the bean's result as is.
     */
    public IData phoneSegmentNetFilter(IData data) throws Exception {
        PhoneSegmentNetFilterBean bean = (PhoneSegmentNetFilterBean) BeanManager.createBean(PhoneSegmentNetFilterBean.class);
        return bean.phoneSegmentNetFilter(data);
    }

    public IData delPhoneSegmentNetFilter(IData data) throws Exception {
        PhoneSegmentNetFilterBean bean = (PhoneSegmentNetFilterBean) BeanManager.createBean(PhoneSegmentNetFilterBean.class);
        return bean.delPhoneSegmentNetFilter(data);
    }

}
