/*
 * A service facade for invalidating tickets. TicketInvalidBean handles both the paginated ticket
 * query and the invalidation, and the invalidation result is returned wrapped in a DatasetList.
 * The request map is not modified here.
 */
package com.valvalio.resservice.service.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.ticket.TicketInvalidBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketInvalidSvc extends ResBizService
{
    public IDataset queryTicketInfos(IData param) throws Exception
    {
        TicketInvalidBean bean = BeanManager.createBean(TicketInvalidBean.class);
        return bean.queryTicketInfos(param, getPagination());
    }

    public IDataset invalidTickets(IData param) throws Exception
    {
        TicketInvalidBean bean = BeanManager.createBean(TicketInvalidBean.class);
        return new DatasetList(bean.invalidTickets(param));
    }
}
