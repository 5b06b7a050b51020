/*
 * Runs a paged phone location query by handing the caller's data and this service's pagination to
 * a newly created PhoneLocationQueryBean.
 */
package com.valvalio.resservice.service.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonequery.PhoneLocationQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneLocationQuerySvc extends ResBizService{

	public IDataset queryPhoneLocationQuery(IData param) throws Exception {
		PhoneLocationQueryBean bean = (PhoneLocationQueryBean) BeanManager.createBean(PhoneLocationQueryBean.class);
		return bean.queryPhoneLocationQuery(param, this.getPagination());
	}
}
