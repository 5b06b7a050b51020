/*
 * Looks up a number, the number with its SIM, and a lone SIM through the card and number
 * interface, and checks that a call without RES_NO is refused.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResCardNumIntSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResCardNumIntSvc.getCardNumInfo";

	@Test
	public void givesNumberSimAndNumberWithSimDetails() throws Exception {
		// Number 13800000001 is in office M1 on switch SW1 and is linked to SIM 898600001 in the
		// use table. A second SIM waits in the idle table.
		sql("INSERT INTO TD_M_SWITCH (SWITCH_ID, SWITCH_TYPE_CODE, EPARCHY_CODE) VALUES ('SW1', 'HW', '0731')",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER) VALUES ('M1', 'SW1', '0731', '13800000000')",
				"INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, MOFFICE_ID, SIM_CARD_NO, RES_STATE) VALUES ('13800000001', '0731', 'M1', '898600001', '4')",
				"INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, EPARCHY_CODE, RES_STATE, PUK, IMSI) VALUES ('898600001', '0731', '4', '1234', '460001')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, RES_STATE, RES_KIND_CODE, IMSI) VALUES ('898600002', '0731', '1', '1A', '460002')");
		// RES_TYPE_CODE 0 with X_TAG 0 returns the number with its switch fields, taken through
		// the office, and RSRV_STR19 0.
		IData number = rows(SVC, input("RES_TYPE_CODE", "0", "X_TAG", "0", "RES_NO", "13800000001", "USER_EPARCHY_CODE", "0731")).getData(0);
		assertEquals("SW1|HW|0", number.getString("SWITCH_ID") + "|" + number.getString("SWITCH_TYPE_CODE") + "|" + number.getString("RSRV_STR19"));
		// X_TAG 1 adds the PUK and the state of the linked SIM, and works without
		// USER_EPARCHY_CODE.
		IData withSim = rows(SVC, input("RES_TYPE_CODE", "0", "X_TAG", "1", "RES_NO", "13800000001")).getData(0);
		assertEquals("1234|4", withSim.getString("PUK") + "|" + withSim.getString("SIM_STATE_CODE"));
		// RES_TYPE_CODE 1 looks up a SIM, found here in the idle table.
		IData sim = rows(SVC, input("RES_TYPE_CODE", "1", "X_TAG", "0", "RES_NO", "898600002")).getData(0);
		assertEquals("460002", sim.getString("IMSI"));
		// Leaving RES_NO out gives RES9000.
		assertEquals("RES9000", error(SVC, input("RES_TYPE_CODE", "0", "X_TAG", "0")));
	}
}
