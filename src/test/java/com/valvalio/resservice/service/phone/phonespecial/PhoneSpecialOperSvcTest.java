/*
 * Moves special numbers between the stock point and the halls. RES_TRADE_CODE chooses the move,
 * and X_GETMODE chooses range or list input. Both the point and the area entry points are
 * exercised, and each move returns a success count and a trade id in DATA.
 */
package com.valvalio.resservice.service.phone.phonespecial;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneSpecialOperSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonespecial.PhoneSpecialOperSvc.";

	@Test
	public void movesSpecialNumbersFromTheStockPointToTheHalls() throws Exception {
		// All three numbers sit at stock Z0731. Two are special (state 7, pool 1) and one is
		// ordinary.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, RES_STATE, POOL_CODE) VALUES"
				+ " ('13800008888', '0731', '0731', 'Z0731', '7', '1'), ('13800006666', '0731', '0731', 'Z0731', '7', '1'),"
				+ " ('13800000001', '0731', '0731', 'Z0731', '1', '0')");
		// The point query lists all three numbers of area 0731.
		assertEquals(3, rows(SVC + "querySpecialPhoneOperPoint", input("AREA_CODE", "0731")).size());

		// 37: the special-number stock point gives its numbers to the halls of the same level
		IData done = (IData) call(SVC + "specialPhoneOperPoint", input("RES_TRADE_CODE", "37", "X_GETMODE", "0",
				"X_RES_NO_S", "13800000001", "X_RES_NO_E", "13800009999", "AREA_CODE", "0731")).get("DATA");
		// The range covers all three numbers, but only the two special ones are moved.
		assertEquals("2", done.getString("SUCCESS_COUNT"));
		// The moved numbers are counted under pool 2 by the area query.
		assertEquals("2", rows(SVC + "querySpecialPhoneOperArea", input("POOL_CODE", "2")).getData(0).getString("NUM"));
		// Each moved number gets its own trade serial row, two in all.
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_SERIAL WHERE TRADE_ID = '" + done.getString("TRADE_ID") + "'").size());

		// 38 through the area service takes one back
		done = (IData) call(SVC + "specialPhoneOperArea", input("RES_TRADE_CODE", "38", "X_GETMODE", "1",
				"RES_NO_LIST", "13800008888", "AREA_CODE", "0731")).get("DATA");
		assertEquals("1", done.getString("SUCCESS_COUNT"));
		// After the return, 13800008888 reads state 7.
		assertEquals("7", query("SELECT RES_STATE FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800008888'")
				.getData(0).getString("RES_STATE"));

		// an unknown trade code
		assertEquals("RES1205", error(SVC + "specialPhoneOperPoint", input("RES_TRADE_CODE", "99", "X_GETMODE", "1",
				"RES_NO_LIST", "13800008888")));
	}
}
