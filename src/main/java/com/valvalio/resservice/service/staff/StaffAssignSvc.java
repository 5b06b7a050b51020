/*
 * A service facade for assigning resources to staff, with a paginated query and an assign
 * operation both handled by StaffAssignBean; the request map is passed on unchanged.
 */
package com.valvalio.resservice.service.staff;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.staff.StaffAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class StaffAssignSvc extends ResBizService
{
    public IDataset queryResInfos(IData param) throws Exception
    {
        StaffAssignBean bean = BeanManager.createBean(StaffAssignBean.class);
        return bean.queryResInfos(param, getPagination());
    }

    public IDataset assignToStaff(IData param) throws Exception
    {
        StaffAssignBean bean = BeanManager.createBean(StaffAssignBean.class);
        // The bean returns one map, which is wrapped in a DatasetList to fit the IDataset return
        // type.
        IData retData = bean.assignToStaff(param);
        return new DatasetList(retData);
    }
}
