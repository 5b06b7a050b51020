/*
 * Paged query for recharge-limit audit records. The request map and the current pagination go
 * unchanged to ValueCardBalanceQueryBean, and its dataset is returned as is.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.paycard.ValueCardBalanceQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 描述 营销卡充值额度审核
 * 
 */
public class ValueCardBalanceQrySvc extends ResBizService
{

    public IDataset balanceAuditQuery(IData param) throws Exception
    {
        ValueCardBalanceQueryBean bean = (ValueCardBalanceQueryBean) BeanManager
                .createBean(ValueCardBalanceQueryBean.class);
        return bean.balanceAuditQuery(param, getPagination());
    }
}
