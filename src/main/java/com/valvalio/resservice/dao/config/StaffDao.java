/*
 * Runs the TD_M_STAFF statement SEL_DEPART_BY_STAFFID with the caller's params and "cen1" as
 * ResDao.qryByCode's fourth argument.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.dao.ResDao;

public class StaffDao {

    public static IDataset getStaffDepart(IData params) throws Exception {
        return ResDao.qryByCode("TD_M_STAFF", "SEL_DEPART_BY_STAFFID", params, "cen1");
    }
}
