/*
 * Checks that the quantity query counts one stock's numbers grouped by state.
 */
package com.valvalio.resservice.service.phone.phonequery;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneQuantityQuerySvcTest extends ServiceTestBase {
	@Test
	public void countsTheNumbersOfEachStockAndState() throws Exception {
		// Stock D1 holds three 0731 numbers, two in state 1 and one in state 3, plus one 0732
		// number.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, POOL_CODE, RES_STATE) VALUES"
				+ " ('13807310001', '0731', 'D1', '0', '1'), ('13807310002', '0731', 'D1', '0', '1'),"
				+ " ('13807310003', '0731', 'D1', '0', '3'), ('13807320001', '0732', 'D1', '0', '1')");
		IDataset rows = rows("phone.phonequery.PhoneQuantityQuerySvc.queryPhoneQuantityQuery", input("STOCK_ID", "D1"));
		// Two groups come back, state 1 with quantity 2 and state 3. The 0732 number is not
		// counted in the state 1 group.
		assertEquals(2, rows.size());
		assertEquals("2", rows.getData(0).getString("QUANTITY"));
		assertEquals("3", rows.getData(1).getString("RES_STATE"));
	}
}
