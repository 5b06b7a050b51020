package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardActivateSvcTest extends ServiceTestBase {
	@Test
	public void aPassiveCardThePlatformCallsActiveIsReactivated() throws Exception {
		sql("INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO, RES_STATE, EPARCHY_CODE) VALUES ('7701000000000001', '2', '0731')",
				"INSERT INTO TF_B_PAYCARD_CHECK_ACT (SEQUENCE, SERIALNO, COM_TYPE) VALUES ('7701000000000001', 'O1', '0'),"
						+ " ('7701000000000009', 'O1', '0')");
		call("paycard.ValueCardActivateSvc.allCardsActiveAudithADay", input("VALUE_CARD_NO", "7701000000000001", "COM_TYPE", "0", "SERIALNO", "O1"));
		call("paycard.ValueCardActivateSvc.allCardsActiveAudithADay", input("VALUE_CARD_NO", "7701000000000009", "COM_TYPE", "0", "SERIALNO", "O1"));
		assertEquals("G9004 7701000000000001 O1", query("SELECT TRADE_TYPE_CODE || ' ' || RES_NO || ' ' || TRADE_ID X FROM TI_C_OLCOMWORK")
				.getData(0).getString("X"));
		assertEquals("1 2", query("SELECT LISTAGG(CHECK_TAG, ' ') WITHIN GROUP (ORDER BY SEQUENCE) X FROM TF_B_PAYCARD_CHECK_ACT")
				.getData(0).getString("X"));
	}
}
