/*
 * Tests TicketQuerySvc queries by number range and export by X_GETMODE, and how the
 * SYS_RES_QryTicketRange right limits what a calling staff may see.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketQuerySvcTest extends ServiceTestBase {
	private static final String SVC = "newticket.TicketQuerySvc.";

	@Test
	public void queriesAndExportsByStateWithinTheStaffsRange() throws Exception {
		sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, CITY_CODE, STOCK_ID) VALUES"
				+ " ('T1', '1300', '01', '0731', '0731', 'H1'), ('T1', '1301', '01', '0731', '0732', 'H2'), ('T1', '1302', '01', '0731', '0731', 'H1')",
				"INSERT INTO TF_R_TICKET_USE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, CITY_CODE, STOCK_ID, RES_STATE) VALUES"
						+ " ('T1', '1303', '01', '0731', '0731', 'H1', '1')",
				"INSERT INTO TF_M_STAFF_PRIV (STAFF_ID, RIGHT_CODE, RIGHT_CLASS) VALUES ('S3', 'SYS_RES_QryTicketRange', '3')");
		// The range 1300 to 1301 holds two idle tickets.
		assertEquals(2, rows(SVC + "queryTicketInfos", input("X_GETMODE", "0", "TICKET_NO_S", "1300", "TICKET_NO_E", "1301")).size());
		// X_GETMODE 1 is expected to export one row, as many as the one used ticket 1303.
		assertEquals(1, rows(SVC + "exportTicketInfos", input("X_GETMODE", "1")).size());
		// a city-level staff sees his city only
		assertEquals(2, rows(SVC + "queryTicketInfos", input("TRADE_STAFF_ID", "S3", "X_GETMODE", "0")).size());
		// S4, unlike S3, has no TF_M_STAFF_PRIV row and is expected to fail with RES4007.
		assertEquals("RES4007", error(SVC + "queryTicketInfos", input("TRADE_STAFF_ID", "S4", "X_GETMODE", "0")));
	}
}
