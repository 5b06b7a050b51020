/*
 * Tests a number pool's life cycle: adding and renaming it, listing the numbers that may enter it,
 * moving a range in under a size limit, returning one number to pool 0, and deleting the pool.
 * pools() reads the POOL_CODE of every idle number in SERIAL_NUMBER order, so each step's effect
 * is checked as one string.
 */
package com.valvalio.resservice.service.phone.mphonecodepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class MphoneCodePoolMgrSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.mphonecodepool.MphoneCodePoolMgrSvc.";

	/**
	 * Returns the given column for every idle number, sorted by number and joined by spaces, for
	 * example "P1 P1 0" for three numbers. The column name is spliced into the SQL as given.
	 */
	private String pools(String column) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Object row : query("SELECT " + column + " V FROM TF_R_MPHONECODE_IDLE ORDER BY SERIAL_NUMBER")) {
			s.append(((IData) row).getString("V")).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void createsAPoolMovesNumbersInAndBackAndDeletesIt() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', '0', '00001', 'E')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, RES_STATE, POOL_CODE) VALUES"
						+ " ('13800000001', '0731', '0731', 'S1', '1', '0'), ('13800000002', '0731', '0731', 'S1', '7', '0'),"
						+ " ('13800000003', '0731', '0731', 'S1', '2', '0')");
		call(SVC + "MphoneCodePoolAdd", input("POOL_CODE", "P1", "POOL_NAME", "普通池", "CITY_CODE", "0731"));
		assertEquals("1", rows(SVC + "CheckMphoneCodePoolValid", input("POOL_CODE", "P1")).getData(0).getString("ResultNum"));
		call(SVC + "MphoneCodePoolModify", input("POOL_CODE", "P1", "POOL_NAME", "选号池"));
		assertEquals("选号池", rows(SVC + "queryPool", input("RIGHT_CITY_CODE", "")).getData(0).getString("POOL_NAME"));
		// Numbers 1 and 2, in states '1' and '7', are listed; number 3, in state '2', is not.
		assertEquals(2, rows(SVC + "queryNumCanAssignToPool", input("POOL_CODE", "0")).size());

		// the pool may hold one number only
		assertEquals("RES1045", error(SVC + "assignNumberToNormalPool", input("POOL_CODE_NEW", "P1", "X_GETMODE", "0",
				"X_RES_NO_S", "13800000001", "X_RES_NO_E", "13800000003", "LIMIT_VALUE", "1")));
		// With LIMIT_VALUE 1 the range is refused outright. At 5, numbers 1 and 2 move in and
		// number 3 fails, and the ERROR_INFO text reports that one failure.
		IData in = rows(SVC + "assignNumberToNormalPool", input("POOL_CODE_NEW", "P1", "X_GETMODE", "0",
				"X_RES_NO_S", "13800000001", "X_RES_NO_E", "13800000003", "LIMIT_VALUE", "5")).getData(0);
		assertEquals("2", in.getString("ResultNum"));
		assertTrue(in.getString("ERROR_INFO"), in.getString("ERROR_INFO").contains("[1]条失败"));
		assertEquals("P1 P1 0", pools("POOL_CODE"));
		// The result's BATCH_CODE is the trade id under which each moved number gets a trade row.
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_SERIAL WHERE TRADE_ID = '" + in.getString("BATCH_CODE")
				+ "' AND TRADE_TYPE_CODE = '17'").size());

		// Number 2 is given back to pool 0 by list, which leaves only number 1 in P1.
		IData back = rows(SVC + "backNumberPool", input("OPER_TYPE", "1", "X_GETMODE", "1", "NUMBER_LIST",
				"13800000002", "RETURN_POOL_CODE", "0")).getData(0);
		assertEquals("1", back.getString("ResultNum"));
		assertEquals("P1 0 0", pools("POOL_CODE"));

		DatasetList del = new DatasetList();
		IData row = new DataMap();
		row.put("POOL_CODE", "P1");
		del.add(row);
		call(SVC + "MphoneCodePoolDel", input("DelList", del));
		assertEquals(0, query("SELECT 1 FROM TD_M_POOL").size());
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_OTHER").size());
	}
}
