/*
 * Stamps the caller's area, staff and department onto a lock request and resolves card kind when a
 * kind code is given. It returns whatever ValueCardLockMgrBean.valuecardLockORNot produces.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.bean.paycard.ValueCardLockMgrBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 锁定管理业务
 */
public class ValueCardLockMgrSvc extends ResBizService {
	
	public IData valueCardLock(IData input) throws Exception {
		// EPARCHY_CODE always comes from the session, so any area sent by the caller is
		// overwritten.
		input.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		input.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		input.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		// 查询参数：卡类型
		if (StringUtil.isNotNull(input.getString("query_RES_KIND_CODE"))) {
			ValueCardCommonBean valueCardCommonBean = BeanManager.createBean(ValueCardCommonBean.class);
			valueCardCommonBean.getCardKindInfo(input);
		}
		ValueCardLockMgrBean bean = BeanManager.createBean(ValueCardLockMgrBean.class);
		return bean.valuecardLockORNot(input);
	}
}
