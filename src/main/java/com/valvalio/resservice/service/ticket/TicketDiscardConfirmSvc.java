/*
 * Confirms ticket discard requests: it lists reported bad tickets page by page through
 * TicketDiscardConfirmBean, and approves discards when the request asks for it.
 */
package com.valvalio.resservice.service.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.ticket.TicketDiscardConfirmBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketDiscardConfirmSvc extends ResBizService
{
    public IDataset queryTicketbadInfos(IData param) throws Exception
    {
        TicketDiscardConfirmBean bean = BeanManager.createBean(TicketDiscardConfirmBean.class);
        return bean.queryTicketbadInfos(param, getPagination());
    }

    public IDataset agreeDiscardTickets(IData param) throws Exception
    {
        TicketDiscardConfirmBean bean = BeanManager.createBean(TicketDiscardConfirmBean.class);
        String operType = param.getString("OPER_TYPE");
        // Only OPER_TYPE "0" (approve) calls the bean. Any other value, including a missing one,
        // returns null without calling any bean method, so callers must handle a null result.
        if ("0".equals(operType))
        {// 同意申请报废
            return new DatasetList(bean.agreeDiscardTickets(param));
        }
        return null;
    }
}
