/*
 * Lists free ports of one type, reserves one as a temporary occupation, reserves it again, and
 * tries to reserve a port that is not free.
 */
package com.valvalio.resservice.service.popup;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PortOccupySelectSvcTest extends ServiceTestBase {
	private static final String SVC = "popup.PortOccupySelectSvc.";

	@Test
	public void listFreePortsAndReserveOne() throws Exception {
		// Port 1065801 is in state 1 and has RSRV_DATE2 set. Port 1065802 is in state 3.
		sql("INSERT INTO TF_R_RES_OTHER (RES_NO, RES_TYPE_CODE, RES_STATE, EPARCHY_CODE, PRODUCT_ID, RSRV_DATE2) VALUES ('1065801', '8', '1', '0731', 'P01', DATE '2030-01-01')",
				"INSERT INTO TF_R_RES_OTHER (RES_NO, RES_TYPE_CODE, RES_STATE, EPARCHY_CODE, PRODUCT_ID) VALUES ('1065802', '8', '3', '0731', 'P01')");
		// Only the state 1 port is listed.
		assertEquals(1, rows(SVC + "queryPortOccupySel", input("RES_TYPE_CODE", "8")).size());
		// The reservation writes a TF_R_TEMPOCCUPY row for the port.
		call(SVC + "occupySelectPort", input("X_RES_NO", "1065801", "RES_TYPE_CODE", "8", "PRODUCT_ID", "P01", "GROUP_ID", "G9"));
		IData reserved = query("SELECT * FROM TF_R_TEMPOCCUPY").getData(0);
		assertEquals("1065801", reserved.getString("RES_NO"));
		// The occupying staff is the caller, SUPERUSR, not a value from the input.
		assertEquals("SUPERUSR", reserved.getString("OCCUPY_STAFF_ID"));
		// VALID_TIME is taken from the port's RSRV_DATE2.
		assertEquals("2030-01-01 00:00:00", reserved.getString("VALID_TIME"));
		// reserving again replaces the reservation
		call(SVC + "occupySelectPort", input("X_RES_NO", "1065801", "RES_TYPE_CODE", "8", "PRODUCT_ID", "P01"));
		// Still one row after the second reservation, so the old one is replaced rather than added
		// to.
		assertEquals(1, query("SELECT * FROM TF_R_TEMPOCCUPY").size());
		// Reserving the state 3 port fails with RES8010.
		assertEquals("RES8010", error(SVC + "occupySelectPort", input("X_RES_NO", "1065802", "RES_TYPE_CODE", "8", "PRODUCT_ID", "P01")));
	}
}
