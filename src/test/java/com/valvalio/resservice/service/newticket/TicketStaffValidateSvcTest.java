/*
 * Checks the staff ticket validation service against two idle tickets on one tax number. An
 * OPER_TAG 0 call sets up the staff's current ticket, a second OPER_TAG 0 call is refused, and an
 * OPER_TAG 1 call moves the ticket on. Each read through getStaffTicketInfoNew shows a stored
 * TICKET_ID one below the number passed in.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketStaffValidateSvcTest extends ServiceTestBase {
	private static final String SVC = "newticket.TicketStaffValidateSvc.";

	@Test
	public void initialisesOnceThenUpdates() throws Exception {
		sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, CITY_CODE, STOCK_ID, STOCK_LEVEL, RECEIVER_ID)"
				+ " VALUES ('T1', '1400', '01', '0731', '0731', '00001', 'S', 'SUPERUSR'), ('T1', '1405', '01', '0731', '0731', '00001', 'S', 'SUPERUSR')");
		// Setting up with ticket 1400 stores 1399, as the next assertion reads back.
		call(SVC + "ticketStaffValidateNew", input("OPER_TAG", "0", "TAX_NO", "T1", "TICKET_ID", "1400", "RES_KIND_CODE", "5●01"));
		assertEquals("1399", rows(SVC + "getStaffTicketInfoNew", input()).getData(0).getString("TICKET_ID"));
		// Once a record exists, another OPER_TAG 0 call fails with RES5201.
		assertEquals("RES5201", error(SVC + "ticketStaffValidateNew", input("OPER_TAG", "0", "TAX_NO", "T1", "TICKET_ID", "1405",
				"RES_KIND_CODE", "5●01")));
		// The update passes a plain kind code without the ● parts, and ticket 1405 is stored as
		// 1404.
		call(SVC + "ticketStaffValidateNew", input("OPER_TAG", "1", "TAX_NO", "T1", "TICKET_ID", "1405", "RES_KIND_CODE", "01"));
		assertEquals("1404", rows(SVC + "getStaffTicketInfoNew", input()).getData(0).getString("TICKET_ID"));
	}
}
