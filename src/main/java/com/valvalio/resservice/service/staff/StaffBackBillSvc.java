/*
 * Service entry points for staff return bills: listing bills, listing one bill's details and
 * operating on a bill, each passed unchanged to StaffBackBillBean. The two queries use the current
 * pagination, and the operation returns the bean's result wrapped in a DatasetList.
 */
package com.valvalio.resservice.service.staff;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.staff.StaffBackBillBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class StaffBackBillSvc extends ResBizService
{
    public IDataset queryStaffBills(IData param) throws Exception
    {
        StaffBackBillBean bean = BeanManager.createBean(StaffBackBillBean.class);
        return bean.queryBills(param, getPagination());
    }

    public IDataset queryStaffBillDetail(IData param) throws Exception
    {
        StaffBackBillBean bean = BeanManager.createBean(StaffBackBillBean.class);
        return bean.queryBillDetail(param, getPagination());
    }

    public IDataset operStaffBill(IData param) throws Exception
    {
        StaffBackBillBean bean = BeanManager.createBean(StaffBackBillBean.class);
        // operBill's result map is wrapped so callers get the same IDataset shape as from the
        // queries.
        return new DatasetList(bean.operBill(param));
    }
}
