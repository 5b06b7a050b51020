/*
 * Popup lookup service that lists employees by delegating to AssignEmpBean with the request map
 * and inherited pagination.
 */
package com.valvalio.resservice.service.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.popup.AssignEmpBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class AssignEmpSvc extends ResBizService
{
    public IDataset queryEmps(IData data) throws Exception
    {
        AssignEmpBean bea = (AssignEmpBean) BeanManager.createBean(AssignEmpBean.class);
        // The bean's paged result is returned as is, with no filtering or reshaping here.
        IDataset resultList = bea.queryEmps(data, getPagination());
        return resultList;
    }
}
