/*
 * Tests locking a range of idle cards. Both cards change to MANAGE_STATE '2', each gets a queued
 * platform work row and a trade detail row, and the trade header records the count.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardLockMgrSvcTest extends ServiceTestBase {
	@Test
	public void locksTheRangeAndQueuesThePlatformCommand() throws Exception {
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_TYPE_CODE, RES_KIND_CODE, MANAGE_STATE, STOCK_ID) VALUES"
				+ " ('9901000000000001', '301', '301A', '0', 'S1'), ('9901000000000002', '301', '301A', '0', 'S1')");
		var data = call("paycard.ValueCardLockMgrSvc.valueCardLock", input("RES_NO_S", "9901000000000001", "RES_NO_E",
				"9901000000000002", "TABLE_FLAG", "1", "OPER_TYPE", "1")).getData("DATA");
		assertEquals("2", data.getString("SUC_NUM"));
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE MANAGE_STATE = '2'").size());
		assertEquals(2, query("SELECT 1 FROM TI_C_OLCOMWORK WHERE TRADE_TYPE_CODE = 'G9001'").size());
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_VALUECARD WHERE TRADE_TYPE_CODE = '7022'").size());
		// RSRV_NUM1 on the trade equals the number of cards handled, 2 here, the same as SUC_NUM.
		assertEquals("2", query("SELECT RSRV_NUM1 FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '7022'").getData(0).getString("RSRV_NUM1"));
	}
}
