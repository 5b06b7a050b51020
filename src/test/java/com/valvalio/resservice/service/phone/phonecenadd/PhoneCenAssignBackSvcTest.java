/*
 * Checks taking the idle numbers of a city's segment back into the centre. The segment query
 * counts how many numbers can be taken, and a request above that count is refused. A request at
 * the count removes those numbers from idle stock, returns the segment to central status and logs
 * the range.
 */
package com.valvalio.resservice.service.phone.phonecenadd;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneCenAssignBackSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonecenadd.PhoneCenAssignBackSvc.";

	@Test
	public void takesBackTheIdleNumbersOfASegment() throws Exception {
		// Segment S1 covers ten numbers, but only three are in idle stock, in states 1, 7 and 2.
		sql("INSERT INTO TF_R_NUMBER_SEGMENT (NUMSEG_ID, START_RES_NO, END_RES_NO, OPER_NUM, EPARCHY_CODE, STOCK_ID,"
				+ " NUMSEG_STATUS) VALUES ('S1', '13800000000', '13800000009', 10, '0731', 'B0731', '2')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, STOCK_ID, RES_STATE) VALUES ('13800000001', 'B0731', '1'),"
						+ " ('13800000002', 'B0731', '7'), ('13800000003', 'B0731', '2')");
		IData seg = rows(SVC + "queryCenSegmentBackInfo", input("STOCK_ID", "B0731")).getData(0);
		// COUNTNUM 2 counts the state-1 and state-7 numbers; the state-2 one is excluded.
		assertEquals("2", seg.getString("COUNTNUM"));

		// more than can be taken back
		assertEquals("RES1049", error(SVC + "phoneCenAssignBack", input("NUMSEG_ID", "S1", "RES_NO_S",
				"13800000000", "RES_NO_E", "13800000009", "OPER_NUM", "3")));

		IData in = input();
		// The queried segment row supplies NUMSEG_ID and the range, and OPER_NUM is then lowered
		// to the count of 2.
		in.putAll(seg);
		in.put("OPER_NUM", "2");
		IData done = (IData) call(SVC + "phoneCenAssignBack", in).get("DATA");
		assertEquals("2", done.getString("SUCCESS_COUNT"));
		// the occupied number stays; the segment is back in the centre
		assertEquals("13800000003", query("SELECT SERIAL_NUMBER FROM TF_R_MPHONECODE_IDLE").getData(0).getString("SERIAL_NUMBER"));
		// NUMSEG_STATUS goes from 2 back to 1.
		assertEquals("1", query("SELECT NUMSEG_STATUS FROM TF_R_NUMBER_SEGMENT").getData(0).getString("NUMSEG_STATUS"));
		// The trade segment row logs the segment's start, 13800000000.
		assertEquals("13800000000", query("SELECT BEG_ID FROM TF_B_RES_TRADE_SEG WHERE TRADE_ID = '"
				+ done.getString("TRADE_ID") + "'").getData(0).getString("BEG_ID"));
	}
}
