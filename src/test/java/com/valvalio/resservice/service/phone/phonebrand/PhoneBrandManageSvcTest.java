/*
 * Checks setting a brand on idle numbers, first by a range and then by a list. In both modes a
 * number in state 2 is passed over.
 */
package com.valvalio.resservice.service.phone.phonebrand;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneBrandManageSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonebrand.PhoneBrandManageSvc.";

	@Test
	public void setsTheBrandOfIdleNumbersByRangeAndList() throws Exception {
		// Three numbers in states 1, 7 and 2.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE) VALUES ('13800000001', '0731', '1'),"
				+ " ('13800000002', '0731', '7'), ('13800000003', '0731', '2')");
		IData done = (IData) call(SVC + "phoneBrandManage", input("X_GETMODE", "0", "X_RES_NO_S", "13800000001",
				"X_RES_NO_E", "13800000003", "BRAND_CODE", "G001", "MyCheckbox", "[G, M]")).get("DATA");
		// The state-2 number, 13800000003, is the one left out of the three.
		assertEquals("2", done.getString("SUCCESS_COUNT"));
		IDataset branded = rows(SVC + "queryPhoneBrandManage", input("BRAND_CODE", "G001"));
		assertEquals(2, branded.size());
		// MyCheckbox "[G, M]" is stored in RSRV_STR4 as GM, with the brackets, comma and space
		// dropped.
		assertEquals("GM", branded.getData(1).getString("RSRV_STR4"));
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_SERIAL WHERE TRADE_ID = '" + done.getString("TRADE_ID") + "'").size());

		// X_GETMODE 1 reads the comma-separated RES_NO_LIST instead of a start and end number.
		done = (IData) call(SVC + "phoneBrandManage", input("X_GETMODE", "1", "RES_NO_LIST", "13800000002,13800000003",
				"BRAND_CODE", "M001", "MyCheckbox", "[M]")).get("DATA");
		// Only 13800000002 qualifies, and its brand goes from G001 to M001.
		assertEquals("1", done.getString("SUCCESS_COUNT"));
		assertEquals("M001", query("SELECT BRAND_CODE FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800000002'")
				.getData(0).getString("BRAND_CODE"));
	}
}
