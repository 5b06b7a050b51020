/*
 * Tests scrapping a segment from the centre stock. Of cards 1 to 3, only the two in stock Z0731
 * are moved to TF_R_VALUECARD_BAD, while card 3 in stock S2 stays idle. A second call with kind
 * 301A is refused with RES3039.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValuecardCenDelByImpSvcTest extends ServiceTestBase {
	@Test
	public void scrapsTheSegmentFromTheEparchysCentreStock() throws Exception {
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE, STOCK_ID) VALUES"
				+ " ('7701000000000001', '311A', '0', 'Z0731'), ('7701000000000002', '311A', '0', 'Z0731'),"
				+ " ('7701000000000003', '311A', '0', 'S2')");
		var data = call("paycard.ValuecardCenDelByImpSvc.valueCardCenDel", input("OPER_FLAG", "0", "DATA",
				"[{\"BEG_ID\":\"7701000000000001\",\"END_ID\":\"7701000000000003\",\"MANAGE_STATE\":\"0\",\"RES_KIND_CODE\":\"311A\"}]"))
				.getData("DATA");
		assertEquals("2", data.getString("SUC_NUM"));
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_BAD").size());
		// Card 3 lies in the range but in stock S2, so it is the idle row left. The refused call
		// below reuses this card, so the kind is the only thing that differs.
		assertEquals("7701000000000003", query("SELECT VALUE_CARD_NO FROM TF_R_VALUECARD_IDLE").getData(0).getString("VALUE_CARD_NO"));
		// a kind of the 30 class cannot be scrapped here
		assertEquals("RES3039", error("paycard.ValuecardCenDelByImpSvc.valueCardCenDel", input("OPER_FLAG", "0", "DATA",
				"[{\"BEG_ID\":\"7701000000000003\",\"END_ID\":\"7701000000000003\",\"MANAGE_STATE\":\"0\",\"RES_KIND_CODE\":\"301A\"}]")));
	}
}
