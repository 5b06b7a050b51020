/*
 * Serves ticket bills of staff under a first-level agent: a paged bill list, a paged bill detail,
 * and a bill operation. Each method obtains a TicketStaffBillBean from BeanManager. The service
 * method names differ from the bean methods they call; for example, queryTicketStaffBills calls
 * queryTicketBills. Only the operation's result is wrapped in a DatasetList.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketStaffBillBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketStaffBillSvc extends ResBizService
{

    /**
     * 【新】一级代理商下的员工票据账目<br>
     * 按条件查询票据账目<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryTicketStaffBills(IData param) throws Exception
    {

        TicketStaffBillBean bean = (TicketStaffBillBean) BeanManager.createBean(TicketStaffBillBean.class);
        // This calls the bean's queryTicketBills with the inherited pagination.
        return bean.queryTicketBills(param, getPagination());
    }

    /**
     * 【新】一级代理商下的员工票据账目<br>
     * 获取账目明细<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryStaffBillDetail(IData param) throws Exception
    {

        TicketStaffBillBean bean = (TicketStaffBillBean) BeanManager.createBean(TicketStaffBillBean.class);
        // Detail is paged here as well, through the same inherited pagination, via the bean's
        // queryBillDetail.
        return bean.queryBillDetail(param, getPagination());
    }

    /**
     * 【新】一级代理商下的员工票据账目<br>
     * 账目操作<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset operStaffBill(IData param) throws Exception
    {

        TicketStaffBillBean bean = (TicketStaffBillBean) BeanManager.createBean(TicketStaffBillBean.class);
        // The single result is wrapped so it fits the IDataset return type.
        return new DatasetList(bean.operBill(param));
    }
}
