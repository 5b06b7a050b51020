/*
 * Serves ticket bill auditing: a paged list of bill records, the detail of one bill, and an
 * operation on a bill. Each method obtains a TicketBillAuditBean from BeanManager. Only the list
 * query uses the inherited pagination. The detail and operation results are wrapped in a
 * DatasetList, so every method returns an IDataset.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketBillAuditBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketBillAuditSvc extends ResBizService
{

    /**
     * 【新】票据账目审核<br>
     * 查询账目记录<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryTicketBills(IData param) throws Exception
    {

        TicketBillAuditBean bean = (TicketBillAuditBean) BeanManager.createBean(TicketBillAuditBean.class);
        // Only this list query is paged, using the pagination inherited from ResBizService.
        return bean.queryTicketBills(param, getPagination());
    }

    /**
     * 【新】票据账目审核<br>
     * 查询账目明细<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryBillAuditDetail(IData param) throws Exception
    {

        TicketBillAuditBean bean = (TicketBillAuditBean) BeanManager.createBean(TicketBillAuditBean.class);
        // Detail is not paged here, and the bean's result is wrapped into a dataset.
        return new DatasetList(bean.queryBillAuditDetail(param));
    }

    /**
     * 【新】票据账目审核<br>
     * 账目操作<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset operBill(IData param) throws Exception
    {

        TicketBillAuditBean bean = (TicketBillAuditBean) BeanManager.createBean(TicketBillAuditBean.class);
        // The bean's result for the operation is wrapped the same way as the detail query's.
        return new DatasetList(bean.operBill(param));
    }
}
