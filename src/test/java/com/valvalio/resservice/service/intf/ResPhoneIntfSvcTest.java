/*
 * Drives the phone-number interface service through its operations against a seeded database: each
 * test inserts rows with sql, invokes an operation by name through call, rows or error, and then
 * reads the tables back to check the states the operation left. The number helper seeds one idle
 * number with fixed eparchy, stock, pool and office values. col returns the first value of the
 * first row as text. Most checks concatenate several columns with || into one column so a single
 * assertEquals covers them. The COUNT(*) checks assume the tables hold only the rows the test
 * itself inserted.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResPhoneIntfSvcTest extends ServiceTestBase {
	/**
	 * Operation names are appended to this prefix, so calls go to names such as
	 * "intf.ResPhoneIntfSvc.selOccupyPhoneNum".
	 */
	private static final String SVC = "intf.ResPhoneIntfSvc.";

	/**
	 * Inserts an idle number with eparchy and city 0731, stock 00001 at level S, pool 2, office
	 * M1, RES_STATE 1 and both fee rule bounds -1. The serial number is spliced into the SQL text,
	 * so it must not contain a quote.
	 */
	private void number(String serialNumber) throws Exception {
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, STOCK_LEVEL, POOL_CODE,"
				+ " MOFFICE_ID, RES_STATE, MANAGE_STATE, RES_KIND_CODE, FEE_CODE_RULE_S, FEE_CODE_RULE_E) VALUES ('" + serialNumber
				+ "', '0731', '0731', '00001', 'S', '2', 'M1', '1', '1', '01', -1, -1)");
	}

	/**
	 * Fails if the query returns no rows, because getData(0) has nothing to read. With several
	 * columns, the value returned would depend on the map's iteration order, which is why callers
	 * select a single concatenated column.
	 */
	private String col(String sql) throws Exception {
		return query(sql).getData(0).values().iterator().next().toString();
	}

	@Test
	public void selectsPreOccupiesOccupiesAndReleasesNumbers() throws Exception {
		number("13800000001");
		number("13800000002");
		// Adds the NUM_OPEN_CHECK_MODE parameter row for eparchy 0731 that the selection step runs
		// with in this test.
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1)"
				+ " VALUES ('0731', '1003', 'NUM_OPEN_CHECK_MODE', '0', '0')");
		// A selection with X_GET_MODE 0 writes a temporary occupation row for the number whose
		// RES_STATE_CODE is 2.
		call(SVC + "selOccupyPhoneNum", input("SERIAL_NUMBER", "13800000001", "RES_TYPE_CODE", "0", "X_GET_MODE", "0"));
		assertEquals("2", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = '13800000001'"));

		// Pre-occupation updates that same temporary row from 2 to 3 instead of adding a second
		// one.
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
		// This release is keyed on RES_NO rather than SERIAL_NUMBER and deletes the temporary row
		// that the preceding selection created.
		call(SVC + "releaseOccupyByNum", input("RES_NO", "13800000002"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY"));
	}

	@Test
	public void recyclesTemporaryNumberThroughWssop() throws Exception {
		// The URL of the locally started endpoint is stored under TEMPSN_OLCOM_WS_URL with eparchy
		// ZZZZ, so the operation under test reaches that endpoint.
		String url = com.valvalio.service.WssopEndpoint.start(0);
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_VALUE1) VALUES ('ZZZZ', '1000', 'TEMPSN_OLCOM_WS_URL', '" + url + "')",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER) VALUES ('M1', 'SW1', '0731', '13800000000')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE, IMSI, SIM_CARD_NO) VALUES ('13800000009', '0731', '4', '460009', '898600009')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, RES_STATE, IMSI, KI, OPC, SERIAL_NUMBER, MOFFICE_ID)"
						+ " VALUES ('898600009', '0731', '4', '460009', 'K9', 'O9', '13800000009', 'M1')");
		// Recycling sets the idle number to state 7 and deletes its SIM card row. It writes one
		// work order with SERVLIST G1065, state 3 and switch SW1, taken from the TD_M_MOFFICE row
		// M1.
		call(SVC + "recycleTempSN", input("SERIAL_NUMBER", "13800000009"));
		assertEquals("7", col("SELECT RES_STATE FROM TF_R_MPHONECODE_IDLE"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_SIMCARD_IDLE"));
		assertEquals("G1065|3|SW1", col("SELECT SERVLIST || '|' || OLCOM_STATE || '|' || SWITCH_ID FROM TI_C_OLCOMWORK"));
	}

	@Test
	public void selectsAndOccupiesShadowNumbersOfOneCard() throws Exception {
		// Each shadow number gets PARA_VALUE2 '1' and a PARA_VALUE8 built from its last two
		// digits. For example, "13900000001".substring(9) is "01", giving "4600001".
		for (String sn : new String[] { "13900000001", "13900000002" }) {
			sql("INSERT INTO TF_M_EXT_NUM (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE2, PARA_VALUE8)"
					+ " VALUES ('0731', '9300', 'ONECARD_MANYNUM_INLAND_DATA', '" + sn + "', '1', '46000" + sn.substring(9) + "')");
		}
		// Both shadow rows are returned for the main number, although neither row mentions
		// 13800000001 yet.
		assertEquals(2, rows(SVC + "getSelProvManyNumInfo", input("MAIN_NUMBER", "13800000001")).size());
		call(SVC + "selOccupyOneCardNum", input("MAIN_NUMBER", "13800000001", "SERIAL_NUMBER", "13900000001"));
		// Occupation succeeds only because the selection just before it was made for the same main
		// and shadow number pair.
		call(SVC + "useOccupyOneCardNum", input("MAIN_NUMBER", "13800000001", "SERIAL_NUMBER", "13900000001"));
		// the second number still free: cannot be occupied without a selection
		assertEquals("RES1035", error(SVC + "useOccupyOneCardNum", input("MAIN_NUMBER", "13800000001", "SERIAL_NUMBER", "13900000002")));
		// the main number's work done: its occupied shadow numbers go into the keeping period
		call(SVC + "releaseOneCardNum", input("MAIN_NUMBER", "13800000001", "X_TAG", "2"));
		// After the release with X_TAG 2, the occupied shadow number holds PARA_VALUE2 5 and
		// records its main number in PARA_VALUE7.
		assertEquals("5|13800000001", col("SELECT PARA_VALUE2 || '|' || PARA_VALUE7 FROM TF_M_EXT_NUM WHERE PARA_CODE2 = '13900000001'"));
		// The shadow number that was never selected keeps PARA_VALUE2 1, so the release touches
		// only occupied ones.
		assertEquals("1", col("SELECT PARA_VALUE2 FROM TF_M_EXT_NUM WHERE PARA_CODE2 = '13900000002'"));
	}

	@Test
	public void selectsNumbersOnlineAndOccupiesThemForCustomersAndAgents() throws Exception {
		number("13800000001");
		number("13800000002");
		// Both idle numbers move to pool 9 at level C. The office, an H-type switch and one idle
		// SIM card in stock 00001 are added for the agent step further down.
		sql("UPDATE TF_R_MPHONECODE_IDLE SET POOL_CODE = '9', STOCK_LEVEL = 'C'",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER) VALUES ('M1', 'SW1', '0731', '13800000000')",
				"INSERT INTO TD_M_SWITCH (SWITCH_ID, SWITCH_TYPE_CODE) VALUES ('SW1', 'H')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES ('898600005', '0731', '00001', '1')");
		// The listing packs the numbers found into one row: RSRV_STR1 and RSRV_STR2 hold the
		// numbers and IMSI holds their count, here 2.
		IData shown = rows(SVC + "getPhoneNetSelInfo", input("X_CHOICE_TAG", "1", "CITY_CODE", "0731")).getData(0);
		// Both numbers appear in ascending order, with a count of 2.
		assertEquals("13800000001|13800000002|2", shown.getString("RSRV_STR1") + "|" + shown.getString("RSRV_STR2") + "|" + shown.getString("IMSI"));
		// self-selection by a part of the number, over all stocks
		assertEquals("13800000002", rows(SVC + "getPhoneNetSelInfo", input("SERIAL_NUMBER", "0002")).getData(0).getString("RSRV_STR1"));

		// held for a moment online, then taken by a customer whose document has one number open in the CRM (two allowed),
		// found by the document and released
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_VALUE1, PARA_VALUE9) VALUES ('0731', '1003', 'OCCUPY_NET_NEW_MAY_COUNT', '1', '2')",
				com.valvalio.csservice.standin.QueryInfosOpenNumSVC.TF_F_USER_PSPT,
				"INSERT INTO TF_F_USER_PSPT (SERIAL_NUMBER, PSPT_ID, EPARCHY_CODE) VALUES ('13900000009', '430100', '0731')");
		// The first call holds the number with OCCUPY_TYPE_CODE 2. The second, with type 3 and the
		// document 430100, acts on that same hold. The one existing TF_F_USER_PSPT row plus this
		// number makes two, within the PARA_VALUE9 limit of 2.
		call(SVC + "phoneNetSelTempOccupy", input("RES_NO", "13800000001", "RES_TYPE_CODE", "0", "USER_EPARCHY_CODE", "0731", "OCCUPY_TYPE_CODE", "2"));
		call(SVC + "phoneNetSelTempOccupy", input("RES_NO", "13800000001", "RES_TYPE_CODE", "0", "USER_EPARCHY_CODE", "0731", "OCCUPY_TYPE_CODE", "3", "PSPT_ID", "430100"));
		// Only one temporary row remains after both calls, with OCCUPY_TYPE_CODE 1 and the marker
		// NEWNETOCCUPY.
		assertEquals("1|NEWNETOCCUPY", col("SELECT OCCUPY_TYPE_CODE || '|' || RSRV_STR1 FROM TF_R_TEMPOCCUPY"));
		// The lookup matches the document number passed as PARA_VALUE3 and finds the single held
		// number.
		assertEquals(1, rows(SVC + "getSelTempOccupyNum", input("RES_TYPE_CODE", "0", "PARA_VALUE3", "430100")).size());
		call(SVC + "releaseNetOccupyByNum", input("RES_NO", "13800000001", "RES_TYPE_CODE", "0"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY"));

		// an agent's selection: the number is held until the occupation's end, a SIM card of the agent's stock offered
		IData agent = (IData) call(SVC + "phoneAgentTempOccupy", input("RES_NO", "13800000002", "RES_TYPE_CODE", "0", "DEPART_ID", "00001")).get("DATA");
		assertEquals("SW1|H|898600005", agent.getString("PREVALUEC4") + "|" + agent.getString("PARAM_VALUE1") + "|" + agent.getString("PARAM_VALUE3"));
		// The join proves that the idle row's OCCUPY_TIME equals the temporary row's VALID_TIME
		// and that the operating staff recorded is SUPERUSR.
		assertEquals("1", col("SELECT COUNT(*) FROM TF_R_MPHONECODE_IDLE I, TF_R_TEMPOCCUPY T WHERE I.OCCUPY_TIME = T.VALID_TIME AND T.OCCUPY_STAFF_ID = 'SUPERUSR'"));
	}

	@Test
	public void destroysRestoresCancelsAndRecyclesNumbers() throws Exception {
		// Seeds two cases. 13800000001 is in use with agent A1 and SIM 898600001. 13800000003 is
		// in state 5, and its user was destroyed 100 days ago under a recycle rule of 90 days. A
		// fee parameter matches the pattern 138% with values 5 and 100.
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1) VALUES ('0731', '1003', 'NUM_OPEN_CHECK_MODE', '0', '0')",
				"INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, STOCK_LEVEL, AGENT_ID, POOL_CODE, RES_STATE, SIM_CARD_NO, IMSI)"
						+ " VALUES ('13800000001', '0731', '0731', 'A1', 'S', 'A1', '4', '4', '898600001', '460001')",
				"INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES ('13800000003', '0731', 'A1', '5')",
				"INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, EPARCHY_CODE, IMSI, KI_STATE) VALUES ('898600001', '0731', '460001', '2')",
				com.valvalio.csservice.standin.QueryInfosSVC.TF_F_USER, com.valvalio.csservice.standin.UserNetNpMgrSVC.TF_F_USER_NETNP,
				"INSERT INTO TF_F_USER (SERIAL_NUMBER, REMOVE_TAG, DESTROY_TIME) VALUES ('13800000003', '2', SYSDATE - 100)",
				"INSERT INTO TF_F_USER_NETNP (SERIAL_NUMBER) VALUES ('13800000003')",
				"INSERT INTO TD_S_RECYCLE_RULE (RULE_ID, EPARCHY_CODE, RES_TYPE_CODE, REC_TYPE, DES_DAY, CLEAR_RULE, CLEAR_BRAND, REC_PLACE)"
						+ " VALUES ('R1', '0731', '0', '0', 90, '0', '1', '1')",
				"INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1, PARA_VALUE3) VALUES ('0731', '1032', 'R5', '138%', '5', '100')");
		// Destroy, then restore. The restore check reports the SIM card's KI_STATE 2 from
		// TF_R_SIMCARD_USE.
		call(SVC + "updateMphonecodeStateDestory", input("SERIAL_NUMBER", "13800000001"));
		assertEquals("2", ((IData) call(SVC + "checkMphoneRestore", input("SERIAL_NUMBER", "13800000001")).get("DATA")).getString("KI_STATE"));
		call(SVC + "updateMphonecodeStateRestore", input("SERIAL_NUMBER", "13800000001"));
		// After restoring, RES_STATE is back to 4, yet DESTROY_TIME is still set, so the count is
		// 1. GROUP BY is needed because COUNT is combined with RES_STATE.
		assertEquals("4|1", col("SELECT RES_STATE || '|' || COUNT(DESTROY_TIME) FROM TF_R_MPHONECODE_USE WHERE SERIAL_NUMBER = '13800000001' GROUP BY RES_STATE"));

		// the opening reversed: back to the agent's stock as idle
		call(SVC + "cancelMphonecode", input("SERIAL_NUMBER", "13800000001", "USER_EPARCHY_CODE", "0731"));
		// The cancelled number returns to the idle table with state 1 and keeps agent A1 and level
		// S.
		assertEquals("1|A1|S", col("SELECT RES_STATE || '|' || AGENT_ID || '|' || STOCK_LEVEL FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800000001'"));

		// a user destroyed longer ago than the rule's days: the number recycled into the eparchy's stock with the fee
		// rule its pattern gives, its portability record ended
		IData back = (IData) call(SVC + "returnDestroyNum", input("SERIAL_NUMBER", "13800000003", "EPARCHY_CODE", "0731", "CITY_CODE", "0731")).get("DATA");
		// 100 days since destruction exceeds DES_DAY 90, so the operation reports X_RESULTCODE 0.
		assertEquals("0", back.getString("X_RESULTCODE"));
		// The recycled row lands in stock Z0731 at level E. FEE_CODE_RULE_E 5 and FEE_CODE_FEE 100
		// come from the 1032 parameter row whose pattern 138% matches the number.
		assertEquals("1|Z0731|E|5|100", col("SELECT RES_STATE || '|' || STOCK_ID || '|' || STOCK_LEVEL || '|' || FEE_CODE_RULE_E || '|' || FEE_CODE_FEE"
				+ " FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800000003'"));
		// The scalar subquery checks that TF_R_MPHONECODE_USE is empty, and the outer count that
		// one portability row now has END_DATE at or before SYSDATE.
		assertEquals("0|1", col("SELECT (SELECT COUNT(*) FROM TF_R_MPHONECODE_USE) || '|' || COUNT(*) FROM TF_F_USER_NETNP WHERE END_DATE <= SYSDATE"));
	}

	@Test
	public void bindsNumbersToSimCards() throws Exception {
		number("13800000002");
		sql("INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE) VALUES ('13800000001', '0731', '4')",
				"INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, EPARCHY_CODE, IMSI) VALUES ('898600001', '0731', '460001')");
		// For an idle number with X_GET_MODE 0, the SIM card and IMSI are written straight onto
		// its idle row.
		call(SVC + "updateMphoneSimInfo", input("SERIAL_NUMBER", "13800000002", "X_GET_MODE", "0", "SIM_CARD_NO", "898600002", "IMSI", "460002"));
		assertEquals("898600002|460002", col("SELECT SIM_CARD_NO || '|' || IMSI FROM TF_R_MPHONECODE_IDLE"));
		// For an in-use number, both sides are linked: the number row gets the SIM card and IMSI,
		// and the SIM card row gets the serial number.
		call(SVC + "matchSimNumMgr", input("SERIAL_NUMBER", "13800000001", "SIM_CARD_NO", "898600001", "IMSI", "460001", "USER_EPARCHY_CODE", "0731"));
		assertEquals("898600001|460001|13800000001", col("SELECT U.SIM_CARD_NO || '|' || U.IMSI || '|' || S.SERIAL_NUMBER FROM TF_R_MPHONECODE_USE U, TF_R_SIMCARD_USE S"));
	}

	@Test
	public void queriesNumberOfficeSimAndUse() throws Exception {
		number("13800000002");
		number("13800000005");
		// Both idle numbers move to pool 4. The office range, a switch, an in-use number with its
		// SIM card, a state name for code 4, and a tied-number row pointing at 13800000001 are
		// added.
		sql("UPDATE TF_R_MPHONECODE_IDLE SET POOL_CODE = '4'",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER, END_SERIAL_NUMBER) VALUES ('M1', 'SW1', '0731', '13800000000', '13899999999')",
				"INSERT INTO TD_M_SWITCH (SWITCH_ID, SWITCH_TYPE_CODE, EPARCHY_CODE) VALUES ('SW1', 'H', '0731')",
				"INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, MOFFICE_ID, RES_STATE, SIM_CARD_NO, FEE_CODE_RULE_S, FEE_CODE_RULE_E)"
						+ " VALUES ('13800000001', '0731', 'M1', '4', '898600001', -1, -1)",
				"INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, EPARCHY_CODE, RES_STATE, PUK) VALUES ('898600001', '0731', '4', '1234')",
				"INSERT INTO TD_S_RESSTATE (RES_TYPE_CODE, TABLE_COL, RES_STATE_CODE, RES_STATE_NAME) VALUES ('1', 'RES_STATE', '4', '在用')",
				"INSERT INTO TF_M_EXT_NUM (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1) VALUES ('0731', '3216', 'TIETBUSY_INLAND_DATA', '07318000', '13800000001')");
		// Both the idle row and the range 13800000000 to 13899999999 lead to office M1.
		assertEquals("M1", ((IData) call(SVC + "getPhoneMoffice", input("SERIAL_NUMBER", "13800000002")).get("DATA")).getString("MOFFICE_ID"));
		IData number = (IData) call(SVC + "getMphonecodeInfo", input("SERIAL_NUMBER", "13800000002", "USER_EPARCHY_CODE", "0731")).get("DATA");
		// The number's switch and switch type come from TD_M_SWITCH through the office; RSRV_STR19
		// is reported as 0.
		assertEquals("SW1|H|0", number.getString("SWITCH_ID") + "|" + number.getString("SWITCH_TYPE_CODE") + "|" + number.getString("RSRV_STR19"));
		IData sim = (IData) call(SVC + "getMphoneSimInfo", input("RES_NO", "13800000001")).get("DATA");
		// The state name is looked up in TD_S_RESSTATE for RES_TYPE_CODE 1 and the SIM card's
		// RES_STATE 4.
		assertEquals("1234|在用", sim.getString("PUK") + "|" + sim.getString("SIM_STATE_NAME"));
		// With X_TAG 1, the tied row is found by the number held in PARA_VALUE1, and its
		// PARA_CODE2 is returned.
		assertEquals("07318000", rows(SVC + "getTietMphoneCodeInfo", input("SERIAL_NUMBER", "13800000001", "X_TAG", "1")).getData(0).getString("PARA_CODE2"));
		// With X_TAG 2, SERIAL_NUMBER "5" is matched as part of a number. Of the two pool-4 idle
		// numbers, only 13800000005 contains a 5.
		assertEquals("13800000005", rows(SVC + "getMphoneDepRoutePoolNumInfo", input("SERIAL_NUMBER", "5", "X_TAG", "2", "USER_EPARCHY_CODE", "0731")).getData(0).getString("SERIAL_NUMBER"));
		IData used = (IData) call(SVC + "checkMphoneUse", input("SERIAL_NUMBER_LIST", "13800000001,13800000002")).get("DATA");
		// Of the comma-separated list, only 13800000001 has a row in TF_R_MPHONECODE_USE, so only
		// it is reported as open.
		assertEquals("13800000001", used.getString("OPEN_SERIALNUM_LIST"));
	}

	@Test
	public void opensPendingTemporaryNumbersThroughWssop() throws Exception {
		String url = com.valvalio.service.WssopEndpoint.start(0);
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_VALUE1) VALUES ('ZZZZ', '1000', 'TEMPSN_OLCOM_WS_URL', '" + url + "')",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER) VALUES ('M1', 'SW1', '0731', '13800000000')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE) VALUES ('13800000009', '0731', '1')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, RES_STATE, IMSI, KI, OPC, MOFFICE_ID) VALUES ('898600009', '0731', '1', '460009', 'K9', 'O9', 'M1')",
				"INSERT INTO TF_R_IMSI_POOL (IMSI, POOL_STATE) VALUES ('460009', '0')",
				"INSERT INTO TI_C_OLCOMWORK (OLCOM_WORK_ID, TRADE_TYPE_CODE, SERVLIST, IMSI, SERIAL_NUMBER, OLCOM_STATE) VALUES ('W1', '9126', 'G0065', '460009', '13800000009', '0')",
				"INSERT INTO TI_C_OLCOMWORK (OLCOM_WORK_ID, TRADE_TYPE_CODE, SERVLIST, IMSI, SERIAL_NUMBER, OLCOM_STATE) VALUES ('W2', '9126', 'G0065', '460404', '13800000004', '0')");
		// The operation takes no input and processes every pending 9126 work order in
		// TI_C_OLCOMWORK.
		call(SVC + "openTempSN", input());
		// For W1, the work order ends in state 3 with switch SW1, the SIM card and the number both
		// reach state 4, and the IMSI pool entry reaches 3. The other tables hold one row each, so
		// the unfiltered join yields one row.
		assertEquals("3|SW1|4|4|3", col("SELECT W.OLCOM_STATE || '|' || W.SWITCH_ID || '|' || S.RES_STATE || '|' || M.RES_STATE || '|' || P.POOL_STATE"
				+ " FROM TI_C_OLCOMWORK W, TF_R_SIMCARD_IDLE S, TF_R_MPHONECODE_IDLE M, TF_R_IMSI_POOL P WHERE W.OLCOM_WORK_ID = 'W1'"));
		// a work order whose IMSI has no SIM card fails without a call
		assertEquals("4|0", col("SELECT OLCOM_STATE || '|' || RETDEAL_FLAG FROM TI_C_OLCOMWORK WHERE OLCOM_WORK_ID = 'W2'"));
	}

	@Test
	public void selectsNetPoolNumbersByFeeRangeAndSortOrder() throws Exception {
		for (String sn : new String[] { "13800001234", "13800009871", "13800005555" }) {
			number(sn);
		}
		// All three numbers get pool 9, fee 50 and RSRV_STR1 58. 13800005555 is then set apart
		// with fee 500 and stock S9.
		sql("UPDATE TF_R_MPHONECODE_IDLE SET POOL_CODE = '9', FEE_CODE_FEE = 50, RSRV_STR1 = '58'",
				"UPDATE TF_R_MPHONECODE_IDLE SET FEE_CODE_FEE = 500, STOCK_ID = 'S9' WHERE SERIAL_NUMBER = '13800005555'");
		// Passes PARA_VALUE7 200 as the fee cap, with PARA_VALUE8 2 and PARA_VALUE9 11.
		IData in = input("X_CHOICE_TAG", "3", "CODE_TYPE_CODE", "2", "PARA_VALUE7", "200", "PARA_VALUE8", "2", "PARA_VALUE9", "11");
		// fee up to 200, last four digits downwards
		IData shown = rows(SVC + "getPhoneNetSelInfo", in).getData(0);
		// 13800005555 is left out because its fee of 500 exceeds 200. The count 2 is in IMSI, the
		// fee 50 in RSRV_NUM1 and RSRV_STR1's 58 in RSRV_STR11.
		assertEquals("13800009871|13800001234|2|50|58", shown.getString("RSRV_STR1") + "|" + shown.getString("RSRV_STR2") + "|"
				+ shown.getString("IMSI") + "|" + shown.getString("RSRV_NUM1") + "|" + shown.getString("RSRV_STR11"));
		// any fee, last digit downwards
		in.remove("PARA_VALUE7");
		// With PARA_VALUE9 1, the last digits 5, 4 and 1 order the numbers as 13800005555,
		// 13800001234 and 13800009871.
		in.put("PARA_VALUE9", "1");
		shown = rows(SVC + "getPhoneNetSelInfo", in).getData(0);
		assertEquals("13800005555|13800001234|13800009871", shown.getString("RSRV_STR1") + "|" + shown.getString("RSRV_STR2") + "|" + shown.getString("RSRV_STR3"));
		// the own department's numbers, by number
		shown = rows(SVC + "getPhoneNetSelInfo", input("X_CHOICE_TAG", "3", "CODE_TYPE_CODE", "1")).getData(0);
		// 13800005555 is absent because its stock S9 is not the department's own; the other two
		// come in ascending order.
		assertEquals("13800001234|13800009871|2", shown.getString("RSRV_STR1") + "|" + shown.getString("RSRV_STR2") + "|" + shown.getString("IMSI"));
		// The same input with PARA_VALUE8 3 is refused with RES1226.
		in.put("PARA_VALUE8", "3");
		assertEquals("RES1226", error(SVC + "getPhoneNetSelInfo", in));
	}

	@Test
	public void selectsNumbersOfOtherPoolsOnlyWithPoolRights() throws Exception {
		number("13800000001");
		number("13800000002");
		// 13800000001 moves to pool 5; 13800000002 goes to stock C01 at level C.
		sql("UPDATE TF_R_MPHONECODE_IDLE SET POOL_CODE = '5' WHERE SERIAL_NUMBER = '13800000001'",
				"UPDATE TF_R_MPHONECODE_IDLE SET STOCK_ID = 'C01', STOCK_LEVEL = 'C' WHERE SERIAL_NUMBER = '13800000002'");
		IData in = input("SERIAL_NUMBER", "13800000001", "RES_TYPE_CODE", "0", "X_GET_MODE", "0");
		// Without any pool grant, selecting a pool-5 number is refused with RES1019.
		assertEquals("RES1019", error(SVC + "selOccupyPhoneNum", in));
		// pool 5 given to a group that the department belongs to
		sql("INSERT INTO TD_M_POOL_STOCK (EPARCHY_CODE, POOL_CODE, USE_DEPART_ID, RES_TYPE_CODE, GRP_POOL_CODE, STOCK_TYPE) VALUES ('0731', '5', 'G1', '0', 'G1', '1')",
				"INSERT INTO TD_M_GROUP_STOCK (GRP_POOL_CODE, DEPART_ID) VALUES ('G1', '00001')");
		// Pool 5 is now reachable because TD_M_POOL_STOCK gives it to group G1 and
		// TD_M_GROUP_STOCK places department 00001 in G1.
		call(SVC + "selOccupyPhoneNum", in);
		assertEquals("1", col("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY WHERE RES_NO = '13800000001'"));
		// a number of a city public stock: not to be used while the eparchy does not open those pools
		in = input("SERIAL_NUMBER", "13800000002", "RES_TYPE_CODE", "0", "X_GET_MODE", "0", "DEPART_ID", "C01");
		assertEquals("RES1023", error(SVC + "selOccupyPhoneNum", in));
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID) VALUES ('0731', '0', 'C01')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_KIND_CODE) VALUES ('C01', 'K2')",
				"INSERT INTO TD_M_DEPARTKIND (DEPART_KIND_CODE, EPARCHY_CODE, CODE_TYPE_CODE) VALUES ('K2', '0731', '2')");
		// The error changes from RES1023 to RES1024, so the check that failed before now passes
		// and a later one refuses the number.
		assertEquals("RES1024", error(SVC + "selOccupyPhoneNum", in));
	}

	@Test
	public void recyclesDestroyedNumberIntoAutoPutPoolByItsClassRule() throws Exception {
		// The number carries CLASS_ID 3, the recycle rule has CLEAR_RULE 1 and RSRV_STR1 Y, and
		// the auto-put rule for class 3 has the description asserted below.
		sql("INSERT INTO TF_R_MPHONECODE_USE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, RES_STATE, CLASS_ID) VALUES ('13800000003', '0731', 'A1', '5', '3')",
				com.valvalio.csservice.standin.QueryInfosSVC.TF_F_USER, com.valvalio.csservice.standin.UserNetNpMgrSVC.TF_F_USER_NETNP,
				"INSERT INTO TF_F_USER (SERIAL_NUMBER, REMOVE_TAG, DESTROY_TIME) VALUES ('13800000003', '2', SYSDATE - 100)",
				"INSERT INTO TD_S_RECYCLE_RULE (RULE_ID, EPARCHY_CODE, RES_TYPE_CODE, REC_TYPE, DES_DAY, CLEAR_RULE, CLEAR_BRAND, REC_PLACE, RSRV_STR1)"
						+ " VALUES ('R1', '0731', '0', '0', 90, '1', '1', '1', 'Y')",
				"INSERT INTO TD_B_RES_AUTOPUTRULE (RULE_CODE, EPARCHY_CODE, RULE_CODE_DESC, RULE_DESC, CLASS_ID, IS_AUTO) VALUES (1, '0731', 'AABB', '两对', '3', '0')");
		IData back = (IData) call(SVC + "returnDestroyNum", input("SERIAL_NUMBER", "13800000003", "EPARCHY_CODE", "0731", "CITY_CODE", "0731")).get("DATA");
		assertEquals("0", back.getString("X_RESULTCODE"));
		// The recycled number gets POOL_CODE G001 and stock Z0731, and the rule's RULE_DESC is
		// copied into RSRV_STR5.
		assertEquals("G001|两对|Z0731", col("SELECT POOL_CODE || '|' || RSRV_STR5 || '|' || STOCK_ID FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13800000003'"));
	}
}
