package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardAssignLogQuerySvcTest extends ServiceTestBase {
	@Test
	public void listsTheEparchysValueCardOrdersAndTheirCards() throws Exception {
		sql("INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, N_EPARCHY_CODE, N_STOCK_ID) VALUES"
				+ " ('T1', '7005', '3', '0731', 'S1'), ('T2', '7005', '3', '0732', 'S2'), ('T3', '7005', '1', '0731', 'S1')",
				"INSERT INTO TF_B_RES_TRADE_VALUECARD (TRADE_ID, TRADE_SEG_ID, VALUE_CARD_NO) VALUES ('T1', '-1', 'C1'), ('T1', '-1', 'C2')");
		var orders = rows("paycard.ValueCardAssignLogQuerySvc.queryValueCardAssignLog", input());
		assertEquals(1, orders.size());
		assertEquals("T1", orders.getData(0).getString("TRADE_ID"));
		var cards = rows("paycard.ValueCardAssignLogQuerySvc.queryValueCardAssignLogDetail", input("TRADE_ID", "T1", "TRADE_SEG_ID", "-1"));
		assertEquals("C2", cards.getData(1).getString("VALUE_CARD_NO"));
	}
}
