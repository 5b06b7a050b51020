/*
 * A thin service facade for taking resources back from staff. One method lists resource records
 * through StaffAssignBackBean with the current pagination, and the other performs the take-back
 * and wraps the bean's result map in a DatasetList. Neither method touches the request map.
 */
package com.valvalio.resservice.service.staff;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.staff.StaffAssignBackBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class StaffAssignBackSvc extends ResBizService
{
    public IDataset queryResInfos(IData param) throws Exception
    {
        StaffAssignBackBean bean = BeanManager.createBean(StaffAssignBackBean.class);
        return bean.queryResInfos(param, getPagination());
    }

    public IDataset assignBackStaffRes(IData param) throws Exception
    {
        StaffAssignBackBean bean = BeanManager.createBean(StaffAssignBackBean.class);
        IData retData = bean.assignBackStaffRes(param);
        return new DatasetList(retData);
    }
}
