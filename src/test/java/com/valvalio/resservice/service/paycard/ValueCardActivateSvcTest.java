/*
 * Checks three audit jobs that compare value card records from the platform with the local card
 * tables, one card per call. The daily activation audit reads TF_B_PAYCARD_CHECK_ACT, the monthly
 * audit TF_B_PAYCARD_CHECK_MONTH and the daily charge audit TF_B_PAYCARD_CHECK_CHV. Each sets the
 * checked row's CHECK_TAG to 1 or 2 depending on what the local tables hold, and some cases queue
 * a work order in TI_C_OLCOMWORK.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardActivateSvcTest extends ServiceTestBase {
	@Test
	public void aPassiveCardThePlatformCallsActiveIsReactivated() throws Exception {
		// Card 0001 is in the used-card table with RES_STATE 2, while 0009 appears only in the
		// check table.
		sql("INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO, RES_STATE, EPARCHY_CODE) VALUES ('7701000000000001', '2', '0731')",
				"INSERT INTO TF_B_PAYCARD_CHECK_ACT (SEQUENCE, SERIALNO, COM_TYPE) VALUES ('7701000000000001', 'O1', '0'),"
						+ " ('7701000000000009', 'O1', '0')");
		// There is one call per card, each with SERIALNO O1.
		call("paycard.ValueCardActivateSvc.allCardsActiveAudithADay", input("VALUE_CARD_NO", "7701000000000001", "COM_TYPE", "0", "SERIALNO", "O1"));
		call("paycard.ValueCardActivateSvc.allCardsActiveAudithADay", input("VALUE_CARD_NO", "7701000000000009", "COM_TYPE", "0", "SERIALNO", "O1"));
		// The known card gets a work order of type G9004, with SERIALNO O1 as its TRADE_ID.
		assertEquals("G9004 7701000000000001 O1", query("SELECT TRADE_TYPE_CODE || ' ' || RES_NO || ' ' || TRADE_ID X FROM TI_C_OLCOMWORK")
				.getData(0).getString("X"));
		// In SEQUENCE order, the known card gets CHECK_TAG 1 and the unknown one gets 2.
		assertEquals("1 2", query("SELECT LISTAGG(CHECK_TAG, ' ') WITHIN GROUP (ORDER BY SEQUENCE) X FROM TF_B_PAYCARD_CHECK_ACT")
				.getData(0).getString("X"));
	}

	@Test
	public void theMonthlyCheckKeepsStockCardsAndCancelsUnknownOnes() throws Exception {
		// Card 0001 is in stock; 0009 is in no card table.
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_STATE) VALUES ('7701000000000001', '2')",
				"INSERT INTO TF_B_PAYCARD_CHECK_MONTH (SEQUENCE, ACCEPT_MONTH) VALUES ('7701000000000001', '202501'), ('7701000000000009', '202501')");
		call("paycard.ValueCardActivateSvc.allCardsAudithAMouth", input("VALUE_CARD_NO", "7701000000000001"));
		call("paycard.ValueCardActivateSvc.allCardsAudithAMouth", input("VALUE_CARD_NO", "7701000000000009"));
		// The stock card keeps CHECK_TAG 1, and the unknown card gets 2 with the remark "已提交平台注销".
		assertEquals("1 2/已提交平台注销", query("SELECT LISTAGG(CHECK_TAG, ' ') WITHIN GROUP (ORDER BY SEQUENCE) || '/' || MAX(REMARK) X"
				+ " FROM TF_B_PAYCARD_CHECK_MONTH").getData(0).getString("X"));
		// The unknown card gets a work order of type G9021.
		assertEquals("G9021 7701000000000009", query("SELECT TRADE_TYPE_CODE || ' ' || RES_NO X FROM TI_C_OLCOMWORK").getData(0).getString("X"));
	}

	@Test
	public void theDailyChargeCheckRecordsTheChargeOnTheCard() throws Exception {
		// Card 0001 is in use with RES_STATE 1, 0002 is in stock with RES_STATE 2, and 0009 is in
		// neither table.
		sql("INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO, RES_STATE) VALUES ('7701000000000001', '1')",
				"INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_STATE) VALUES ('7701000000000002', '2')",
				"INSERT INTO TF_B_PAYCARD_CHECK_CHV (COMPARA_ID, SEQUENCE, SERIALNO, PHONE_NUMBER, CHARGE_TIME) VALUES"
						+ " ('C1', '7701000000000001', 'O1', '13900000001', TIMESTAMP '2025-03-01 10:00:00'),"
						+ " ('C2', '7701000000000002', 'O1', '13900000002', TIMESTAMP '2025-03-01 11:00:00'),"
						+ " ('C9', '7701000000000009', 'O1', '13900000009', TIMESTAMP '2025-03-01 12:00:00')");
		// Each card is audited by its own call with the same serial number.
		for (String card : new String[] { "7701000000000001", "7701000000000002", "7701000000000009" }) {
			call("paycard.ValueCardActivateSvc.allCardsChargeAudithADay", input("VALUE_CARD_NO", card, "SERIALNO", "O1"));
		}
		// Only the used card gets CHECK_TAG 1 and a CARD_STATE of 1, its RES_STATE. The stock card
		// and the unknown card get 2 and no state.
		assertEquals("1 1,2 null,2 null", query("SELECT LISTAGG(CHECK_TAG || ' ' || NVL(CARD_STATE, 'null'), ',') WITHIN GROUP (ORDER BY COMPARA_ID) X"
				+ " FROM TF_B_PAYCARD_CHECK_CHV").getData(0).getString("X"));
		// The charge's phone number and time are copied onto the used card.
		assertEquals("13900000001 2025-03-01 10:00:00", query("SELECT FILL_PHONE || ' ' || TO_CHAR(FILL_TIME, 'yyyy-mm-dd hh24:mi:ss') X"
				+ " FROM TF_R_VALUECARD_USE").getData(0).getString("X"));
		// The stock card still gets its FILL_PHONE, although its check row was tagged 2.
		assertEquals("13900000002", query("SELECT FILL_PHONE FROM TF_R_VALUECARD_IDLE").getData(0).getString("FILL_PHONE"));
	}
}
