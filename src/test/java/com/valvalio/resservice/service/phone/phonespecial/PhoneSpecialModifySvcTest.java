/*
 * Downgrades special numbers in two ways, chosen by X_GETMODE. Mode 0 takes a number range and
 * resets the numbers in it. Mode 1 takes a comma-separated list and applies the new values given.
 * Each call returns a success count and a trade id in DATA.
 */
package com.valvalio.resservice.service.phone.phonespecial;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneSpecialModifySvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonespecial.PhoneSpecialModifySvc.";

	@Test
	public void downgradesPrettyNumbersByRangeAndList() throws Exception {
		// Two numbers are special (state 7, pool 1, classes 2 and 1) and one is ordinary (state 1,
		// pool 0, class 0).
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE, POOL_CODE, CLASS_ID) VALUES"
				+ " ('13800008888', '0731', '7', '1', '2'), ('13800006666', '0731', '7', '1', '1'),"
				+ " ('13800000001', '0731', '1', '0', '0')");
		// Only the two special numbers are listed.
		assertEquals(2, rows(SVC + "querySpecialPhoneModify", input()).size());

		// The range 13800000000 to 13800008000 holds 13800000001 and 13800006666, but not
		// 13800008888.
		IData done = (IData) call(SVC + "specialPhoneModify", input("X_GETMODE", "0", "X_RES_NO_S", "13800000000",
				"X_RES_NO_E", "13800008000")).get("DATA");
		// Only 13800006666 is counted, as the ordinary number in the range is not changed.
		assertEquals("1", done.getString("SUCCESS_COUNT"));
		IData number = query("SELECT POOL_CODE, RES_STATE, CLASS_ID FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800006666'")
				.getData(0);
		// The reset number reads pool 0, state 1 and class 0.
		assertEquals("0 1 0", number.getString("POOL_CODE") + " " + number.getString("RES_STATE") + " " + number.getString("CLASS_ID"));
		// One trade serial row is written for the one changed number, under the returned trade id.
		assertEquals(1, query("SELECT 1 FROM TF_B_RES_TRADE_SERIAL WHERE TRADE_ID = '" + done.getString("TRADE_ID") + "'").size());

		// Mode 1 lists the special 13800008888 and the ordinary 13800000001 with new values.
		done = (IData) call(SVC + "specialPhoneModify", input("X_GETMODE", "1", "RES_NO_LIST", "13800008888,13800000001",
				"CLASS_ID_NEW", "1", "RES_STATE_NEW", "7", "POOL_CODE_NEW", "1")).get("DATA");
		// Only one of the two listed numbers is counted, and 13800008888's class changes from 2 to
		// 1.
		assertEquals("1", done.getString("SUCCESS_COUNT"));
		assertEquals("1", query("SELECT CLASS_ID FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800008888'")
				.getData(0).getString("CLASS_ID"));
	}
}
