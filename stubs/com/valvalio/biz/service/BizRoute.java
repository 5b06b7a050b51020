/* Stands in for the outside service framework's BizRoute: the route (eparchy) of the call. */
package com.valvalio.biz.service;

import com.valvalio.service.session.SessionManager;

public class BizRoute {
	public static String getTradeEparchyCode() {
		return SessionManager.getInstance().getVisit().getStaffEparchyCode();
	}
}
