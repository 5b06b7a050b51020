/*
 * A service facade for ticket assignment, delegating a paginated query of assignable tickets and
 * the assignment itself to TicketAssignBean without changing the request map.
 */
package com.valvalio.resservice.service.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.ticket.TicketAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketAssignSvc extends ResBizService
{
    public IDataset queryAssignTicketInfos(IData param) throws Exception
    {
        TicketAssignBean bean = BeanManager.createBean(TicketAssignBean.class);
        return bean.queryAssignTicketInfos(param, getPagination());
    }

    public IDataset assignTickets(IData param) throws Exception
    {
        TicketAssignBean bean = BeanManager.createBean(TicketAssignBean.class);
        // Only the map from assignTickets is returned, wrapped in a DatasetList so both methods
        // return IDataset.
        IData retData = bean.assignTickets(param);
        return new DatasetList(retData);
    }
}
