/*
 * Serves ticket bills and bills waiting to be sent: a paged list query, a paged detail query by
 * bill number, and a bill operation. Each method obtains a TicketBillBean from BeanManager. Both
 * queries pass the inherited pagination and return the bean's dataset, while the operation's
 * result is wrapped in a DatasetList.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketBillBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketBillSvc extends ResBizService
{

    /**
     * 按条件查询票据账目<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryTicketBills(IData param) throws Exception
    {

        TicketBillBean bean = (TicketBillBean) BeanManager.createBean(TicketBillBean.class);
        return bean.queryTicketBills(param, getPagination());
    }

    /**
     * 根据账目号，获取账目明细<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryBillDetail(IData param) throws Exception
    {

        TicketBillBean bean = (TicketBillBean) BeanManager.createBean(TicketBillBean.class);
        // Unlike the audit service, this service pages its detail query through the inherited
        // pagination.
        return bean.queryBillDetail(param, getPagination());
    }

    /**
     * 账目、待送账目操作<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset operBill(IData param) throws Exception
    {

        TicketBillBean bean = (TicketBillBean) BeanManager.createBean(TicketBillBean.class);
        // The single operation result is wrapped so it fits the shared IDataset return type.
        return new DatasetList(bean.operBill(param));
    }
}
