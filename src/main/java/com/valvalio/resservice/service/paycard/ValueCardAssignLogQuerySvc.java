/*
 * Query entry points for the card assignment log. Both are paged with the current request's
 * pagination and served by ValueCardLogQueryBean. The summary query adds the staff's eparchy and
 * fixes RES_TYPE_CODE to 3, while the detail query forwards the map untouched.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.paycard.ValueCardLogQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 描述 营销卡下发日志查询
 * 
 */
public class ValueCardAssignLogQuerySvc extends ResBizService
{

    public IDataset queryValueCardAssignLog(IData param) throws Exception
    {
        // 一、专门为传参而做的特殊处理。
        String epachyCode = getVisit().getStaffEparchyCode();
        // Staff whose eparchy code is 07XX or HNAN get no EPACHY_CODE filter, but
        // TRADE_EPARCHY_CODE is still set for every caller.
        if (!"07XX".equals(epachyCode) && !"HNAN".equals(epachyCode))
        {
            param.put("EPACHY_CODE", epachyCode);
        }
        param.put("TRADE_EPARCHY_CODE", epachyCode);
        param.put("RES_TYPE_CODE", "3");
        // 二、调用bean
        ValueCardLogQueryBean bean = (ValueCardLogQueryBean) BeanManager.createBean(ValueCardLogQueryBean.class);
        return bean.queryValueCardAssignLog(param, getPagination());
    }

    /**
     * 明细
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryValueCardAssignLogDetail(IData param) throws Exception
    {
        // 一、调用bean
        ValueCardLogQueryBean bean = (ValueCardLogQueryBean) BeanManager.createBean(ValueCardLogQueryBean.class);
        // The caller's map is passed on unchanged, so any eparchy or resource-type filter has to
        // come from the caller.
        return bean.queryValueCardAssignLogDetail(param, getPagination());
    }
}
