/*
 * Returns a page of trade fee records matching the criteria in the given map, handing the query
 * and paging entirely to ResTradeFeeDao without further processing.
 */
package com.valvalio.resservice.bean.agent;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.trade.ResTradeFeeDao;

public class SimCardSalePrintBean extends ResBizBean {

    public IDataset queryResTradeFeeInfo(IData data, Pagination pagination) throws Exception {

        IDataset resList = ResTradeFeeDao.queryResTradeFeeInfo(data, pagination);
        return resList;
    }

}
