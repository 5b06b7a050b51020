package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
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

	@Test
	public void selectsAndOccupiesShadowNumbersOfOneCard() throws Exception {
		for (String sn : new String[] { "13900000001", "13900000002" }) {
			sql("INSERT INTO TF_M_EXT_NUM (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE2, PARA_VALUE8)"
					+ " VALUES ('0731', '9300', 'ONECARD_MANYNUM_INLAND_DATA', '" + sn + "', '1', '46000" + sn.substring(9) + "')");
		}
		assertEquals(2, rows(SVC + "getSelProvManyNumInfo", input("MAIN_NUMBER", "13800000001")).size());
		call(SVC + "selOccupyOneCardNum", input("MAIN_NUMBER", "13800000001", "SERIAL_NUMBER", "13900000001"));
		call(SVC + "useOccupyOneCardNum", input("MAIN_NUMBER", "13800000001", "SERIAL_NUMBER", "13900000001"));
		// the second number still free: cannot be occupied without a selection
		assertEquals("RES1035", error(SVC + "useOccupyOneCardNum", input("MAIN_NUMBER", "13800000001", "SERIAL_NUMBER", "13900000002")));
		// the main number's work done: its occupied shadow numbers go into the keeping period
		call(SVC + "releaseOneCardNum", input("MAIN_NUMBER", "13800000001", "X_TAG", "2"));
		assertEquals("5|13800000001", col("SELECT PARA_VALUE2 || '|' || PARA_VALUE7 FROM TF_M_EXT_NUM WHERE PARA_CODE2 = '13900000001'"));
		assertEquals("1", col("SELECT PARA_VALUE2 FROM TF_M_EXT_NUM WHERE PARA_CODE2 = '13900000002'"));
	}

	@Test
	public void selectsNumbersOnlineAndOccupiesThemForCustomersAndAgents() throws Exception {
		number("13800000001");
		number("13800000002");
		sql("UPDATE TF_R_MPHONECODE_IDLE SET POOL_CODE = '9', STOCK_LEVEL = 'C'",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER) VALUES ('M1', 'SW1', '0731', '13800000000')",
				"INSERT INTO TD_M_SWITCH (SWITCH_ID, SWITCH_TYPE_CODE) VALUES ('SW1', 'H')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES ('898600005', '0731', '00001', '1')");
		IData shown = rows(SVC + "getPhoneNetSelInfo", input("X_CHOICE_TAG", "1", "CITY_CODE", "0731")).getData(0);
		assertEquals("13800000001|13800000002|2", shown.getString("RSRV_STR1") + "|" + shown.getString("RSRV_STR2") + "|" + shown.getString("IMSI"));

		// a customer's online selection, found by identity number, then released
		call(SVC + "phoneNetSelTempOccupy", input("RES_NO", "13800000001", "RES_TYPE_CODE", "0", "USER_EPARCHY_CODE", "0731", "PSPT_ID", "430100"));
		assertEquals(1, rows(SVC + "getSelTempOccupyNum", input("RES_TYPE_CODE", "2", "PARA_VALUE3", "430100")).size());
		call(SVC + "releaseNetOccupyByNum", input("RES_NO", "13800000001", "RES_TYPE_CODE", "2"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY"));

		// an agent's selection: the number is held until the occupation's end, a SIM card of the agent's stock offered
		IData agent = (IData) call(SVC + "phoneAgentTempOccupy", input("RES_NO", "13800000002", "RES_TYPE_CODE", "0", "DEPART_ID", "00001")).get("DATA");
		assertEquals("SW1|H|898600005", agent.getString("PREVALUEC4") + "|" + agent.getString("PARAM_VALUE1") + "|" + agent.getString("PARAM_VALUE3"));
		assertEquals("1", col("SELECT COUNT(*) FROM TF_R_MPHONECODE_IDLE I, TF_R_TEMPOCCUPY T WHERE I.OCCUPY_TIME = T.VALID_TIME AND T.OCCUPY_STAFF_ID = 'SUPERUSR'"));
	}

	@Test
	public void destroysRestoresCancelsAndRecyclesNumbers() throws Exception {
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1) VALUES ('0731', '1003', 'NUM_OPEN_CHECK_MODE', '0', '0')",
				"INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, STOCK_LEVEL, AGENT_ID, POOL_CODE, RES_STATE, SIM_CARD_NO, IMSI)"
						+ " VALUES ('13800000001', '0731', '0731', 'A1', 'S', 'A1', '4', '4', '898600001', '460001')",
				"INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES ('13800000003', '0731', 'A1', '5')",
				"INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, EPARCHY_CODE, IMSI, KI_STATE) VALUES ('898600001', '0731', '460001', '2')",
				com.valvalio.csservice.standin.QueryInfosSVC.TF_F_USER, com.valvalio.csservice.standin.UserNetNpMgrSVC.TF_F_USER_NETNP,
				"INSERT INTO TF_F_USER (SERIAL_NUMBER, REMOVE_TAG, DESTROY_TIME) VALUES ('13800000003', '2', SYSDATE - 100)",
				"INSERT INTO TF_F_USER_NETNP (SERIAL_NUMBER) VALUES ('13800000003')");
		call(SVC + "updateMphonecodeStateDestory", input("SERIAL_NUMBER", "13800000001"));
		assertEquals("2", ((IData) call(SVC + "checkMphoneRestore", input("SERIAL_NUMBER", "13800000001")).get("DATA")).getString("KI_STATE"));
		call(SVC + "updateMphonecodeStateRestore", input("SERIAL_NUMBER", "13800000001"));
		assertEquals("4|1", col("SELECT RES_STATE || '|' || COUNT(DESTROY_TIME) FROM TF_R_MPHONECODE_USE WHERE SERIAL_NUMBER = '13800000001' GROUP BY RES_STATE"));

		// the opening reversed: back to the agent's stock as idle
		call(SVC + "cancelMphonecode", input("SERIAL_NUMBER", "13800000001", "USER_EPARCHY_CODE", "0731"));
		assertEquals("1|A1|S", col("SELECT RES_STATE || '|' || AGENT_ID || '|' || STOCK_LEVEL FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800000001'"));

		// a destroyed user's number recycled into the city's stock, its portability record ended
		IData back = (IData) call(SVC + "returnDestroyNum", input("SERIAL_NUMBER", "13800000003", "EPARCHY_CODE", "0731", "CITY_CODE", "0731", "GET_MODE", "0")).get("DATA");
		assertEquals("0", back.getString("X_RESULTCODE"));
		assertEquals("1|Z0731", col("SELECT RES_STATE || '|' || STOCK_ID FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800000003'"));
		assertEquals("0|1", col("SELECT (SELECT COUNT(*) FROM TF_R_MPHONECODE_USE) || '|' || COUNT(*) FROM TF_F_USER_NETNP WHERE END_DATE <= SYSDATE"));
	}
}
