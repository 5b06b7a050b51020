/*
 * Popup lookup service that lists products by delegating to ProductSelectBean with the request map
 * and inherited pagination.
 */
package com.valvalio.resservice.service.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.popup.ProductSelectBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ProductSelectSvc extends ResBizService
{
    public IDataset queryProduct(IData param) throws Exception
    {
        ProductSelectBean bea = (ProductSelectBean) BeanManager
                .createBean(ProductSelectBean.class);
        // The request map is forwarded unchanged, and only pagination is added from the service
        // context.
        return bea.queryProduct(param, getPagination());
    }
}
