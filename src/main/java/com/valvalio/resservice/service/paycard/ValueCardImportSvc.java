/*
 * Fills in the operator's department, staff, area and target stock on an import request, then
 * passes it to ValueCardImportBean and returns its result. A second entry point starts the bean's
 * stock-in task.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.bean.paycard.ValueCardImportBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 导入入库 查询在用业务入口类
 */
public class ValueCardImportSvc extends ResBizService {

    public IData valueCardImport(IData input) throws Exception {
        ValueCardImportBean bean = BeanManager.createBean(ValueCardImportBean.class);
        input.put("DEPART_ID", this.getVisit().getDepartId());
        input.put("IN_STAFF_ID", this.getVisit().getStaffId());
        String eparchycode = this.getVisit().getStaffEparchyCode();
        if ("07XX".equals(eparchycode) || "HNAN".equals(eparchycode)) {
            // 07XX、HNAN 统一使用仓库 00001
            input.put("STOCK_ID", "00001");
        } else {
            // Any other area imports into the stock the form sent as STOCK_ID_NEW.
            input.put("STOCK_ID", input.getString("STOCK_ID_NEW"));
        }

        input.put("TRADE_EPARCHY_CODE", eparchycode);
        input.put("TRADE_TYPE_CODE", "7030");
        // The card-kind lookup runs only when a kind code was entered. It runs before the bean
        // call, so the bean sees the map after getCardKindInfo has worked on it.
        if (StringUtil.isNotNull(input.getString("query_RES_KIND_CODE"))) {
            ValueCardCommonBean valueCardCommonBean = BeanManager.createBean(ValueCardCommonBean.class);
            valueCardCommonBean.getCardKindInfo(input);
        }

        return bean.valuecardImport(input);
    }

    public void valuecardImportTask(IData input) throws Exception {
        ValueCardImportBean bean = BeanManager.createBean(ValueCardImportBean.class);
        bean.valueCardInstockTask();
    }
}
