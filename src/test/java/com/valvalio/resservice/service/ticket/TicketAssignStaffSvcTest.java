/*
 * Gives two tickets to salesperson S1 and takes them back through
 * ticket.TicketAssignStaffSvc.assignToStaff. OPER_TYPE 0 assigns and OPER_TYPE 1 takes back, both
 * in list mode. In between, giving the same tickets to S2 is refused.
 */
package com.valvalio.resservice.service.ticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketAssignStaffSvcTest extends ServiceTestBase {
	private static final String SVC = "ticket.TicketAssignStaffSvc.";

	@Test
	public void givesTicketsToASalespersonAndTakesThemBack() throws Exception {
		// S1 is in depart 00001, which has the assign rule; S2 is in 00002.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '5', '00001', '0731', 'C')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, DEPART_ID) VALUES ('S1', '00001'), ('S2', '00002')",
				"INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES"
						+ " ('T1', '1900', '01', '0731', '00001'), ('T1', '1901', '01', '0731', '00001')");
		String list = "[{\"TICKET_ID\":\"1900\"},{\"TICKET_ID\":\"1901\"}]";
		assertEquals("2", rows(SVC + "assignToStaff", input("OPER_TYPE", "0", "X_GETMODE", "1", "TAX_NO", "T1", "STAFF_ID", "S1",
				"RES_KIND_CODE", "5●01", "GOODS_ID_LIST", list)).getData(0).getString("SUCC_NUM"));
		// Held tickets are found by staff with RES_STATE 0.
		assertEquals(2, rows(SVC + "queryTicketInfos", input("RES_KIND_CODE", "5●01", "RES_STATE", "0", "STAFF_ID", "S1")).size());
		assertEquals("S1", query("SELECT N_STAFF_ID FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1641'").getData(0).getString("N_STAFF_ID"));
		// Giving the tickets to S2 while S1 holds them fails with RES5081.
		assertEquals("RES5081", error(SVC + "assignToStaff", input("OPER_TYPE", "0", "X_GETMODE", "1", "TAX_NO", "T1", "STAFF_ID", "S2",
				"RES_KIND_CODE", "5●01", "GOODS_ID_LIST", list)));

		// OPER_TYPE 1 takes both tickets back and clears their RECEIVER_ID.
		assertEquals("2", rows(SVC + "assignToStaff", input("OPER_TYPE", "1", "X_GETMODE", "1", "TAX_NO", "T1", "STAFF_ID", "S1",
				"RES_KIND_CODE", "5●01", "GOODS_ID_LIST", list)).getData(0).getString("SUCC_NUM"));
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE RECEIVER_ID IS NULL").size());
		// Each of the two calls writes one detail row per ticket, four in all.
		assertEquals(4, query("SELECT * FROM TF_B_RES_TRADE_TICKET").size());
		// list mode registers no number segment
		assertEquals(0, query("SELECT * FROM TF_B_RES_TRADE_SEG").size());
	}
}
