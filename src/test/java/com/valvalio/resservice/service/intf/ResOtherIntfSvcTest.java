/*
 * Releases temporarily occupied numbers through one interface method in three modes: by number, by
 * identity document and by staff with type. It then checks which rows are left and that a mode
 * without its key is refused.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResOtherIntfSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResOtherIntfSvc.releaseResNo";

	/**
	 * The result key ends in a full-width colon, so it must be typed exactly as it is here.
	 */
	private String release(Object... keyValues) {
		return ((IData) call(SVC, input(keyValues)).get("DATA")).getString("RELEASE_RESULT：");
	}

	@Test
	public void releasesByNumberIdentityAndStaff() throws Exception {
		// Of five rows, four belong to SUPERUSR: three numbers of type 0 in state 2 or 3, and one
		// row of type 1. A fifth number of type 0 belongs to OTHER.
		String ins = "INSERT INTO TF_R_TEMPOCCUPY (RES_NO, RES_TYPE_CODE, RES_STATE_CODE, PSPT_ID, OCCUPY_STAFF_ID) VALUES ";
		sql(ins + "('13800000001', '0', '2', 'P1', 'SUPERUSR')", ins + "('13800000002', '0', '2', 'P2', 'SUPERUSR')",
				ins + "('13800000003', '0', '3', 'P3', 'SUPERUSR')", ins + "('898600001', '1', '2', 'P4', 'SUPERUSR')",
				ins + "('13800000004', '0', '2', 'P5', 'OTHER')");
		assertEquals("SUCCESS", release("X_GET_MODE", "0", "RES_NO", "13800000001"));
		// Mode 1 releases by PSPT_ID instead of by number.
		assertEquals("SUCCESS", release("X_GET_MODE", "1", "PSPT_ID", "P2"));
		// by number only a selected (state 2) row goes; mode 3 takes all of the staff's rows of the type
		assertEquals("FAILED", release("X_GET_MODE", "0", "RES_NO", "13800000003"));
		// Mode 3 also removes 13800000003 in state 3. Only the type 1 row and OTHER's number are
		// left, ordered descending as strings.
		assertEquals("SUCCESS", release("X_GET_MODE", "3", "RES_TYPE_CODE", "0"));
		assertEquals("898600001,13800000004", query("SELECT LISTAGG(RES_NO, ',') WITHIN GROUP (ORDER BY RES_NO DESC) L"
				+ " FROM TF_R_TEMPOCCUPY").getData(0).getString("L"));
		// Mode 1 without PSPT_ID gives RES9000.
		assertEquals("RES9000", error(SVC, input("X_GET_MODE", "1")));
	}
}
