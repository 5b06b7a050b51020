/*
 * Checks that the eparchy a caller passes does not widen what it can see. The caller's own eparchy
 * decides the results.
 */
package com.valvalio.resservice.service.phone.phonequery;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneNumberQuerySvcTest extends ServiceTestBase {
	@Test
	public void staffOutsideTheProvinceOnlySeesNumbersOfItsEparchy() throws Exception {
		// Two numbers are seeded in 0731 and one in 0732, all within the queried range.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, POOL_CODE, RES_STATE) VALUES"
				+ " ('13807310001', '0731', 'D1', '0', '1'), ('13807310002', '0731', 'D1', '0', '1'),"
				+ " ('13807320001', '0732', 'D2', '0', '1')");
		IDataset rows = rows("phone.phonequery.PhoneNumberQuerySvc.queryPhoneNumberQuery",
				input("EPARCHY_CODE", "0732", "X_RES_NO_S", "13807300000", "X_RES_NO_E", "13807399999"));
		// Though 0732 is asked for, the two 0731 numbers come back and the 0732 number does not.
		// The caller's eparchy takes the place of the given one.
		assertEquals(2, rows.size());
		assertEquals("13807310002", rows.getData(1).getString("SERIAL_NUMBER"));
	}
}
