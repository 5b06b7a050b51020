/*
 * Checks assigning a range of numbers from one stock to another. Only the assignable idle numbers
 * move, the rest are reported, and the moved ones are logged under the returned trade. The target
 * stock's assign rule supplies the city and stock level written onto the moved rows.
 */
package com.valvalio.resservice.service.phone.phoneassign;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneAssignSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneassign.PhoneAssignSvc.";

	@Test
	public void movesTheIdleNumbersOfARangeToTheNewStock() throws Exception {
		// The range 13800000001–13800000004 holds states 1, 7 and 2, and 13800000004 has no row at
		// all.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '0', 'S2', '0732', '3')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, RES_STATE, RES_KIND_CODE) VALUES"
						+ " ('13800000001', '0731', 'S1', '1', '01'), ('13800000002', '0731', 'S1', '7', '01'),"
						+ " ('13800000003', '0731', 'S1', '2', '01')");
		assertEquals(3, rows(SVC + "queryPhoneInfos", input("STOCK_ID", "S1")).size());

		IData done = (IData) call(SVC + "phoneAssign", input("RES_TRADE_CODE", "100", "STOCK_ID_OLD1", "S1",
				"STOCK_ID_NEW1", "S2", "X_GETMODE", "0", "X_RES_NO_S", "13800000001", "X_RES_NO_E", "13800000004")).get("DATA");
		// The state-1 and state-7 numbers move, so 2 of the 4 numbers in the range succeed.
		assertEquals("2", done.getString("SUCCESS_COUNT"));
		// the number in use and the missing one are reported
		IDataset errors = (IDataset) done.get("errorList");
		assertEquals(2, errors.size());
		// The first error entry belongs to the state-2 number.
		assertEquals("号码状态不可分配", errors.getData(0).getString("ERROR_INFO"));

		IDataset moved = query("SELECT SERIAL_NUMBER, CITY_CODE, STOCK_LEVEL, ORIGIN_STOCK FROM TF_R_MPHONECODE_IDLE"
				+ " WHERE STOCK_ID = 'S2' ORDER BY SERIAL_NUMBER");
		assertEquals(2, moved.size());
		// CITY_CODE 0732 comes from the assign rule of S2, not from the number row.
		assertEquals("0732", moved.getData(0).getString("CITY_CODE"));
		// ORIGIN_STOCK keeps the stock the number left, S1.
		assertEquals("S1", moved.getData(1).getString("ORIGIN_STOCK"));
		// The log has one serial row per moved number under the returned trade.
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_SERIAL S, TF_B_RES_TRADE T WHERE S.TRADE_ID = T.TRADE_ID"
				+ " AND T.TRADE_ID = '" + done.getString("TRADE_ID") + "' AND S.TRADE_TYPE_CODE = '100'").size());
	}
}
