/*
 * Tests changing kind and price over a segment. Of the range 1 to 3, only cards 1 and 2 exist, so
 * two cards are updated to kind 311B and ADVISE_PRICE 100, and each gets a trade detail row. Card
 * 4 lies outside the range and keeps its values.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardUpdateSvcTest extends ServiceTestBase {
	@Test
	public void changesKindAndPriceOfTheSegmentsCards() throws Exception {
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, PARTITION_ID, RES_KIND_CODE, MANAGE_STATE, STOCK_ID, ADVISE_PRICE) VALUES"
				+ " ('7701000000000001', 1, '311A', '0', 'S1', 50), ('7701000000000002', 2, '311A', '0', 'S1', 50),"
				+ " ('7701000000000004', 4, '311A', '0', 'S1', 50)");
		var data = call("paycard.ValueCardUpdateSvc.updateValueCard", input("RES_KIND_CODE", "311B", "RES_COST", "100", "DATA",
				"[{\"BEG_ID\":\"7701000000000001\",\"END_ID\":\"7701000000000003\",\"STOCK_ID\":\"S1\",\"MANAGE_STATE\":\"0\",\"RES_KIND_CODE\":\"311A\"}]"))
				.getData("DATA");
		assertEquals("2", data.getString("SUC_NUM"));
		// The input's RES_COST ends up as ADVISE_PRICE.
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE RES_KIND_CODE = '311B' AND ADVISE_PRICE = 100").size());
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_VALUECARD WHERE TRADE_TYPE_CODE = '7002'").size());
	}
}
