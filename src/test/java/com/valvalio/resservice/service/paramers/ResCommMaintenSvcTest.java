/*
 * Maintains shared resource parameters in TD_M_RES_PARA. Parameter kinds are listed with a DATA_ID
 * that joins PARA_ATTR, PARA_CODE1 and OPER_STYLE with commas. That same string is passed back as
 * PARA_ATTR to add values of the kind and to list them. Values are then updated by ROWID and
 * deleted by a key of ROWID and code.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResCommMaintenSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.ResCommMaintenSvc.";

	@Test
	public void addUpdateDeleteParameter() throws Exception {
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_NAME, OPER_STYLE, PARA_VALUE1)"
				+ " VALUES ('ZZZZ', '1000', 'DEAL_REASON', '01', '操作原因', '1', '损坏')");
		IDataset kinds = rows(SVC + "queryResCommonInfo", input());
		// The seeded row's attribute 1000, code DEAL_REASON and style 1 give the DATA_ID
		// 1000,DEAL_REASON,1.
		assertEquals("1000,DEAL_REASON,1", kinds.getData(0).getString("DATA_ID"));

		assertEquals("1", rows(SVC + "addCommonParam", input("PARA_ATTR", "1000,DEAL_REASON,1", "EPARCHY_CODE", "ZZZZ",
				"PARA_CODE2", "02", "PARA_NAME", "操作原因", "PARA_VALUE1", "丢失")).getData(0).getString("SUCC_NUM"));
		// Adding PARA_CODE2 02 a second time returns SUCC_NUM -1 rather than raising an error.
		assertEquals("-1", rows(SVC + "addCommonParam", input("PARA_ATTR", "1000,DEAL_REASON,1", "EPARCHY_CODE", "ZZZZ",
				"PARA_CODE2", "02")).getData(0).getString("SUCC_NUM"));

		IDataset list = rows(SVC + "queryResCommon", input("PARA_ATTR", "1000,DEAL_REASON,1"));
		assertEquals(2, list.size());
		// Index 1 is taken to be the added 02 row; the SQL check by PARA_CODE2 02 after the update
		// confirms it.
		String rowId = list.getData(1).getString("ROWID");
		call(SVC + "updateCommonParam", input("ROWID", rowId, "PARA_NAME", "操作原因", "PARA_VALUE1", "遗失"));
		assertEquals("遗失", query("SELECT PARA_VALUE1 FROM TD_M_RES_PARA WHERE PARA_CODE2 = '02'").getData(0).getString("PARA_VALUE1"));

		// KIND_CODE joins the ROWID and the PARA_CODE2 with '@'.
		call(SVC + "deleteResCommonParam", input("KIND_CODE", rowId + "@02"));
		assertEquals(1, rows(SVC + "queryResCommon", input("PARA_ATTR", "1000,DEAL_REASON,1")).size());
		// the deleted parameter can be added again
		assertEquals("1", rows(SVC + "addCommonParam", input("PARA_ATTR", "1000,DEAL_REASON,1", "EPARCHY_CODE", "ZZZZ",
				"PARA_CODE2", "02", "PARA_VALUE1", "丢失")).getData(0).getString("SUCC_NUM"));
	}
}
