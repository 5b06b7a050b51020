/*
 * Reads a resource parameter through the interface and checks that a call missing PARA_CODE1 is
 * refused.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResParaIntfSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResParaIntfSvc.getParaValue";

	@Test
	public void otherSystemsReadAParameter() throws Exception {
		// Two rows share the same eparchy, attr and code. Only the second sets VALID_TAG 1.
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1) VALUES ('0731', '1003', 'OCCUPY_TIME', '0', '30')",
				"INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1, VALID_TAG) VALUES ('0731', '1003', 'OCCUPY_TIME', '1', '60', '1')");
		IDataset values = rows(SVC, input("EPARCHY_CODE", "0731", "PARA_ATTR", "1003", "PARA_CODE1", "OCCUPY_TIME"));
		// Only the row without VALID_TAG is returned, with value 30.
		assertEquals(1, values.size());
		assertEquals("30", values.getData(0).getString("PARA_VALUE1"));
		// Without PARA_CODE1 the call gives RES9000.
		assertEquals("RES9000", error(SVC, input("EPARCHY_CODE", "0731", "PARA_ATTR", "1003")));
	}
}
