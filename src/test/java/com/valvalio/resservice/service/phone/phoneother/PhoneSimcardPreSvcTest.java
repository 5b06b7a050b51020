/*
 * Checks pre-pairing a range of idle numbers with a range of idle cards, in order. When any pair
 * mismatches, no pairing is kept. After the mismatch is removed, the whole range pairs and each
 * number takes its card's IMSI.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneSimcardPreSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneother.PhoneSimcardPreSvc.";

	@Test
	public void pairsTheNumbersOfARangeWithTheCardsOfARangeOnlyWhenAllFit() throws Exception {
		// Numbers and cards share switch S1 and stock 00001, but the second card's office, M2,
		// differs from its number's office, M1.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE, POOL_CODE, SWITCH_ID, MOFFICE_ID, STOCK_ID) VALUES"
				+ " ('13807310001', '0731', '1', '0', 'S1', 'M1', '00001'), ('13807310002', '0731', '1', '0', 'S1', 'M1', '00001')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, IMSI, EPARCHY_CODE, RES_TYPE_CODE, RES_STATE, SWITCH_ID, MOFFICE_ID, STOCK_ID) VALUES"
						+ " ('898600001', '460000001', '0731', '1', '1', 'S1', 'M1', '00001'),"
						+ " ('898600002', '460000002', '0731', '1', '1', 'S1', 'M2', '00001')");
		IData range = input("X_GETMODE", "0", "PRECODE_TAG", "0", "SERIAL_NUMBER_S", "13807310001", "SERIAL_NUMBER_E", "13807310002",
				"SIM_CARD_NO_S", "898600001", "SIM_CARD_NO_E", "898600002");
		IData failed = (IData) call(SVC + "phoneSimcardPre", range).get("DATA");
		// SUCCESS_COUNT reports the first pair, and errorList holds the second.
		assertEquals("1", failed.getString("SUCCESS_COUNT"));
		assertEquals("13807310002", ((IDataset) failed.get("errorList")).getData(0).getString("SERIAL_NUMBER"));
		// Even so, no pairing is kept.
		assertEquals(0, rows(SVC + "queryPhoneSimcardPre", input()).size());
		// Gives the second card office M1 so that every pair matches.
		sql("UPDATE TF_R_SIMCARD_IDLE SET MOFFICE_ID = 'M1'");
		range.put("TRADE_TYPE_CODE", "61");
		assertEquals("2", ((IData) call(SVC + "phoneSimcardPre", range).get("DATA")).getString("SUCCESS_COUNT"));
		assertEquals("13807310002", rows(SVC + "queryPhoneSimcardPre", input()).getData(1).getString("SERIAL_NUMBER"));
		// 13807310002 is paired with 898600002, the second member of each range.
		assertEquals("460000002", query("SELECT IMSI_CODE FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13807310002'").getData(0).getString("IMSI_CODE"));
	}
}
