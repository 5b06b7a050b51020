/*
 * Prepares and runs value-card assignment between stocks. queryValueCardInfo maps the form's
 * suffixed filter fields onto the query keys and pages through ValueCardAssignBean.
 * valueCardAssign first runs initParam, which picks the source stock STOCK_ID_O, the target
 * STOCK_ID_P and the trade type from the operation code. It then adds assign-rule data for both
 * stocks, resolves card kind details and stamps the staff's identity before the bean performs the
 * transfer. The contract-release case also looks up a remark text and takes the target as the
 * source's parent department.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.bean.paycard.ValueCardAssignBean;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.bean.popup.AssignRuleTreeBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 描述 营销卡下发
 *
 */
public class ValueCardAssignSvc extends ResBizService
{

    public IDataset queryValueCardInfo(IData param) throws Exception
    {
        // 一、专门为传参而做的特殊处理
        if (StringUtil.isNotNull(param.getString("query_RES_KIND_CODE")))
        {
            ValueCardCommonBean commBean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            commBean.getCardKindInfo(param);
        }
        // The form sends suffixed names such as STOCK_ID1; these are copied to the plain keys,
        // overwriting any plain value the caller sent.
        param.put("STOCK_ID", param.getString("STOCK_ID1"));
        param.put("FACTORY_CODE", param.getString("FACTORY_CODE1"));
        param.put("MANAGE_STATE", param.getString("MANAGE_STATE1"));
        param.put("RES_STATE", param.getString("RES_STATE1"));
        // 二、调用bean
        ValueCardAssignBean bean = (ValueCardAssignBean) BeanManager.createBean(ValueCardAssignBean.class);
        return bean.queryValueCardInfo(param, getPagination());
    }

    public IData valueCardAssign(IData param) throws Exception
    {
        // initParam fills the stock, trade type and staff keys that are then handed to the bean,
        // so it must run before the bean call.
        initParam(param);
        ValueCardAssignBean bean = (ValueCardAssignBean) BeanManager.createBean(ValueCardAssignBean.class);
        return bean.valueCardAssign(param);
    }

