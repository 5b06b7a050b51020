/*
 * Service entry points for listing and clearing temporary phone number occupations. Both methods
 * get a PhoneTempoccupyClearBean from BeanManager and forward the request map to it. Only the
 * query is paged, using the inherited getPagination.
 */
package com.valvalio.resservice.service.phone.phonetempoccupyselect;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonetempoccupyselect.PhoneTempoccupyClearBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneTempoccupyClearSvc extends ResBizService
{
    public IDataset queryPhoneTempoccupyClear(IData data) throws Exception
    {
        PhoneTempoccupyClearBean bean = (PhoneTempoccupyClearBean) BeanManager
                .createBean(PhoneTempoccupyClearBean.class);

        return bean.queryPhoneTempoccupyClear(data, this.getPagination());
    }

    public IData phoneTempoccupyClear(IData data) throws Exception
    {
        PhoneTempoccupyClearBean bean = (PhoneTempoccupyClearBean) BeanManager
                .createBean(PhoneTempoccupyClearBean.class);

        // The clear action returns one IData result and is not paged.
        return bean.phoneTempoccupyClear(data);
    }
}
