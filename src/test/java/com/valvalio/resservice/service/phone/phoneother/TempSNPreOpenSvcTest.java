/*
 * Checks pre-opening temporary cards. Cards in a range are paired with temporary idle numbers of
 * the same office. Each paired card records its number and is marked pre-opened, the number takes
 * the card's IMSI, and a work row is written.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import java.nio.file.Files;

import org.junit.Test;

public class TempSNPreOpenSvcTest extends ServiceTestBase {
	@Test
	public void pairsTemporaryCardsWithTemporaryNumbersOfTheirOfficeAndPreOpensThem() throws Exception {
		// res.files is set, but this test writes no file.
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// There is one number, tagged T in office M1. Card 898600001 is tagged T, and 898600002
		// has no tag.
		sql("INSERT INTO TD_M_MOFFICE (MOFFICE_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER, END_SERIAL_NUMBER) VALUES ('M1', '0731', '13807310000', '13807319999')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, MOFFICE_ID, RES_STATE, RSRV_TAG1) VALUES ('13807310001', '0731', 'M1', '1', 'T')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, IMSI, EPARCHY_CODE, MOFFICE_ID, RES_STATE, RSRV_TAG1) VALUES"
						+ " ('898600001', '460000001', '0731', 'M1', '1', 'T'), ('898600002', '460000002', '0731', 'M1', '1', NULL)");
		IData answer = (IData) call("phone.phoneother.TempSNPreOpenSvc.preOpenMphone", input("X_GETMODE", "0", "PRECODE_TAG", "1",
				"SIM_CARD_NO_S", "898600001", "SIM_CARD_NO_E", "898600002")).get("DATA");
		// One card is paired and one is counted as an error.
		assertEquals("1", answer.getString("RES_NUM"));
		assertEquals("1", answer.getString("ERR_NUM"));
		IData card = query("SELECT SERIAL_NUMBER, PREOPEN_TAG FROM TF_R_SIMCARD_IDLE WHERE SIM_CARD_NO = '898600001'").getData(0);
		assertEquals("13807310001", card.getString("SERIAL_NUMBER"));
		assertEquals("1", card.getString("PREOPEN_TAG"));
		// The only number now carries the first card's IMSI.
		assertEquals("460000001", query("SELECT IMSI_CODE FROM TF_R_MPHONECODE_IDLE").getData(0).getString("IMSI_CODE"));
		// The work row carries trade type 9126.
		assertEquals("9126", query("SELECT TRADE_TYPE_CODE FROM TI_C_OLCOMWORK").getData(0).getString("TRADE_TYPE_CODE"));
	}
}
