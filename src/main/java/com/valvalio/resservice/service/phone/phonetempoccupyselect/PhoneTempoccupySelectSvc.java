/*
 * Service entry points for selecting phone numbers to temporarily occupy, delegating to
 * PhoneTempoccupySelectBean from BeanManager. Both methods pass the inherited pagination and
 * return an IDataset, so the selection action is paged like the query.
 */
package com.valvalio.resservice.service.phone.phonetempoccupyselect;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonetempoccupyselect.PhoneTempoccupySelectBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneTempoccupySelectSvc extends ResBizService
{
    public IDataset queryPhoneTempoccupySelect(IData data) throws Exception
    {
        PhoneTempoccupySelectBean bean = (PhoneTempoccupySelectBean) BeanManager
                .createBean(PhoneTempoccupySelectBean.class);

        return bean.queryPhoneTempoccupySelect(data, this.getPagination());
    }

    /**
     * Unlike the clear and modify actions elsewhere, this action returns a list and takes
     * pagination. Callers must read its result as a dataset.
     */
    public IDataset phoneTempoccupySelect(IData data) throws Exception
    {
        PhoneTempoccupySelectBean bean = (PhoneTempoccupySelectBean) BeanManager
                .createBean(PhoneTempoccupySelectBean.class);

        return bean.phoneTempoccupySelect(data, this.getPagination());
    }
}
