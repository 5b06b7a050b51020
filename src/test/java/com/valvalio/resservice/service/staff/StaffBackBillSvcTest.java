/*
 * Creates a ticket pre-return with staff.StaffAssignBackSvc in range mode, then takes it through
 * staff.StaffBackBillSvc: detail, list and receipt into stock. The later calls use the trade id
 * returned by the first.
 */
package com.valvalio.resservice.service.staff;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import java.time.LocalDate;

import org.junit.Test;

public class StaffBackBillSvcTest extends ServiceTestBase {
	@Test
	public void receivesReturnedTicketsIntoStock() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '5', '00001', '0731', 'C')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, DEPART_ID) VALUES ('S1', '00001')",
				"INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID, RECEIVER_ID) VALUES"
						+ " ('T1', '1800', '01', '0731', '00001', 'S1'), ('T1', '1801', '01', '0731', '00001', 'S1')");
		// X_GETMODE 0 returns the range 1800–1801; S1 holds both tickets.
		String trade = rows("staff.StaffAssignBackSvc.assignBackStaffRes", input("RES_TYPE_TAG", "5", "X_GETMODE", "0", "TAX_NO", "T1",
				"RECEIVER_ID", "S1", "DEAL_ID", "SUPERUSR", "RES_TYPE_CODE", "5", "RES_KIND_CODE", "01",
				"FORM_DATA", "[{\"BEG_ID\":\"1800\",\"END_ID\":\"1801\",\"AMOUNT\":\"2\"}]")).getData(0).getString("TRADE_ID");
		// The bill detail reports OPER_NUM 2 for the two tickets.
		assertEquals("2", rows("staff.StaffBackBillSvc.queryStaffBillDetail", input("TRADE_ID", trade)).getData(0).getString("OPER_NUM"));
		// START_DATE is today, so the bill just created falls in the query window; TRADE_STATE 0
		// selects pending bills.
		assertEquals(1, rows("staff.StaffBackBillSvc.queryStaffBills", input("START_DATE", LocalDate.now().toString(), "TRADE_STATE", "0")).size());
		// X_GETMODE 1 with type 1642 receives both tickets.
		assertEquals("2", rows("staff.StaffBackBillSvc.operStaffBill", input("X_GETMODE", "1", "TRADE_ID", trade, "TRADE_TYPE_CODE", "1642"))
				.getData(0).getString("SUCC_NUM"));
		// Received tickets lose their RECEIVER_ID and return to MANAGE_STATE 0, and the trade
		// moves to state 1.
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE RECEIVER_ID IS NULL AND MANAGE_STATE = '0'").size());
		assertEquals("1", query("SELECT TRADE_STATE FROM TF_B_RES_TRADE").getData(0).getString("TRADE_STATE"));
	}
}
