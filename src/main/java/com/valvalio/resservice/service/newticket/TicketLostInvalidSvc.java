/*
 * Serves the invalidation of lost tickets: a paged query to find the tickets, then the
 * invalidation itself. Both methods obtain a TicketLostInvalidBean from BeanManager. The query
 * returns the bean's dataset, and the invalidation wraps the bean's result in a DatasetList.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketLostInvalidBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketLostInvalidSvc extends ResBizService
{

    /**
     * 【新】遗失作废<br>
     * 查询票据<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryTicketInfos(IData param) throws Exception
    {

        TicketLostInvalidBean bean = (TicketLostInvalidBean) BeanManager.createBean(TicketLostInvalidBean.class);
        // Paging comes from the inherited getPagination.
        return bean.queryTicketInfos(param, getPagination());
    }

    /**
     * 【新】遗失作废<br>
     * 票据遗失作废<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset ticketLostInvalid(IData param) throws Exception
    {

        TicketLostInvalidBean bean = (TicketLostInvalidBean) BeanManager.createBean(TicketLostInvalidBean.class);
        // The result is wrapped into a dataset to match the query method's return type.
        return new DatasetList(bean.ticketLostInvalid(param));
    }
}
