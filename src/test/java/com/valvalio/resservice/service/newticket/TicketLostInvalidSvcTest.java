/*
 * Tests reporting idle tickets of stock H1 as lost with OPER_TYPE 0: the two tickets in the range
 * are set to MANAGE_STATE 3, a 1667 bill in state 0 from H1 is written, and an audit row for A1 at
 * level 1 with no state yet is expected.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketLostInvalidSvcTest extends ServiceTestBase {
	@Test
	public void reportsTicketsLostForAudit() throws Exception {
		for (String id : new String[] { "1000", "1001", "1002" }) {
			sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_TYPE_CODE, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES ('T1', '" + id + "', '5', '01', '0731', 'H1')");
		}
		// queryTicketInfos counts all three tickets of H1.
		assertEquals("3", rows("newticket.TicketLostInvalidSvc.queryTicketInfos", input("STOCK_ID", "H1")).getData(0).getString("AMOUNT"));
		// Only 1000 and 1001 lie in the sent range, so SUCC_NUM is 2 and 1002 is untouched.
		assertEquals("2", rows("newticket.TicketLostInvalidSvc.ticketLostInvalid", input("OPER_TYPE", "0", "TAX_NO", "T1",
				"RES_TYPE_CODE", "5", "RES_KIND_CODE", "01", "STOCK_ID", "H1", "EPARCHY_CODE", "0731", "AUDIT_STAFF", "A1",
				"FORM_DATA", "[{\"BEG_ID\":\"1000\",\"END_ID\":\"1001\",\"AMOUNT\":\"2\"}]")).getData(0).getString("SUCC_NUM"));
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE MANAGE_STATE = '3'").size());
		assertEquals("0/H1", query("SELECT TRADE_STATE || '/' || O_STOCK_ID S FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1667'").getData(0).getString("S"));
		assertEquals("A1/1", query("SELECT AUDIT_STAFF || '/' || AUDIT_LEVEL S FROM TF_B_RES_TRADE_AUDIT WHERE AUDIT_STATE IS NULL").getData(0).getString("S"));
	}
}
