/*
 * Tests the centre assignment service. The segment query must show only segments of card types the
 * staff holds a right for, and assignment must hand a centre segment to the eparchy stock as a
 * pending order. Card types reach right codes through TD_M_RES_PARA rows, and TF_M_STAFF_PRIV
 * grants one of those codes.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardCenAssignSvcTest extends ServiceTestBase {
	@Test
	public void showsTheSegmentsOfRightfulTypesAndHandsThemToTheEparchy() throws Exception {
		sql("INSERT INTO TD_S_RESTYPE (RES_TYPE_CODE, PARENT_TYPE_CODE) VALUES ('301', '3'), ('302', '3')",
				"INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2) VALUES"
						+ " ('0731', '1056', '301', 'VC_301'), ('0731', '1056', '302', 'VC_302')",
				"INSERT INTO TF_M_STAFF_PRIV (STAFF_ID, RIGHT_CODE, RIGHT_CLASS) VALUES ('SUPERUSR', 'VC_301', '1')",
				"INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_TYPE_CODE, RES_KIND_CODE, EPARCHY_CODE, MANAGE_STATE, STOCK_ID) VALUES"
						+ " ('7701000000000001', '301', '301A', '0731', '0', 'Z0731'), ('7701000000000002', '301', '301A', '0731', '0', 'Z0731'),"
						+ " ('7701000000000005', '301', '301A', '0731', '0', 'Z0731'), ('7701000000000009', '302', '302A', '0731', '0', 'Z0731')",
				"INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_TYPE_CODE, RES_KIND_CODE, EPARCHY_CODE, MANAGE_STATE, STOCK_ID) VALUES"
						+ " ('8801000000000001', '301', '301A', 'HNAN', '0', '00001'), ('8801000000000002', '301', '301A', 'HNAN', '0', '00001')");
		// Only type 301 carries a staff right, so card 9 (type 302) is hidden, and the HNAN cards
		// are left out as well. The 0731 cards 1, 2 and 5 form two segments, 1 to 2 and 5 to 5,
		// because cards 3 and 4 do not exist. The first segment ends at card 2 and counts two
		// cards.
		var segs = rows("paycard.ValueCardCenAssignSvc.queryValueCardSegInfo", input());
		assertEquals(2, segs.size());
		assertEquals("7701000000000002 2", segs.getData(0).getString("END_ID") + " " + segs.getData(0).getString("OPER_NUM"));
		var data = call("paycard.ValueCardCenAssignSvc.valueCardCenAssign", input("STOCK_ID_NEW", "Z0731", "DATA",
				"[{\"BEG_ID\":\"8801000000000001\",\"END_ID\":\"8801000000000002\",\"STOCK_ID\":\"00001\",\"EPARCHY_CODE\":\"0731\","
						+ "\"MANAGE_STATE\":\"0\",\"RES_KIND_CODE\":\"301A\"}]")).getData("DATA");
		assertEquals("2", data.getString("SUC_NUM"));
		// the cards wait for the eparchy's acceptance (ValueCardOrderMgrSvc)
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE VALUE_CARD_NO LIKE '88%' AND STOCK_ID_P = 'Z0731' AND MANAGE_STATE = '5'").size());
		// The trade is also left at state '0'. ValueCardOrderMgrSvcTest shows acceptance moving
		// such a trade to '1'.
		assertEquals("0", query("SELECT TRADE_STATE FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '7004'").getData(0).getString("TRADE_STATE"));
	}
}
