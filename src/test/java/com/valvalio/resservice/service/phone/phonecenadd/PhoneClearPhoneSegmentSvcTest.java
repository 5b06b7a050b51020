/*
 * Checks that clearing a segment deletes a segment in central status 1 and logs it. A segment in
 * status 2 is neither deleted nor logged.
 */
package com.valvalio.resservice.service.phone.phonecenadd;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneClearPhoneSegmentSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonecenadd.PhoneClearPhoneSegmentSvc.";

	@Test
	public void deletesACentralSegmentOnly() throws Exception {
		// S1 is in status 1 and S2 in status 2.
		sql("INSERT INTO TF_R_NUMBER_SEGMENT (NUMSEG_ID, START_RES_NO, END_RES_NO, EPARCHY_CODE, NUMSEG_STATUS) VALUES"
				+ " ('S1', '13800000000', '13800000009', '0731', '1'), ('S2', '13800000010', '13800000019', '0731', '2')");
		// The first row listed is S1, as the later check that S2 survives shows.
		IData seg = rows(SVC + "queryClearPhoneSegment", input("EPARCHY_CODE", "0731")).getData(0);
		IData in = input("TRADE_TYPE_CODE", "33");
		// The whole queried row is sent along with the trade type.
		in.putAll(seg);
		IData done = (IData) call(SVC + "clearPhoneSegment", in).get("DATA");
		assertEquals("S2", query("SELECT NUMSEG_ID FROM TF_R_NUMBER_SEGMENT").getData(0).getString("NUMSEG_ID"));
		assertEquals("S1", query("SELECT RSRV_STR1 FROM TF_B_RES_TRADE_SEG WHERE TRADE_ID = '"
				+ done.getString("TRADE_ID") + "'").getData(0).getString("RSRV_STR1"));
		// a segment handed to a city is not cleared: nothing is deleted, nothing logged
		call(SVC + "clearPhoneSegment", input("NUMSEG_ID", "S2"));
		assertEquals(1, query("SELECT 1 FROM TF_R_NUMBER_SEGMENT").size());
		// The only trade row is the one from clearing S1.
		assertEquals(1, query("SELECT 1 FROM TF_B_RES_TRADE").size());
	}
}
