/*
 * Runs a paged pool segment query by passing the caller's data and this service's pagination to a
 * newly created PhonePoolSegQueryBean.
 */
package com.valvalio.resservice.service.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonequery.PhonePoolSegQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhonePoolSegQuerySvc extends ResBizService {

    public IDataset queryPhonePoolSegQuery(IData data) throws Exception {
        PhonePoolSegQueryBean bean = (PhonePoolSegQueryBean) BeanManager.createBean(PhonePoolSegQueryBean.class);

        return bean.queryPhonePoolSegQuery(data, this.getPagination());
    }
}
