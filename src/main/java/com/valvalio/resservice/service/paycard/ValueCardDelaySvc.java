/*
 * Prepares request maps for value-card delay work. One method runs a filtered, paged query, and
 * the other stamps the caller's staff, area and city plus a fixed trade type onto a delay request.
 * Both hand the enriched input map to a newly created ValueCardDelayBean and return its result
 * unchanged.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.bean.paycard.ValueCardDelayBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 延期操作
 */
public class ValueCardDelaySvc extends ResBizService {

	/**
	 * 延期操作时条件查询增值卡
	 */
	public IDataset queryValueCardInfo(IData input) throws Exception {

		// 查询参数：卡类型
		if (StringUtil.isNotNull(input.getString("query_RES_KIND_CODE"))) {
			ValueCardCommonBean valueCardCommonBean = BeanManager.createBean(ValueCardCommonBean.class);
			valueCardCommonBean.getCardKindInfo(input);
		}
		// Copies the form's suffixed filter fields onto the unsuffixed keys the bean reads,
		// overwriting any value already stored under those keys.
		input.put("STOCK_ID", input.getString("STOCK_ID1"));
		input.put("FACTORY_CODE", input.getString("FACTORY_CODE1"));
		input.put("MANAGE_STATE", input.getString("MANAGE_STATE1"));
		input.put("RES_STATE", input.getString("RES_STATE1"));
		ValueCardDelayBean bean = BeanManager.createBean(ValueCardDelayBean.class);
		return bean.queryValueCardInfo(input, this.getPagination());
	}

	public IData delayValueCard(IData input) throws Exception {
		// Any TRADE_TYPE_CODE sent by the caller is overwritten with this fixed value, so a delay
		// request always carries the same trade type.
		input.put("TRADE_TYPE_CODE", "7021");
		input.put("STAFF_ID_IN", this.getVisit().getStaffId());
		input.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		input.put("TRADE_CITY_CODE", this.getVisit().getCityCode());
		ValueCardDelayBean bean = BeanManager.createBean(ValueCardDelayBean.class);
		return bean.delayValueCard(input);
	}
}
