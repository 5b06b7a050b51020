package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResPhoneIntfSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResPhoneIntfSvc.";

	private void number(String serialNumber) throws Exception {
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, STOCK_LEVEL, POOL_CODE,"
				+ " MOFFICE_ID, RES_STATE, MANAGE_STATE, RES_KIND_CODE, FEE_CODE_RULE_S, FEE_CODE_RULE_E) VALUES ('" + serialNumber
				+ "', '0731', '0731', '00001', 'S', '2', 'M1', '1', '1', '01', -1, -1)");
	}

	private String col(String sql) throws Exception {
		return query(sql).getData(0).values().iterator().next().toString();
	}

	@Test
	public void selectsPreOccupiesOccupiesAndReleasesNumbers() throws Exception {
		number("13800000001");
		number("13800000002");
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1)"
				+ " VALUES ('0731', '1003', 'NUM_OPEN_CHECK_MODE', '0', '0')");
		call(SVC + "selOccupyPhoneNum", input("SERIAL_NUMBER", "13800000001", "RES_TYPE_CODE", "0", "X_GET_MODE", "0"));
		assertEquals("2", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = '13800000001'"));

		call(SVC + "preOccupyPhoneNum", input("SERIAL_NUMBER", "13800000001"));
		assertEquals("3", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = '13800000001'"));
		// pre-occupied already: no selection left to pre-occupy
		assertEquals("RES9005", error(SVC + "preOccupyPhoneNum", input("SERIAL_NUMBER", "13800000001")));

		call(SVC + "useOccupyPhoneNum", input("SERIAL_NUMBER", "13800000001", "USER_EPARCHY_CODE", "0731",
				"PRODUCT_ID", "P1", "IMSI", "460001", "SIM_CARD_NO", "898600001"));
		assertEquals("4|898600001", col("SELECT RES_STATE || '|' || SIM_CARD_NO FROM TF_R_MPHONECODE_USE WHERE SERIAL_NUMBER = '13800000001'"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY"));

		// a second number selected, then released by number
		call(SVC + "selOccupyPhoneNum", input("SERIAL_NUMBER", "13800000002", "RES_TYPE_CODE", "0", "X_GET_MODE", "0"));
		call(SVC + "releaseOccupyByNum", input("RES_NO", "13800000002"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY"));
	}

	@Test
	public void recyclesTemporaryNumberThroughWssop() throws Exception {
		String url = com.valvalio.service.WssopEndpoint.start(0);
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_VALUE1) VALUES ('ZZZZ', '1000', 'TEMPSN_OLCOM_WS_URL', '" + url + "')",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER) VALUES ('M1', 'SW1', '0731', '13800000000')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE, IMSI, SIM_CARD_NO) VALUES ('13800000009', '0731', '4', '460009', '898600009')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, RES_STATE, IMSI, KI, OPC, SERIAL_NUMBER, MOFFICE_ID)"
						+ " VALUES ('898600009', '0731', '4', '460009', 'K9', 'O9', '13800000009', 'M1')");
		call(SVC + "recycleTempSN", input("SERIAL_NUMBER", "13800000009"));
		assertEquals("7", col("SELECT RES_STATE FROM TF_R_MPHONECODE_IDLE"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_SIMCARD_IDLE"));
		assertEquals("G1065|3|SW1", col("SELECT SERVLIST || '|' || OLCOM_STATE || '|' || SWITCH_ID FROM TI_C_OLCOMWORK"));
	}
}
