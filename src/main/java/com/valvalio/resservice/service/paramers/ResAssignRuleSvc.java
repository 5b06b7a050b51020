/*
 * Serves the organization tree and organization records used by resource assignment rules, plus a
 * lookup of resource business types. Each method obtains a ResAssignRuleBean from BeanManager.
 * loadDepartTree uses the LOAD_CHILD_NODE flag to choose between loading child nodes and loading
 * the root. The create and remove results are wrapped in a DatasetList, and only queryDepart is
 * paged.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.paramers.ResAssignRuleBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResAssignRuleSvc extends ResBizService
{

    /**
     * 加载树型机构信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset loadDepartTree(IData param) throws Exception
    {

        // retData starts empty, so if LOAD_CHILD_NODE is neither TRUE nor FALSE, this empty record
        // is what gets wrapped and returned.
        IData retData = new DataMap();
        ResAssignRuleBean bean = (ResAssignRuleBean) BeanManager.createBean(ResAssignRuleBean.class);
        // The flag defaults to an empty string, so a missing LOAD_CHILD_NODE matches neither
        // branch. The match is case-sensitive, so "true" also falls through.
        if ("TRUE".equals(param.getString("LOAD_CHILD_NODE", "")))
        {// 加载子节点
            // Child loading returns the bean's dataset directly and skips the wrap at the end.
            return bean.queryDepartsByParent(param);
        }
        else if ("FALSE".equals(param.getString("LOAD_CHILD_NODE", "")))
        {// 加载根节点
            // The root comes back as one record, which is wrapped below.
            retData = bean.loadDepartTreeRoot(param);
        }
        // Both the root record and the empty-record fallthrough reach the caller as a dataset from
        // here.
        return new DatasetList(retData);
    }

    /**
     * 查询资源业务类型
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryResTradeCode(IData param) throws Exception
    {

        ResAssignRuleBean bean = (ResAssignRuleBean) BeanManager.createBean(ResAssignRuleBean.class);
        // Business types are returned as the bean's dataset, unpaged.
        return bean.queryResTradeCode(param);
    }

    /**
     * 查询机构信息查询
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryDepartInfo(IData param) throws Exception
    {

        ResAssignRuleBean bean = (ResAssignRuleBean) BeanManager.createBean(ResAssignRuleBean.class);
        // Organization info is likewise returned unpaged, straight from the bean.
        return bean.queryDepartInfo(param);
    }

    /**
     * 新增机构信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset createDepart(IData param) throws Exception
    {

        ResAssignRuleBean bean = (ResAssignRuleBean) BeanManager.createBean(ResAssignRuleBean.class);
        // Create returns one result, which is wrapped into a dataset; remove below does the same.
        return new DatasetList(bean.createDepart(param));
    }

    /**
     * 删除机构信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset removeDepart(IData param) throws Exception
    {

        ResAssignRuleBean bean = (ResAssignRuleBean) BeanManager.createBean(ResAssignRuleBean.class);
        return new DatasetList(bean.removeDepart(param));
    }

    /**
     * 机构资料维护查询
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryDepart(IData param) throws Exception
    {

        ResAssignRuleBean bean = (ResAssignRuleBean) BeanManager.createBean(ResAssignRuleBean.class);
        // The maintenance query is the only one in this service that is paged.
        return bean.queryDepart(param, getPagination());
    }
}
