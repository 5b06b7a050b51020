/*
 * Serves ticket write-off by staff: one method fetches the staff member's tickets, and the other
 * performs the write-off. Both obtain a TicketStaffValidateBean from BeanManager. Neither passes
 * pagination, and the write-off result is wrapped in a DatasetList.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketStaffValidateBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketStaffValidateSvc extends ResBizService
{

    /**
     * 【新】票据核销<br>
     * 查询票据<br>
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public IDataset getStaffTicketInfoNew(IData params) throws Exception
    {

        TicketStaffValidateBean bean = (TicketStaffValidateBean) BeanManager.createBean(TicketStaffValidateBean.class);
        // No pagination is passed to the bean here, unlike the paged queries in the other ticket
        // services.
        return bean.getStaffTicketInfo(params);
    }

    /**
     * 【新】票据核销<br>
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public IDataset ticketStaffValidateNew(IData params) throws Exception
    {

        TicketStaffValidateBean bean = (TicketStaffValidateBean) BeanManager.createBean(TicketStaffValidateBean.class);
        // The bean's write-off result is wrapped into a dataset before it is returned.
        return new DatasetList(bean.ticketStaffValidate(params));
    }

}
