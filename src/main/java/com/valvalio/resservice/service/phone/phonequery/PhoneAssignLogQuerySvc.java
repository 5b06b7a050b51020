/*
 * Reads phone assignment logs as a paged list, and the details of one log. Both calls create a new
 * PhoneAssignLogQueryBean and pass the caller's data together with this service's pagination.
 */
package com.valvalio.resservice.service.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonequery.PhoneAssignLogQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneAssignLogQuerySvc extends ResBizService {

    public IDataset queryPhoneAssignLogQuery(IData param) throws Exception {
        PhoneAssignLogQueryBean bean = (PhoneAssignLogQueryBean) BeanManager.createBean(PhoneAssignLogQueryBean.class);
        return bean.queryPhoneAssignLogQuery(param, this.getPagination());
    }

    /**
     * The detail call is paged as well, using the same pagination as the list.
     */
    public IDataset queryPhoneAssignLogDetail(IData param) throws Exception {
        PhoneAssignLogQueryBean bean = (PhoneAssignLogQueryBean) BeanManager.createBean(PhoneAssignLogQueryBean.class);
        return bean.queryPhoneAssignLogDetail(param, this.getPagination());
    }

}
