/*
 * Maintains auto-shelving threshold rules: a paged list, a lookup of one rule's detail, and add,
 * update and delete. Every method obtains an AutoPutRuleMaintenBean from BeanManager and passes
 * params straight through. Only the list query uses the inherited pagination, and it returns the
 * bean's dataset as is. The other four methods wrap the bean's result in a DatasetList.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.paramers.AutoPutRuleMaintenBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class AutoPutRuleMaintenSvc extends ResBizService
{
    /**
     * 查询自动上架阀值
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public IDataset queryAutoPutRule(IData params) throws Exception
    {

        AutoPutRuleMaintenBean bean = BeanManager.createBean(AutoPutRuleMaintenBean.class);
        // The list query is the only paged call in this service; paging comes from the inherited
        // getPagination.
        return bean.queryAutoPutRule(params, getPagination());
    }

    /**
     * 自动上架阀值参数新增
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public IDataset addAutoPutRule(IData params) throws Exception
    {

        AutoPutRuleMaintenBean bean = BeanManager.createBean(AutoPutRuleMaintenBean.class);
        // The add result is wrapped so it reaches the caller as a dataset.
        return new DatasetList(bean.addAutoPutRule(params));
    }

    /**
     * 查询自动上架阀值详情
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public IDataset queryAutoPutRuleInfo(IData params) throws Exception
    {

        AutoPutRuleMaintenBean bean = BeanManager.createBean(AutoPutRuleMaintenBean.class);
        // The detail of one rule is wrapped the same way and is not paged.
        return new DatasetList(bean.queryAutoPutRuleInfo(params));
    }

    /**
     * 更新自动上架阀值
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public IDataset updateAutoPutRule(IData params) throws Exception
    {

        AutoPutRuleMaintenBean bean = BeanManager.createBean(AutoPutRuleMaintenBean.class);
        // Update follows the add pattern, wrapping whatever the bean returns.
        return new DatasetList(bean.updateAutoPutRule(params));
    }

    /**
     * 删除自动上架阀值
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public IDataset deleteAutoPutRule(IData params) throws Exception
    {

        AutoPutRuleMaintenBean bean = BeanManager.createBean(AutoPutRuleMaintenBean.class);
        // Delete also passes params unchanged and wraps the bean's result, so callers handle all
        // four changes alike.
        return new DatasetList(bean.deleteAutoPutRule(params));
    }
}