    /**
     * 记得入参OPERATE_TYPE(7005:省公司拨号至部门,7009:部门返回,7011:部门到部门,7032:合同释放)
     * 
     * @param param
     * @throws Exception
     */
    public void initParam(IData param) throws Exception
    {
        // OPER_FLAG 0 reads OPERATE_TYPE with field suffixes 1 to 3, and OPER_FLAG 1 reads
        // OPERATE_TYPE_IMP with suffixes 4 to 6 and has no 7032 case. Any other flag, or an
        // unmatched code, leaves STOCK_ID_O, STOCK_ID_P and TRADE_TYPE_CODE as the caller sent
        // them.
        if ("0".equals(param.getString("OPER_FLAG")))
        {
            if ("7005".equals(param.getString("OPERATE_TYPE")))// 省公司拨号至部门
            {
                param.put("STOCK_ID_O", param.getString("STOCK_ID_O1"));
                param.put("STOCK_ID_P", param.getString("STOCK_ID_P1"));
                param.put("TRADE_TYPE_CODE", "7005");
            }
            else if ("7009".equals(param.getString("OPERATE_TYPE")))// 部门返回
            {
                param.put("STOCK_ID_O", param.getString("STOCK_ID_O2"));
                param.put("STOCK_ID_P", param.getString("STOCK_ID_P2"));
                param.put("TRADE_TYPE_CODE", "7009");
            }
            else if ("7011".equals(param.getString("OPERATE_TYPE")))// 部门到部门
            {
                param.put("STOCK_ID_O", param.getString("STOCK_ID_O3"));
                param.put("STOCK_ID_P", param.getString("STOCK_ID_P3"));
                param.put("TRADE_TYPE_CODE", "7011");
            }
            else if ("7032".equals(param.getString("OPERATE_TYPE")))// 合同释放
            {
                // For contract release, getDealRean replaces REMARK with the reason text. The
                // source stock is the STOCK_ID of the first row of the DATA string parsed into a
                // dataset, so DATA must hold at least one row.
                getDealRean(param);
                param.put("TRADE_STATE", "0");
                IDataset orderBean = new DatasetList(param.getString("DATA"));
                param.put("STOCK_ID_O", (String) orderBean.get(0, "STOCK_ID"));
                // This must follow the line above, because getRightStockId looks up the parent of
                // the STOCK_ID_O just set.
                param.put("STOCK_ID_P", getRightStockId(param).getString("PARENT_DEPART_ID"));
                param.put("TRADE_TYPE_CODE", "7032");

            }
        }
        else if ("1".equals(param.getString("OPER_FLAG")))
        {
            // The card kind is copied from query_RES_KIND_CODE2 so that the card kind lookup
            // further down, which tests query_RES_KIND_CODE, sees it.
            param.put("query_RES_KIND_CODE", param.getString("query_RES_KIND_CODE2"));
            param.put("MANAGE_STATE", "0");
            if ("7005".equals(param.getString("OPERATE_TYPE_IMP")))
            {
                param.put("STOCK_ID_O", param.getString("STOCK_ID_O4"));
                param.put("STOCK_ID_P", param.getString("STOCK_ID_P4"));
                param.put("TRADE_TYPE_CODE", "7005");
            }
            else if ("7009".equals(param.getString("OPERATE_TYPE_IMP")))
            {
                param.put("STOCK_ID_O", param.getString("STOCK_ID_O5"));
                param.put("STOCK_ID_P", param.getString("STOCK_ID_P5"));
                param.put("TRADE_TYPE_CODE", "7009");

            }
            else if ("7011".equals(param.getString("OPERATE_TYPE_IMP")))
            {
                param.put("STOCK_ID_O", param.getString("STOCK_ID_O6"));
                param.put("STOCK_ID_P", param.getString("STOCK_ID_P6"));
                param.put("TRADE_TYPE_CODE", "7011");
            }
            param.put("REMARK", param.getString("REMARK_IMP"));

        }
        // COMPARE_RES_TYPE must be set before the two assign-rule lookups below, which take it as
        // their first argument.
        param.put("COMPARE_RES_TYPE", ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), "3"));
        // 补充数据
        if (!(null == param.getString("STOCK_ID_P")))
        {
            // Only a null target is skipped; an empty string still triggers a lookup. The target's
            // level, city and part codes are stored with suffix _P, and STOCK_ID_NEW mirrors the
            // target.
            IData tempData = StockOrgUtil.getAssginRuleInfo(param.getString("COMPARE_RES_TYPE"),
                    param.getString("STOCK_ID_P"));
            param.put("STOCK_LEVEL_P", tempData.getString("STOCK_LEVEL"));
            param.put("CITY_CODE_P", tempData.getString("CITY_CODE"));
            param.put("PART_CODE_P", tempData.getString("PART_CODE"));
            param.put("STOCK_ID_NEW", param.getString("STOCK_ID_P"));
        }
        // The source's city and part codes get suffix _O and STOCK_ID mirrors the source; unlike
        // the target, no stock level is copied.
        if (!(null == param.getString("STOCK_ID_O")))
        {
            IData tempData = StockOrgUtil.getAssginRuleInfo(param.getString("COMPARE_RES_TYPE"),
                    param.getString("STOCK_ID_O"));
            param.put("CITY_CODE_O", tempData.getString("CITY_CODE"));
            param.put("PART_CODE_O", tempData.getString("PART_CODE"));
            param.put("STOCK_ID", param.getString("STOCK_ID_O"));
        }
        if (StringUtil.isNotNull(param.getString("query_RES_KIND_CODE")))
        {
            ValueCardCommonBean commBean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            commBean.getCardKindInfo(param);
        }
        // RSRV_STR1 copies the trade type chosen above, so it has to stay after the branches that
        // set TRADE_TYPE_CODE.
        param.put("RSRV_STR1", param.getString("TRADE_TYPE_CODE"));
        param.put("TRADE_STAFF_ID", getVisit().getStaffId());
        param.put("TRADE_DEPART_ID", getVisit().getDepartId());
        param.put("TRADE_CITY_CODE", getVisit().getCityCode());
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());

    }

    /**
     * 合同释放 释放原因一
     * 
     * @param param
     * @throws Exception
     */
    private void getDealRean(IData param) throws Exception
    {
        // Looks up the reasons matching DEAL_REASON and uses the PARA_NAME of the first row as
        // REMARK, so at least one row must match.
        ParaUtilBean bean = (ParaUtilBean) BeanManager.createBean(ParaUtilBean.class);
        IDataset ds = bean.getDealReason(String.valueOf(param.getString("DEAL_REASON")));
        param.put("REMARK", ds.getData(0).getString("PARA_NAME"));
    }

    /**
     * 获取部门的上级部门
     * 
     * @param param
     * @return
     * @throws Exception
     */
    private IData getRightStockId(IData param) throws Exception
    {
        AssignRuleTreeBean bean = (AssignRuleTreeBean) BeanManager.createBean(AssignRuleTreeBean.class);
        IData paramTemp = new DataMap();
        paramTemp.put("RES_TYPE_CODE", "3");
        paramTemp.put("DEPART_ID", param.getString("STOCK_ID_O"));
        // A source of EGGTH is rejected through CSAppException.apperr with RES_PAYCARD_3060 before
        // the parent lookup runs.
        if ("EGGTH".equals(param.getString("STOCK_ID_O")))
        {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3060);
        }
        return bean.queryStock(paramTemp);
    }
}
