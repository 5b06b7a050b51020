/*
 * Runs a paged phone distribution query by creating a PhoneDistubuteQueryBean and passing the
 * caller's data with this service's pagination.
 */
package com.valvalio.resservice.service.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonequery.PhoneDistubuteQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneDistubuteQuerySvc extends ResBizService {

    public IDataset queryPhoneDistubuteQuery(IData param) throws Exception {
        PhoneDistubuteQueryBean bean = (PhoneDistubuteQueryBean) BeanManager.createBean(PhoneDistubuteQueryBean.class);
        return bean.queryPhoneDistubuteQuery(param, this.getPagination());
    }
}
