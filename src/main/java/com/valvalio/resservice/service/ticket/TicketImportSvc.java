/*
 * Ticket import service: it queries ticket records with paging and routes add or delete requests
 * to TicketImportBean according to OPER_TYPE.
 */
package com.valvalio.resservice.service.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.ticket.TicketImportBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketImportSvc extends ResBizService
{
    public IDataset queryTicketInfos(IData data) throws Exception
    {
        TicketImportBean bea = BeanManager.createBean(TicketImportBean.class);
        IDataset dataset = bea.queryTicketInfos(data, this.getPagination());
        return dataset;
    }

    /**
     * 当前方法用于，根据不同的操作类型，完成不同的操作。目前已经有两种操作类型了。 OPER_TYPE参数用于区分用户的操作。
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset selectMethod(IData param) throws Exception
    {
        // Starts as an empty DataMap so that an OPER_TYPE other than "0" or "1" still returns a
        // DatasetList wrapping an empty map instead of null. A missing OPER_TYPE is read as "" and
        // falls into that case, and no bean method runs for it.
        IData retData = new DataMap();
        TicketImportBean bean = BeanManager.createBean(TicketImportBean.class);
        String operType = param.getString("OPER_TYPE", "");
        if ("0".equals(operType)) // 新增 0指新增，1指删除。
        {
            retData = bean.addTicket(param);
        }
        else if ("1".equals(operType)) // 删除
        {
            retData = bean.deleteTicket(param);
        }
        return new DatasetList(retData);
    }

}
