/*
 * Prepares a central-sale request for ValueCardCenDelByImpBean. It resolves card kind when a kind
 * code is given and copies the import remark when OPER_FLAG is 1. It then picks the target stock
 * from the staff's area and fixes the trade type.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.ValueCardCenDelByImpBean;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 中心售卖
 */
public class ValuecardCenDelByImpSvc extends ResBizService {

    public IData valueCardCenDel(IData input) throws Exception {
        ValueCardCenDelByImpBean bean = BeanManager.createBean(ValueCardCenDelByImpBean.class);
        // 查询参数：卡类型
        if (StringUtil.isNotNull(input.getString("query_RES_KIND_CODE"))) {
            ValueCardCommonBean valueCardCommonBean = BeanManager.createBean(ValueCardCommonBean.class);
            valueCardCommonBean.getCardKindInfo(input);
        }
        // Only OPER_FLAG 1 replaces REMARK with REMARK_IMP; otherwise the caller's REMARK is kept.
        if ("1".equals(input.getString("OPER_FLAG"))) {
            input.put("REMARK", input.getString("REMARK_IMP"));// 备注信息说明
        }
        String eparchycode = this.getVisit().getStaffEparchyCode();
        if ("07XX".equals(eparchycode) || "HNAN".equals(eparchycode)) {
            // 07XX and HNAN use stock 00001; any other area gets Z followed by its code, so area
            // AB would give ZAB.
            input.put("STOCK_ID_NEW", "00001");
        } else {
            input.put("STOCK_ID_NEW", "Z" + eparchycode);
        }
        input.put("TRADE_TYPE_CODE", "7031");
        // RSRV_STR1 保存业务类型
        input.put("RSRV_STR1", "7031");
        return bean.valueCardCenDel(input);
    }
}
