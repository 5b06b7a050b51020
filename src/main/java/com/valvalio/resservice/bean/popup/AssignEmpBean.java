/*
 * Paged employee lookup that fills default filters into the caller's map, changing it in place,
 * before handing it to AssignEmpDao.
 */
package com.valvalio.resservice.bean.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.popup.AssignEmpDao;

public class AssignEmpBean extends ResBizBean {

    public IDataset queryEmps(IData param, Pagination pagination) throws Exception {

        param.put("DIMISSION_TAG", "0");

        String eparchyCode = param.getString("EPARCHY_CODE");
        // A null or empty EPARCHY_CODE falls back to the logged-in staff's eparchy code, while
        // DIMISSION_TAG is always forced to 0.
        if (eparchyCode == null || "".equals(eparchyCode)) {
            param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        }
        return AssignEmpDao.queryEmps(param, pagination);
    }
}
