/*
 * Pass-through service bean: the popup's department query goes straight to AssignDepartDao with
 * the caller's filter map and pagination, adding no conditions of its own.
 */
package com.valvalio.resservice.bean.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.popup.AssignDepartDao;

public class AssignDepartBean extends ResBizBean {

    public IDataset queryDepart(IData param, Pagination pagination) throws Exception {

        return AssignDepartDao.queryDepart(param, pagination);
    }
}
