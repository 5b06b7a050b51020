/*
 * Pre-returns tickets held by salesperson S1 through staff.StaffAssignBackSvc in list mode. It
 * checks the query, the ticket state, the pending trade and the error for an unknown resource type
 * tag.
 */
package com.valvalio.resservice.service.staff;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class StaffAssignBackSvcTest extends ServiceTestBase {
	@Test
	public void preReturnsASalespersonsTickets() throws Exception {
		// Ticket 1700 is held by S1 and 1701 by S2.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '5', '00001', '0731', 'C')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, DEPART_ID) VALUES ('S1', '00001')",
				"INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID, RECEIVER_ID) VALUES"
						+ " ('T1', '1700', '01', '0731', '00001', 'S1'), ('T1', '1701', '01', '0731', '00001', 'S2')");
		// The query for S1 finds only ticket 1700.
		assertEquals(1, rows("staff.StaffAssignBackSvc.queryResInfos", input("RES_TYPE_TAG", "5", "RECEIVER_ID", "S1")).size());
		// X_GETMODE 1 takes the tickets as GOODS_ID_LIST. Both are sent but only 1700, held by S1,
		// is returned, so SUCC_NUM is 1.
		IData res = rows("staff.StaffAssignBackSvc.assignBackStaffRes", input("RES_TYPE_TAG", "5", "X_GETMODE", "1", "TAX_NO", "T1",
				"RECEIVER_ID", "S1", "DEAL_ID", "SUPERUSR", "RES_KIND_CODE", "5●01",
				"GOODS_ID_LIST", "[{\"TICKET_ID\":\"1700\"},{\"TICKET_ID\":\"1701\"}]")).getData(0);
		assertEquals("1", res.getString("SUCC_NUM"));
		// The returned ticket gets MANAGE_STATE 1.
		assertEquals("1700", query("SELECT TICKET_ID FROM TF_R_TICKET_IDLE WHERE MANAGE_STATE = '1'").getData(0).getString("TICKET_ID"));
		// The type-1642 trade stays pending in state 0, with DEAL_ID recorded as N_STAFF_ID.
		assertEquals("0/SUPERUSR", query("SELECT TRADE_STATE || '/' || N_STAFF_ID S FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1642'")
				.getData(0).getString("S"));
		// RES_TYPE_TAG 9 is refused with RES8002.
		assertEquals("RES8002", error("staff.StaffAssignBackSvc.queryResInfos", input("RES_TYPE_TAG", "9")));
	}
}
