/*
 * Paged phone-quantity query passed straight to MphoneCodeIdleDao; parameters and pagination go
 * through untouched and the DAO's dataset is returned as is.
 */
package com.valvalio.resservice.bean.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;

public class PhoneQuantityQueryBean extends ResBizBean {
	
	public IDataset queryPhoneQuantityQuery(IData param, Pagination pagination) throws Exception {
		return MphoneCodeIdleDao.queryPhoneQuantityQuery(param,pagination);
	}
	

}
