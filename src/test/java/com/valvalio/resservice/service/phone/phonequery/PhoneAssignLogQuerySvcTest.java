/*
 * Seeds trade log rows for two trades and checks that the log query groups them per trade. It then
 * checks that the detail query lists the numbers of one trade.
 */
package com.valvalio.resservice.service.phone.phonequery;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneAssignLogQuerySvcTest extends ServiceTestBase {
	@Test
	public void groupsTheLogByTradeAndListsItsNumbers() throws Exception {
		// T1 carries two numbers and T2 carries one, all in eparchy 0731.
		sql("INSERT INTO TF_B_RES_TRADE_SERIAL (TRADE_ID, TRADE_TYPE_CODE, SERIAL_NUMBER, EPARCHY_CODE) VALUES"
				+ " ('T1', '30', '13807310001', '0731'), ('T1', '30', '13807310002', '0731'), ('T2', '31', '13807310003', '0731')");
		IDataset logs = rows("phone.phonequery.PhoneAssignLogQuerySvc.queryPhoneAssignLogQuery", input("EPARCHY_CODE", "0731"));
		// Three rows in two trades give two groups.
		assertEquals(2, logs.size());
		// The group at index 1 is T1: a count of 2 and its last number, 13807310002.
		assertEquals("2", logs.getData(1).getString("OPER_NUM"));
		assertEquals("13807310002", logs.getData(1).getString("END_SERIAL_NUMBER"));
		// The detail for T1 returns both of its numbers.
		assertEquals(2, rows("phone.phonequery.PhoneAssignLogQuerySvc.queryPhoneAssignLogDetail", input("TRADE_ID", "T1")).size());
	}
}
