/*
 * Walks one port of product PR1 through selection, pre-occupation, occupation and release, reading
 * RES_STATE from TF_R_RES_OTHER after each step, and checks the refusal of an unselected port.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResPortIntfSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResPortIntfSvc.";

	/**
	 * Fails if the port has no row, since getData(0) is read without a check.
	 */
	private String state(String resNo) throws Exception {
		return query("SELECT RES_STATE FROM TF_R_RES_OTHER WHERE RES_NO = '" + resNo + "'").getData(0).getString("RES_STATE");
	}

	@Test
	public void picksPreOccupiesOccupiesAndReleasesPorts() throws Exception {
		for (String port : new String[] { "P002", "P001", "P003" }) {
			sql("INSERT INTO TF_R_RES_OTHER (RES_NO, RES_TYPE_CODE, PRODUCT_ID, EPARCHY_CODE, RES_STATE)"
					+ " VALUES ('" + port + "', 'P', 'PR1', '0731', '1')");
		}
		// Only P001 has a temporary selection row, so the automatic pick returns it even though
		// P002 was inserted first.
		sql("INSERT INTO TF_R_TEMPOCCUPY (RES_NO, RES_TYPE_CODE, RES_STATE_CODE, OCCUPY_STAFF_ID) VALUES ('P001', 'P', '2', 'SUPERUSR')");
		assertEquals("P001", rows(SVC + "autoGetValiPort", input("PRODUCT_ID", "PR1", "RES_TYPE_CODE", "P")).getData(0).getString("RES_NO"));

		call(SVC + "portPreOccupy", input("PRODUCT_ID", "PR1", "RES_NO", "P001", "GROUP_ID", "G1"));
		assertEquals("3", state("P001"));
		// Pre-occupation consumes the selection row, leaving TF_R_TEMPOCCUPY empty.
		assertEquals(0, query("SELECT * FROM TF_R_TEMPOCCUPY").size());
		call(SVC + "portOccupy", input("PRODUCT_ID", "PR1", "RES_NO", "P001"));
		assertEquals("4", state("P001"));
		call(SVC + "portOccupyRelease", input("PRODUCT_ID", "PR1", "RES_NO", "P001"));
		assertEquals("5", state("P001"));
		// a port nobody selected first is refused
		assertEquals("RES8020", error(SVC + "portPreOccupy", input("PRODUCT_ID", "PR1", "RES_NO", "P002")));

		// The state is set directly to 3 and then 4, so each release is tested from its own
		// starting state; both lead back to 1.
		sql("UPDATE TF_R_RES_OTHER SET RES_STATE = '3' WHERE RES_NO = 'P003'");
		call(SVC + "portPreRelease", input("PRODUCT_ID", "PR1", "RES_NO", "P003"));
		assertEquals("1", state("P003"));
		sql("UPDATE TF_R_RES_OTHER SET RES_STATE = '4' WHERE RES_NO = 'P003'");
		call(SVC + "portRelease", input("PRODUCT_ID", "PR1", "RES_NO", "P003"));
		assertEquals("1", state("P003"));
	}
}
