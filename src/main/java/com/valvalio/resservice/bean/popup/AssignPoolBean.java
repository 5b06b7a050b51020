/*
 * Pool selection for an assignment popup: the filter map and pagination are passed unchanged to
 * PoolDao's assign-select query, and its rows are returned as they are.
 */
package com.valvalio.resservice.bean.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.PoolDao;

public class AssignPoolBean extends ResBizBean {

    public IDataset queryPool(IData param, Pagination pagination) throws Exception {

        return PoolDao.queryPoolAssignSelect(param, pagination);
    }
}
