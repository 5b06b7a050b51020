/*
 * Forwards calls to PhoneSimcardPreBean. The query method supplies the service's pagination, and
 * the action method returns the bean's map as is. Neither method adds visit data to the request.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phoneother.PhoneSimcardPreBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneSimcardPreSvc extends ResBizService
{

    public IDataset queryPhoneSimcardPre(IData data) throws Exception
    {
        PhoneSimcardPreBean bean = BeanManager.createBean(PhoneSimcardPreBean.class);
        return bean.queryPhoneSimcardPre(data, getPagination());
    }

    public IData phoneSimcardPre(IData data) throws Exception
    {
        PhoneSimcardPreBean bean = BeanManager.createBean(PhoneSimcardPreBean.class);
        return bean.phoneSimcardPre(data);
    }

}
