/*
 * Cleans the central value-card stock. It fills trade and staff fields from the current visit and
 * passes the map to ValueCardCenStockBean. The stock to clean is chosen from the staff's eparchy
 * by the same rule as the central assignment query.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.bean.paycard.ValueCardCenStockBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 描述 营销卡中心库存清理
 * 
 */
public class ValueCardCenStockSvc extends ResBizService
{

    public IData valueCardCenStockClean(IData param) throws Exception
    {
        // 一、调用bean
        ValueCardCenStockBean bean = (ValueCardCenStockBean) BeanManager.createBean(ValueCardCenStockBean.class);
        // 二、专门为传参而做的特殊处理
        param.put("RES_TRADE_ID", "7031");
        param.put("STAFF_ID_IN", getVisit().getStaffId());
        param.put("TRADE_DEPART_ID", getVisit().getDepartId());
        param.put("TRADE_CITY_CODE", getVisit().getCityCode());

        String eparchycode = getVisit().getStaffEparchyCode();
        // Staff with eparchy code 07XX or HNAN target stock 00001, and any other eparchy XYZ
        // targets ZXYZ. STOCK_ID then copies the chosen value so both keys agree.
        if ("07XX".equals(eparchycode) || "HNAN".equals(eparchycode))
        {
            param.put("STOCK_ID_NEW", "00001");
        }
        else
        {
            param.put("STOCK_ID_NEW", "Z" + eparchycode);
        }
        param.put("STOCK_ID", param.getString("STOCK_ID_NEW"));
        param.put("TRADE_EPARCHY_CODE", eparchycode);
        return bean.valueCardCenStockClean(param);
    }
}
