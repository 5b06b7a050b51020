/*
 * Tests TicketAssignSvc on a three-level depart chain: Z0731 at level E, C1 at level C under it,
 * and H1 at level R under C1. H1's idle tickets are listed as number segments, then one segment is
 * sent back with OPER_TYPE 1. The resulting 1603 bill is expected to target Z0731, not the direct
 * parent C1.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TicketAssignSvcTest extends ServiceTestBase {
	@Test
	public void makesAPendingBillAndRecoversToTheEparchyStock() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, PARENT_DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES"
				+ " ('0731', '5', 'Z0731', NULL, NULL, 'E'), ('0731', '5', 'C1', 'Z0731', '0731', 'C'), ('0731', '5', 'H1', 'C1', '0731', 'R')");
		// Id 805 breaks the run, so 800 to 802 form one segment of three.
		for (String id : new String[] { "800", "801", "802", "805" }) {
			sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES ('T1', '" + id + "', '01', '0731', 'H1')");
		}
		IData seg = rows("newticket.TicketAssignSvc.queryTicketInfos", input("STOCK_ID", "H1", "RES_KIND_CODE", "5●01")).getData(0);
		assertEquals("800-802:3", seg.getString("BEG_ID") + "-" + seg.getString("END_ID") + ":" + seg.getString("AMOUNT"));

		// FORM_DATA sends that segment, and all three tickets are expected to succeed.
		assertEquals("3", rows("newticket.TicketAssignSvc.ticketAssignBack", input("OPER_TYPE", "1", "X_GETMODE", "0", "TAX_NO", "T1",
				"RES_KIND_CODE", "01", "STOCK_ID_O", "H1", "FORM_DATA", "[{\"BEG_ID\":\"800\",\"END_ID\":\"802\",\"AMOUNT\":\"3\"}]"))
				.getData(0).getString("SUCC_NUM"));
		// The bill is in state 0 with target Z0731 and level E; the three tickets stay in H1 with
		// MANAGE_STATE 1 and the bill's TRADE_ID, and the segment is logged in TF_B_RES_TRADE_SEG.
		IData trade = query("SELECT * FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1603'").getData(0);
		assertEquals("0/Z0731/E", trade.getString("TRADE_STATE") + "/" + trade.getString("N_STOCK_ID") + "/" + trade.getString("RSRV_STR2"));
		assertEquals(3, query("SELECT * FROM TF_R_TICKET_IDLE WHERE MANAGE_STATE = '1' AND STOCK_ID = 'H1' AND TRADE_ID = '"
				+ trade.getString("TRADE_ID") + "'").size());
		assertEquals(1, query("SELECT * FROM TF_B_RES_TRADE_SEG WHERE BEG_ID = '800' AND END_ID = '802'").size());
	}
}
