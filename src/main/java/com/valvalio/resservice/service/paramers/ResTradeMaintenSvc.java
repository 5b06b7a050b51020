/*
 * Service layer for maintaining resource trade entries, built the same way as the state service:
 * each public method takes the request IData, obtains a ResTradeMaintenBean through BeanManager
 * and forwards to the bean method of matching purpose. The paged list query adds the inherited
 * getPagination value, and no field is shared between calls.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.paramers.ResTradeMaintenBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResTradeMaintenSvc extends ResBizService {
    public IDataset queryResTrade(IData data) throws Exception {
        ResTradeMaintenBean bean = (ResTradeMaintenBean) BeanManager.createBean(ResTradeMaintenBean.class);
        return bean.queryResTrade(data, this.getPagination());
    }

    public IDataset addTrade(IData data) throws Exception {
        ResTradeMaintenBean bean = (ResTradeMaintenBean) BeanManager.createBean(ResTradeMaintenBean.class);
        // Wrapping the bean's result in a DatasetList keeps the IDataset return type that all five
        // methods share.
        return new DatasetList(bean.addTrade(data));
    }

    public IDataset queryResTradeInfo(IData data) throws Exception {
        ResTradeMaintenBean bean = (ResTradeMaintenBean) BeanManager.createBean(ResTradeMaintenBean.class);
        return bean.queryResTradeInfo(data);
    }

    public IDataset updateResTrade(IData data) throws Exception {
        ResTradeMaintenBean bean = (ResTradeMaintenBean) BeanManager.createBean(ResTradeMaintenBean.class);
        return new DatasetList(bean.updateResTrade(data));
    }

    public IDataset deleteResTrade(IData data) throws Exception {
        ResTradeMaintenBean bean = (ResTradeMaintenBean) BeanManager.createBean(ResTradeMaintenBean.class);
        return new DatasetList(bean.deleteResTrade(data));
    }
}
