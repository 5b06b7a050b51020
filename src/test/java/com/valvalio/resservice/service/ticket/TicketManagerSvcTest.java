/*
 * Moves idle tickets into the use table and back again. X_GETMODE 0 takes a number range and
 * X_GETMODE 1 takes a ticket list. RES_STATE gives the state the tickets end in: 1 in use, 0 back
 * in idle.
 */
package com.valvalio.resservice.service.ticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketManagerSvcTest extends ServiceTestBase {
	private static final String SVC = "ticket.TicketManagerSvc.";

	@Test
	public void movesTicketsToUseAndBack() throws Exception {
		for (String id : new String[] { "200", "201", "202" }) {
			sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES ('T1', '" + id + "', '01', '0731', 'H1')");
		}
		assertEquals("2", rows(SVC + "ticketManager", input("X_GETMODE", "0", "TICKET_NO_S", "200", "TICKET_NO_E", "201", "TAX_NO", "T1",
				"RES_KIND_CODE", "5●01", "RES_STATE", "1")).getData(0).getString("SUCC_NUM"));
		// The moved tickets are expected to be stamped with SALE_STAFF_ID SUPERUSR.
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_USE WHERE RES_STATE = '1' AND SALE_STAFF_ID = 'SUPERUSR'").size());
		// queryTicketInfos covers both tables: with RES_STATE 0 only ticket 202 is still idle, and
		// without a state all three are listed.
		assertEquals(1, rows(SVC + "queryTicketInfos", input("RES_KIND_CODE", "5●01", "RES_STATE", "0")).size());
		assertEquals(3, rows(SVC + "queryTicketInfos", input("RES_KIND_CODE", "5●01")).size());

		assertEquals("1", rows(SVC + "ticketManager", input("X_GETMODE", "1", "GOODS_ID_LIST", "[{\"TICKET_ID\":\"201\"}]", "TAX_NO", "T1",
				"RES_KIND_CODE", "5●01", "RES_STATE", "0")).getData(0).getString("SUCC_NUM"));
		// Returning 201 leaves only 200 in use and makes 201 and 202 the idle pair.
		assertEquals(1, query("SELECT * FROM TF_R_TICKET_USE").size());
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE RES_STATE = '0'").size());
		// There are three detail rows under type 1646: two from the range move and one from the
		// return.
		assertEquals(3, query("SELECT * FROM TF_B_RES_TRADE_TICKET L, TF_B_RES_TRADE T WHERE L.TRADE_ID = T.TRADE_ID AND T.TRADE_TYPE_CODE = '1646'").size());
	}
}
