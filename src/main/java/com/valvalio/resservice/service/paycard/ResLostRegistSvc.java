/*
 * Fills request maps for lost-card registration and passes them to ResLostRegistBean for query,
 * insert and update. Each method may first resolve card kind details through ValueCardCommonBean.
 * Insert and update then overwrite the staff, city, department and eparchy fields from the current
 * visit, so caller values for those keys are discarded. Insert and update differ only in trade
 * type, 7025 versus 7026, and in that insert rewrites REMARK.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.ResLostRegistBean;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResLostRegistSvc extends ResBizService
{
    /**
     * 查询登记挂失的信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryLostRegistInfo(IData param) throws Exception
    {
        // The incoming RES_KIND_CODE is copied to query_RES_KIND_CODE, the key the other methods
        // test before calling getCardKindInfo.
        if (StringUtil.isNotNull(param.getString("RES_KIND_CODE")))
        {
            param.put("query_RES_KIND_CODE", param.getString("RES_KIND_CODE"));
            ValueCardCommonBean bean2 = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            bean2.getCardKindInfo(param);
        }
        String epachyCode = getVisit().getStaffEparchyCode();
        // departId holds STOCK_ID; when it is blank the staff's own department is used instead, so
        // UPDATE_DEPART_ID is set in both cases.
        String departId = param.getString("STOCK_ID");
        // Only staff outside 07XX and HNAN get an EPARCHY_CODE filter; staff with those two codes
        // are left without one.
        if (!"07XX".equals(epachyCode) && !"HNAN".equals(epachyCode))
        {
            param.put("EPARCHY_CODE", epachyCode);
        }
        // 查询部门
        if (StringUtil.isNull(departId))
        {
            param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        }
        else
        {
            param.put("UPDATE_DEPART_ID", departId);
        }

        ResLostRegistBean bean = (ResLostRegistBean) BeanManager.createBean(ResLostRegistBean.class);
        return bean.queryLostRegistInfo(param, getPagination());
    }

    /**
     * 登记增加
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IData addResLostInfo(IData param) throws Exception
    {
        // RES_COST defaults to "0" only when a card kind is given; without one, a missing cost is
        // passed through unchanged.
        if (StringUtil.isNotNull(param.getString("query_RES_KIND_CODE")))
        {
            ValueCardCommonBean bean2 = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            bean2.getCardKindInfo(param);
            if (StringUtil.isNull(param.getString("RES_COST")))
            {
                param.put("RES_COST", "0");
            }
        }

        // New registrations start in LOST_STATE 0 with trade type 7025; updates set the same state
        // again.
        param.put("LOST_STATE", "0");
        param.put("REMARK", param.getString("REMARK"));
        param.put("TRADE_TYPE_CODE", "7025");
        param.put("LOSE_STAFF_ID", param.getString("LOSE_STAFF_ID"));
        param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        param.put("CITY_CODE", getVisit().getCityCode());
        param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());

        ResLostRegistBean bean = (ResLostRegistBean) BeanManager.createBean(ResLostRegistBean.class);
        return bean.addResLostInfo(param);
    }

    /**
     * 登记更新
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IData updResLostInfo(IData param) throws Exception
    {
        // The preparation matches addResLostInfo, except that the trade type is 7026 and REMARK is
        // passed on as received.
        if (StringUtil.isNotNull(param.getString("query_RES_KIND_CODE")))
        {
            ValueCardCommonBean bean2 = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            bean2.getCardKindInfo(param);
            if (StringUtil.isNull(param.getString("RES_COST")))
            {
                param.put("RES_COST", "0");
            }
        }

        param.put("LOST_STATE", "0");
        param.put("TRADE_TYPE_CODE", "7026");
        param.put("LOSE_STAFF_ID", param.getString("LOSE_STAFF_ID"));
        param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        param.put("CITY_CODE", getVisit().getCityCode());
        param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());

        ResLostRegistBean bean = (ResLostRegistBean) BeanManager.createBean(ResLostRegistBean.class);
        return bean.updResLostInfo(param);
    }

}
