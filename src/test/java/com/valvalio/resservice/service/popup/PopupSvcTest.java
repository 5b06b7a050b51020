/*
 * Covers the lookups behind the pickers: resource type paths and names, kinds, child types, depart
 * text and the agents under a city stock. The last check expects an error when the kind code is
 * unknown.
 */
package com.valvalio.resservice.service.popup;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PopupSvcTest extends ServiceTestBase {
	private static final String SVC = "popup.PopupSvc.";

	@Test
	public void typesKindsDepartsAndAgents() throws Exception {
		// Type 31 sits under parent type 3 and has one kind, 3101. Agent A0100 hangs under city
		// stock C0100.
		sql("INSERT INTO TD_S_RESTYPE (RES_TYPE_CODE, RES_TYPE_NAME, PARENT_TYPE_CODE) VALUES ('31', '充值卡', '3')",
				"INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, RES_KIND_NAME) VALUES ('ZZZZ', '31', '3101', '50元卡')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_CODE, DEPART_NAME, AREA_CODE, RSVALUE2, DEPART_LEVEL) VALUES ('D0100', 'CS01', '五一厅', 'A0731', '0731', 2)",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, DEPART_CODE, PARENT_DEPART_ID, STOCK_LEVEL) VALUES ('0731', '1', 'A0100', '代理商甲', 'DL01', 'C0100', 'A')");
		// DATA_ID joins parent type, type and kind with ● separators, giving 3●31●3101.
		assertEquals("3●31●3101", rows(SVC + "getDataIdByKind", input("RES_KIND_CODE", "3101")).getData(0).getString("DATA_ID"));
		// The names of each level are joined with an HTML-escaped greater-than sign.
		assertEquals("有价卡 &gt; 充值卡", rows(SVC + "getDataNameByDataId", input("DATA_ID", "3●31")).getData(0).getString("DATA_NAMES"));
		// The ●-joined path is accepted as RES_TYPE_CODE, and the kinds of type 31 are listed.
		assertEquals("50元卡", rows(SVC + "queryResKind", input("RES_TYPE_CODE", "3●31")).getData(0).getString("RES_KIND_NAME"));
		assertEquals("31", rows(SVC + "queryResType", input("PARENT_TYPE_CODE", "3")).getData(0).getString("RES_TYPE_CODE"));
		// A partial name matches, and DEPART_TEXT is the depart code in brackets followed by the
		// name.
		assertEquals("[CS01]五一厅", rows(SVC + "getDepartInfo", input("DEPART_NAME", "五一")).getData(0).getString("DEPART_TEXT"));
		// Agent stocks are listed by their parent city stock C0100.
		assertEquals("A0100", rows(SVC + "queryAgentOneCity", input("RES_TYPE_CODE", "1", "DEPART_ID", "C0100")).getData(0).getString("DEPART_ID"));
		// An unknown kind code fails with RES7002.
		assertEquals("RES7002", error(SVC + "getDataIdByKind", input("RES_KIND_CODE", "9999")));
	}
}
