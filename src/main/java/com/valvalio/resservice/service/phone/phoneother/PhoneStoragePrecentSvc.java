/*
 * Forwards stock and share requests to PhoneStoragePrecentBean, creating a fresh bean for each
 * call and adding nothing from the visit to the request.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phoneother.PhoneStoragePrecentBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 库存与占比查询能管理
 */
public class PhoneStoragePrecentSvc extends ResBizService
{
    /**
     * 库存与占比查询
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public IDataset queryPhoneStoragePrecent(IData data) throws Exception
    {
        PhoneStoragePrecentBean bean = BeanManager.createBean(PhoneStoragePrecentBean.class);
        return bean.queryPhoneStoragePrecent(data, getPagination());
    }

    /**
     * 获取部门信息
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public IDataset queryDepartInfo(IData data) throws Exception
    {
        // The department lookup also uses the service's pagination, so department results are
        // paged the same way as stock results.
        PhoneStoragePrecentBean bean = BeanManager.createBean(PhoneStoragePrecentBean.class);
        return bean.queryDepartInfo(data, getPagination());
    }

    /** 查看占比 */
    public IData phoneStoragePrecent(IData data) throws Exception
    {
        PhoneStoragePrecentBean bean = BeanManager.createBean(PhoneStoragePrecentBean.class);
        // Unlike the two queries, this call is not paginated and returns a single map.
        return bean.phoneStoragePrecent(data);
    }
}
