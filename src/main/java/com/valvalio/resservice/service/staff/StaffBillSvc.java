/*
 * Service entry points for staff bills, backed by StaffBillBean: a bill list, a bill detail list
 * and a bill operation. Queries are paged with getPagination(), and the request map reaches the
 * bean unchanged.
 */
package com.valvalio.resservice.service.staff;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.staff.StaffBillBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class StaffBillSvc extends ResBizService
{
    public IDataset queryStaffBills(IData param) throws Exception
    {
        StaffBillBean bean = BeanManager.createBean(StaffBillBean.class);
        return bean.queryBills(param, getPagination());
    }

    public IDataset queryStaffBillDetail(IData param) throws Exception
    {
        StaffBillBean bean = BeanManager.createBean(StaffBillBean.class);
        return bean.queryBillDetail(param, getPagination());
    }

    public IDataset operStaffBill(IData param) throws Exception
    {
        StaffBillBean bean = BeanManager.createBean(StaffBillBean.class);
        // As in the other operations here, the bean's result map is wrapped in a DatasetList
        // before it is returned.
        return new DatasetList(bean.operBill(param));
    }
}
