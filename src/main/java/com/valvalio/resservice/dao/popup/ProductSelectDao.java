/*
 * Searches products through the named statement SEL_PRODUCT_BY_ID_OR_NAME on TD_B_PRODUCT, handing
 * the caller's criteria map and pagination directly to ResDao.
 */
package com.valvalio.resservice.dao.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

public class ProductSelectDao
{
    /**
     * 查询产品信息
     * 
     * @throws Exception
     */
    public static IDataset queryProduct(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_B_PRODUCT", "SEL_PRODUCT_BY_ID_OR_NAME", param, pagination);
    }
}
