/*
 * Checks that the card info query, with TABLE_FLAG '1' and a STOCK_ID, returns only idle cards of
 * that stock in the staff's eparchy. C2 is in another stock and C3 is in eparchy 0732, which
 * leaves C1.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardInfoQuerySvcTest extends ServiceTestBase {
	@Test
	public void listsTheIdleCardsOfAStockInTheStaffsEparchy() throws Exception {
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES"
				+ " ('C1', '0731', 'S1', '0'), ('C2', '0731', 'S2', '0'), ('C3', '0732', 'S1', '0')");
		var cards = rows("paycard.ValueCardInfoQuerySvc.queryValueCardInfo", input("X_GET_MODE", "1", "TABLE_FLAG", "1", "STOCK_ID", "S1"));
		assertEquals(1, cards.size());
		assertEquals("C1", cards.getData(0).getString("VALUE_CARD_NO"));
	}
}
