/*
 * Creates two pre-assignment bills for salesperson S1 with staff.StaffAssignSvc, one for a ticket
 * and one for a SIM card. It then settles them through staff.StaffBillSvc.operStaffBill: X_GETMODE
 * 1 receives the ticket bill and X_GETMODE 2 rejects the SIM card bill.
 */
package com.valvalio.resservice.service.staff;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import java.time.LocalDate;

import org.junit.Test;

public class StaffBillSvcTest extends ServiceTestBase {
	private static final String SVC = "staff.StaffBillSvc.";

	/**
	 * Pre-assigns one resource in list mode under tax number T1 and returns the new trade id. The
	 * number goes under TICKET_ID for tickets and SIM cards alike.
	 */
	private String assign(String tag, String kind, String id) {
		return rows("staff.StaffAssignSvc.assignToStaff", input("RES_TYPE_TAG", tag, "X_GETMODE", "1", "TAX_NO", "T1", "STAFF_ID", "S1",
				"RES_KIND_CODE", kind, "GOODS_ID_LIST", "[{\"TICKET_ID\":\"" + id + "\"}]")).getData(0).getString("TRADE_ID");
	}

	@Test
	public void receivesTicketsAndRejectsSimCards() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '5', '00001', '0731', 'C')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, DEPART_ID) VALUES ('S1', '00001')",
				"INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES ('T1', '1600', '01', '0731', '00001')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, RES_KIND_CODE) VALUES ('89002', '0731', '00001', '1A')");
		String tickets = assign("5", "5●01", "1600");
		String sims = assign("1", "1●1A", "89002");
		// Both of S1's bills from today are listed.
		assertEquals(2, rows(SVC + "queryStaffBills", input("START_DATE", LocalDate.now().toString(), "N_STAFF_ID", "S1")).size());

		assertEquals("1", rows(SVC + "operStaffBill", input("X_GETMODE", "1", "TRADE_ID", tickets, "TRADE_TYPE_CODE", "1641"))
				.getData(0).getString("SUCC_NUM"));
		// Receiving leaves the ticket with S1 as RECEIVER_ID and MANAGE_STATE 0.
		assertEquals("S1/0", query("SELECT RECEIVER_ID || '/' || MANAGE_STATE S FROM TF_R_TICKET_IDLE").getData(0).getString("S"));

		assertEquals("1", rows(SVC + "operStaffBill", input("X_GETMODE", "2", "TRADE_ID", sims, "TRADE_TYPE_CODE", "431"))
				.getData(0).getString("SUCC_NUM"));
		// Rejecting frees the SIM card: its MANAGE_STATE is 0 and it has no STAFF_ID.
		assertEquals("0", query("SELECT MANAGE_STATE FROM TF_R_SIMCARD_IDLE WHERE STAFF_ID IS NULL").getData(0).getString("MANAGE_STATE"));
		// Ordered by TRADE_ID, the states read 1/2: the ticket bill received, the SIM bill
		// rejected. This expects the ticket trade, created first, to have the lower id.
		assertEquals("1/2", query("SELECT LISTAGG(TRADE_STATE, '/') WITHIN GROUP (ORDER BY TRADE_ID) S FROM TF_B_RES_TRADE").getData(0).getString("S"));
	}
}
