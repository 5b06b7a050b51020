/*
 * Serves ticket lookup through a paged query and an export. Both methods delegate to a
 * TicketQueryBean obtained from BeanManager and return its dataset unchanged.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.newticket.TicketQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketQuerySvc extends ResBizService
{

    /**
     * 【新】票据查询<br>
     * 按条件查询票据<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryTicketInfos(IData param) throws Exception
    {

        TicketQueryBean bean = (TicketQueryBean) BeanManager.createBean(TicketQueryBean.class);
        // The paged query hands the inherited pagination to the bean along with the conditions in
        // param.
        return bean.queryTicketInfos(param, getPagination());
    }

    /**
     * 【新】票据查询<br>
     * 导出票据<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset exportTicketInfos(IData param) throws Exception
    {

        TicketQueryBean bean = (TicketQueryBean) BeanManager.createBean(TicketQueryBean.class);
        // Export passes no pagination, so the bean receives only the conditions in param.
        return bean.exportTicketInfos(param);
    }
}
