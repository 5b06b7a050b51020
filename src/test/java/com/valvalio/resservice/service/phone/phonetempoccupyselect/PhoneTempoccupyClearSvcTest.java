/*
 * Checks that clearing checked occupations removes those occupation rows and resets the occupation
 * on the idle numbers.
 */
package com.valvalio.resservice.service.phone.phonetempoccupyselect;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneTempoccupyClearSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonetempoccupyselect.PhoneTempoccupyClearSvc.";

	@Test
	public void releasesTheCheckedOccupations() throws Exception {
		// D1 occupies two numbers and D2 occupies one, each valid until a day later. The idle
		// table holds the two D1 numbers with an occupation time.
		sql("INSERT INTO TF_R_TEMPOCCUPY (RES_NO, RES_TYPE_CODE, EPARCHY_CODE, OCCUPY_DEPART_ID, VALID_TIME) VALUES"
				+ " ('13807310001', '0', '0731', 'D1', SYSDATE + 1), ('13807310002', '0', '0731', 'D1', SYSDATE + 1),"
				+ " ('13807310003', '0', '0731', 'D2', SYSDATE + 1)",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE, OCCUPY_TIME, OCCUPY_DEPART_ID) VALUES"
						+ " ('13807310001', '0731', '1', SYSDATE + 1, 'D1'), ('13807310002', '0731', '1', SYSDATE + 1, 'D1')");
		// The query for stock D1 lists the two D1 occupations.
		assertEquals(2, rows(SVC + "queryPhoneTempoccupyClear", input("STOCK_ID", "D1")).size());
		// MyCheckbox lists pairs of number and occupying depart, here both D1 rows.
		call(SVC + "phoneTempoccupyClear", input("MyCheckbox", "[13807310001,D1, 13807310002,D1]"));
		// Only D2's occupation of 13807310003 is left.
		assertEquals(1, query("SELECT * FROM TF_R_TEMPOCCUPY").size());
		// Both cleared numbers have OCCUPY_TIME set back to null.
		assertEquals(0, query("SELECT * FROM TF_R_MPHONECODE_IDLE WHERE OCCUPY_TIME IS NOT NULL").size());
	}
}
