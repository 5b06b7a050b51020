/*
 * Looks up resource trade fee records for sale printing by passing the caller's criteria and the
 * current pagination straight to a new SimCardSalePrintBean.
 */
package com.valvalio.resservice.service.agent;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.agent.SimCardSalePrintBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimCardSalePrintSvc extends ResBizService {

    /**
     * 查询资源交易费用记录
     */
    public IDataset queryResTradeFeeInfo(IData data) throws Exception {
        SimCardSalePrintBean bean = BeanManager.createBean(SimCardSalePrintBean.class);
        IDataset idata = bean.queryResTradeFeeInfo(data, this.getPagination());
        return idata;
    }
}
