/*
 * Runs an agent's SIM card pickup and return through agent.SimCardAgentSaleSvc. The price comes
 * from a TD_M_RESSALERULE row for eparchy 0731 and kind 1A01. The query answer is reused as the
 * input of operSimCard, and a second query plus operSimCard returns the cards. Finally the rule is
 * invalidated to check that the query is refused.
 */
package com.valvalio.resservice.service.agent;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimCardAgentSaleSvcTest extends ServiceTestBase {
	private static final String SVC = "agent.SimCardAgentSaleSvc.";

	@Test
	public void agentPicksUpAndReturnsCardsAtTheRulePrice() throws Exception {
		sql("INSERT INTO TD_M_RESSALERULE (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, SALE_MONEY) VALUES ('0731', '1', '1A01', 1250)");
		for (int i = 1; i <= 3; i++) {
			// For i = 1 and 2 the card is in stock 00001, the caller's department. For i = 3 it is
			// in A0731.
			sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE) VALUES ('89860000"
					+ i + "', '0731', '" + (i < 3 ? "00001" : "A0731") + "', '1', '1A01')");
		}
		// a card of another stock is not for sale: two of the range, priced by the rule
		IData query = (IData) call(SVC + "querySimCard", input("OPER_TYPE_CODE", "0", "X_GETMODE", "0", "X_RES_NO_S", "898600001",
				"X_RES_NO_E", "898600003")).get("DATA");
		assertEquals("2", query.getString("S_COUNT"));
		// Two cards at the rule's 1250 make 2500, shown as 25.0.
		assertEquals("25.0", query.getString("S_SUM_MONEY"));
		query.put("AGENT_ID", "AG01");
		query.put("PAY_KIND_CODE", "0");
		assertEquals("2", ((IData) call(SVC + "operSimCard", query).get("DATA")).getString("NUM"));
		// Each picked-up card keeps the unit price, 1250, in the same stored scale as the rule.
		assertEquals(2, query("SELECT * FROM TF_R_SIMCARD_IDLE WHERE AGENT_ID = 'AG01' AND SALE_MONEY = 1250").size());
		IData trade = query("SELECT TRADE_TYPE_CODE, RES_KIND_CODE FROM TF_B_RES_TRADE").getData(0);
		assertEquals("410", trade.getString("TRADE_TYPE_CODE"));
		assertEquals("1A01", trade.getString("RES_KIND_CODE"));
		// The fee row stores the total as 2500, not as the 25.0 shown by the query.
		assertEquals("2500", query("SELECT SUM_MONEY FROM TF_B_RES_TRADE_FEE").getData(0).getString("SUM_MONEY"));
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_SIMCARD").size());

		// the agent returns them at the price paid
		IData back = (IData) call(SVC + "querySimCard", input("OPER_TYPE_CODE", "1", "X_GETMODE", "0", "AGENT_ID", "AG01",
				"X_RES_NO_S", "898600001", "X_RES_NO_E", "898600002")).get("DATA");
		// Both returned cards are priced at the 1250 recorded on them: 2 × 1250 shown as 25.0.
		assertEquals("25.0", back.getString("R_SUM_MONEY"));
		back.put("AGENT_ID_RETURN", "AG01");
		assertEquals("2", ((IData) call(SVC + "operSimCard", back).get("DATA")).getString("NUM"));
		assertEquals(0, query("SELECT * FROM TF_R_SIMCARD_IDLE WHERE AGENT_ID IS NOT NULL").size());
		// The return's fee is the negative of the sale total.
		assertEquals("-2500", query("SELECT SUM_MONEY FROM TF_B_RES_TRADE_FEE WHERE TRADE_ID = '" + back.getString("TRADE_ID") + "'")
				.getData(0).getString("SUM_MONEY"));

		// no price rule for the kind: refused
		sql("UPDATE TD_M_RESSALERULE SET VALID_TAG = '1'");
		// Setting VALID_TAG to 1 on every rule row leaves kind 1A01 with no usable price. The
		// query then answers with RES7003 and no DATA.
		assertEquals("RES7003", error(SVC + "querySimCard", input("OPER_TYPE_CODE", "0", "X_GETMODE", "0",
				"X_RES_NO_S", "898600001", "X_RES_NO_E", "898600002")));
	}
}
