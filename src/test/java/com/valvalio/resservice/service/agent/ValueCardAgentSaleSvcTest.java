/*
 * Runs value card sales to an agent through agent.ValueCardAgentSaleSvc. queryValueCard prices a
 * range of idle cards. Its answer, with the operation fields added again, is passed to
 * commitValeCardSale, which moves the cards to TF_R_VALUECARD_USE and records the fee. The two
 * tests cover a price given in the request and a price taken from TD_M_RESSALERULE, and the second
 * also reads a return back.
 */
package com.valvalio.resservice.service.agent;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardAgentSaleSvcTest extends ServiceTestBase {
	@Test
	public void anAgentBuysASegmentWithTheFeeAndThePlatformActivatesIt() throws Exception {
		// The third card is in stock D9, not the caller's department 00001. The test expects it to
		// stay in the idle table.
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE, STOCK_ID) VALUES"
				+ " ('7701000000000001', '301A', '0', '00001'), ('7701000000000002', '301A', '0', '00001'),"
				+ " ('7701000000000003', '301A', '0', 'D9')");
		IData fee = call("agent.ValueCardAgentSaleSvc.queryValueCard", input("OPER_TYPE_CODE", "0", "SALE_MODE", "0",
				"CHARGE_TYPE", "1", "SALE_MONEY", "48", "RES_KIND_CODE", "301A", "AGENT_ID", "A1",
				"X_RES_NO_S", "7701000000000001", "X_RES_NO_E", "7701000000000002")).getDataset("DATA").getData(0);
		// With CHARGE_TYPE 1 the price comes from SALE_MONEY: 2 cards × 48 = 96.0.
		assertEquals("96.0 2", fee.getString("TOTAL_FEE") + " " + fee.getString("SALE_NUM"));
		// putAll adds the operation fields and range to the priced answer, so one map carries both
		// to the commit.
		fee.putAll(input("OPER_TYPE_CODE", "0", "SALE_MODE", "0", "CHARGE_TYPE", "1", "AGENT_ID", "A1", "X_GETMODE", "0",
				"X_RES_NO_S", "7701000000000001", "X_RES_NO_E", "7701000000000002"));
		call("agent.ValueCardAgentSaleSvc.commitValeCardSale", fee);
		// Each used card stores its price as 4800 for the 48 given, and the trade fee below holds
		// 2 × 4800 = 9600.
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_USE WHERE AGENT_ID = 'A1' AND SALE_MONEY = 4800").size());
		assertEquals(1, query("SELECT 1 FROM TF_R_VALUECARD_IDLE").size());
		assertEquals("9600", query("SELECT SALE_MONEY FROM TF_B_RES_TRADE_FEE").getData(0).getString("SALE_MONEY"));
		// One G9004 work row is written per sold card.
		assertEquals(2, query("SELECT 1 FROM TI_C_OLCOMWORK WHERE TRADE_TYPE_CODE = 'G9004'").size());
	}

	@Test
	public void anAgentBuysAtTheRulePriceAndTheReturnReadsTheSaleReductions() throws Exception {
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE, STOCK_ID) VALUES"
				+ " ('7701000000000001', '311A', '0', '00001'), ('7701000000000002', '311A', '0', '00001')",
				"INSERT INTO TD_M_RESSALERULE (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, VALUE_U, VALUE_D, SALE_MONEY) VALUES"
						+ " ('0731', '3', '311A', 0, 1000000, 4500), ('0731', '3', '311A', 100, 1000000, 4000)");
		// With CHARGE_TYPE 0 the price comes from the rule table. A fee of 90.0 for two cards
		// means the 4500 row with VALUE_U 0 was applied, not the 4000 row with VALUE_U 100.
		IData fee = call("agent.ValueCardAgentSaleSvc.queryValueCard", input("OPER_TYPE_CODE", "0", "SALE_MODE", "0", "CHARGE_TYPE", "0",
				"RES_KIND_CODE", "311A", "AGENT_ID", "A1", "X_RES_NO_S", "7701000000000001", "X_RES_NO_E", "7701000000000002"))
				.getDataset("DATA").getData(0);
		assertEquals("90.0", fee.getString("TOTAL_FEE"));
		// RES_COST and the two SALE_MONEY fields go in with the commit, and the return query is
		// expected to give them back.
		fee.putAll(input("OPER_TYPE_CODE", "0", "SALE_MODE", "0", "CHARGE_TYPE", "0", "AGENT_ID", "A1", "X_GETMODE", "0",
				"X_RES_NO_S", "7701000000000001", "X_RES_NO_E", "7701000000000002", "RES_COST", "50", "SALE_MONEY_1", "2", "SALE_MONEY_2", "3"));
		call("agent.ValueCardAgentSaleSvc.commitValeCardSale", fee);
		IData back = call("agent.ValueCardAgentSaleSvc.queryValueCard", input("OPER_TYPE_CODE", "1", "SALE_MODE", "0", "CHARGE_TYPE", "0", "RES_KIND_CODE", "311A",
				"AGENT_ID", "A1", "X_RES_NO_S", "7701000000000001", "X_RES_NO_E", "7701000000000002")).getDataset("DATA").getData(0);
		// The return of both cards reports the sale's count of 2, its fee of 90.0 and the
		// reductions 2 and 3 as committed.
		assertEquals("2 90.0 2 3", String.join(" ", back.getString("SALE_NUM"), back.getString("TOTAL_FEE"),
				back.getString("SALE_MONEY_1"), back.getString("SALE_MONEY_2")));
	}
}
