/*
 * Drives the ticket assignment service through a round trip: two of three idle tickets of tax
 * number T1 move from city stock H1 to city stock H2, then go back up by list to the eparchy stock
 * Z0731. After each step the test checks the ticket rows and the trade log.
 */
package com.valvalio.resservice.service.ticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketAssignSvcTest extends ServiceTestBase {
	private static final String SVC = "ticket.TicketAssignSvc.";

	@Test
	public void transfersToAnotherStockAndReturnsToTheParent() throws Exception {
		// Z0731 is the eparchy-level ('E') parent of two city-level ('C') stocks: H1 in city 0731
		// and H2 in city 0732. The transfer is expected to take H2's city code from this table.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, PARENT_DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES"
				+ " ('0731', '5', 'Z0731', NULL, NULL, 'E'), ('0731', '5', 'H1', 'Z0731', '0731', 'C'), ('0731', '5', 'H2', 'Z0731', '0732', 'C')");
		for (String id : new String[] { "100", "101", "102" }) {
			sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL) VALUES ('T1', '"
					+ id + "', '01', '0731', 'H1', 'C')");
		}
		assertEquals(3, rows(SVC + "queryAssignTicketInfos", input("RES_KIND_CODE", "5●01", "STOCK_ID_O", "H1")).size());
		// The range 100..101 with AMOUNT 2 leaves ticket 102 in H1, so SUCC_NUM is 2 of the three
		// loaded.
		String range = "[{\"BEG_ID\":\"100\",\"END_ID\":\"101\",\"AMOUNT\":\"2\"}]";
		assertEquals("2", rows(SVC + "assignTickets", input("OPER_TYPE", "0", "X_GETMODE", "0", "FORM_DATA", range, "TAX_NO", "T1",
				"RES_KIND_CODE", "5●01", "STOCK_ID_O", "H1", "STOCK_ID_P", "H2")).getData(0).getString("SUCC_NUM"));
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE STOCK_ID = 'H2' AND CITY_CODE = '0732' AND STOCK_ID_O = 'H1'").size());
		assertEquals("H2", query("SELECT N_STOCK_ID FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1602'").getData(0).getString("N_STOCK_ID"));

		// OPER_TYPE 1 with a ticket list sends 100 and 101 from H2 to its parent stock Z0731,
		// found there at level E.
		assertEquals("2", rows(SVC + "assignTickets", input("OPER_TYPE", "1", "X_GETMODE", "1", "TAX_NO", "T1", "RES_KIND_CODE", "5●01",
				"STOCK_ID_O", "H2", "GOODS_ID_LIST", "[{\"TICKET_ID\":\"100\"},{\"TICKET_ID\":\"101\"}]")).getData(0).getString("SUCC_NUM"));
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE STOCK_ID = 'Z0731' AND STOCK_LEVEL = 'E'").size());
		// There are four detail rows: two from the transfer and two from the return.
		assertEquals(4, query("SELECT * FROM TF_B_RES_TRADE_TICKET").size());
	}
}
