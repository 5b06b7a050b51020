/*
 * Checks that agreeing to scrap two bad tickets moves them into eparchy stock Z0731, marked as
 * coming from H1, and flags them. The tickets were already applied for, with MANAGE_STATE 5 and
 * target Z0731 in RSRV_STR1. The agreement is logged as an audited trade, and a second agreement
 * on the same tickets is refused.
 */
package com.valvalio.resservice.service.ticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketDiscardConfirmSvcTest extends ServiceTestBase {
	@Test
	public void agreesToScrapTicketsAppliedForToItsStock() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES"
				+ " ('0731', '5', 'Z0731', NULL, 'E'), ('0731', '5', 'H1', '0731', 'C')");
		for (String id : new String[] { "500", "501" }) {
			sql("INSERT INTO TF_R_TICKET_BAD (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, CITY_CODE, STOCK_ID, MANAGE_STATE, RSRV_STR1)"
					+ " VALUES ('T1', '" + id + "', '01', '0731', '0731', 'H1', '5', 'Z0731')");
		}
		// The range 500..502 includes 502, which has no row, yet SUCC_NUM is 2, so only existing
		// tickets are counted.
		IData done = rows("ticket.TicketDiscardConfirmSvc.agreeDiscardTickets", input("OPER_TYPE", "0", "TICKET_NO_S", "500",
				"TICKET_NO_E", "502", "TAX_NO", "T1", "STOCK_ID_P", "Z0731", "RES_KIND_CODE", "5●01")).getData(0);
		assertEquals("2", done.getString("SUCC_NUM"));
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_BAD WHERE STOCK_ID = 'Z0731' AND STOCK_ID_O = 'H1' AND STOCK_LEVEL = 'E' AND RSRV_TAG1 = '1'").size());
		// The trade of type 1663 is expected to carry AUDIT_STATE 2 and the old stock H1.
		IData trade = query("SELECT * FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1663'").getData(0);
		assertEquals("2", trade.getString("AUDIT_STATE"));
		assertEquals("H1", trade.getString("O_STOCK_ID"));
		// agreeing twice: no ticket is left waiting, so no stock is found
		assertEquals("RES5074", error("ticket.TicketDiscardConfirmSvc.agreeDiscardTickets", input("OPER_TYPE", "0", "TICKET_NO_S", "500",
				"TICKET_NO_E", "501", "TAX_NO", "T1", "STOCK_ID_P", "Z0731", "RES_KIND_CODE", "5●01")));
	}
}
