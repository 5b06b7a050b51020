/*
 * Tests moving a card segment from one stock to another. It seeds two assignment rules and three
 * idle cards, calls the assignment service with one segment, then checks the success and failure
 * counts, the moved rows and the trade record.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardAssignSvcTest extends ServiceTestBase {
	@Test
	public void movesTheSegmentsCardsToTheDepartmentAndListsTheFailedOnes() throws Exception {
		// Gives res.files a fresh temporary folder for this run; as a system property, the setting
		// stays in force after the test ends.
		System.setProperty("res.files", java.nio.file.Files.createTempDirectory("files").toString());
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES"
				+ " ('0731', '3', 'Z0731', '0731', 'E'), ('0731', '3', 'D1', '0731', 'C')",
				"INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE, STOCK_ID) VALUES"
						+ " ('7701000000000001', '311A', '0', 'Z0731'), ('7701000000000002', '311A', '0', 'Z0731'),"
						+ " ('7701000000000003', '311A', '1', 'Z0731')");
		var data = call("paycard.ValueCardAssignSvc.valueCardAssign", input("OPER_FLAG", "0", "OPERATE_TYPE", "7005",
				"STOCK_ID_O1", "Z0731", "STOCK_ID_P1", "D1", "DATA", "[{\"BEG_ID\":\"7701000000000001\",\"END_ID\":\"7701000000000003\","
						+ "\"STOCK_ID\":\"Z0731\",\"MANAGE_STATE\":\"0\",\"RES_KIND_CODE\":\"311A\"}]")).getData("DATA");
		// Cards 1 and 2 match the segment's MANAGE_STATE '0' and move, while card 3 is in state
		// '1', so the range 0001 to 0003 gives 2 successes and 1 failure.
		assertEquals("2 1", data.getString("SUC_NUM") + " " + data.getString("ERR_NUM"));
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE STOCK_ID = 'D1' AND STOCK_ID_O = 'Z0731' AND STOCK_LEVEL = 'C'").size());
		assertEquals("D1", query("SELECT N_STOCK_ID FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '7005'").getData(0).getString("N_STOCK_ID"));
	}
}
