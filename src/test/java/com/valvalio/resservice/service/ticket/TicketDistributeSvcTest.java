/*
 * Checks the scrap application for bad tickets. Two bad tickets in city stock H1 are listed and
 * then applied for toward eparchy stock Z0731. Afterwards they are expected to hold MANAGE_STATE 5
 * with the target in RSRV_STR1, and a trade of type 1662 names both stocks.
 */
package com.valvalio.resservice.service.ticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketDistributeSvcTest extends ServiceTestBase {
	@Test
	public void appliesToScrapBadTicketsAndLogsBothStocks() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES"
				+ " ('0731', '5', 'Z0731', NULL, 'E'), ('0731', '5', 'H1', '0731', 'C')");
		for (String id : new String[] { "400", "401" }) {
			sql("INSERT INTO TF_R_TICKET_BAD (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, CITY_CODE, STOCK_ID) VALUES ('T1', '" + id + "', '01', '0731', '0731', 'H1')");
		}
		assertEquals(2, rows("ticket.TicketDistributeSvc.queryTicketbadInfos", input("RES_KIND_CODE", "5●01")).size());
		assertEquals("2", rows("ticket.TicketDistributeSvc.invalidTicketApply", input("TICKET_NO_S", "400", "TICKET_NO_E", "401", "TAX_NO", "T1",
				"STOCK_ID_OLD", "H1", "STOCK_ID_NEW", "Z0731", "RES_KIND_CODE", "5●01")).getData(0).getString("SUCC_NUM"));
		// These are the same MANAGE_STATE and RSRV_STR1 values that the discard confirmation test
		// inserts as its starting rows.
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_BAD WHERE MANAGE_STATE = '5' AND RSRV_STR1 = 'Z0731'").size());
		IData trade = query("SELECT * FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1662'").getData(0);
		assertEquals("H1", trade.getString("O_STOCK_ID"));
		assertEquals("Z0731", trade.getString("N_STOCK_ID"));
	}
}
