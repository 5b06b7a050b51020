/*
 * Serves tickets held by staff under a second-level agent: a paged query of those tickets, and an
 * assignment of tickets to a staff member. Both methods obtain a TicketAssignStaffBean from
 * BeanManager on each call and keep no state.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketAssignStaffBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketAssignStaffSvc extends ResBizService
{

    /**
     * 查询二级代理商下员工所属票据<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryTicketInfosNew(IData param) throws Exception
    {

        TicketAssignStaffBean bean = (TicketAssignStaffBean) BeanManager.createBean(TicketAssignStaffBean.class);
        // The query passes the inherited pagination along with the caller's conditions.
        return bean.queryTicketInfos(param, getPagination());
    }

    /**
     * 将票据分配给员工
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset assignToStaffNew(IData param) throws Exception
    {

        TicketAssignStaffBean bean = (TicketAssignStaffBean) BeanManager.createBean(TicketAssignStaffBean.class);
        IData retData = bean.assignToStaff(param);
        // assignToStaff returns one IData, so it is wrapped in a DatasetList to fit the IDataset
        // return type these services share.
        return new DatasetList(retData);
    }

}
