/*
 * Service entry points for special phone operation points and operation areas, all backed by
 * SpecialPhoneOperPointBean obtained from BeanManager. The two query methods pass the inherited
 * pagination along with the request map. The two update methods pass only the map and return a
 * single IData. Point and area queries call different bean methods, but both updates end in the
 * same one.
 */
package com.valvalio.resservice.service.phone.phonespecial;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonespecial.SpecialPhoneOperPointBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneSpecialOperSvc extends ResBizService
{
    public IDataset querySpecialPhoneOperPoint(IData data) throws Exception
    {
        SpecialPhoneOperPointBean bean = (SpecialPhoneOperPointBean) BeanManager
                .createBean(SpecialPhoneOperPointBean.class);

        return bean.querySpecialPhoneOperPoint(data, this.getPagination());
    }

    public IData specialPhoneOperPoint(IData data) throws Exception
    {
        SpecialPhoneOperPointBean bean = (SpecialPhoneOperPointBean) BeanManager
                .createBean(SpecialPhoneOperPointBean.class);

        return bean.specialPhoneOperPoint(data);
    }

    public IDataset querySpecialPhoneOperArea(IData data) throws Exception
    {
        SpecialPhoneOperPointBean bean = (SpecialPhoneOperPointBean) BeanManager
                .createBean(SpecialPhoneOperPointBean.class);

        // Area listing has its own query method on the bean, unlike the area update below.
        return bean.querySpecialPhoneOperArea(data, this.getPagination());
    }

    /**
     * Because the area update calls specialPhoneOperPoint, any change to that bean method also
     * changes area updates. Anything that tells an area request from a point request must come
     * from the map's contents.
     */
    public IData specialPhoneOperArea(IData data) throws Exception
    {
        SpecialPhoneOperPointBean bean = (SpecialPhoneOperPointBean) BeanManager
                .createBean(SpecialPhoneOperPointBean.class);

        // handled by the same bean method as operation points
        return bean.specialPhoneOperPoint(data);
    }
}
