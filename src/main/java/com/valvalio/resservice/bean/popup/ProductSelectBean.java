/*
 * Product picker for popups: the filter map and pagination go unchanged to
 * ProductDao.queryProduct, and its rows are returned without further processing.
 */
package com.valvalio.resservice.bean.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ProductDao;

public class ProductSelectBean extends ResBizBean {

    public IDataset queryProduct(IData param, Pagination pagination) throws Exception {

        return ProductDao.queryProduct(param, pagination);
    }
}
