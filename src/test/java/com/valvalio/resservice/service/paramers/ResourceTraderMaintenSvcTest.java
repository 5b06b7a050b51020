/*
 * Maintains resource vendor rows keyed by eparchy, resource type and CORP_NO. Adding reports
 * SUCC_NUM 1, or -1 when the key already exists. Update and delete use the same key, and delete
 * only sets VALID_TAG to 1, which drops the row from queryResTrade.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResourceTraderMaintenSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.ResourceTraderMaintenSvc.";

	@Test
	public void addUpdateDeleteCorp() throws Exception {
		assertEquals("1", rows(SVC + "addParam", input("EPARCHY_CODE", "ZZZZ", "RES_TYPE_CODE", "1", "CORP_NO", "F01",
				"CORP_NAME", "东信", "ENTERPRISE_TYPE_CODE", "0")).getData(0).getString("SUCC_NUM"));
		// Only the key fields are sent, and the existing key returns -1 rather than an error.
		assertEquals("-1", rows(SVC + "addParam", input("EPARCHY_CODE", "ZZZZ", "RES_TYPE_CODE", "1", "CORP_NO", "F01"))
				.getData(0).getString("SUCC_NUM"));
		// The name is changed by the same three key fields, without a ROWID.
		call(SVC + "updateParam", input("EPARCHY_CODE", "ZZZZ", "RES_TYPE_CODE", "1", "CORP_NO", "F01", "CORP_NAME", "东信和平"));
		assertEquals("东信和平", rows(SVC + "queryResTrade", input("RES_TYPE_CODE", "1")).getData(0).getString("CORP_NAME"));
		// the lookup lists read the vendor as a manufacturer of SIM cards
		assertEquals("F01", rows("core.util.ParaUtilSvc.getProductor", input("EPARCHY_CODE1", "ZZZZ", "EPARCHY_CODE2", "0731",
				"RES_TYPE_CODE", "1", "CORP_NO", "F01")).getData(0).getString("CORP_NO"));

		// DelList holds one key row per vendor to delete.
		call(SVC + "deleteParam", input("DelList", new DatasetList(input("EPARCHY_CODE", "ZZZZ", "RES_TYPE_CODE", "1", "CORP_NO", "F01"))));
		assertEquals(0, rows(SVC + "queryResTrade", input("RES_TYPE_CODE", "1")).size());
		// The row is still there with VALID_TAG 1, though the query above no longer lists it.
		assertEquals("1", query("SELECT VALID_TAG FROM TD_M_RES_CORP").getData(0).getString("VALID_TAG"));
	}
}
