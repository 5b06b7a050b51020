/*
 * Builds a one-level stock tree: a seeded parent node D0731 at level E and a child made from
 * department D0100. It then reads the child back through tree loading, the info lookup and the
 * paged search, and removes it. A stock-level parameter row gives level E the display name used in
 * the tree text.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResAssignRuleSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.ResAssignRuleSvc.";

	@Test
	public void createLoadAndRemoveNode() throws Exception {
		// The ZZZZ parameter row names level E; the department row gives the new node its name
		// and, through RSVALUE2, its eparchy.
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1) VALUES ('ZZZZ', '1000', 'STOCK_LEVEL', 'E', '地市库')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, DEPART_CODE, STOCK_LEVEL) VALUES ('0731', '1', 'D0731', '长沙库', 'CS', 'E')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_CODE, DEPART_NAME, AREA_CODE, RSVALUE2) VALUES ('D0100', 'CS01', '五一营业厅', 'A0731', '0731')");
		// the new node takes its name from the department, its level from the parent's (E gives C)
		IData made = rows(SVC + "createDepart", input("RES_TYPE_CODE", "1", "STOCK_ID", "D0100", "PARENT_DEPART_ID", "D0731")).getData(0);
		assertEquals("1", made.getString("SUCC_NUM"));
		// Creating the same node again returns SUCC_NUM -1 instead of failing.
		assertEquals("-1", rows(SVC + "createDepart", input("RES_TYPE_CODE", "1", "STOCK_ID", "D0100",
				"PARENT_DEPART_ID", "D0731")).getData(0).getString("SUCC_NUM"));

		// With LOAD_CHILD_NODE FALSE the node is read by its own DEPART_ID. DEPART_TEXT joins
		// code, level name and node name with '|', and NODE_COUNT is 1 for its one child.
		IData root = rows(SVC + "loadDepartTree", input("LOAD_CHILD_NODE", "FALSE", "RES_TYPE_CODE", "1", "DEPART_ID", "D0731")).getData(0);
		assertEquals("CS|地市库|长沙库", root.getString("DEPART_TEXT"));
		assertEquals("1", root.getString("NODE_COUNT"));
		// With LOAD_CHILD_NODE TRUE the children of PARENT_DEPART_ID are listed instead.
		IDataset children = rows(SVC + "loadDepartTree", input("LOAD_CHILD_NODE", "TRUE", "RES_TYPE_CODE", "1", "PARENT_DEPART_ID", "D0731"));
		assertEquals("五一营业厅", children.getData(0).getString("DEPART_NAME"));
		assertEquals("C", children.getData(0).getString("STOCK_LEVEL"));
		assertEquals("0731", children.getData(0).getString("EPARCHY_CODE"));
		// PARENT_DEPART_NAME is the name of the parent node D0731.
		assertEquals("长沙库", rows(SVC + "queryDepartInfo", input("RES_TYPE_CODE", "1", "DEPART_ID", "D0100")).getData(0)
				.getString("PARENT_DEPART_NAME"));

		// The search matches "营业" inside the department name "五一营业厅", so DEPART_NAME matches a
		// part of the name. X_RECORDNUM gives the total number of matches.
		IData page = call(SVC + "queryDepart", input("RES_TYPE_CODE", "1", "DEPART_NAME", "营业", "X_PAGE_CURRENT", "1", "X_PAGE_SIZE", "10"));
		assertEquals("1", page.getString("X_RECORDNUM"));

		// Removing by KIND_CODE, the department ID, deletes the node's row from TD_S_ASSIGNRULE.
		assertEquals("1", rows(SVC + "removeDepart", input("RES_TYPE_CODE", "1", "KIND_CODE", "D0100")).getData(0).getString("SUCC_NUM"));
		assertEquals(0, query("SELECT * FROM TD_S_ASSIGNRULE WHERE DEPART_ID = 'D0100'").size());
		// an unknown department cannot become a node
		assertEquals("RES9202", error(SVC + "createDepart", input("RES_TYPE_CODE", "1", "STOCK_ID", "NONE", "PARENT_DEPART_ID", "D0731")));
	}
}
