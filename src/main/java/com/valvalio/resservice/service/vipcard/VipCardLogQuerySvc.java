package com.valvalio.resservice.service.vipcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.vipcard.VipCardLogQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class VipCardLogQuerySvc extends ResBizService {
    public IDataset queryVipCardLogInfo(IData param) throws Exception {
        VipCardLogQueryBean bean = (VipCardLogQueryBean) BeanManager.createBean(VipCardLogQueryBean.class);
        // Results are returned just as the bean builds them, with no wrapping into a new dataset,
        // unlike the other VIP card services.
        return bean.queryVipCardLogInfo(param, this.getPagination());

    }

    public IDataset queryVipCardModifyDetial(IData param) throws Exception {
        VipCardLogQueryBean bean = (VipCardLogQueryBean) BeanManager.createBean(VipCardLogQueryBean.class);
        return bean.queryVipCardModifyDetial(param, this.getPagination());
    }

    public IDataset queryVipCardAssignInfo(IData param) throws Exception {
        VipCardLogQueryBean bean = (VipCardLogQueryBean) BeanManager.createBean(VipCardLogQueryBean.class);
        return bean.queryVipCardAssignInfo(param, this.getPagination());
    }
}
