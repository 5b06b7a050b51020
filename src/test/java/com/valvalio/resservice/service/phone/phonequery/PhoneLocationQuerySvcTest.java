/*
 * Seeds one number in the idle table and one in the in-use table, then checks that a single range
 * query returns both. Each returned row carries its location and stock.
 */
package com.valvalio.resservice.service.phone.phonequery;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneLocationQuerySvcTest extends ServiceTestBase {
	@Test
	public void findsANumberInStockOrInUse() throws Exception {
		// 13807310001 is idle in stock D1, and 13807310002 is in use in stock D2.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES ('13807310001', '0731', 'D1', '1')",
				"INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES ('13807310002', '0731', 'D2', '4')");
		IDataset rows = rows("phone.phonequery.PhoneLocationQuerySvc.queryPhoneLocationQuery",
				input("X_RES_NO_S", "13807310001", "X_RES_NO_E", "13807310009"));
		// Both numbers fall in the range, one from each table.
		assertEquals(2, rows.size());
		// The row at index 1 is the in-use number, marked with LOCATION_TAG 1 and carrying its
		// stock D2.
		assertEquals("1", rows.getData(1).getString("LOCATION_TAG"));
		assertEquals("D2", rows.getData(1).getString("STOCK_ID"));
	}
}
