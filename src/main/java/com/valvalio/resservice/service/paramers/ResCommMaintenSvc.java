/*
 * Maintains common resource parameters: a paged list, an unpaged detail query, and update, add and
 * delete. Each method obtains a ResCommMaintenBean from BeanManager and passes the input through
 * unchanged. The two queries return the bean's dataset, and the three changes wrap the bean's
 * result in a DatasetList.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.paramers.ResCommMaintenBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResCommMaintenSvc extends ResBizService
{

    /**
     * This is the paged list of common parameters, using the pagination inherited from
     * ResBizService.
     */
    public IDataset queryResCommon(IData param) throws Exception
    {

        ResCommMaintenBean bean = (ResCommMaintenBean) BeanManager.createBean(ResCommMaintenBean.class);
        return bean.queryResCommon(param, getPagination());
    }

    /**
     * 查询资源公共参数维护
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryResCommonInfo(IData param) throws Exception
    {

        ResCommMaintenBean bean = (ResCommMaintenBean) BeanManager.createBean(ResCommMaintenBean.class);
        // This query has no pagination, so the bean's dataset is returned as one result.
        return bean.queryResCommonInfo(param);
    }

    /**
     * 修改资源公共参数维护
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset updateCommonParam(IData param) throws Exception
    {

        ResCommMaintenBean bean = (ResCommMaintenBean) BeanManager.createBean(ResCommMaintenBean.class);
        // Update, add and delete share this shape: the bean's result is wrapped so the caller
        // always receives an IDataset.
        return new DatasetList(bean.updateCommonParam(param));
    }

    /**
     * 新增资源公共参数维护
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset addCommonParam(IData param) throws Exception
    {

        ResCommMaintenBean bean = (ResCommMaintenBean) BeanManager.createBean(ResCommMaintenBean.class);
        return new DatasetList(bean.addCommonParam(param));
    }

    /**
     * 删除资源公共参数维护
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset deleteResCommonParam(IData param) throws Exception
    {

        ResCommMaintenBean bean = (ResCommMaintenBean) BeanManager.createBean(ResCommMaintenBean.class);
        // Delete hands param to the bean unchanged, like add and update.
        return new DatasetList(bean.deleteResCommonParam(param));
    }
}
