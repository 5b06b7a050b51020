/*
 * Checks which temporarily occupied resources the pre-occupy query lists when given no input.
 */
package com.valvalio.resservice.service.phone.phonequery;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhonePreOccupyQuerySvcTest extends ServiceTestBase {
	@Test
	public void listsTheNumbersOccupiedInTheStaffEparchy() throws Exception {
		// The three rows differ by eparchy, 0731 or 0732, and by RES_TYPE_CODE, 0 or 1.
		sql("INSERT INTO TF_R_TEMPOCCUPY (RES_NO, RES_TYPE_CODE, EPARCHY_CODE, OCCUPY_DEPART_ID) VALUES"
				+ " ('13807310001', '0', '0731', '00001'), ('13807320001', '0', '0732', '00002'), ('89860001', '1', '0731', '00001')");
		IDataset rows = rows("phone.phonequery.PhonePreOccupyQuerySvc.queryPhonePreOccupy", input());
		// Only 13807310001 is listed. The 0732 row is in another eparchy, and 89860001 has type 1
		// instead of 0.
		assertEquals(1, rows.size());
		assertEquals("13807310001", rows.getData(0).getString("RES_NO"));
	}
}
