/*
 * Passes a phone number modification request straight to PhoneNumberModifyBean and returns the
 * bean's result map, adding no staff or eparchy fields.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.bean.phone.phoneother.PhoneNumberModifyBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneNumberModifySvc extends ResBizService
{

    public IData phoneNumberModify(IData data) throws Exception
    {
        PhoneNumberModifyBean bean = BeanManager.createBean(PhoneNumberModifyBean.class);
        return bean.phoneNumberModify(data);
    }
}
