/*
 * Provides three paged queries: by phone number, by card number and by depart. Each call builds a
 * new PhoneNumberQueryBean and passes the caller's data with this service's pagination. The
 * unpaged export variant is used by PhoneQueryExportTask.
 */
package com.valvalio.resservice.service.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonequery.PhoneNumberQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneNumberQuerySvc extends ResBizService {

    public IDataset queryPhoneNumberQuery(IData data) throws Exception {
        PhoneNumberQueryBean bean = (PhoneNumberQueryBean) BeanManager.createBean(PhoneNumberQueryBean.class);
        return bean.queryPhoneNumberQuery(data, this.getPagination());
    }

    public IDataset queryCardNumberQuery(IData data) throws Exception {
        PhoneNumberQueryBean bean = (PhoneNumberQueryBean) BeanManager.createBean(PhoneNumberQueryBean.class);
        return bean.queryCardNumberQuery(data, this.getPagination());
    }

    /**
     * The depart query also takes its filters only from data, with no staff context added.
     */
    public IDataset queryDepartNumberQuery(IData data) throws Exception {
        PhoneNumberQueryBean bean = (PhoneNumberQueryBean) BeanManager.createBean(PhoneNumberQueryBean.class);
        return bean.queryDepartNumberQuery(data, this.getPagination());
    }
}
