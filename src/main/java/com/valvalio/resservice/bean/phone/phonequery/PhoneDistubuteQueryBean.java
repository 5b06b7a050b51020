/*
 * Runs the paged phone-distribution query through MphoneCodeIdleDao, defaulting the area filter to
 * the current staff member's eparchy code when the caller left it out.
 */
package com.valvalio.resservice.bean.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;

public class PhoneDistubuteQueryBean extends ResBizBean {
	public IDataset queryPhoneDistubuteQuery(IData param, Pagination pagination) throws Exception
	{
		// The default is written into the caller's own map, so EPARCHY_CODE stays set on it after
		// the call returns.
		if (StringUtil.isNull(param.getString("EPARCHY_CODE")))
		{
			param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		}
		return MphoneCodeIdleDao.queryPhoneDistubuteQuery(param,pagination);
	}
}
