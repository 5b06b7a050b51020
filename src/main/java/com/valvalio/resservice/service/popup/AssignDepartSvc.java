/*
 * Popup lookup service that lists departments by forwarding the request map and the inherited
 * pagination to AssignDepartBean.
 */
package com.valvalio.resservice.service.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.popup.AssignDepartBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class AssignDepartSvc extends ResBizService
{

    private static final long serialVersionUID = 1L;

    public IDataset queryDepart(IData param) throws Exception
    {
        AssignDepartBean bea = (AssignDepartBean) BeanManager.createBean(AssignDepartBean.class);
        // Paging comes from the service context, not from keys in param.
        return bea.queryDepart(param, getPagination());
    }

}
