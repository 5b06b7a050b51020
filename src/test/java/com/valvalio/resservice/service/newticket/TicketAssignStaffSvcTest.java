/*
 * Checks that assignToStaffNew turns one idle ticket into a staff bill: one trade row of type 1641
 * for staff S1 in state 0, and MANAGE_STATE 1 on the ticket.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketAssignStaffSvcTest extends ServiceTestBase {
	@Test
	public void makesAPendingStaffBill() throws Exception {
		// Staff S1 belongs to depart 00001, which the assign rule ties to city 0731 at level C;
		// both tickets sit in stock 00001.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '5', '00001', '0731', 'C')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, DEPART_ID) VALUES ('S1', '00001')",
				"INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES"
						+ " ('T1', '2000', '01', '0731', '00001'), ('T1', '2001', '01', '0731', '00001')");
		// queryTicketInfosNew is expected to report AMOUNT 2 for the two tickets of stock 00001.
		assertEquals("2", rows("newticket.TicketAssignStaffSvc.queryTicketInfosNew", input("STOCK_ID", "00001")).getData(0).getString("AMOUNT"));
		// Only 2000 is in GOODS_ID_LIST, so SUCC_NUM is 1.
		IData res = rows("newticket.TicketAssignStaffSvc.assignToStaffNew", input("OPER_TYPE", "0", "X_GETMODE", "1", "TAX_NO", "T1",
				"STAFF_ID", "S1", "RES_KIND_CODE", "5●01", "GOODS_ID_LIST", "[{\"TICKET_ID\":\"2000\"}]")).getData(0);
		assertEquals("1", res.getString("SUCC_NUM"));
		IData trade = query("SELECT * FROM TF_B_RES_TRADE").getData(0);
		// The bill is expected with type 1641, state 0, RSRV_STR2 S and target staff S1.
		assertEquals("1641/0/S/S1", trade.getString("TRADE_TYPE_CODE") + "/" + trade.getString("TRADE_STATE") + "/"
				+ trade.getString("RSRV_STR2") + "/" + trade.getString("N_STAFF_ID"));
		assertEquals("1", query("SELECT MANAGE_STATE FROM TF_R_TICKET_IDLE WHERE TICKET_ID = '2000'").getData(0).getString("MANAGE_STATE"));
	}
}
