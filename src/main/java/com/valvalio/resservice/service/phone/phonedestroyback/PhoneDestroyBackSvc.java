/*
 * Serves rollback of group V-network number cancellations through two beans. PhoneDestroyBackBean
 * handles the plain rollback query and operation. PhoneDestroyBackRegainBean handles the query and
 * operation with the Regain suffix. Each method creates the bean it needs and passes the caller's
 * data through. Each query passes pagination, and each operation returns the bean's IData.
 */
package com.valvalio.resservice.service.phone.phonedestroyback;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonedestroyback.PhoneDestroyBackBean;
import com.valvalio.resservice.bean.phone.phonedestroyback.PhoneDestroyBackRegainBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/***
 * 集团v网号码注销回退
 */

public class PhoneDestroyBackSvc extends ResBizService{
	
	/**
	 * 集团号码注销回退查询
	 */
	public IDataset queryPhoneDestroyBack(IData data) throws Exception{
		PhoneDestroyBackBean bean=(PhoneDestroyBackBean) BeanManager.createBean(PhoneDestroyBackBean.class);
		// Pagination is read from ResBizService through getPagination(), not from data.
		return bean.queryPhoneDestroyBack(data, getPagination());
	}
	
	public IDataset queryPhoneDestroyBackRegain(IData data) throws Exception{
		PhoneDestroyBackRegainBean bean=(PhoneDestroyBackRegainBean) BeanManager.createBean(PhoneDestroyBackRegainBean.class);
		// This query uses the Regain bean, not PhoneDestroyBackBean, so its results come from
		// separate logic.
		return bean.queryPhoneDestroyBackRegain(data, getPagination());
	}
	
	/**
	 * 集团号码注销回退处理
	 */
	public IData phoneDestroyBack(IData data) throws Exception{
		PhoneDestroyBackBean bean=(PhoneDestroyBackBean) BeanManager.createBean(PhoneDestroyBackBean.class);
		// The result goes back as returned by the bean, with no RESULT wrapper.
		return bean.phoneDestroyBack(data);
	}
	
	public IData phoneDestroyBackRegain(IData data) throws Exception{
		PhoneDestroyBackRegainBean bean=(PhoneDestroyBackRegainBean) BeanManager.createBean(PhoneDestroyBackRegainBean.class);
		// This is the operation matching the Regain query above, and it uses the same Regain bean
		// type.
		return bean.phoneDestroyBackRegain(data);
	}
}
