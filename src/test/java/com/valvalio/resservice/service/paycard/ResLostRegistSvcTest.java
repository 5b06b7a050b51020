/*
 * Registers and lifts the loss of value cards, SIM cards and empty cards over a number range.
 * RES_TYPE_TAG picks the card family (3, 1 and 6 here). addResLostInfo registers a loss and
 * updResLostInfo lifts it, and both return success and error counts under DATA. Registering sets
 * MANAGE_STATE to 5, and lifting changes it back.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResLostRegistSvcTest extends ServiceTestBase {
	@Test
	public void registersAndLiftsTheLossOfValueCards() throws Exception {
		// Sets res.files to a new temporary directory for this test.
		System.setProperty("res.files", java.nio.file.Files.createTempDirectory("files").toString());
		// Two value cards sit in stock 00001 with MANAGE_STATE 0; the range below asks for three
		// numbers.
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, MANAGE_STATE, STOCK_ID) VALUES"
				+ " ('7701000000000001', '0', '00001'), ('7701000000000002', '0', '00001')");
		var data = call("paycard.ResLostRegistSvc.addResLostInfo", input("RES_TYPE_TAG", "3", "OPER_FLAG", "0",
				"RES_ID_S", "7701000000000001", "RES_ID_E", "7701000000000003", "RES_TYPE_CODE", "3")).getData("DATA");
		// Number 0003 has no card row, so it counts as the one error.
		assertEquals("2 1", data.getString("SUC_NUM") + " " + data.getString("ERR_NUM"));
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE MANAGE_STATE = '5'").size());
		// LOST_STATE 0 lists the two registered losses.
		assertEquals(2, rows("paycard.ResLostRegistSvc.queryLostRegistInfo", input("LOST_STATE", "0")).size());
		// Lifting card 0002 alone returns it to MANAGE_STATE 0.
		data = call("paycard.ResLostRegistSvc.updResLostInfo", input("RES_TYPE_TAG", "3", "OPER_FLAG", "0",
				"RES_ID_S", "7701000000000002", "RES_ID_E", "7701000000000002", "RES_TYPE_CODE", "3")).getData("DATA");
		assertEquals("1", data.getString("SUC_NUM"));
		assertEquals("0", query("SELECT MANAGE_STATE FROM TF_R_VALUECARD_IDLE WHERE VALUE_CARD_NO = '7701000000000002'").getData(0).getString("MANAGE_STATE"));
	}

	@Test
	public void registersTheLossOfSimCardsInTheOwnStockOnly() throws Exception {
		System.setProperty("res.files", java.nio.file.Files.createTempDirectory("files").toString());
		// The second SIM card sits in stock 07310, not 00001.
		sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, STOCK_ID, RES_STATE) VALUES ('8986000000000001', '00001', '1'),"
				+ " ('8986000000000002', '07310', '1')");
		var data = call("paycard.ResLostRegistSvc.addResLostInfo", input("RES_TYPE_TAG", "1", "OPER_FLAG", "0",
				"RES_ID_S", "8986000000000001", "RES_ID_E", "8986000000000002", "RES_TYPE_CODE", "1")).getData("DATA");
		// Only the card in stock 00001 is registered; the card in 07310 counts as the error.
		assertEquals("1 1", data.getString("SUC_NUM") + " " + data.getString("ERR_NUM"));
		// A registered SIM card gets MANAGE_STATE 5 and LOST_TAG 1.
		assertEquals("5 1", query("SELECT MANAGE_STATE || ' ' || LOST_TAG S FROM TF_R_SIMCARD_IDLE WHERE SIM_CARD_NO = '8986000000000001'")
				.getData(0).getString("S"));
		// A SIM trade record with RSRV_STR1 7025 is written for the registered card.
		assertEquals(1, query("SELECT 1 FROM TF_B_RES_TRADE_SIMCARD WHERE RES_NO = '8986000000000001' AND RSRV_STR1 = '7025'").size());
	}

	@Test
	public void registersAndLiftsTheLossOfEmptyCards() throws Exception {
		// This empty card starts with RES_STATE 1 and no MANAGE_STATE.
		sql("INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, STOCK_ID, RES_STATE) VALUES ('E0000001', '00001', '1')");
		call("paycard.ResLostRegistSvc.addResLostInfo", input("RES_TYPE_TAG", "6", "OPER_FLAG", "0",
				"RES_ID_S", "E0000001", "RES_ID_E", "E0000001", "RES_TYPE_CODE", "6"));
		assertEquals("5", query("SELECT MANAGE_STATE FROM TF_R_EMPTYCARD_IDLE").getData(0).getString("MANAGE_STATE"));
		var data = call("paycard.ResLostRegistSvc.updResLostInfo", input("RES_TYPE_TAG", "6", "OPER_FLAG", "0",
				"RES_ID_S", "E0000001", "RES_ID_E", "E0000001", "RES_TYPE_CODE", "6")).getData("DATA");
		assertEquals("1", data.getString("SUC_NUM"));
		// Lifting leaves the empty card at MANAGE_STATE 1, where value cards went back to 0.
		assertEquals("1", query("SELECT MANAGE_STATE FROM TF_R_EMPTYCARD_IDLE").getData(0).getString("MANAGE_STATE"));
		// Register and lift each write a row to TF_B_RES_TRADE_SIMCARD for the empty card, so
		// there are two.
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_SIMCARD WHERE RES_NO = 'E0000001'").size());
	}
}
