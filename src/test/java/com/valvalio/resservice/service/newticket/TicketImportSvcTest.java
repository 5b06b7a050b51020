/*
 * Tests addOrDelTicket: OPER_TYPE 0 imports a number range into a city stock, and OPER_TYPE 1
 * deletes the listed tickets and logs each deleted one.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketImportSvcTest extends ServiceTestBase {
	private static final String SVC = "newticket.TicketImportSvc.addOrDelTicket";

	@Test
	public void importsIntoTheCityStockAndDeletesWithLog() throws Exception {
		// The range 700 to 702 gives three tickets, expected in stock Z0732 at level C for city
		// 0732, with a 1601 bill targeting that stock.
		assertEquals("3", rows(SVC, input("OPER_TYPE", "0", "X_GETMODE", "0", "TAX_NO", "T1", "RES_KIND_CODE", "5●01",
				"EPARCHY_CODE", "0731", "CITY_CODE", "0732", "TICKET_NO_S", "700", "TICKET_NO_E", "702")).getData(0).getString("SUCC_NUM"));
		assertEquals(3, query("SELECT * FROM TF_R_TICKET_IDLE WHERE STOCK_ID = 'Z0732' AND STOCK_LEVEL = 'C' AND RES_TYPE_CODE = '5'").size());
		assertEquals("Z0732", query("SELECT N_STOCK_ID FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1601'").getData(0).getString("N_STOCK_ID"));

		// Of 700, 709 and 701 only 709 was never imported, so SUCC_NUM is 2 and 702 is the one
		// ticket left.
		assertEquals("2", rows(SVC, input("OPER_TYPE", "1", "X_GETMODE", "1", "TAX_NO", "T1", "RES_KIND_CODE", "5●01",
				"GOODS_ID_LIST", "[{\"TICKET_ID\":\"700\"},{\"TICKET_ID\":\"709\"},{\"TICKET_ID\":\"701\"}]")).getData(0).getString("SUCC_NUM"));
		assertEquals(1, query("SELECT * FROM TF_R_TICKET_IDLE").size());
		// the deleted tickets are logged although they are gone from the idle table
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_TICKET WHERE TRADE_TYPE_CODE = '1645' AND TAX_NO = 'T1'").size());
	}
}
