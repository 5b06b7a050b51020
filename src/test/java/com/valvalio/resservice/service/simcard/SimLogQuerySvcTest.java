/*
 * Checks the three read services of simcard.SimLogQuerySvc against one seeded SIM trade: the log
 * list, its card details and the sales export. The export is expected to turn codes into names
 * through the area, depart, staff, resource-kind and trade-type tables, and to format the fee
 * amount.
 */
package com.valvalio.resservice.service.simcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimLogQuerySvcTest extends ServiceTestBase {
	private static final String SVC = "simcard.SimLogQuerySvc.";

	@Test
	public void showsLogsDetailsAndSalesWithNames() throws Exception {
		// T2 is a second trade of another type; the log list's first row is still expected to be
		// T1. The resource-kind name is seeded under eparchy ZZZZ, not 0731, and must still be
		// found.
		sql("INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, N_EPARCHY_CODE, N_STOCK_ID) VALUES ('T1', '410', '1', '0731', 'AG01')",
				"INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, N_EPARCHY_CODE) VALUES ('T2', '2009', '6', '0731')",
				"INSERT INTO TF_B_RES_TRADE_SIMCARD (TRADE_ID, RES_NO) VALUES ('T1', '898600001')",
				"INSERT INTO TF_B_RES_TRADE_FEE (TRADE_ID, TRADE_SEG_ID, RES_TYPE_CODE, RES_KIND_CODE, STOCK_ID, SUM_MONEY, UPDATE_STAFF_ID,"
						+ " UPDATE_DEPART_ID) VALUES ('T1', 'T1', '1', '1A01', 'AG01', 2500, 'S1', 'D1')",
				"INSERT INTO TD_M_AREA (AREA_CODE, AREA_NAME) VALUES ('0731', '长沙')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('D1', '长沙营业厅')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, STAFF_NAME) VALUES ('S1', '张三')",
				"INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, RES_KIND_NAME) VALUES ('ZZZZ', '1', '1A01', '普通SIM卡')",
				"INSERT INTO TD_M_RESTRADE (RES_TRADE_CODE, RES_TRADE_NAME) VALUES ('410', '代理商提卡')");
		assertEquals("T1", rows(SVC + "querySimLog", input()).getData(0).getString("TRADE_ID"));
		assertEquals("898600001", rows(SVC + "querySimLogDetail", input("TRADE_ID", "T1")).getData(0).getString("RES_NO"));
		IData sale = rows(SVC + "exportSaleLog", input("RES_TYPE_CODE", "1")).getData(0);
		// SUM_MONEY 2500 is divided by 100 and shown with two decimals: 25.00.
		assertEquals("25.00", sale.getString("SUM_MONEY"));
		assertEquals("长沙", sale.getString("EPARCHY_NAME"));
		assertEquals("张三", sale.getString("UPDATE_STAFF_NAME"));
		assertEquals("长沙营业厅", sale.getString("UPDATE_DEPART_NAME"));
		assertEquals("普通SIM卡", sale.getString("RES_KIND_NAME"));
		assertEquals("代理商提卡", sale.getString("SALE_TYPE"));
	}
}
