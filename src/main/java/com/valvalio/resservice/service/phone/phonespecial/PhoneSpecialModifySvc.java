/*
 * Service entry points for querying and applying special phone number modifications. Each method
 * obtains a SpecialPhoneModifyBean from BeanManager.createBean and passes the request map to it
 * unchanged. The query also passes the pagination from the inherited getPagination, so paging
 * comes from the service context rather than the request map.
 */
package com.valvalio.resservice.service.phone.phonespecial;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonespecial.SpecialPhoneModifyBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneSpecialModifySvc extends ResBizService
{
    public IDataset querySpecialPhoneModify(IData data) throws Exception
    {
        SpecialPhoneModifyBean bean = (SpecialPhoneModifyBean) BeanManager
                .createBean(SpecialPhoneModifyBean.class);

        return bean.querySpecialPhoneModify(data, this.getPagination());
    }

    public IData specialPhoneModify(IData data) throws Exception
    {
        SpecialPhoneModifyBean bean = (SpecialPhoneModifyBean) BeanManager
                .createBean(SpecialPhoneModifyBean.class);

        // The modify call takes no pagination and returns a single IData rather than a list.
        return bean.specialPhoneModify(data);

    }
}
