/*
 * Serves agent sale and return of stored-value cards through a new ValueCardAgentSaleBean on each
 * call. OPER_TYPE_CODE "0" means issue and "1" means return, and other values are reported as
 * RES_COMMON_9032 with the code received. queryValueCard loads the entered card numbers through
 * resNoInsTemp and builds a one-row fee summary. commitValeCardSale then saves or returns the
 * order with operator fields taken from getVisit().
 */
package com.valvalio.resservice.service.agent;

import com.valvalio.biz.BizVisit;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.agent.ValueCardAgentSaleBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ValueCardAgentSaleSvc extends ResBizService {

    /**
     * 查询储值卡信息
     */
    public IDataset queryValueCard(IData param) throws Exception {
        ValueCardAgentSaleBean bean = BeanManager.createBean(ValueCardAgentSaleBean.class);

        BizVisit visit = getVisit();
        String staffEparchyCode = visit.getStaffEparchyCode();
        param.put("TRADE_STAFF_ID", visit.getStaffId());
        param.put("TRADE_DEPART_ID", visit.getDepartId());
        param.put("TRADE_CITY_CODE", visit.getCityCode());
        param.put("TRADE_EPARCHY_CODE", staffEparchyCode);
        // The resource type is fixed to "3" for every stored-value query.
        param.put("RES_TYPE_CODE", "3");

        IDataset infos = new DatasetList();

        String xModel = param.getString("CHARGE_TYPE");
        if (xModel.equals("1") && "0746".equals(getVisit().getStaffEparchyCode())) {
        }

        if ("0".equals(param.getString("OPER_TYPE_CODE"))) {
            // Issue inserts the numbers through resNoInsTemp, then checks them with resNoCheck on
            // the same map, and cardToPreSaleForNum returns the summary row. Return skips the
            // check and reads getValueCardList instead.
            bean.resNoInsTemp(param);
            bean.resNoCheck(param);
            IData infoData = bean.cardToPreSaleForNum(param);
            infos.add(infoData);
        } else if ("1".equals(param.getString("OPER_TYPE_CODE"))) {
            bean.resNoInsTemp(param);
            IData infoData = bean.getValueCardList(param);
            infos.add(infoData);
        } else
            CSAppException.apperr(ResException.RES_COMMON_9032, param.getString("OPER_TYPE_CODE"));

        // TOTAL_FEE is the received fee plus taxes, stored as a string. For example,
        // RECE_TOTAL_FEE 100 and TOTAL_TAXES_FEE 6 give "106.0".
        if (infos != null && infos.size() > 0) {
            double iRecvFee = infos.getData(0).getDouble("RECE_TOTAL_FEE");
            double iTaxesFee = infos.getData(0).getDouble("TOTAL_TAXES_FEE");
            infos.getData(0).put("TOTAL_FEE", Double.toString(iRecvFee + iTaxesFee));
        }

        return infos;
    }

    /*
     * 提交订单
     */
    public IData commitValeCardSale(IData param) throws Exception {
        ValueCardAgentSaleBean bean = BeanManager.createBean(ValueCardAgentSaleBean.class);
        BizVisit visit = getVisit();

        // LOG_ID and RECORD_ID carry the same value on both the sale and the return path.
        param.put("LOG_ID", param.getString("RECORD_ID"));
        param.put("TRADE_STAFF_ID", visit.getStaffId());
        param.put("TRADE_DEPART_ID", visit.getDepartId());
        param.put("TRADE_CITY_CODE", visit.getCityCode());
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());

        if ("0".equals(param.getString("OPER_TYPE_CODE"))) {
            // Issue re-runs resNoCheck on the submitted numbers before saveValeCardSale.
            // X_GETMODE_NAME labels the operation as 提卡 or 退卡.
            bean.resNoCheck(param);
            param.put("RECORD_ID", param.getString("RECORD_ID"));
            param.put("X_GETMODE_NAME", "提卡");
            bean.saveValeCardSale(param);
        } else if ("1".equals(param.getString("OPER_TYPE_CODE"))) {
            param.put("X_GETMODE_NAME", "退卡");
            bean.ValuecardSaleReturn(param);
        } else
            CSAppException.apperr(ResException.RES_COMMON_9032, param.getString("OPER_TYPE_CODE"));

        // The request map itself, with the operator fields and label added, is returned as the
        // result.
        return param;
    }

    /**
     * 查询储值卡代理销售明细
     */
    public IDataset queryValueCardAgentSaleDetail(IData param) throws Exception {
        ValueCardAgentSaleBean bean = BeanManager.createBean(ValueCardAgentSaleBean.class);
        // The criteria are passed unchanged, with pagination from getPagination().
        return bean.queryValueCardAgentSaleDetail(param, this.getPagination());
    }

}
