/*
 * Exposes PhoneAssignBean's number lookup and number assignment as service calls. Each call
 * creates its own bean and passes the request data through unchanged.
 */
package com.valvalio.resservice.service.phone.phoneassign;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phoneassign.PhoneAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 号码分配服务
 * 
 *
 */
public class PhoneAssignSvc extends ResBizService {

	public IDataset queryPhoneInfos(IData data) throws Exception {
		PhoneAssignBean bean=(PhoneAssignBean) BeanManager.createBean(PhoneAssignBean.class); 
		// Paging comes from the inherited getPagination(), not from data.
		return bean.queryPhoneInfos(data, getPagination());
	}
	
	public IData phoneAssign(IData data) throws Exception {
		PhoneAssignBean bean=(PhoneAssignBean) BeanManager.createBean(PhoneAssignBean.class);
		// The bean's single IData is returned without wrapping.
		return bean.phoneAssign(data);
	}
}
