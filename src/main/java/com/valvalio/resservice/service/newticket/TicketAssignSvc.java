/*
 * Serves the claim-and-reversal flow for tickets: a paged query of ticket records, and a recall of
 * tickets back to the first-level agent. Each call obtains a TicketAssignBean from BeanManager.
 * The query returns the bean's dataset, while the recall wraps the bean's result in a DatasetList.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketAssignSvc extends ResBizService
{

    /**
     * 【新】申领返销<br>
     * 按条件查询票据<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryTicketInfos(IData param) throws Exception
    {

        TicketAssignBean bean = (TicketAssignBean) BeanManager.createBean(TicketAssignBean.class);
        // Paging comes from the inherited getPagination.
        return bean.queryTicketInfos(param, getPagination());
    }

    /**
     * 【新】申领返销<br>
     * 票据回收至一级代理商 <br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset ticketAssignBack(IData param) throws Exception
    {

        TicketAssignBean bean = (TicketAssignBean) BeanManager.createBean(TicketAssignBean.class);
        // The recall result is wrapped so callers receive a dataset, just as the query method
        // returns one.
        return new DatasetList(bean.ticketAssignBack(param));
    }
}
