/*
 * Builds a three-level stock chain in TD_S_ASSIGNRULE, E0731 above C0100 above R0101, and a hall
 * H0101 whose DEPART_FRAME lists those ids in order followed by its own. It then checks that
 * core.util.StockOrgUtilSvc finds a stock's parent, its name, its direct child and the hall's
 * related stock.
 */
package com.valvalio.resservice.service.core.util;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class StockOrgUtilSvcTest extends ServiceTestBase {
	private static final String SVC = "core.util.StockOrgUtilSvc.";

	@Test
	public void parentChildAndRelatedStocks() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, STOCK_LEVEL) VALUES ('0731', '1', 'E0731', '长沙库', 'E')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, PARENT_DEPART_ID, STOCK_LEVEL) VALUES ('0731', '1', 'C0100', '芙蓉库', 'E0731', 'C')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, PARENT_DEPART_ID, STOCK_LEVEL) VALUES ('0731', '1', 'R0101', '五一片区', 'C0100', 'R')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME, DEPART_FRAME) VALUES ('H0101', '五一厅', 'E0731C0100R0101H0101')");
		// C0100's PARENT_DEPART_ID is E0731.
		assertEquals("E0731", rows(SVC + "queryParentOfDepart", input("DEPART_ID", "C0100", "RES_TYPE_CODE", "1")).getData(0).getString("DEPART_ID"));
		assertEquals("芙蓉库", rows(SVC + "getStockInfo", input("STOCK_ID", "C0100", "RES_TYPE_CODE", "1")).getData(0).getString("DEPART_NAME"));
		// R0101 is the only row whose parent is C0100.
		assertEquals("R0101", rows(SVC + "queryStocksOfParentOnlyOneLevel", input("DEPART_ID", "C0100")).getData(0).getString("DEPART_ID"));
		// of the stocks above a hall, the one of the highest level is its related stock
		assertEquals("E0731", rows(SVC + "getRelevantStockOfBossOrg", input("DEPART_ID", "H0101", "RES_TYPE_CODE", "1")).getData(0).getString("DEPART_ID"));
	}
}
