/* Stands in for the outside service framework's BizBean: the base of the business beans. */
package com.valvalio.biz.bean;

import com.valvalio.biz.BizVisit;
import com.valvalio.service.session.SessionManager;

public class BizBean {
	public static BizVisit getVisit() {
		return SessionManager.getInstance().getVisit();
	}
}
