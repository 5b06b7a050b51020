/*
 * Accepts a pending card-allocation order through simcard.SimcardInfoSubmitSvc.simCardOrderAccept.
 * It checks that only cards allocated to the receiving stock are taken in and that the order
 * closes. The same order sent again with TRADE_STATE 1 must fail with RES3026.
 */
package com.valvalio.resservice.service.simcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimcardInfoSubmitSvcTest extends ServiceTestBase {
	private static final String SVC = "simcard.SimcardInfoSubmitSvc.simCardOrderAccept";

	@Test
	public void receivesAllocatedCardsAndClosesTheOrder() throws Exception {
		// A type-403 trade and its segment 898600001–898600003, both in state 0, for stock A0731.
		sql("INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, TRADE_STATE, N_STOCK_ID) VALUES ('T403', '403', '0', 'A0731')",
				"INSERT INTO TF_B_RES_TRADE_SEG (TRADE_SEG_ID, TRADE_ID, BEG_ID, END_ID, TRADE_STATE) VALUES ('S1', 'T403', '898600001', '898600003', '0')");
		// Cards 1 and 2 are in A0731 and card 3 is in B0731; all have ASSIGN_TAG 2 and
		// MANAGE_STATE 2.
		for (int i = 1; i <= 3; i++) {
			sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL, ASSIGN_TAG, MANAGE_STATE)"
					+ " VALUES ('89860000" + i + "', '0731', '" + (i < 3 ? "A0731" : "B0731") + "', 'E', '2', '2')");
		}
		// DATA carries the order as a JSON list with the trade id, card range, state and receiving
		// stock.
		String order = "[{\"TRADE_ID\":\"T403\",\"BEG_ID\":\"898600001\",\"END_ID\":\"898600003\",\"TRADE_STATE\":\"0\",\"N_STOCK_ID\":\"A0731\"}]";
		IData result = call(SVC, input("TRADE_DEPART_ID", "A0731", "DATA", order));
		// only the two cards allocated to the receiving stock are taken in
		assertEquals("2", ((IData) result.get("DATA")).getString("SUC_NUM"));
		// Accepted cards move to ASSIGN_TAG 0 and MANAGE_STATE 1, and both the trade and its
		// segment move to state 1.
		assertEquals(2, query("SELECT * FROM TF_R_SIMCARD_IDLE WHERE ASSIGN_TAG = '0' AND MANAGE_STATE = '1'").size());
		assertEquals("1", query("SELECT TRADE_STATE FROM TF_B_RES_TRADE WHERE TRADE_ID = 'T403'").getData(0).getString("TRADE_STATE"));
		assertEquals("1", query("SELECT TRADE_STATE FROM TF_B_RES_TRADE_SEG WHERE TRADE_ID = 'T403'").getData(0).getString("TRADE_STATE"));

		// an order no longer pending is refused
		order = order.replace("\"TRADE_STATE\":\"0\"", "\"TRADE_STATE\":\"1\"");
		// Only TRADE_STATE in the request differs from the first call.
		assertEquals("RES3026", error(SVC, input("TRADE_DEPART_ID", "A0731", "DATA", order)));
	}
}
