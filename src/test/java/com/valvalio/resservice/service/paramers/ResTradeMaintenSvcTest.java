/*
 * Adds a resource trade type, refuses a duplicate code with RES9101, edits it by ROWID and removes
 * it. Removal keeps the row and sets VALID_TAG to 1. The stock tree service's trade code list also
 * reads the new type.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResTradeMaintenSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.ResTradeMaintenSvc.";

	@Test
	public void addUpdateDeleteTrade() throws Exception {
		call(SVC + "addTrade", input("RES_TYPE_CODE", "1", "RES_TRADE_CODE", "3012", "RES_TRADE_NAME", "SIM卡调拨"));
		assertEquals("RES9101", error(SVC + "addTrade", input("RES_TYPE_CODE", "1", "RES_TRADE_CODE", "3012")));
		String rowId = rows(SVC + "queryResTrade", input("RES_TYPE_CODE", "1")).getData(0).getString("ROWID");
		assertEquals("3012", rows(SVC + "queryResTradeInfo", input("ROWID", rowId)).getData(0).getString("RES_TRADE_CODE"));

		call(SVC + "updateResTrade", input("ROWID", rowId, "RES_TRADE_NAME", "SIM卡下发", "VALID_TAG", "0"));
		assertEquals("SIM卡下发", query("SELECT RES_TRADE_NAME FROM TD_M_RESTRADE").getData(0).getString("RES_TRADE_NAME"));
		// the stock tree screen reads this trade type
		assertEquals(1, rows("paramers.ResAssignRuleSvc.queryResTradeCode", input()).size());

		// KIND_CODE is a bracketed, comma-separated list of ROWIDs. Giving the same ROWID twice
		// still leaves the one row, marked VALID_TAG 1.
		call(SVC + "deleteResTrade", input("KIND_CODE", "[" + rowId + ", " + rowId + "]"));
		assertEquals("1", query("SELECT VALID_TAG FROM TD_M_RESTRADE").getData(0).getString("VALID_TAG"));
	}
}
