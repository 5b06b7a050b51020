/*
 * Exercises the links between number pools and departments through one service. A pool row is
 * seeded and two departments are linked to it. The links are then read, moved and deleted, and
 * each step depends on the rows the earlier steps left.
 */
package com.valvalio.resservice.service.phone.mphonecodepooldepart;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class MphoneCodePoolDepartNetSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.mphonecodepooldepart.MphoneCodePoolDepartNetSvc.";

	@Test
	public void letsDepartmentsUseANetworkPool() throws Exception {
		sql("INSERT INTO TD_M_POOL (EPARCHY_CODE, POOL_CODE, POOL_NAME) VALUES ('0731', 'N1', '网上选号池')");
		// The first link carries LIMIT_VALUE 10, which is read back below; D2 is linked without a
		// limit.
		call(SVC + "mphoneCodePoolDepartAdd", input("POOL_CODE", "N1", "USE_DEPART_ID", "D1", "LIMIT_VALUE", "10"));
		call(SVC + "mphoneCodePoolDepartAdd", input("POOL_CODE", "N1", "USE_DEPART_ID", "D2"));
		// the same pair twice
		assertEquals("RES1056", error(SVC + "mphoneCodePoolDepartAdd", input("POOL_CODE", "N1", "USE_DEPART_ID", "D1")));
		// The pool name is not sent with the link, so POOL_NAME must come from the seeded
		// TD_M_POOL row.
		IData row = rows(SVC + "queryPoolNetDepart", input("USE_DEPART_ID", "D1")).getData(0);
		assertEquals("网上选号池", row.getString("POOL_NAME"));
		assertEquals("10", rows(SVC + "queryPoolNetDepartModify", input("POOL_CODE", "N1", "USE_DEPART_ID", "D1"))
				.getData(0).getString("LIMIT_VALUE"));

		// moving D1's link onto D2's is refused; onto D3 it moves
		assertEquals("-1", error(SVC + "mphoneCodePoolDepartModify", input("POOL_CODE", "N1", "USE_DEPART_ID", "D1",
				"POOL_CODE_NEW", "N1", "USE_DEPART_ID_NEW", "D2")));
		// The new LIMIT_VALUE 20 travels with the move and is read back under D3.
		call(SVC + "mphoneCodePoolDepartModify", input("POOL_CODE", "N1", "USE_DEPART_ID", "D1", "POOL_CODE_NEW", "N1",
				"USE_DEPART_ID_NEW", "D3", "LIMIT_VALUE", "20"));
		assertEquals("20", rows(SVC + "queryPoolNetDepart", input("USE_DEPART_ID", "D3")).getData(0).getString("LIMIT_VALUE"));

		// KIND_CODE holds space-separated entries of pool code, pool name and department, so two
		// entries give RESULT 2.
		assertEquals("2", rows(SVC + "mphoneCodePoolDepartDel", input("KIND_CODE", "[N1,网上选号池,D2 N1,网上选号池,D3]"))
				.getData(0).getString("RESULT"));
		// D2 and D3 are deleted and D1 was moved away, so no link is left.
		assertEquals(0, rows(SVC + "queryPoolNetDepart", input()).size());
	}
}
