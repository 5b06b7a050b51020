/*
 * Popup service for port occupation. The query passes the request map and inherited pagination to
 * PortOccupySelectBean. The occupy action passes only the map and converts the bean's result into
 * a DatasetList, so both methods return an IDataset.
 */
package com.valvalio.resservice.service.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.popup.PortOccupySelectBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PortOccupySelectSvc extends ResBizService
{

    private static final long serialVersionUID = 1L;

    public IDataset queryPortOccupySel(IData params) throws Exception
    {
        PortOccupySelectBean bean = (PortOccupySelectBean) BeanManager
                .createBean(PortOccupySelectBean.class);
        return bean.queryPortOccupySel(params, getPagination());
    }

    public IDataset occupySelectPort(IData params) throws Exception
    {
        PortOccupySelectBean bean = (PortOccupySelectBean) BeanManager
                .createBean(PortOccupySelectBean.class);
        // The bean's return value goes to the DatasetList constructor, giving this action the same
        // return type as the query.
        return new DatasetList(bean.occupySelectPort(params));
    }
}
