/*
 * Tests checkOldAndDestory in two passes over the same two idle tickets of stock H1. OPER_TYPE 0
 * moves them into TF_R_TICKET_USE with RES_STATE 4 and TAX_STATE 1 and logs one 1668 row each;
 * OPER_TYPE 1 with the current month then sets TAX_STATE 2 and logs one 1669 row each. The second
 * pass runs on the rows the first one wrote.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import java.time.LocalDate;

import org.junit.Test;

public class TicketCheckOldSvcTest extends ServiceTestBase {
	private static final String SVC = "newticket.TicketCheckOldSvc.checkOldAndDestory";

	@Test
	public void verifiesIdleStubsIntoUseThenDestroysThem() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '5', 'H1', '0731', 'C')",
				"INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES"
						+ " ('T1', '1200', '01', '0731', 'H1'), ('T1', '1201', '01', '0731', 'H1')");
		// The same TICKET_LIST is sent in both passes.
		String list = "[{\"TICKET_ID\":\"1200\"},{\"TICKET_ID\":\"1201\"}]";
		assertEquals("2", rows(SVC, input("OPER_TYPE", "0", "TAX_NO", "T1", "STOCK_ID", "H1", "RES_KIND_CODE", "5●01", "TICKET_LIST", list))
				.getData(0).getString("SUCC_NUM"));
		assertEquals(0, query("SELECT * FROM TF_R_TICKET_IDLE").size());
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_USE WHERE RES_STATE = '4' AND TAX_STATE = '1'").size());
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_TICKET WHERE TRADE_TYPE_CODE = '1668'").size());

		// USE_MONTH is the current month as two digits, so March becomes "03", the month in which
		// the first pass ran.
		String month = String.format("%02d", LocalDate.now().getMonthValue());
		assertEquals("2", rows(SVC, input("OPER_TYPE", "1", "TAX_NO", "T1", "STOCK_ID", "H1", "RES_KIND_CODE", "5●01", "USE_MONTH", month,
				"TICKET_LIST", list)).getData(0).getString("SUCC_NUM"));
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_USE WHERE TAX_STATE = '2'").size());
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_TICKET WHERE TRADE_TYPE_CODE = '1669' AND TAX_STATE = '2'").size());
	}
}
