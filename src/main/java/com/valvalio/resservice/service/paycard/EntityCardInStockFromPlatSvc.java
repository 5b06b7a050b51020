/*
 * Prepares request maps for central card stock-in and passes them to
 * EntityCardInStockFromPlatBean. Entity and value-card stock-in both run initPublicParam first. It
 * resolves card kind details when query_RES_KIND_CODE is set, stamps the visiting staff's
 * department and staff id, picks the target stock and converts the cost. valueCardCenInStock then
 * replaces the trade type through initParamInfo. ggValueCardCenInStock only resolves the card
 * kind, and ggCardImportTask ignores its argument and starts the bean's import task.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.EntityCardInStockFromPlatBean;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class EntityCardInStockFromPlatSvc extends ResBizService
{
    public IData entityCardCenInStock(IData param) throws Exception
    {
        EntityCardInStockFromPlatBean bean = (EntityCardInStockFromPlatBean) BeanManager.createBean(EntityCardInStockFromPlatBean.class);
        initPublicParam(param);
        // OPER_TYPE is added after initPublicParam, so this path sends trade type 7035 with
        // operation type 0.
        param.put("OPER_TYPE", "0");
        return bean.entityCenInStock(param);
    }

    public IData valueCardCenInStock(IData param) throws Exception
    {
        EntityCardInStockFromPlatBean bean = (EntityCardInStockFromPlatBean) BeanManager.createBean(EntityCardInStockFromPlatBean.class);

        // initParamInfo runs initPublicParam first and then replaces its TRADE_TYPE_CODE, so value
        // cards are sent as 7036 rather than 7035.
        initParamInfo(param);
        return bean.valueCardCenInStock(param);
    }

    public IData ggValueCardCenInStock(IData param) throws Exception
    {
        EntityCardInStockFromPlatBean bean = (EntityCardInStockFromPlatBean) BeanManager.createBean(EntityCardInStockFromPlatBean.class);
        if (StringUtil.isNotNull(param.getString("query_RES_KIND_CODE")))
        {
            ValueCardCommonBean commBean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            commBean.getCardKindInfo(param);
        }

        return bean.ggValueCardCenInStock(param);
    }

    public void ggCardImportTask(IData param) throws Exception
    {
        EntityCardInStockFromPlatBean bean = (EntityCardInStockFromPlatBean) BeanManager.createBean(EntityCardInStockFromPlatBean.class);
        bean.ggCardInstockTask();

    }

    private void initParamInfo(IData param) throws Exception
    {
        initPublicParam(param);
        param.put("START_DATE", param.getString("START_DATE"));
        param.put("END_DATE", param.getString("END_DATE"));
        // This must come after initPublicParam, which writes 7035; in the reverse order 7035 would
        // remain.
        param.put("TRADE_TYPE_CODE", "7036");// 当月数据入库

    }

    private void initPublicParam(IData param) throws Exception
    {
        if (StringUtil.isNotNull(param.getString("query_RES_KIND_CODE")))
        {
            ValueCardCommonBean commBean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            commBean.getCardKindInfo(param);
        }
        param.put("DEPART_ID", getVisit().getDepartId());// 设置渠道标志
        param.put("STAFF_ID_IN", getVisit().getStaffId());// 设置入库员工
        param.put("FACTORY_CODE", param.getString("FACTORY_CODE"));// 设置制式
        param.put("TRADE_TYPE_CODE", "7035");
        param.put("REMARK", param.getString("REMARK", ""));
        param.put("EPARCHY_CODE", "HNAN");
        String eparchycode = getVisit().getStaffEparchyCode();
        // Staff with eparchy code 07XX or HNAN stock into the fixed stock 00001; everyone else
        // uses the caller's STOCK_ID_NEW.
        if ("07XX".equals(eparchycode) || "HNAN".equals(eparchycode))
        {
            param.put("STOCK_ID", "00001");// 中心入库
        }
        else
        {
            param.put("STOCK_ID", param.getString("STOCK_ID_NEW"));
        }
        param.put("TRADE_EPARCHY_CODE", eparchycode);
        // The entered cost is multiplied by 100, so "12" becomes the Integer 1200, while an empty
        // entry gives the String "0". A non-numeric entry makes Integer.valueOf throw
        // NumberFormatException.
        if ("".equals(param.getString("VALUE_CARD_COST")))
        {
            param.put("COST", "0");// 充值卡入库费用
        }
        else
        {
            param.put("COST", Integer.valueOf(param.getString("VALUE_CARD_COST")).intValue() * 100);// 充值卡入库费用
        }
    }
}
