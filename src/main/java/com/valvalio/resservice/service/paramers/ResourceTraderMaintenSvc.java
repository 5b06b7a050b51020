/*
 * Service layer for maintaining trader-type parameters: each method gets a
 * ResourceTraderMaintenBean through BeanManager and delegates to it. Query, add and update pass
 * the request IData straight through, and the query also passes the inherited pagination. Delete
 * pulls the rows to remove out of the request and reports the bean's boolean outcome as a one-row
 * dataset.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.paramers.ResourceTraderMaintenBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResourceTraderMaintenSvc extends ResBizService {
    /**
     * 查询参数
     */
    public IDataset queryResTrade(IData data) throws Exception {
        ResourceTraderMaintenBean bean = (ResourceTraderMaintenBean) BeanManager.createBean(ResourceTraderMaintenBean.class);
        return bean.queryTraderType(data, this.getPagination());
    }

    /**
     * 添加参数
     */
    public IDataset addParam(IData data) throws Exception {
        ResourceTraderMaintenBean bean = (ResourceTraderMaintenBean) BeanManager.createBean(ResourceTraderMaintenBean.class);
        return new DatasetList(bean.addParam(data));
    }

    /**
     * 更新参数
     */
    public IDataset updateParam(IData data) throws Exception {
        ResourceTraderMaintenBean bean = (ResourceTraderMaintenBean) BeanManager.createBean(ResourceTraderMaintenBean.class);
        return new DatasetList(bean.updateParam(data));
    }

    /**
     * 删除参数
     */
    public IDataset deleteParam(IData data) throws Exception {
        ResourceTraderMaintenBean bean = (ResourceTraderMaintenBean) BeanManager.createBean(ResourceTraderMaintenBean.class);
        // Rows to delete arrive under the DelList key, and the whole list goes to deleteParams in
        // a single call.
        IDataset dataset = data.getDataset("DelList");
        boolean flag = bean.deleteParams(dataset);
        IData returnData = new DataMap();
        // The flag is stored under RESULT, so the caller gets an IDataset of exactly one row.
        returnData.put("RESULT", flag);
        IDataset returnDataset = new DatasetList();
        returnDataset.add(returnData);
        return returnDataset;
    }

}
