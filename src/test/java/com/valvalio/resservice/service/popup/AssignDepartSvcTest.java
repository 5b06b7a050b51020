/*
 * Checks that the depart picker lists the child departments of a parent, filtered by the code type
 * of each department's kind. The picker also returns the parent's name on each row.
 */
package com.valvalio.resservice.service.popup;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class AssignDepartSvcTest extends ServiceTestBase {
	@Test
	public void departmentsUnderTheCallersDepartment() throws Exception {
		// The parent 00001 has two children. D0100 has kind K1 with code type 1, and D0200 has
		// kind K0 with code type 0.
		sql("INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME, DEPART_FRAME, PARENT_DEPART_ID, DEPART_KIND_CODE, RSVALUE2, DEPART_LEVEL) VALUES ('00001', '省公司', '00001', NULL, 'K1', '0731', 1)",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME, DEPART_FRAME, PARENT_DEPART_ID, DEPART_KIND_CODE, RSVALUE2, DEPART_LEVEL) VALUES ('D0100', '五一厅', '00001D0100', '00001', 'K1', '0731', 2)",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME, DEPART_FRAME, PARENT_DEPART_ID, DEPART_KIND_CODE, RSVALUE2, DEPART_LEVEL) VALUES ('D0200', '合作厅', '00001D0200', '00001', 'K0', '0731', 2)",
				"INSERT INTO TD_M_DEPARTKIND (DEPART_KIND_CODE, EPARCHY_CODE, CODE_TYPE_CODE) VALUES ('K1', '0731', '1')",
				"INSERT INTO TD_M_DEPARTKIND (DEPART_KIND_CODE, EPARCHY_CODE, CODE_TYPE_CODE) VALUES ('K0', '0731', '0')");
		// Code type 1 selects only D0100. The parent itself is not listed, though its kind is also
		// K1.
		IDataset halls = rows("popup.AssignDepartSvc.queryDepart", input("PARENT_DEPART_ID", "00001", "CODE_TYPE_CODE", "1"));
		assertEquals(1, halls.size());
		assertEquals("五一厅", halls.getData(0).getString("DEPART_NAME"));
		// Each row carries the parent's name as PARENT_DEPART_NAME.
		assertEquals("省公司", halls.getData(0).getString("PARENT_DEPART_NAME"));
		// A comma-separated CODE_TYPE_CODE of 0,1 takes both kinds, so both children are listed.
		assertEquals(2, rows("popup.AssignDepartSvc.queryDepart", input("PARENT_DEPART_ID", "00001", "CODE_TYPE_CODE", "0,1")).size());
	}
}
