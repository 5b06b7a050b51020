/*
 * Exposes message-port management operations as service calls, each of which creates its own
 * CMessagePortMgrBean through BeanManager and hands the request to the matching bean method. Save,
 * assign, return, occupy-free and recover calls pass the bean's result into a new DatasetList. The
 * query methods return the bean's dataset unchanged, and all but queryProduct also pass the
 * pagination inherited from ResBizService. No state is shared between calls, because every method
 * builds a fresh bean, so the methods can be called in any order.
 */
package com.valvalio.resservice.service.port;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.port.CMessagePortMgrBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class CMessagePortMgrSvc extends ResBizService
{

    private static final long serialVersionUID = 1L;

    /**
     * Passes the caller's params straight to the bean without adding any session fields, so the
     * caller must supply everything the save needs.
     */
    public IDataset saveData(IData params) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        return new DatasetList(bean.saveData(params));
    }

    public IDataset queryAssignBackPort(IData param) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        // Paging comes from getPagination() on the base service, so the bean receives both the
        // filter and the current page settings.
        return bean.queryAssignBackPort(param, getPagination());
    }

    public IDataset assignPort(IData params) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        return new DatasetList(bean.assignPort(params));
    }

    public IDataset backPort(IData params) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        return new DatasetList(bean.backPort(params));
    }

    public IDataset queryOccupyPort(IData param) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        return bean.queryOccupyPort(param, getPagination());
    }

    public IDataset occupyFreePort(IData param) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        return new DatasetList(bean.occupyFreePort(param));
    }

    public IDataset queryPortInfo(IData param) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        return bean.queryPortInfo(param, getPagination());
    }

    /**
     * Unlike the other queries, no pagination is passed, so this layer does not limit the number
     * of rows returned.
     */
    public IDataset queryProduct(IData params) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        return bean.queryProduct(params);
    }

    /*
     * 不良资源解冻
     */
    public IDataset invalidRecoverPort(IData params) throws Exception
    {
        CMessagePortMgrBean bean = (CMessagePortMgrBean) BeanManager.createBean(CMessagePortMgrBean.class);
        return new DatasetList(bean.invalidRecoverPort(params));
    }
}
