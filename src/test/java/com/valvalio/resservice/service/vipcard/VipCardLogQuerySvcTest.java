/*
 * Checks the VIP card log queries over three trades. The log list returns two of them and leaves
 * out T3, which has trade type 405 and res type 1. The assignment list's first row is T2, the
 * trade of type 1805.
 */
package com.valvalio.resservice.service.vipcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class VipCardLogQuerySvcTest extends ServiceTestBase {
	@Test
	public void listsVipLogsAndAssignments() throws Exception {
		sql("INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, TRADE_STATE) VALUES ('T1', '1801', 'V', '1')",
				"INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, TRADE_STATE) VALUES ('T2', '1805', 'V', '1')",
				"INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, TRADE_STATE) VALUES ('T3', '405', '1', '1')");
		assertEquals(2, rows("vipcard.VipCardLogQuerySvc.queryVipCardLogInfo", input()).size());
		assertEquals("T2", rows("vipcard.VipCardLogQuerySvc.queryVipCardAssignInfo", input()).getData(0).getString("TRADE_ID"));
	}
}
