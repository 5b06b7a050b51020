/*
 * Paged pre-occupation query delegated unchanged to TempOccupyDao; the bean adds no filtering,
 * defaults or post-processing.
 */
package com.valvalio.resservice.bean.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

public class PhonePreOccupyQueryBean extends ResBizBean {
	
	public IDataset queryPhonePreOccupy(IData param, Pagination page) throws Exception {
		return TempOccupyDao.queryPhonePreOccupy(param,page);
	}
}
