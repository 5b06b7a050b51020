/*
 * Walks the ticket import service through three calls: a range load into eparchy stock Z0731, a
 * second load that overlaps it by one number, and a delete of two tickets by list. It checks the
 * counts, the idle rows, the trade detail and the segment log.
 */
package com.valvalio.resservice.service.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketImportSvcTest extends ServiceTestBase {
	private static final String SVC = "ticket.TicketImportSvc.";

	@Test
	public void loadsIntoEparchyStockRefusesDoublesAndDeletesByList() throws Exception {
		IData add = rows(SVC + "selectMethod", input("OPER_TYPE", "0", "X_GETMODE", "0", "TAX_NO", "T1",
				"RES_KIND_CODE", "5●01", "TICKET_NO_S", "00010", "TICKET_NO_E", "00012")).getData(0);
		assertEquals("3", add.getString("SUCC_NUM"));
		// The three rows are expected to carry partition ids 10, 11 and 12, one for each number
		// loaded from 00010 to 00012.
		assertEquals(3, query("SELECT * FROM TF_R_TICKET_IDLE WHERE STOCK_ID = 'Z0731' AND STOCK_LEVEL = 'E'"
				+ " AND MANAGE_STATE = '0' AND PARTITION_ID IN ('10', '11', '12')").size());
		// 00012 is already loaded, so of 00012..00013 only 00013 goes in. ERR_INFO then reports
		// one failed row, which the check finds through its "[1]条失败" part.
		IData again = rows(SVC + "selectMethod", input("OPER_TYPE", "0", "X_GETMODE", "0", "TAX_NO", "T1",
				"RES_KIND_CODE", "5●01", "TICKET_NO_S", "00012", "TICKET_NO_E", "00013")).getData(0);
		assertEquals("1", again.getString("SUCC_NUM"));
		assertTrue(again.getString("ERR_INFO"), again.getString("ERR_INFO").contains("[1]条失败"));

		IData del = rows(SVC + "selectMethod", input("OPER_TYPE", "1", "X_GETMODE", "1", "TAX_NO", "T1",
				"RES_KIND_CODE", "5●01", "GOODS_ID_LIST", "[{\"TICKET_ID\":\"00010\"},{\"TICKET_ID\":\"00011\"}]")).getData(0);
		assertEquals("2", del.getString("SUCC_NUM"));
		// After deleting 00010 and 00011, two of the four loaded tickets remain in state 0: 00012
		// and 00013.
		assertEquals(2, rows(SVC + "queryTicketInfos", input("RES_KIND_CODE", "5●01", "RES_STATE", "0")).size());
		// There are two detail rows, one per deleted ticket, under a trade of type 1645 in trade
		// state 1.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_TICKET L, TF_B_RES_TRADE T WHERE L.TRADE_ID = T.TRADE_ID"
				+ " AND T.TRADE_TYPE_CODE = '1645' AND T.TRADE_STATE = '1'").size());
		// a range load registers its segment, a list delete none
		assertEquals("1601", query("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE_SEG").getData(0).getString("TRADE_TYPE_CODE"));
		// Two segment rows come from the two range loads; the first is expected to be type 1601.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_SEG").size());
	}
}
