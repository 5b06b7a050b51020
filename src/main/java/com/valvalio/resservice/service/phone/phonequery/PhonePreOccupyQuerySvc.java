/*
 * Runs a paged pre-occupy query, always limited to the logged-in staff's eparchy, through a newly
 * created PhonePreOccupyQueryBean.
 */
package com.valvalio.resservice.service.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonequery.PhonePreOccupyQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhonePreOccupyQuerySvc extends ResBizService {

    public IDataset queryPhonePreOccupy(IData param) throws Exception {
        PhonePreOccupyQueryBean bean = (PhonePreOccupyQueryBean) BeanManager.createBean(PhonePreOccupyQueryBean.class);
        // Overwrites any EPARCHY_CODE sent by the caller.
        param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        return bean.queryPhonePreOccupy(param, this.getPagination());
    }
}
