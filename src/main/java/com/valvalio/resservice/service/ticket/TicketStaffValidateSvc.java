/*
 * A staff ticket validation facade over TicketStaffValidateBean, with a lookup of a staff member's
 * tickets and a validation step whose result map is wrapped in a DatasetList.
 */
package com.valvalio.resservice.service.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.ticket.TicketStaffValidateBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketStaffValidateSvc extends ResBizService
{
    public IDataset getStaffTicketInfo(IData params) throws Exception
    {
        TicketStaffValidateBean bean = BeanManager.createBean(TicketStaffValidateBean.class);
        // Unlike the query methods of the other services here, no pagination is passed, and the
        // bean's dataset is returned directly.
        return bean.getStaffTicketInfo(params);
    }

    public IDataset ticketStaffValidate(IData params) throws Exception
    {
        TicketStaffValidateBean bean = BeanManager.createBean(TicketStaffValidateBean.class);
        return new DatasetList(bean.ticketStaffValidate(params));
    }
}
