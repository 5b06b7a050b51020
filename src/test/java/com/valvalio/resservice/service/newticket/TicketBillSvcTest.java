/*
 * Tests TicketBillSvc receiving and rejecting assign bills that TicketAssignSvc creates from stock
 * H1 to stock H2, two level R stocks under C1 in cities 0731 and 0732. The first bill is read back
 * through queryTicketBills and passed to operBill with X_GETMODE 1, which moves its tickets to H2.
 * The second is rejected with X_GETMODE 2, which leaves its ticket in H1, and afterwards no bill
 * of the day is listed.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import java.time.LocalDate;

import org.junit.Test;

public class TicketBillSvcTest extends ServiceTestBase {
	private static final String SVC = "newticket.TicketBillSvc.";

	/**
	 * Assigns the FORM_DATA ranges from H1 to H2 with OPER_TYPE 0 and returns the new TRADE_ID.
	 */
	private String assign(String form) {
		return rows("newticket.TicketAssignSvc.ticketAssignBack", input("OPER_TYPE", "0", "X_GETMODE", "0", "TAX_NO", "T1",
				"RES_KIND_CODE", "01", "STOCK_ID_O", "H1", "STOCK_ID_P", "H2", "FORM_DATA", form)).getData(0).getString("TRADE_ID");
	}

	@Test
	public void receivesOneBillAndRejectsAnother() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, PARENT_DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES"
				+ " ('0731', '5', 'C1', NULL, '0731', 'C'), ('0731', '5', 'H1', 'C1', '0731', 'R'), ('0731', '5', 'H2', 'C1', '0732', 'R')");
		// 905 is apart from 900 and 901, so the two bills cover separate ranges.
		for (String id : new String[] { "900", "901", "905" }) {
			sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES ('T1', '" + id + "', '01', '0731', 'H1')");
		}
		String first = assign("[{\"BEG_ID\":\"900\",\"END_ID\":\"901\",\"AMOUNT\":\"2\"}]");
		String second = assign("[{\"BEG_ID\":\"905\",\"END_ID\":\"905\",\"AMOUNT\":\"1\"}]");
		// The first bill is expected with type 1602, target H2 and OPER_NUM 2 for its two tickets.
		IData bill = rows(SVC + "queryTicketBills", input("START_DATE", LocalDate.now().toString(), "TRADE_ID", first)).getData(0);
		assertEquals("1602/H2/2", bill.getString("TRADE_TYPE_CODE") + "/" + bill.getString("N_STOCK_ID") + "/" + bill.getString("OPER_NUM"));
		assertEquals("900", rows(SVC + "queryBillDetail", input("TRADE_ID", first)).getData(0).getString("BEG_ID"));

		// The listed bill row itself, with X_GETMODE added, becomes the operBill request.
		bill.put("X_GETMODE", "1");
		assertEquals("2", rows(SVC + "operBill", withVisit(bill)).getData(0).getString("SUCC_NUM"));
		// Receiving puts both tickets in H2 with original stock H1, level R and MANAGE_STATE 0.
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE STOCK_ID = 'H2' AND STOCK_ID_O = 'H1'"
				+ " AND STOCK_LEVEL = 'R' AND MANAGE_STATE = '0'").size());

		// After rejection 905 is back in H1 with MANAGE_STATE 0, and in TRADE_ID order the bills
		// are in states 1 and 2.
		assertEquals("1", rows(SVC + "operBill", input("X_GETMODE", "2", "TRADE_ID", second)).getData(0).getString("SUCC_NUM"));
		assertEquals("H1/0", query("SELECT STOCK_ID || '/' || MANAGE_STATE S FROM TF_R_TICKET_IDLE WHERE TICKET_ID = '905'").getData(0).getString("S"));
		assertEquals("1/2", query("SELECT LISTAGG(TRADE_STATE, '/') WITHIN GROUP (ORDER BY TRADE_ID) S FROM TF_B_RES_TRADE").getData(0).getString("S"));
		assertEquals(0, rows(SVC + "queryTicketBills", input("START_DATE", LocalDate.now().toString())).size());
	}

	/**
	 * Starts from input() and copies every bill field over it, so bill values replace input()
	 * entries that have the same key.
	 */
	private IData withVisit(IData bill) {
		IData in = input();
		in.putAll(bill);
		return in;
	}
}
