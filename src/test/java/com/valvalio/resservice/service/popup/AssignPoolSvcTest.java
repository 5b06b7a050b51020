/*
 * Checks that the pool picker lists the pools of one eparchy, or of two when a second is given.
 */
package com.valvalio.resservice.service.popup;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class AssignPoolSvcTest extends ServiceTestBase {
	@Test
	public void poolsOfOneOrTwoEparchies() throws Exception {
		sql("INSERT INTO TD_M_POOL (EPARCHY_CODE, POOL_CODE, POOL_NAME) VALUES ('0731', 'G001', '公共池')",
				"INSERT INTO TD_M_POOL (EPARCHY_CODE, POOL_CODE, POOL_NAME) VALUES ('0732', 'G002', '湘潭池')");
		// With only EPARCHY_CODE 0731, the 0731 pool is returned.
		assertEquals("G001", rows("popup.AssignPoolSvc.queryPool", input("EPARCHY_CODE", "0731")).getData(0).getString("POOL_CODE"));
		// EPARCHY_CODE2 adds a second eparchy's pools, so both pools are listed.
		assertEquals(2, rows("popup.AssignPoolSvc.queryPool", input("EPARCHY_CODE", "0731", "EPARCHY_CODE2", "0732")).size());
	}
}
