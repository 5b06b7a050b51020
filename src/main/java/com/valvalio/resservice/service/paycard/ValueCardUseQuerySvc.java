/*
 * Exposes four paged lookups: usage, card ownership, user recharge records and the multimedia-card
 * interface log. Each passes the caller's map and the service's pagination straight to a new
 * ValueCardLogQueryBean.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.paycard.ValueCardLogQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 使用情况查询
 */
public class ValueCardUseQuerySvc extends ResBizService {
	
	/**
	 * No area or staff filter is added here; the result is limited only by what the caller puts in
	 * param.
	 */
	public IDataset queryValueCardUse(IData param) throws Exception {
        ValueCardLogQueryBean bean = BeanManager.createBean(ValueCardLogQueryBean.class);
        return bean.queryValueCardUse(param, this.getPagination());
    }
	
	/**
	 * 增值卡归属查询 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData queryValueCardAscriptionVC(IData param) throws Exception {
        // Returns a single IData rather than a list, as queryMPCardStatus does, while still
        // passing pagination through.
        ValueCardLogQueryBean bean = BeanManager.createBean(ValueCardLogQueryBean.class);
        return bean.queryValueCardAscriptionVC(param, this.getPagination());
    }
	
	public IDataset queryValueCardUserRechargeRec(IData param) throws Exception {
        ValueCardLogQueryBean bean = BeanManager.createBean(ValueCardLogQueryBean.class);
        return bean.queryValueCardUserRechargeRec(param, this.getPagination());
    }
	
	/**
	 * 查询多媒体卡接口调用日志
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData queryMPCardStatus(IData param) throws Exception {
		ValueCardLogQueryBean bean = BeanManager.createBean(ValueCardLogQueryBean.class);
		return bean.queryMPCardStatus(param, this.getPagination());
	}
}
