/*
 * A ticket management facade: a paginated query and a management operation, both delegated
 * unchanged to TicketManagerBean.
 */
package com.valvalio.resservice.service.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.ticket.TicketManagerBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketManagerSvc extends ResBizService
{
    public IDataset queryTicketInfos(IData param) throws Exception
    {
        TicketManagerBean bean = BeanManager.createBean(TicketManagerBean.class);
        return bean.queryTicketInfos(param, getPagination());
    }

    public IDataset ticketManager(IData param) throws Exception
    {
        TicketManagerBean bean = BeanManager.createBean(TicketManagerBean.class);
        // ticketManager returns one result map, which is wrapped in a DatasetList so the operation
        // returns an IDataset like the query does.
        IData retData = bean.ticketManager(param);
        return new DatasetList(retData);
    }
}
