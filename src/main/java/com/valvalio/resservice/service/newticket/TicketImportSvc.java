/*
 * Forwards an import-or-delete ticket request to TicketImportBean and returns the bean's result
 * inside a DatasetList. This class does not branch on which action is requested.
 */
package com.valvalio.resservice.service.newticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.newticket.TicketImportBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TicketImportSvc extends ResBizService
{

    /**
     * 【新】导入和删除票据<br>
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset addOrDelTicket(IData param) throws Exception
    {

        TicketImportBean bean = (TicketImportBean) BeanManager.createBean(TicketImportBean.class);
        // The result is wrapped so callers get a dataset rather than a single record.
        return new DatasetList(bean.addOrDelTicket(param));
    }
}
