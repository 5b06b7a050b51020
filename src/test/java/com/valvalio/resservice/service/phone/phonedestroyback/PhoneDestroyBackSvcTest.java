/*
 * Checks returning the numbers of destroyed users to the eparchy's stock, and regaining a returned
 * number for the user who still holds its card. The first test lists destroyed numbers, returns
 * the selected ones and closes their number-portability rows. The second lists returned numbers,
 * moves one back into use with its card's IMSI and logs the move.
 */
package com.valvalio.resservice.service.phone.phonedestroyback;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.csservice.standin.QueryInfosSVC;
import com.valvalio.csservice.standin.UserNetNpMgrSVC;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneDestroyBackSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonedestroyback.PhoneDestroyBackSvc.";

	@Test
	public void takesTheNumbersOfDestroyedUsersBackIntoTheEparchyStock() throws Exception {
		// The two class constants are run through sql ahead of the inserts that fill TF_F_USER and
		// TF_F_USER_NETNP.
		sql(QueryInfosSVC.TF_F_USER, UserNetNpMgrSVC.TF_F_USER_NETNP,
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER, END_SERIAL_NUMBER) VALUES ('M1', '0731', '13807310000', '13807319999')",
				"INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, RES_STATE, DESTROY_TIME) VALUES"
						+ " ('13807310001', '0731', 'C1', 'D1', '5', SYSDATE - 100), ('13807310002', '0731', 'C1', 'D1', '5', SYSDATE - 100)",
				"INSERT INTO TF_F_USER (SERIAL_NUMBER, REMOVE_TAG, DESTROY_TIME) VALUES ('13807310001', '2', SYSDATE - 100), ('13807310002', '0', NULL)",
				"INSERT INTO TF_F_USER_NETNP (SERIAL_NUMBER, NP_TAG) VALUES ('13807310001', '1')");
		// Both use records, destroyed 100 days ago, are listed.
		assertEquals(2, rows(SVC + "queryPhoneDestroyBack", input()).size());
		// a number with no use record first is passed over, the rest are still taken
		IData answer = (IData) call(SVC + "phoneDestroyBack",
				input("MyCheckbox", "[13807310009,0731, 13807310001,0731, 13807310002,0731]", "CLEAR_AREA", "1")).get("DATA");
		// MyCheckbox holds number,eparchy pairs. Only 13807310001 succeeds. 13807310009 has no use
		// record. 13807310002 differs from 13807310001 only in its user row (REMOVE_TAG 0, no
		// DESTROY_TIME) and in having no TF_F_USER_NETNP row.
		assertEquals("1", answer.getString("SUCCESS_COUNT"));
		// The returned number lands in stock Z0731 for eparchy 0731.
		assertEquals("Z0731", query("SELECT STOCK_ID FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13807310001'").getData(0).getString("STOCK_ID"));
		// Only the use record of 13807310002 remains.
		assertEquals(1, query("SELECT * FROM TF_R_MPHONECODE_USE").size());
		// The portability row of the returned number gets an END_DATE no later than now.
		assertEquals(1, query("SELECT * FROM TF_F_USER_NETNP WHERE END_DATE <= SYSDATE").size());
	}

	@Test
	public void regainsARecycledNumberForTheUserOfItsCard() throws Exception {
		// The number sits returned in Z0731, and a SIM use row still ties card 898600001 to it.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, RES_STATE, BACK_TIME) VALUES ('13807310001', '0731', 'Z0731', '1', SYSDATE)",
				"INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, SERIAL_NUMBER, IMSI, EPARCHY_CODE) VALUES ('898600001', '13807310001', '46000001', '0731')");
		assertEquals(1, rows(SVC + "queryPhoneDestroyBackRegain", input()).size());
		IData answer = (IData) call(SVC + "phoneDestroyBackRegain",
				input("SERIAL_NUMBER", "13807310001", "SIM_CARD_NO", "898600001")).get("DATA");
		assertEquals("1", answer.getString("SUCCESS_COUNT"));
		// The new use record takes the IMSI from the card's SIM use row.
		assertEquals("46000001", query("SELECT IMSI FROM TF_R_MPHONECODE_USE").getData(0).getString("IMSI"));
		// The number leaves idle stock.
		assertEquals(0, query("SELECT * FROM TF_R_MPHONECODE_IDLE").size());
		// The regain is logged with trade type 199.
		assertEquals("199", query("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE_SERIAL WHERE SERIAL_NUMBER = '13807310001'")
				.getData(0).getString("TRADE_TYPE_CODE"));
	}
}
