/*
 * Prepares a value-card information change. It resolves card kind when a kind code is present and
 * stamps a fixed trade type with the caller's staff, area and city. It then returns the result of
 * ValueCardUpdateBean.updateValueCard.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.bean.paycard.ValueCardUpdateBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 资源信息变更业务操作
 */
public class ValueCardUpdateSvc extends ResBizService {
	
	public IData updateValueCard(IData input) throws Exception {

		// 查询参数：卡类型
		if (StringUtil.isNotNull(input.getString("query_RES_KIND_CODE"))) {
			ValueCardCommonBean valueCardCommonBean = BeanManager.createBean(ValueCardCommonBean.class);
			valueCardCommonBean.getCardKindInfo(input);
		}
		// These four keys are set after the kind lookup, so they overwrite anything
		// getCardKindInfo or the caller put under the same names.
		input.put("TRADE_TYPE_CODE", "7002");
		input.put("STAFF_ID_IN", this.getVisit().getStaffId());
		input.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		input.put("TRADE_CITY_CODE", this.getVisit().getCityCode());
		ValueCardUpdateBean bean = BeanManager.createBean(ValueCardUpdateBean.class);
		return bean.updateValueCard(input);
	}
}
