/*
 * Checks that a range query given no eparchy still limits its results to the caller's eparchy.
 */
package com.valvalio.resservice.service.phone.phonequery;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneDistubuteQuerySvcTest extends ServiceTestBase {
	@Test
	public void findsTheNumberInTheStaffEparchyWhenNoneIsGiven() throws Exception {
		// Both numbers fall in the queried range, but they belong to different eparchies, 0731 and
		// 0732.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES"
				+ " ('13807310001', '0731', 'D1', '1'), ('13807310002', '0732', 'D2', '1')");
		IDataset rows = rows("phone.phonequery.PhoneDistubuteQuerySvc.queryPhoneDistubuteQuery",
				input("X_RES_NO_S", "13807310001", "X_RES_NO_E", "13807310009"));
		// Only the 0731 number in stock D1 is returned, so the 0732 one is filtered out though it
		// is in range.
		assertEquals(1, rows.size());
		assertEquals("D1", rows.getData(0).getString("STOCK_ID"));
	}
}
