/*
 * Searches free numbers in the pools of the caller's hall, occupies one, then checks how the
 * search and a second occupation respond. It also checks the error for an empty search key.
 */
package com.valvalio.resservice.service.phone.phonetempoccupyselect;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneTempoccupySelectSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonetempoccupyselect.PhoneTempoccupySelectSvc.";

	@Test
	public void findsFreeNumbersOfTheHallPoolsAndOccupiesOne() throws Exception {
		// Pool P1 belongs to depart 00001. Two free numbers are in P1 and one is in P2.
		sql("INSERT INTO TD_M_POOL_STOCK (EPARCHY_CODE, POOL_CODE, USE_DEPART_ID) VALUES ('0731', 'P1', '00001')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, POOL_CODE, RES_STATE) VALUES"
						+ " ('13807310001', '0731', 'P1', '1'), ('13807310002', '0731', 'P1', '1'), ('13807310003', '0731', 'P2', '1')");
		// RES_NO and END_POSITION together form the search. The P2 number lies outside the hall's
		// pools.
		IDataset found = rows(SVC + "queryPhoneTempoccupySelect", input("RES_NO", "0731000", "END_POSITION", "2"));
		// A single hit is expected, 13807310001.
		assertEquals(1, found.size());
		assertEquals("13807310001", found.getData(0).getString("SERIAL_NUMBER"));
		call(SVC + "phoneTempoccupySelect", input("SELECT_NUMBER", "13807310001"));
		// The occupation is recorded for depart 00001, although the input carries only the number.
		assertEquals("00001", query("SELECT OCCUPY_DEPART_ID FROM TF_R_TEMPOCCUPY WHERE RES_NO = '13807310001'").getData(0).getString("OCCUPY_DEPART_ID"));
		// Occupying also writes one trade serial row for the number.
		assertEquals(1, query("SELECT * FROM TF_B_RES_TRADE_SERIAL WHERE SERIAL_NUMBER = '13807310001'").size());
		// Once occupied, the number drops out of the same search.
		assertEquals(0, rows(SVC + "queryPhoneTempoccupySelect", input("RES_NO", "0731000", "END_POSITION", "2")).size());
		// Occupying the same number again fails with RES1203.
		assertEquals("RES1203", error(SVC + "phoneTempoccupySelect", input("SELECT_NUMBER", "13807310001")));
		// An empty RES_NO is rejected with RES1201.
		assertEquals("RES1201", error(SVC + "queryPhoneTempoccupySelect", input("RES_NO", "")));
	}
}
