/*
 * Passes the request to TicketCheckOldBean.checkOldAndDestory and returns its result record
 * wrapped as a dataset; this class itself does no checking.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketCheckOldBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketCheckOldSvc extends ResBizService
{

    /**
     * 【新】检查当前员工身上是否存在旧发票，存在则返销<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset checkOldAndDestory(IData param) throws Exception
    {

        TicketCheckOldBean bean = (TicketCheckOldBean) BeanManager.createBean(TicketCheckOldBean.class);
        IData retData = bean.checkOldAndDestory(param);
        // The bean returns one IData, and wrapping it keeps the IDataset return type used across
        // these services.
        return new DatasetList(retData);
    }
}
