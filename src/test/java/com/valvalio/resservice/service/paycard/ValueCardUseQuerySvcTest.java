/*
 * Tests the card usage queries. Usage rows come from TF_R_VALUECARD_USE, and the ownership query,
 * run with the platform parameters seeded, echoes the card in V501. Status and recharge history
 * are read from the seeded card rows.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardUseQuerySvcTest extends ServiceTestBase {
	@Test
	public void usageFromTheTableAndOwnerFromThePlatform() throws Exception {
		sql(ValueCardImportSvcTest.platform());
		sql("INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO, FILL_PHONE, RES_STATE) VALUES ('C1', '13807310001', '4'), ('C2', '13807310002', '4')");
		var used = rows("paycard.ValueCardUseQuerySvc.queryValueCardUse", input("VALUE_CARD_NO", "C2"));
		assertEquals("13807310002", used.getData(0).getString("FILL_PHONE"));
		IData data = (IData) call("paycard.ValueCardUseQuerySvc.queryValueCardAscriptionVC", input("VALUE_CARD_NO", "C1")).get("DATA");
		assertEquals("C1", data.getString("V501"));
	}

	@Test
	public void statusAndRechargesFromTheCardRows() throws Exception {
		sql(ValueCardImportSvcTest.platform());
		sql("INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO, VALUE_CODE, RES_STATE, MANAGE_STATE, END_DATE, FILL_TIME, FILL_PHONE, CALL_PHONE)"
				+ " VALUES ('C1', '50', '4', '0', DATE '2030-12-31', TIMESTAMP '2024-03-05 10:00:00', '13807310001', '13807310009'),"
				+ " ('C2', '100', '4', '0', DATE '2030-12-31', TIMESTAMP '2024-04-06 11:00:00', '13807310001', '13807310001')");
		IData status = (IData) call("paycard.ValueCardUseQuerySvc.queryMPCardStatus", input("VALUE_CARD_NO", "C1")).get("DATA");
		// For a card with RES_STATE '4', the status query returns this label, and its END_DATE is
		// returned as CRDDAY in yyyy-mm-dd form.
		assertEquals("已使用", status.getString("CRDFLG_T"));
		assertEquals("2030-12-31", status.getString("CRDDAY"));
		var recharges = rows("paycard.ValueCardUseQuerySvc.queryValueCardUserRechargeRec", input("PHONE_NUMBER", "13807310001",
				"START_DATE", "20240401", "END_DATE", "20240430"));
		// Both cards were filled for the same phone, but only C2's fill time falls between
		// 20240401 and 20240430. Its VALUE_CODE of 100 is returned as COUNTTOTAL.
		assertEquals(1, recharges.size());
		assertEquals("C2", recharges.getData(0).getString("SEQUENCE"));
		assertEquals("100", recharges.getData(0).getString("COUNTTOTAL"));
	}
}
