/*
 * Takes a resource state definition through add, duplicate refusal, lookup, update and delete. The
 * lookup takes RES_STATE_VALUE as the state code and the column name joined by '@', and later
 * calls work on the ROWID it returns. Deleting keeps the row and sets its VALID_TAG to 1.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResStateMaintenSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.ResStateMaintenSvc.";

	@Test
	public void addUpdateDeleteState() throws Exception {
		call(SVC + "addState", input("RES_TYPE_CODE", "1", "TABLE_COL", "RES_STATE", "RES_STATE_CODE", "1", "RES_STATE_NAME", "空闲"));
		// The same type, column and code a second time fail with RES9301.
		assertEquals("RES9301", error(SVC + "addState", input("RES_TYPE_CODE", "1", "TABLE_COL", "RES_STATE",
				"RES_STATE_CODE", "1", "RES_STATE_NAME", "空闲")));
		IData state = rows(SVC + "queryResState", input("RES_TYPE_CODE", "1", "RES_STATE_VALUE", "1@RES_STATE")).getData(0);
		String rowId = state.getString("ROWID");
		IData info = rows(SVC + "queryResStateInfo", input("ROWID", rowId)).getData(0);
		assertEquals("空闲", info.getString("RES_STATE_NAME"));

		// O_TABLE_COL names the column the state was defined under and TABLE_COL the new one, so
		// the state moves from RES_STATE to MANAGE_STATE.
		call(SVC + "updateResState", input("ROWID", rowId, "RES_TYPE_CODE", "1", "RES_STATE_CODE", "1", "O_TABLE_COL", "RES_STATE",
				"TABLE_COL", "MANAGE_STATE", "RES_STATE_NAME", "在库", "VALID_TAG", "0"));
		IData changed = query("SELECT TABLE_COL, RES_STATE_NAME FROM TD_S_RESSTATE").getData(0);
		assertEquals("MANAGE_STATE", changed.getString("TABLE_COL"));
		assertEquals("在库", changed.getString("RES_STATE_NAME"));

		// The update left VALID_TAG at 0; the delete turns it to 1.
		call(SVC + "deleteResState", input("KIND_CODE", rowId));
		assertEquals("1", query("SELECT VALID_TAG FROM TD_S_RESSTATE").getData(0).getString("VALID_TAG"));
	}
}
