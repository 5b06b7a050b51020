/*
 * Checks that voiding idle tickets 300..302 of stock H1 moves both existing tickets from the idle
 * table to the bad-ticket table, still under H1. The given reason is kept in the trade's
 * RSRV_STR1, and one detail row per ticket is logged under trade type 1661.
 */
package com.valvalio.resservice.service.ticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketInvalidSvcTest extends ServiceTestBase {
	@Test
	public void locksIdleTicketsAsVoid() throws Exception {
		for (String id : new String[] { "300", "301" }) {
			sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES ('T1', '" + id + "', '01', '0731', 'H1')");
		}
		assertEquals(2, rows("ticket.TicketInvalidSvc.queryTicketInfos", input("RES_KIND_CODE", "5●01", "STOCK_ID", "H1")).size());
		// 302 has no row, so SUCC_NUM counts only 300 and 301.
		assertEquals("2", rows("ticket.TicketInvalidSvc.invalidTickets", input("TICKET_NO_S", "300", "TICKET_NO_E", "302", "TAX_NO", "T1",
				"STOCK_ID", "H1", "RES_KIND_CODE", "5●01", "DEAL_REASON", "破损")).getData(0).getString("SUCC_NUM"));
		assertEquals(0, query("SELECT * FROM TF_R_TICKET_IDLE").size());
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_BAD WHERE STOCK_ID = 'H1'").size());
		assertEquals("破损", query("SELECT RSRV_STR1 FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1661'").getData(0).getString("RSRV_STR1"));
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_TICKET WHERE TRADE_TYPE_CODE = '1661'").size());
	}
}
