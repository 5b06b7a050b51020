/*
 * Thin query facade over ResTradeSerialDao for phone-number assignment logs: both methods pass the
 * caller's parameter map and pagination straight through and return the DAO's dataset unchanged.
 */
package com.valvalio.resservice.bean.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.trade.ResTradeSerialDao;

public class PhoneAssignLogQueryBean extends ResBizBean {
	
	public IDataset queryPhoneAssignLogQuery(IData param, Pagination pagination) throws Exception {
		return ResTradeSerialDao.queryPhoneAssignLogQuery(param,pagination);
	}
	
	/**
	 * Detail counterpart of the summary query above; no filtering or defaulting happens in the
	 * bean.
	 */
	public IDataset queryPhoneAssignLogDetail(IData param, Pagination pagination) throws Exception {
		return ResTradeSerialDao.queryPhoneAssignLogDetail(param,pagination);
	}

}
