/*
 * A service facade for handing tickets to staff: a paginated ticket query and an assign operation,
 * both delegated to TicketAssignStaffBean with the request map as received.
 */
package com.valvalio.resservice.service.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.ticket.TicketAssignStaffBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketAssignStaffSvc extends ResBizService
{
    public IDataset queryTicketInfos(IData param) throws Exception
    {
        TicketAssignStaffBean bean = BeanManager.createBean(TicketAssignStaffBean.class);
        return bean.queryTicketInfos(param, getPagination());
    }

    public IDataset assignToStaff(IData param) throws Exception
    {
        TicketAssignStaffBean bean = BeanManager.createBean(TicketAssignStaffBean.class);
        // The assign call yields one result map; wrapping it in a DatasetList gives callers an
        // IDataset, as the query method does.
        IData retData = bean.assignToStaff(param);
        return new DatasetList(retData);
    }
}
