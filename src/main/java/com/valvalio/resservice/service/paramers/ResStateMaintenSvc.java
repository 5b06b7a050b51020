/*
 * Service layer for maintaining resource states: every method takes the request IData, gets a
 * ResStateMaintenBean through BeanManager and hands the work to the matching bean method, so
 * nothing is kept between calls. The list query also passes the paging from the inherited
 * getPagination, while the single-record lookup passes none.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.paramers.ResStateMaintenBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResStateMaintenSvc extends ResBizService {
    /**
     * 分页查询资源状态
     */
    public IDataset queryResState(IData data) throws Exception {
        ResStateMaintenBean bean = (ResStateMaintenBean) BeanManager.createBean(ResStateMaintenBean.class);
        return bean.queryResState(data, this.getPagination());
    }

    public IDataset addState(IData data) throws Exception {
        ResStateMaintenBean bean = (ResStateMaintenBean) BeanManager.createBean(ResStateMaintenBean.class);
        // The bean's add result is wrapped in a DatasetList so this method returns an IDataset
        // like the queries do; update and delete below follow the same pattern.
        return new DatasetList(bean.addState(data));
    }

    public IDataset queryResStateInfo(IData data) throws Exception {
        ResStateMaintenBean bean = (ResStateMaintenBean) BeanManager.createBean(ResStateMaintenBean.class);
        return bean.queryResStateInfo(data);
    }

    public IDataset updateResState(IData data) throws Exception {
        ResStateMaintenBean bean = (ResStateMaintenBean) BeanManager.createBean(ResStateMaintenBean.class);
        return new DatasetList(bean.updateResState(data));
    }

    public IDataset deleteResState(IData data) throws Exception {
        ResStateMaintenBean bean = (ResStateMaintenBean) BeanManager.createBean(ResStateMaintenBean.class);
        return new DatasetList(bean.deleteResState(data));
    }
}
