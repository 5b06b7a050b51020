/*
 * Tests the eparchy side of a centre order. The order list shows pending orders, the detail lists
 * an order's segments, and acceptance moves the pending cards into the target stock and closes the
 * trade and its segment. The seeded rows mirror the state ValueCardCenAssignSvcTest leaves: cards
 * in MANAGE_STATE '5' with STOCK_ID_P set to the target stock.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardOrderMgrSvcTest extends ServiceTestBase {
	@Test
	public void theEparchyAcceptsAPendingCentreOrder() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', '3', 'Z0731', 'E')",
				"INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, TRADE_STATE, N_EPARCHY_CODE, N_STOCK_ID) VALUES"
						+ " ('T1', '7004', '3', '0', '0731', 'Z0731')",
				"INSERT INTO TF_B_RES_TRADE_SEG (TRADE_SEG_ID, TRADE_ID, BEG_ID, END_ID, TRADE_STATE) VALUES ('S1', 'T1', '8801', '8802', '0')",
				"INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE, STOCK_ID, STOCK_ID_P, EPARCHY_CODE) VALUES"
						+ " ('8801', '301A', '5', '00001', 'Z0731', 'HNAN'), ('8802', '301A', '5', '00001', 'Z0731', 'HNAN')");
		// The single seeded trade is the only pending order.
		assertEquals(1, rows("paycard.ValueCardOrderMgrSvc.queryValueCardOrderMgr", input("TRADE_STATE", "0")).size());
		var data = call("paycard.ValueCardOrderMgrSvc.valueCardOrderAccept", input("DATA", "[{\"TRADE_ID\":\"T1\",\"BEG_ID\":\"8801\","
				+ "\"END_ID\":\"8802\",\"TRADE_STATE\":\"0\",\"N_STOCK_ID\":\"Z0731\",\"O_STOCK_ID\":\"00001\",\"TRADE_TYPE_CODE\":\"7004\","
				+ "\"RES_KIND_CODE\":\"301A\"}]")).getData("DATA");
		// Both cards of segment 8801 to 8802 are accepted.
		assertEquals("2", data.getString("SUC_NUM"));
		// Cards that started in HNAN stock 00001 must end in stock Z0731 under eparchy 0731, with
		// MANAGE_STATE back to '0'.
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE STOCK_ID = 'Z0731' AND EPARCHY_CODE = '0731' AND MANAGE_STATE = '0'").size());
		// The trade and its segment both go from state '0' to '1'.
		assertEquals("1 1", query("SELECT T.TRADE_STATE || ' ' || S.TRADE_STATE X FROM TF_B_RES_TRADE T, TF_B_RES_TRADE_SEG S"
				+ " WHERE S.TRADE_ID = T.TRADE_ID").getData(0).getString("X"));
	}

	@Test
	public void theDetailListsTheOrdersSegmentsReadyForAcceptance() throws Exception {
		sql("INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, RES_KIND_CODE, TRADE_STATE, O_STOCK_ID, N_STOCK_ID)"
						+ " VALUES ('T1', '7004', '3', '301A', '0', '00001', 'Z0731')",
				"INSERT INTO TF_B_RES_TRADE_SEG (TRADE_SEG_ID, TRADE_ID, BEG_ID, END_ID, OPER_NUM, TRADE_STATE) VALUES"
						+ " ('S2', 'T1', '8811', '8812', 2, '0'), ('S1', 'T1', '8801', '8802', 2, '0'), ('S3', 'T2', '8821', '8821', 1, '0')");
		// Segment S3 belongs to trade T2 and is left out, which leaves S1 and S2.
		var segs = rows("paycard.ValueCardOrderMgrSvc.queryValueCardOrderMgrDetail", input("TRADE_ID", "T1"));
		assertEquals(2, segs.size());
		// S2 was inserted before S1, yet S1 must come first, so rows are expected sorted by
		// BEG_ID. Each segment row also carries the trade's type, kind and old and new stocks.
		assertEquals("8801 8802 7004 301A 00001 Z0731", String.join(" ", segs.getData(0).getString("BEG_ID"), segs.getData(0).getString("END_ID"),
				segs.getData(0).getString("TRADE_TYPE_CODE"), segs.getData(0).getString("RES_KIND_CODE"),
				segs.getData(0).getString("O_STOCK_ID"), segs.getData(0).getString("N_STOCK_ID")));
	}
}
