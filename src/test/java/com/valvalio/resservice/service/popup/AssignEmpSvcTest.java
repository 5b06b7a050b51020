/*
 * Checks that the staff picker keeps only staff in office in the caller's eparchy.
 */
package com.valvalio.resservice.service.popup;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class AssignEmpSvcTest extends ServiceTestBase {
	@Test
	public void staffInOfficeOfTheCallersEparchy() throws Exception {
		// One staff member is in office in 0731, one has DIMISSION_TAG 1, and one is in 0732.
		sql("INSERT INTO TD_M_STAFF (STAFF_ID, STAFF_NAME, DEPART_ID, EPARCHY_CODE, DIMISSION_TAG) VALUES ('S001', '张三', 'D0100', '0731', '0')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, STAFF_NAME, DEPART_ID, EPARCHY_CODE, DIMISSION_TAG) VALUES ('S002', '张四', 'D0100', '0731', '1')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, STAFF_NAME, DEPART_ID, EPARCHY_CODE, DIMISSION_TAG) VALUES ('S003', '张五', 'D0300', '0732', '0')");
		// The name fragment matches all three seeded names.
		IDataset staff = rows("popup.AssignEmpSvc.queryEmps", input("STAFF_NAME", "张"));
		// Only S001 remains after dropping the departed staff member and the one from another
		// eparchy.
		assertEquals(1, staff.size());
		assertEquals("S001", staff.getData(0).getString("STAFF_ID"));
	}
}
