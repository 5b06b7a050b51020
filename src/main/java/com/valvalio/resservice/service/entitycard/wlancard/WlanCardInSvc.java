/*
 * Passes the request map to WlanCardInBean.saveData through a bean created for this call, and
 * returns that result wrapped in a new DatasetList.
 */
package com.valvalio.resservice.service.entitycard.wlancard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.entitycard.wlancard.WlanCardInBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class WlanCardInSvc extends ResBizService {

    private static final long serialVersionUID = 1L;

    public IDataset saveData(IData param) throws Exception {

        WlanCardInBean bean = (WlanCardInBean) BeanManager.createBean(WlanCardInBean.class);

        // Only the bean's result is returned, so whatever saveData reports reaches the caller
        // unchanged.
        return new DatasetList(bean.saveData(param));
    }
}
