/*
 * Makes one value card assignment with ValueCardAssignSvc from stock Z0731 to D1, then reads it
 * back through the assignment log queries. It reads the order list first, then the cards of that
 * order by TRADE_ID. A trade of the same type seeded for eparchy 0732 is not listed.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardAssignLogQuerySvcTest extends ServiceTestBase {
	@Test
	public void listsTheEparchysValueCardOrdersAndTheirCards() throws Exception {
		// Sets res.files to a new temporary directory for the assignment step.
		System.setProperty("res.files", java.nio.file.Files.createTempDirectory("files").toString());
		// Type 3 has two stock nodes in eparchy 0731: Z0731 at level E and D1 at level C. Two
		// cards of kind 311A sit in Z0731.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES"
				+ " ('0731', '3', 'Z0731', '0731', 'E'), ('0731', '3', 'D1', '0731', 'C')",
				"INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE, STOCK_ID) VALUES"
						+ " ('7701000000000001', '311A', '0', 'Z0731'), ('7701000000000002', '311A', '0', 'Z0731')",
				"INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, N_EPARCHY_CODE) VALUES ('T2', '7005', '311', '0732')");
		// DATA is a JSON array with one range, 0001 to 0002, taken from Z0731 with MANAGE_STATE 0.
		call("paycard.ValueCardAssignSvc.valueCardAssign", input("OPER_FLAG", "0", "OPERATE_TYPE", "7005", "STOCK_ID_O1", "Z0731",
				"STOCK_ID_P1", "D1", "DATA", "[{\"BEG_ID\":\"7701000000000001\",\"END_ID\":\"7701000000000002\","
						+ "\"STOCK_ID\":\"Z0731\",\"MANAGE_STATE\":\"0\",\"RES_KIND_CODE\":\"311A\"}]"));
		var orders = rows("paycard.ValueCardAssignLogQuerySvc.queryValueCardAssignLog", input());
		assertEquals(1, orders.size());
		// The order records type 311 and target stock D1.
		assertEquals("311 D1", orders.getData(0).getString("RES_TYPE_CODE") + " " + orders.getData(0).getString("N_STOCK_ID"));
		var cards = rows("paycard.ValueCardAssignLogQuerySvc.queryValueCardAssignLogDetail",
				input("TRADE_ID", orders.getData(0).getString("TRADE_ID")));
		// Both cards of the range are listed, and the second is 0002.
		assertEquals("7701000000000002", cards.getData(1).getString("VALUE_CARD_NO"));
	}
}
