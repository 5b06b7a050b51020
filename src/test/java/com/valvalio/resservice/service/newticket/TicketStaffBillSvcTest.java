/*
 * Tests TicketStaffBillSvc on two staff bills that assignToStaffNew makes for staff S1. The first
 * is received with X_GETMODE 1, giving its ticket receiver S1, level S and MANAGE_STATE 0. The
 * second is cancelled with X_GETMODE 3, which leaves both its tickets at MANAGE_STATE 0 with no
 * receiver, and the bills end in TRADE_STATE 1 and 3.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import java.time.LocalDate;

import org.junit.Test;

public class TicketStaffBillSvcTest extends ServiceTestBase {
	private static final String SVC = "newticket.TicketStaffBillSvc.";

	/**
	 * Returns the TRADE_ID of a new staff bill for the tickets in list.
	 */
	private String assign(String list) {
		return rows("newticket.TicketAssignStaffSvc.assignToStaffNew", input("OPER_TYPE", "0", "X_GETMODE", "1", "TAX_NO", "T1",
				"STAFF_ID", "S1", "RES_KIND_CODE", "5●01", "GOODS_ID_LIST", list)).getData(0).getString("TRADE_ID");
	}

	@Test
	public void staffReceivesOneBillAndCancelsAnother() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '5', '00001', '0731', 'C')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, DEPART_ID) VALUES ('S1', '00001')",
				"INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES"
						+ " ('T1', '2100', '01', '0731', '00001'), ('T1', '2101', '01', '0731', '00001'), ('T1', '2102', '01', '0731', '00001')");
		String first = assign("[{\"TICKET_ID\":\"2100\"}]");
		String second = assign("[{\"TICKET_ID\":\"2101\"},{\"TICKET_ID\":\"2102\"}]");
		// The listed bill row is laid over an input holding X_GETMODE 1, so any bill field with
		// the same key would replace it.
		IData bill = rows(SVC + "queryTicketStaffBills", input("START_DATE", LocalDate.now().toString(), "TRADE_ID", first)).getData(0);
		IData in = input("X_GETMODE", "1");
		in.putAll(bill);
		assertEquals("1", rows(SVC + "operStaffBill", in).getData(0).getString("SUCC_NUM"));
		assertEquals("S1/S/0", query("SELECT RECEIVER_ID || '/' || STOCK_LEVEL || '/' || MANAGE_STATE S FROM TF_R_TICKET_IDLE WHERE TICKET_ID = '2100'")
				.getData(0).getString("S"));
		// The cancel request needs only TRADE_ID, and SUCC_NUM is 1 although the bill holds two
		// tickets.
		assertEquals("1", rows(SVC + "operStaffBill", input("X_GETMODE", "3", "TRADE_ID", second)).getData(0).getString("SUCC_NUM"));
		// 2101 and 2102 are the two rows with MANAGE_STATE 0 and no receiver, since 2100 now has
		// S1.
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE MANAGE_STATE = '0' AND RECEIVER_ID IS NULL").size());
		assertEquals("1/3", query("SELECT LISTAGG(TRADE_STATE, '/') WITHIN GROUP (ORDER BY TRADE_ID) S FROM TF_B_RES_TRADE").getData(0).getString("S"));
	}
}
