/* Stands in for the outside service framework's CSBizService: the base of the services that the container calls. */
package com.valvalio.bizservice.base;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.service.session.SessionManager;

public class CSBizService {
	public BizVisit getVisit() {
		return SessionManager.getInstance().getVisit();
	}

	public Pagination getPagination() {
		return SessionManager.getInstance().getPagination();
	}
}
