/*
 * A service facade over TicketDistributeBean: a paginated query of bad tickets and an
 * invalid-ticket application, whose result map is returned wrapped in a DatasetList. The request
 * map is passed to the bean unchanged in both cases.
 */
package com.valvalio.resservice.service.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.ticket.TicketDistributeBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketDistributeSvc extends ResBizService
{
    public IDataset queryTicketbadInfos(IData param) throws Exception
    {
        TicketDistributeBean bean = BeanManager.createBean(TicketDistributeBean.class);
        return bean.queryTicketbadInfos(param, getPagination());
    }

    public IDataset invalidTicketApply(IData param) throws Exception
    {
        TicketDistributeBean bean = BeanManager.createBean(TicketDistributeBean.class);
        return new DatasetList(bean.invalidTicketApply(param));
    }

}
