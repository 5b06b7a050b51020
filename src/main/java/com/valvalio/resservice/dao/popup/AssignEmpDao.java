/*
 * Looks up staff through the named statement SEL_STAFF_BY_ID_NAME on TD_M_STAFF, passing the
 * caller's criteria map and pagination straight to ResDao.
 */
package com.valvalio.resservice.dao.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

public class AssignEmpDao
{

    /**
     * 查询员工信息
     * 
     * @throws Exception
     */
    public static IDataset queryEmps(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_M_STAFF", "SEL_STAFF_BY_ID_NAME", param, pagination);
    }
}
