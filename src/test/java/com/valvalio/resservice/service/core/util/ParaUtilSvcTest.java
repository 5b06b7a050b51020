/*
 * Checks the lookup services of core.util.ParaUtilSvc against rows inserted directly. These are
 * the resource type substitution, the city and eparchy lists, lock types, state names, kinds by
 * cost, and raw parameter rows. Each call goes through rows(), so each one must also answer with
 * result code 0.
 */
package com.valvalio.resservice.service.core.util;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ParaUtilSvcTest extends ServiceTestBase {
	private static final String SVC = "core.util.ParaUtilSvc.";

	@Test
	public void dropDownLists() throws Exception {
		// The LOCK_TYPE and kind rows are under eparchy ZZZZ, while the caller is in 0731.
		// getLockType still finds its row, and getKindByType finds its row when ZZZZ is passed as
		// EPARCHY_CODE1.
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1) VALUES ('0731', '1003', 'ASSIGN_RES_TYPE', '6', '1')",
				"INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1) VALUES ('ZZZZ', '1000', 'LOCK_TYPE', '1', '挂失')",
				"INSERT INTO TD_M_AREA (AREA_CODE, AREA_NAME, AREA_LEVEL, PARENT_AREA_CODE) VALUES ('0731', '长沙', 20, 'HNAN')",
				"INSERT INTO TD_M_AREA (AREA_CODE, AREA_NAME, AREA_LEVEL, PARENT_AREA_CODE) VALUES ('A0731', '芙蓉区', 30, '0731')",
				"INSERT INTO TD_S_RESSTATE (RES_TYPE_CODE, TABLE_COL, RES_STATE_CODE, RES_STATE_NAME) VALUES ('1', 'RES_STATE', '1', '空闲')",
				"INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, RES_KIND_NAME, RES_COST) VALUES ('ZZZZ', '3', '3101', '50元卡', 5000)");
		// blank cards are assigned in the stocks of SIM cards; a type without the parameter stays itself
		assertEquals("1", rows(SVC + "getAssignResTypeCode", input("EPARCHYCODE", "0731", "RESTYPECODE", "6")).getData(0).getString("ASSIGNCODE"));
		// There is no 1003 parameter row for type 3, so the type comes back unchanged.
		assertEquals("3", rows(SVC + "getAssignResTypeCode", input("EPARCHYCODE", "0731", "RESTYPECODE", "3")).getData(0).getString("ASSIGNCODE"));
		// A0731 is listed as a city of 0731 through PARENT_AREA_CODE.
		assertEquals("芙蓉区", rows(SVC + "queryCityListOneEparchy", input("EPARCHY_CODE", "0731")).getData(0).getString("AREA_NAME"));
		// 0731 is the only area at AREA_LEVEL 20 and the first row of the eparchy list.
		assertEquals("长沙", rows(SVC + "queryEparchyList", input()).getData(0).getString("AREA_NAME"));
		assertEquals("挂失", rows(SVC + "getLockType", input()).getData(0).getString("DATA_NAME"));
		assertEquals("空闲", rows(SVC + "getResState", input("RES_TYPE_CODE", "1", "TABLE_COL", "RES_STATE")).getData(0).getString("DATA_NAME"));
		assertEquals(1, rows(SVC + "getKindByType", input("RES_TYPE_CODE", "3", "RES_COST", "5000", "EPARCHY_CODE1", "ZZZZ",
				"EPARCHY_CODE2", "0731")).size());
		// The only type-3 kind costs 5000, so a cost of 3000 matches nothing.
		assertEquals(0, rows(SVC + "getKindByType", input("RES_TYPE_CODE", "3", "RES_COST", "3000")).size());
		// getResPara gives the parameter row itself, here PARA_VALUE1 1 of the ASSIGN_RES_TYPE
		// row.
		assertEquals("1", rows(SVC + "getResPara", input("EPARCHY_CODE", "0731", "PARA_ATTR", "1003")).getData(0).getString("PARA_VALUE1"));
	}
}
