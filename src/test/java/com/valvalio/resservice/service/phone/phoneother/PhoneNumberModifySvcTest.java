/*
 * Checks changing the kind or state of idle numbers by range or by list, with changes logged under
 * the given trade type.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneNumberModifySvcTest extends ServiceTestBase {
	/**
	 * The constant names the service method itself, so calls pass it unchanged.
	 */
	private static final String SVC = "phone.phoneother.PhoneNumberModifySvc.phoneNumberModify";

	@Test
	public void changesTheKindOfTheNumbersOfARangeOrAListAndLogsThem() throws Exception {
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_KIND_CODE, RES_STATE) VALUES"
				+ " ('13807310001', '0731', 'K1', '1'), ('13807310002', '0731', 'K1', '1'), ('13807310003', '0731', 'K1', '1')");
		// Range mode changes the kind of 13807310001 and 13807310002 to K2.
		IData range = (IData) call(SVC, input("X_GETMODE", "0", "X_RES_NO_S", "13807310001", "X_RES_NO_E", "13807310002",
				"RES_KIND_CODE", "K2", "TRADE_TYPE_CODE", "60")).get("DATA");
		assertEquals("2", range.getString("SUCCESS_COUNT"));
		// 13807319999 is not in stock, so only 13807310003 counts. This call sets RES_STATE 7 and
		// sends no kind.
		IData list = (IData) call(SVC, input("X_GETMODE", "1", "RES_NO_LIST", "13807310003,13807319999", "RES_STATE", "7")).get("DATA");
		assertEquals("1", list.getString("SUCCESS_COUNT"));
		assertEquals(2, query("SELECT * FROM TF_R_MPHONECODE_IDLE WHERE RES_KIND_CODE = 'K2' AND RES_STATE = '1'").size());
		// The list call left the kind at K1.
		assertEquals("K1", query("SELECT RES_KIND_CODE FROM TF_R_MPHONECODE_IDLE WHERE RES_STATE = '7'").getData(0).getString("RES_KIND_CODE"));
		// Only the range call sent TRADE_TYPE_CODE 60, and its two changes are logged under it.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_SERIAL WHERE TRADE_TYPE_CODE = '60'").size());
	}
}
