/*
 * Popup lookup service that lists pools by delegating to AssignPoolBean with the request map and
 * inherited pagination.
 */
package com.valvalio.resservice.service.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.popup.AssignPoolBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class AssignPoolSvc extends ResBizService
{
    public IDataset queryPool(IData data) throws Exception
    {
        AssignPoolBean bean = (AssignPoolBean) BeanManager.createBean(AssignPoolBean.class);
        // The result is returned as the bean produced it, limited by the current pagination.
        IDataset ResultList = bean.queryPool(data, getPagination());
        return ResultList;
    }
}
