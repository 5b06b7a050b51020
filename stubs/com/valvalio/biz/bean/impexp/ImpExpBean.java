/* Stands in for the outside service framework's ImpExpBean: the import/export log, the stand-in's TL_M_IMPEXP_LOG. */
package com.valvalio.biz.bean.impexp;

import com.valvalio.biz.bean.BizBean;
import com.valvalio.biz.bean.BizDAO;
import com.valvalio.common.data.IData;

public class ImpExpBean extends BizBean {
	private static final String[] KEY = { "LOG_ID" };

	public IData queryImpExpLogById(String logId) throws Exception {
		return new BizDAO().queryByPK("TL_M_IMPEXP_LOG", KEY, new String[] { logId });
	}

	public boolean updateImpExpLogById(IData log) throws Exception {
		return new BizDAO().update("TL_M_IMPEXP_LOG", log, KEY);
	}

	public boolean saveImpExpLog(IData log) throws Exception {
		return new BizDAO().save("TL_M_IMPEXP_LOG", log, KEY);
	}
}
