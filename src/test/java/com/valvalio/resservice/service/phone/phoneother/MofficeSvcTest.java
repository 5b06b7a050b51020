/*
 * Checks office number ranges. One office is added and a second with an overlapping range is
 * refused. The first is widened by a modify, found by a number inside the widened part, and then
 * deleted.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class MofficeSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneother.MofficeSvc.";

	@Test
	public void addsRejectsOverlapModifiesAndDeletes() throws Exception {
		call(SVC + "addMoffice", input("EPARCHY_CODE", "0731", "MOFFICE_ID", "M1", "MOFFICE_NAME", "长沙局",
				"BEGIN_SERIAL_NUMBER", "13800000000", "END_SERIAL_NUMBER", "13800009999"));
		// a second office over part of the same numbers conflicts
		assertEquals("RES6005", error(SVC + "addMoffice", input("EPARCHY_CODE", "0731", "MOFFICE_ID", "M2",
				"BEGIN_SERIAL_NUMBER", "13800005000", "END_SERIAL_NUMBER", "13800015000")));
		// The modify widens the end from 13800009999 to 13800019999, and no EPARCHY_CODE is sent.
		call(SVC + "modifyMoffice", input("MOFFICE_ID", "M1", "MOFFICE_NAME", "长沙一局",
				"BEGIN_SERIAL_NUMBER", "13800000000", "END_SERIAL_NUMBER", "13800019999"));
		// 13800015000 lies only in the widened part, so finding M1 shows the modify took effect.
		IDataset offices = rows(SVC + "queryMoffice", input("SERIAL_NUMBER", "13800015000"));
		assertEquals(1, offices.size());
		assertEquals("长沙一局", offices.getData(0).getString("MOFFICE_NAME"));
		// The modify stamps SUPERUSR as UPDATE_STAFF_ID.
		assertEquals("SUPERUSR", offices.getData(0).getString("UPDATE_STAFF_ID"));

		// DelStr is the eparchy and the office id joined by an underscore.
		call(SVC + "delMoffice", input("DelStr", "0731_M1"));
		assertEquals(0, rows(SVC + "queryMoffice", input()).size());
	}
}
