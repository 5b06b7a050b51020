/*
 * Builds a three-level stock chain E0731 > C0100 > Q0101 and queries it through the tree,
 * one-level, stock-info and parent-picker services. DEP_TYPE_CODE changes which stocks are
 * included, and startStock_id bounds how far up a picker may reach.
 */
package com.valvalio.resservice.service.popup;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class AssignRuleTreeSvcTest extends ServiceTestBase {
	private static final String SVC = "popup.AssignRuleTreeSvc.";

	@Test
	public void stockTreeAndChannelVariants() throws Exception {
		// The levels are E, C and R, linked through PARENT_DEPART_ID. Q0101 is also a depart whose
		// kind K0 has code type 0.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, STOCK_LEVEL) VALUES ('0731', '1', 'E0731', '长沙库', 'E')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, PARENT_DEPART_ID, STOCK_LEVEL) VALUES ('0731', '1', 'C0100', '芙蓉库', 'E0731', 'C')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, PARENT_DEPART_ID, STOCK_LEVEL) VALUES ('0731', '1', 'Q0101', '合作厅', 'C0100', 'R')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME, DEPART_KIND_CODE, RSVALUE2) VALUES ('Q0101', '合作厅', 'K0', '0731')",
				"INSERT INTO TD_M_DEPARTKIND (DEPART_KIND_CODE, EPARCHY_CODE, CODE_TYPE_CODE) VALUES ('K0', '0731', '0')");
		// From E0731 with DEP_TYPE_CODE 1, all three stocks of the chain are listed.
		assertEquals(3, rows(SVC + "queryAssignRuleTree", input("RES_TYPE_CODE", "1", "STOCK_ID", "E0731", "DEP_TYPE_CODE", "1")).size());
		// With DEP_TYPE_CODE 0, two of the three are listed.
		assertEquals(2, rows(SVC + "queryAssignRuleTree", input("RES_TYPE_CODE", "1", "STOCK_ID", "E0731", "DEP_TYPE_CODE", "0")).size());
		// DEP_TYPE_CODE 2 lists the direct children of C0100, here Q0101.
		IDataset channels = rows(SVC + "queryStocksByParentOnlyOneLevel", input("RES_TYPE_CODE", "1", "STOCK_ID", "C0100", "DEP_TYPE_CODE", "2"));
		assertEquals("Q0101", channels.getData(0).getString("DEPART_ID"));
		// The stock info comes back under DATA and carries the stock name.
		assertEquals("芙蓉库", call(SVC + "getStockInfo", input("RES_TYPE_CODE", "1", "STOCK_ID", "C0100")).getData("DATA").getString("DEPART_NAME"));
		// a picker started at the city stock cannot list the children of the eparchy stock above it
		assertEquals(1, rows(SVC + "queryStocksOfParentOnlyOneLevel", input("RES_TYPE_CODE", "1", "STOCK_ID", "C0100", "startStock_id", "C0100")).size());
		// Started at C0100, the picker lists one entry for C0100 itself but none for E0731, which
		// lies above the start.
		assertEquals(0, rows(SVC + "queryStocksOfParentOnlyOneLevel", input("RES_TYPE_CODE", "1", "STOCK_ID", "E0731", "startStock_id", "C0100")).size());
	}
}
