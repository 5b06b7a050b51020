/*
 * Runs a paged phone quantity query through PhoneQuantityQueryBean, with EPARCHY_CODE forced to
 * the staff's own eparchy.
 */
package com.valvalio.resservice.service.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonequery.PhoneQuantityQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneQuantityQuerySvc extends ResBizService {

    public IDataset queryPhoneQuantityQuery(IData param) throws Exception {
        PhoneQuantityQueryBean bean = (PhoneQuantityQueryBean) BeanManager.createBean(PhoneQuantityQueryBean.class);
        // Overwrites any caller value, so the counts are limited to the staff's eparchy.
        param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        return bean.queryPhoneQuantityQuery(param, this.getPagination());
    }

}
