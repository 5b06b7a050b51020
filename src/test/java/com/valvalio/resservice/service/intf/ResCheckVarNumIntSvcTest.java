/*
 * Takes one CMNET number through the interface in a fixed order: check, temporary occupy, state
 * change to 3, then the final state. Each call works on what the last one left.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResCheckVarNumIntSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResCheckVarNumIntSvc.";

	@Test
	public void checksSelectsPreSubmitsAndOccupiesCmnet() throws Exception {
		// Sets up one idle number of type D in stock S1, and a CMNET_MODE parameter under attr
		// 1003.
		sql("INSERT INTO TF_R_SERIAL_OTHER (RES_NO, RES_TYPE_CODE, EPARCHY_CODE, RES_STATE, RES_KIND_CODE, STOCK_ID)"
				+ " VALUES ('CMNET001', 'D', '0731', '1', 'D1', 'S1')",
				"INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1)"
						+ " VALUES ('0731', '1003', 'CMNET_MODE', '0', '1')");
		IData in = input("RES_NO", "CMNET001", "RES_TYPE_CODE", "D");
		// The check returns its row under DATA, with the number's stock.
		assertEquals("S1", ((IData) call(SVC + "getAdminNumInfo", in).get("DATA")).getString("STOCK_ID"));

		// The occupy row gets RES_STATE_CODE 2, with depart 00001 and eparchy 0731 in RSRV_STR2,
		// though neither value is in the input.
		call(SVC + "selTempOccupyRes", input("RES_NO", "CMNET001", "RES_TYPE_CODE", "D", "OCCUPY_TYPE_CODE", "0"));
		IData occupied = query("SELECT * FROM TF_R_TEMPOCCUPY").getData(0);
		assertEquals("2|00001|0731", occupied.getString("RES_STATE_CODE") + "|" + occupied.getString("OCCUPY_DEPART_ID")
				+ "|" + occupied.getString("RSRV_STR2"));
		// selected now: the check refuses it
		assertEquals("RES9020", error(SVC + "getAdminNumInfo", in));

		// The first call moves the occupy row from 2 to 3. The second then sets RES_STATE 4 on the
		// number itself.
		call(SVC + "updateCmnetModifyState", input("RES_NO", "CMNET001", "RES_TYPE_CODE", "D"));
		assertEquals("3", query("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY").getData(0).getString("RES_STATE_CODE"));
		call(SVC + "cmnetModifyStateInfo", input("RES_NO", "CMNET001", "RES_TYPE_CODE", "D"));
		assertEquals("4", query("SELECT RES_STATE FROM TF_R_SERIAL_OTHER").getData(0).getString("RES_STATE"));
	}
}
