/*
 * Covers the resource type tree and the kinds under a type. typeTreeAndKinds adds type 1A under 1,
 * reads children and roots, then adds, pages, edits and deletes kinds, and checks that money
 * fields are stored as whole hundredths. typeErrors checks the error codes of addResType and
 * modifyResType for a duplicate, an incomplete edit and an unknown type. Each test adds type 1A
 * itself.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class TypeMainTainSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.TypeMainTainSvc.";

	@Test
	public void typeTreeAndKinds() throws Exception {
		call(SVC + "addResType", input("RES_TYPE_CODE", "1A", "RES_TYPE_NAME", "USIM卡", "PARENT_TYPE_CODE", "1"));
		IDataset children = rows(SVC + "queryTypeTree", input("PARENT_TYPE_CODE", "1"));
		assertEquals(1, children.size());
		assertEquals("USIM卡", children.getData(0).getString("RES_TYPE_NAME"));
		// getRoot returns ten root types, none of which this test adds.
		assertEquals(10, rows(SVC + "queryTypeTree", input("QRY_TYPE", "getRoot")).size());

		// RES_COST 1.5 is stored as 150, as the paged read shows; 1A02 is added without a cost.
		call(SVC + "addResKind", input("EPARCHY_CODE", "0731", "RES_TYPE_CODE", "1A", "RES_KIND_CODE", "1A01",
				"RES_KIND_NAME", "64K卡", "RES_COST", "1.5"));
		call(SVC + "addResKind", input("EPARCHY_CODE", "0731", "RES_TYPE_CODE", "1A", "RES_KIND_CODE", "1A02",
				"RES_KIND_NAME", "128K卡"));
		// a kind whose code begins with 1 gets its twin of type 6 too
		assertEquals(1, query("SELECT * FROM TD_S_RESKIND WHERE RES_KIND_CODE = '6A01'").size());

		// Page 1 with size 1 returns only 1A01, while X_RECORDNUM gives the total of 2. After the
		// delete, KIND_VALIDATE_FLAG 0 leaves out the deleted kind.
		IData page = call(SVC + "queryResKind", input("RES_TYPE_CODE", "1A", "KIND_VALIDATE_FLAG", "0",
				"X_PAGE_CURRENT", "1", "X_PAGE_SIZE", "1"));
		assertEquals("2", page.getString("X_RECORDNUM"));
		IData first = ((IDataset) page.get("DATA")).getData(0);
		assertEquals("1A01", first.getString("RES_KIND_CODE"));
		assertEquals("150", first.getString("RES_COST"));

		// Both money fields are multiplied by 100: RES_COST 2 becomes 200 and RSRV_STR1 19.99
		// becomes 1999.
		call(SVC + "editResKind", input("EPARCHY_CODE", "0731", "RES_TYPE_CODE", "1A", "RES_KIND_CODE", "1A02",
				"RES_KIND_NAME", "128K新卡", "RES_COST", "2", "RSRV_STR1", "19.99"));
		IDataset del = new DatasetList(input("EPARCHY_CODE", "0731", "RES_TYPE_CODE", "1A", "RES_KIND_CODE", "1A01"));
		// Each DelList row names a kind by eparchy, type and kind code.
		call(SVC + "delResKind", input("DelList", del));
		IDataset valid = rows(SVC + "queryResKind", input("RES_TYPE_CODE", "1A", "KIND_VALIDATE_FLAG", "0"));
		assertEquals(1, valid.size());
		assertEquals("128K新卡", valid.getData(0).getString("RES_KIND_NAME"));
		assertEquals("200", valid.getData(0).getString("RES_COST"));
		assertEquals("1999", query("SELECT RSRV_STR1 FROM TD_S_RESKIND WHERE RES_KIND_CODE = '1A02'").getData(0).getString("RSRV_STR1"));
	}

	@Test
	public void typeErrors() throws Exception {
		call(SVC + "addResType", input("RES_TYPE_CODE", "1A", "RES_TYPE_NAME", "USIM卡", "PARENT_TYPE_CODE", "1"));
		// Adding 1A again fails with RES9020.
		assertEquals("RES9020", error(SVC + "addResType", input("RES_TYPE_CODE", "1A", "PARENT_TYPE_CODE", "1")));
		// A modify without PARENT_TYPE_CODE fails with RES9021.
		assertEquals("RES9021", error(SVC + "modifyResType", input("RES_TYPE_CODE", "1A", "RES_TYPE_NAME", "x")));
		// Type 1B was never added, so the modify fails with RES9026.
		assertEquals("RES9026", error(SVC + "modifyResType", input("RES_TYPE_CODE", "1B", "PARENT_TYPE_CODE", "1")));
		// With code, name and parent all given, the modify succeeds.
		call(SVC + "modifyResType", input("RES_TYPE_CODE", "1A", "RES_TYPE_NAME", "USIM", "PARENT_TYPE_CODE", "1"));
		assertEquals("USIM", rows(SVC + "queryResType", input("RES_TYPE_CODE", "1A")).getData(0).getString("RES_TYPE_NAME"));
	}
}
