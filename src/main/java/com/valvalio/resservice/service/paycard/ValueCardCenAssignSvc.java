/*
 * Central assignment of value cards to an eparchy stock through ValueCardCenAssignBean. The
 * segment query chooses which stock to search from the staff's eparchy, maps suffixed form fields
 * onto the query keys and pages through the bean. The assign call stamps the staff and department,
 * derives EPARCHY_CODE from the target stock id and fixes trade type 7004.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.ValueCardCenAssignBean;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 描述 营销卡中心下发
 * 
 */
public class ValueCardCenAssignSvc extends ResBizService
{

    public IDataset queryValueCardSegInfo(IData param) throws Exception
    {
        // 一、专门为传参而做的特殊处理
        if (StringUtil.isNotNull(param.getString("query_RES_KIND_CODE")))
        {
            ValueCardCommonBean commBean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            commBean.getCardKindInfo(param);
        }
        String eparchycode = getVisit().getStaffEparchyCode();
        // Staff with eparchy code 07XX or HNAN search stock 00001 with no eparchy filter. Any
        // other eparchy XYZ searches stock ZXYZ, restricted to XYZ.
        if ("07XX".equals(eparchycode) || "HNAN".equals(eparchycode))
        {
            param.put("STOCK_ID", "00001");
        }
        else
        {
            param.put("EPARCHY_CODE", eparchycode);
            param.put("STOCK_ID", "Z" + eparchycode);
        }
        param.put("FACTORY_CODE", param.getString("FACTORY_CODE1"));
        param.put("MANAGE_STATE", param.getString("MANAGE_STATE1"));
        param.put("RES_STATE", param.getString("RES_STATE1"));
        // 二、调用bean
        ValueCardCenAssignBean bean = (ValueCardCenAssignBean) BeanManager.createBean(ValueCardCenAssignBean.class);
        return bean.queryValueCardSegInfo(param, getPagination());
    }

    public IData valueCardCenAssign(IData param) throws Exception
    {
        // 初始化数据
        ValueCardCenAssignBean bean = (ValueCardCenAssignBean) BeanManager.createBean(ValueCardCenAssignBean.class);
        param.put("TRADE_DEPART_ID", getVisit().getDepartId());
        param.put("TRADE_STAFF_ID", getVisit().getStaffId());
        param.put("STOCK_ID_NEW", param.getString("STOCK_ID_NEW"));
        // 库存编号去掉首字符即为地州编码
        param.put("EPARCHY_CODE", param.getString("STOCK_ID_NEW").toString().substring(1));
        param.put("REMARK", param.getString("REMARK"));
        // Trade type 7004 is written both as TRADE_TYPE_CODE and as RSRV_STR1.
        param.put("TRADE_TYPE_CODE", "7004");
        param.put("RSRV_STR1", "7004");
        return bean.valueCardCenAssign(param);
    }
}
