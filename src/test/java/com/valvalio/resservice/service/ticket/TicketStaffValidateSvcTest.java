/*
 * Checks the staff ticket check in two parts. A valid invoice number is accepted and the number
 * just before it becomes the staff's ticket, while an empty tax number is refused. Once the city
 * check mode is set, a staff member working from another city passes only with operating range 4.
 */
package com.valvalio.resservice.service.ticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketStaffValidateSvcTest extends ServiceTestBase {
	private static final String SVC = "ticket.TicketStaffValidateSvc.";

	@Test
	public void recordsThePreviousNumberAndChecksTheCity() throws Exception {
		sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, CITY_CODE, STOCK_ID, STOCK_LEVEL, RECEIVER_ID)"
				+ " VALUES ('T1', '0601', '01', '0731', '0731', '00001', 'S', 'SUPERUSR'), ('T1', '0602', '02', '0731', '0731', '00001', 'S', 'S9')");
		call(SVC + "ticketStaffValidate", input("INVOICE", "1", "TAX_NO01", "T1", "TICKET_ID01", "0601"));
		// Validating 0601 gives 0600, one less with its four digits kept.
		assertEquals("0600", rows(SVC + "getStaffTicketInfo", input()).getData(0).getString("TICKET_ID"));
		// The same ticket with an empty TAX_NO01 is expected to fail with RES5017.
		assertEquals("RES5017", error(SVC + "ticketStaffValidate", input("INVOICE", "1", "TAX_NO01", "", "TICKET_ID01", "0601")));

		// checked down to the city: a staff of another city is refused below range 4, let through from it
		sql("INSERT INTO TD_S_TAG (EPARCHY_CODE, TAG_CODE, SUBSYS_CODE, TAG_CHAR) VALUES ('0731', 'BRN_TICKETCHKMODE', 'RESM', '4')",
				"INSERT INTO TF_M_STAFF_PRIV (STAFF_ID, RIGHT_CODE, RIGHT_CLASS) VALUES ('S9', 'SYS_RES_OperTicketRange', '3')");
		// Ticket 0602 is received by S9 in city 0731, while the call comes from city 0732. The
		// ticket is passed through the keys suffixed 02 that go with RECEIPT, as 01 goes with
		// INVOICE.
		var otherCity = input("TRADE_STAFF_ID", "S9", "TRADE_CITY_CODE", "0732", "RECEIPT", "1", "TAX_NO02", "T1", "TICKET_ID02", "0602");
		assertEquals("RES5006", error(SVC + "ticketStaffValidate", otherCity));
		// After RIGHT_CLASS is raised from 3 to 4, the same input is expected to go through
		// without an error.
		sql("UPDATE TF_M_STAFF_PRIV SET RIGHT_CLASS = '4' WHERE STAFF_ID = 'S9'");
		call(SVC + "ticketStaffValidate", otherCity);
	}
}
