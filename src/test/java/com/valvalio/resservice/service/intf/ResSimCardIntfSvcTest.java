/*
 * Drives the SIM card and blank card interface service against seeded tables: selection,
 * pre-occupation and occupation of cards, writing SIM data onto blank cards, release and undo of
 * used cards, queries, attribute changes and a temporary-number binding through a local endpoint.
 * The office helper seeds a department, a switch, an office range and one idle number. The sim
 * helper derives a card's IMSI, KI and OPC from its number. After each call, tests read the tables
 * back to check the states the operation left.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResSimCardIntfSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResSimCardIntfSvc.";

	/**
	 * Office M1 covers 13800000000 to 13800009999 on switch SW1, and the idle number 13800000001
	 * inside that range is put in stock 00001.
	 */
	private void office() throws Exception {
		sql("INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('S2', '河西营业厅')",
				"INSERT INTO TD_M_SWITCH (SWITCH_ID, SWITCH_TYPE_CODE, EPARCHY_CODE) VALUES ('SW1', 'HW', '0731')",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER, END_SERIAL_NUMBER, RSRV_STR2)"
						+ " VALUES ('M1', 'SW1', '0731', '13800000000', '13800009999', 'GSM')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, MOFFICE_ID, RES_STATE)"
						+ " VALUES ('13800000001', '0731', '0731', '00001', 'M1', '1')");
	}

	/**
	 * The values come from the card number. For example, sim("898600003", ...) yields IMSI
	 * "46000898600003", KI "K898600003" and OPC "O898600003", with office M1 and kind 1A01.
	 */
	private void sim(String simCardNo, String stockId, String state) throws Exception {
		sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, CITY_CODE, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE,"
				+ " RES_STATE, IMSI, KI, OPC, MOFFICE_ID) VALUES ('" + simCardNo + "', '0731', '0731', '" + stockId
				+ "', '1A', '1A01', '" + state + "', '46000" + simCardNo + "', 'K" + simCardNo + "', 'O" + simCardNo + "', 'M1')");
	}

	/**
	 * Fails when the query returns no rows; callers select one column so the value read is
	 * unambiguous.
	 */
	private String col(String sql) throws Exception {
		return query(sql).getData(0).values().iterator().next().toString();
	}

	@Test
	public void selectsPreOccupiesAndOccupiesSimCard() throws Exception {
		office();
		sim("898600001", "S2", "1");
		// Adds a BRS_SIMCHKMODE tag row for eparchy 0731, which the selection runs with.
		sql("INSERT INTO TD_S_TAG (EPARCHY_CODE, TAG_CODE, SUBSYS_CODE, TAG_CHAR, TAG_INFO) VALUES ('0731', 'BRS_SIMCHKMODE', 'RES', '0', '1')");
		IData in = input("TRADE_STAFF_ID", "S01", "SIM_CARD_NO", "898600001", "SERIAL_NUMBER", "13800000001",
				"OCCUPY_TYPE_CODE", "1", "X_GET_MODE", "0", "IN_MODE_CODE", "0", "X_CHOICE_TAG", "0");
		// the card is in another department's stock: the staff needs the SIM range right of class 3 (own city)
		assertEquals("RES2038", error(SVC + "selOccupySimCard", in));
		// Grants staff S01 the SYS_RES_OperSimCardRange right at class 3, after which the same
		// input is accepted.
		sql("INSERT INTO TF_M_STAFF_PRIV (STAFF_ID, RIGHT_CODE, RIGHT_CLASS) VALUES ('S01', 'SYS_RES_OperSimCardRange', '3')");
		call(SVC + "selOccupySimCard", in);
		assertEquals("2", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = '898600001'"));

		call(SVC + "preOccupySimCard", input("SIM_CARD_NO", "898600001", "OCCUPY_TYPE_CODE", "1", "X_GET_MODE", "0"));
		assertEquals("3", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = '898600001'"));
		// Pre-occupation marks both the temporary row and the idle card itself with state 3.
		assertEquals("3", col("SELECT RES_STATE FROM TF_R_SIMCARD_IDLE WHERE SIM_CARD_NO = '898600001'"));

		call(SVC + "useOccupySimCard", input("SIM_CARD_NO", "898600001", "OCCUPY_TYPE_CODE", "1", "SERIAL_NUMBER",
				"13800000001", "X_GET_MODE", "0", "IN_MODE_CODE", "0"));
		assertEquals("13800000001", col("SELECT SERIAL_NUMBER FROM TF_R_SIMCARD_USE WHERE SIM_CARD_NO = '898600001'"));
		// Both counts must be zero. The temporary count has its zeros stripped, so "0" plus ""
		// gives "0", while a leftover count of 1 would give "01" and fail.
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_SIMCARD_IDLE") + col("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY").replace("0", ""));
	}

	@Test
	public void occupiesChecksAndResetsEmptyCards() throws Exception {
		// E01 is idle in state 1 with kind 6A01. E02 is in state 3 and already carries SIM
		// 898600009, ready for the reset at the end.
		sql("INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE, RES_STATE)"
				+ " VALUES ('E01', '0731', '00001', '6A', '6A01', '1')",
				"INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, RES_STATE, SIM_CARD_NO)"
						+ " VALUES ('E02', '0731', '00001', '3', '898600009')");
		// An unknown card id, E09, is refused with RES2044.
		assertEquals("RES2044", error(SVC + "checkEmptyCardAvailable", input("EMPTY_CARD_ID", "E09", "IN_MODE_CODE", "0")));
		assertEquals("6A01", call(SVC + "checkEmptyCardAvailable", input("EMPTY_CARD_ID", "E01", "IN_MODE_CODE", "0"))
				.getData("DATA").getString("RES_KIND_CODE"));
		IData in = input("EMPTY_CARD_ID", "E01", "OCCUPY_TYPE_CODE", "1", "X_GET_MODE", "0", "IN_MODE_CODE", "0",
				"SIM_CARD_NO", "898600001", "SERIAL_NUMBER", "13800000001");
		call(SVC + "selOccupyEmptyCard", in);
		// The temporary row uses RES_TYPE_CODE 6, although the card's own type code is 6A.
		assertEquals("2", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = 'E01' AND RES_TYPE_CODE = '6'"));
		call(SVC + "preOccupyEmptyCard", in);
		assertEquals("3", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = 'E01'"));
		// Pre-occupation writes the serial number onto the idle blank card as well as setting
		// state 3.
		assertEquals("3 13800000001", col("SELECT RES_STATE || ' ' || SERIAL_NUMBER FROM TF_R_EMPTYCARD_IDLE WHERE EMPTY_CARD_ID = 'E01'"));
		call(SVC + "useOccupyEmptyCard", in);
		assertEquals("4 898600001", col("SELECT RES_STATE || ' ' || SIM_CARD_NO FROM TF_R_EMPTYCARD_USE WHERE EMPTY_CARD_ID = 'E01'"));
		// LISTAGG confirms that E01 has left the idle table and only E02 remains.
		assertEquals("E02", col("SELECT LISTAGG(EMPTY_CARD_ID) FROM TF_R_EMPTYCARD_IDLE"));

		call(SVC + "resetEmptyCard", input("EMPTY_CARD_ID", "E02"));
		// The reset sets state 1 and leaves SIM_CARD_NO null or empty, so the concatenation is
		// just "1".
		assertEquals("1", col("SELECT RES_STATE || SIM_CARD_NO FROM TF_R_EMPTYCARD_IDLE WHERE EMPTY_CARD_ID = 'E02'"));
	}

	@Test
	public void writesSimDataOntoBlankCardAndUpdatesKiOpc() throws Exception {
		// office supplies office M1 and the number 13800000001 that the written card is issued
		// for.
		office();
		// a blank card (data type 2: card data comes from the SIM table) and a pre-made SIM data row of the office
		sql("INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE, FACTORY_CODE,"
				+ " RES_STATE, RSRV_TAG1, RSRV_TAG2) VALUES ('898600000070000018', '0731', '00001', '6A', '6A01', 'F1', '1', '2', '1')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, RES_TYPE_CODE, RES_STATE, IMSI, KI, OPC, PIN,"
						+ " MOFFICE_ID, RSRV_STR1, RSRV_STR2) VALUES ('89860000000000051', '0731', 'S2', '1A', '0', '460001', 'K1', 'O1',"
						+ " '1234', 'M1', '2', '1')");
		IData write = call(SVC + "getWriteSimCardInfo", input("EMPTY_CARD_ID", "898600000070000018", "SERIAL_NUMBER",
				"13800000001", "X_GET_MODE", "1", "IN_MODE_CODE", "1", "USER_EPARCHY_CODE", "0731")).getData("DATA");
		// the ICCID takes the blank card's 8th digit from the end at its 13th position
		assertEquals("89860000000070051", write.getString("SIM_CARD_NO"));
		// The pre-made SIM row is renumbered in place. For example, blank card 898600000070000018
		// has 7 as its 8th digit from the end, so position 13 of 89860000000000051 becomes 7,
		// giving 89860000000070051.
		assertEquals("89860000000070051", col("SELECT SIM_CARD_NO FROM TF_R_SIMCARD_IDLE WHERE IMSI = '460001'"));
		// The renumbered card is held by a temporary row of RES_TYPE_CODE 1.
		assertEquals("1", col("SELECT RES_TYPE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = '89860000000070051'"));
		assertEquals(true, write.getString("ISSUEDATA").startsWith("38393836")); // hex of the ICCID "8986..."

		// With WRITE_TAG 0, the SIM row gets state 1, write state 3, the blank card's stock 00001,
		// kind 1A01 and the blank card id. The blank card gets the SIM number and serial number in
		// return.
		call(SVC + "backWriteSimCard", input("EMPTY_CARD_ID", "898600000070000018", "SIM_CARD_NO", "89860000000070051",
				"SERIAL_NUMBER", "13800000001", "IN_MODE_CODE", "1", "USER_EPARCHY_CODE", "0731", "WRITE_TAG", "0"));
		assertEquals("1 3 00001 1A01 898600000070000018", col("SELECT RES_STATE || ' ' || WRITE_STATE || ' ' || STOCK_ID || ' '"
				+ " || RES_KIND_CODE || ' ' || EMPTY_CARD_ID FROM TF_R_SIMCARD_IDLE"));
		assertEquals("89860000000070051 13800000001", col("SELECT SIM_CARD_NO || ' ' || SERIAL_NUMBER FROM TF_R_EMPTYCARD_IDLE"));

		// KI and OPC are replaced on the card found by its IMSI.
		call(SVC + "upKOByImsi", input("IMSI", "460001", "KI", "K2", "OPC", "O2"));
		assertEquals("K2 O2", col("SELECT KI || ' ' || OPC FROM TF_R_SIMCARD_IDLE"));
	}

	@Test
	public void releasesUndoesAndReopensUsedSimCard() throws Exception {
		// SIM 898600002 is in use in state 4 for 13800000002 and was written on blank card E05,
		// which is also in use.
		sql("INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, RES_STATE, SERIAL_NUMBER, EMPTY_CARD_ID)"
				+ " VALUES ('898600002', '0731', '00001', '4', '13800000002', 'E05')",
				"INSERT INTO TF_R_EMPTYCARD_USE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, RES_STATE) VALUES ('E05', '0731', '00001', '4')");
		String state = "SELECT RES_STATE FROM TF_R_SIMCARD_USE WHERE SIM_CARD_NO = '898600002'";
		IData card = input("SIM_CARD_NO", "898600002");
		assertEquals("RES2017", error(SVC + "checkReuseResSimUse", card)); // still in use, not released
		call(SVC + "realeaseSim", card);
		// Release sets the used card to state 7, after which the reuse check passes and reports
		// that state.
		assertEquals("7", col(state));
		assertEquals("7", call(SVC + "checkReuseResSimUse", card).getData("DATA").getString("RES_STATE"));
		call(SVC + "undoSim", card);
		// Undo returns the card to state 4.
		assertEquals("4", col(state));
		IDataset infos = new DatasetList();
		// The batch form takes SIM_INFOS, a dataset of maps each keyed by SIM_CARD_NO, and
		// releases each card to state 7 again.
		infos.add(new DataMap(java.util.Collections.singletonMap("SIM_CARD_NO", "898600002")));
		call(SVC + "realeaseSimBatch", input("SIM_INFOS", infos));
		assertEquals("7", col(state));

		call(SVC + "openUndoSim", card);
		// Undoing the opening moves the card back to the idle table in state 1 and keeps its
		// serial number.
		assertEquals("1 13800000002", col("SELECT RES_STATE || ' ' || SERIAL_NUMBER FROM TF_R_SIMCARD_IDLE WHERE SIM_CARD_NO = '898600002'"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_SIMCARD_USE"));
		// the blank card it was written on is idle again
		assertEquals("1", col("SELECT RES_STATE FROM TF_R_EMPTYCARD_IDLE WHERE EMPTY_CARD_ID = 'E05'"));
		// E05 leaves TF_R_EMPTYCARD_USE as it returns to the idle table.
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_EMPTYCARD_USE"));
	}

	@Test
	public void queriesSimAndEmptyCardsIdleThenInUse() throws Exception {
		sim("898600003", "00001", "1");
		sql("INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, EPARCHY_CODE, RES_STATE, IMSI, SERIAL_NUMBER)"
				+ " VALUES ('898600004', '0731', '4', '4600004', '13800000004')",
				"INSERT INTO TF_R_EMPTYCARD_USE (EMPTY_CARD_ID, RES_STATE, SIM_CARD_NO) VALUES ('E04', '4', '898600004')");
		// X_GET_MODE 0 looks the card up by SIM number and finds the in-use card with its serial
		// number.
		assertEquals("13800000004", call(SVC + "getSimcardInfo", input("X_GET_MODE", "0", "SIM_CARD_NO", "898600004"))
				.getData("DATA").getString("SERIAL_NUMBER"));
		// X_GET_MODE 1 looks up by IMSI, and QRY_TAG chooses between the idle table (IDLE) and the
		// in-use table (USE).
		assertEquals("898600003", call(SVC + "getSimcardInfo", input("X_GET_MODE", "1", "IMSI", "46000898600003",
				"QRY_TAG", "IDLE")).getData("DATA").getString("SIM_CARD_NO"));
		assertEquals("898600004", call(SVC + "getSimcardInfo", input("X_GET_MODE", "1", "IMSI", "4600004", "QRY_TAG", "USE"))
				.getData("DATA").getString("SIM_CARD_NO"));
		// The blank card lookup returns the SIM number written on E04.
		assertEquals("898600004", call(SVC + "getEmptycardInfo", input("EMPTY_CARD_ID", "E04")).getData("DATA")
				.getString("SIM_CARD_NO"));
	}

	@Test
	public void changesSimAttributesOnlyInOwnStock() throws Exception {
		sim("898600005", "00001", "1");
		sim("898600006", "S2", "1");
		// The same input is used twice; only SIM_CARD_NO changes between the calls.
		IData in = input("X_GET_MODE", "0", "SIM_CARD_NO", "898600005", "SERIAL_NUMBER", "13800000005", "RES_STATE", "2");
		call(SVC + "updateSimProperty", in);
		// The serial number and state are written, and the operating staff SUPERUSR is recorded as
		// UPDATE_STAFF_ID.
		assertEquals("13800000005 2 SUPERUSR", col("SELECT SERIAL_NUMBER || ' ' || RES_STATE || ' ' || UPDATE_STAFF_ID"
				+ " FROM TF_R_SIMCARD_IDLE WHERE SIM_CARD_NO = '898600005'"));
		in.put("SIM_CARD_NO", "898600006");
		assertEquals("RES2005", error(SVC + "updateSimProperty", in)); // the card is in another department's stock
	}

	@Test
	public void bindsAndPreOpensTemporarySimForTemporaryNumberThroughWssop() throws Exception {
		office();
		String url = com.valvalio.service.WssopEndpoint.start(0);
		// Seeds a number and a SIM card both marked RSRV_TAG1 T, plus an IMSI pool row in state 0
		// whose IMSI matches the card's derived IMSI 46000898600007.
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_VALUE1) VALUES ('ZZZZ', '1000', 'TEMPSN_OLCOM_WS_URL', '" + url + "')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, MOFFICE_ID, RES_STATE, RSRV_TAG1)"
						+ " VALUES ('13800000007', '0731', 'M1', '1', 'T')",
				"INSERT INTO TF_R_IMSI_POOL (IMSI, SIM_CARD_NO, POOL_STATE) VALUES ('46000898600007', '898600007', '0')");
		sim("898600007", "00001", "1");
		sql("UPDATE TF_R_SIMCARD_IDLE SET RSRV_TAG1 = 'T'");
		// The operation pairs the marked number with the marked card and returns both.
		IData sim = call(SVC + "getPreSNByResNo", input("SERIAL_NUMBER", "13800000007", "USER_EPARCHY_CODE", "0731")).getData("DATA");
		assertEquals("898600007 13800000007", sim.getString("SIM_CARD_NO") + " " + sim.getString("SERIAL_NUMBER"));
		// Both the number and the card get PRECODE_TAG 1, PREOPEN_TAG 1 and state 4, and each
		// records the other's identifier.
		assertEquals("898600007 1 1 4", col("SELECT SIM_CARD_NO || ' ' || PRECODE_TAG || ' ' || PREOPEN_TAG || ' ' || RES_STATE FROM TF_R_MPHONECODE_IDLE"
				+ " WHERE SERIAL_NUMBER = '13800000007'"));
		assertEquals("13800000007 1 1 4", col("SELECT SERIAL_NUMBER || ' ' || PRECODE_TAG || ' ' || PREOPEN_TAG || ' ' || RES_STATE FROM TF_R_SIMCARD_IDLE"));
		// One work order with SERVLIST G0065, state 3 and switch SW1 is written, and the IMSI pool
		// entry moves from 0 to 4.
		assertEquals("G0065|3|SW1", col("SELECT SERVLIST || '|' || OLCOM_STATE || '|' || SWITCH_ID FROM TI_C_OLCOMWORK"));
		assertEquals("4", col("SELECT POOL_STATE FROM TF_R_IMSI_POOL"));
	}

	@Test
	public void remoteWriteRenumbersSimByImsiBeforeSelection() throws Exception {
		office();
		sim("898600009", "S2", "1");
		// The card is moved to eparchy 0732, matching USER_EPARCHY_CODE in the call below.
		sql("UPDATE TF_R_SIMCARD_IDLE SET EPARCHY_CODE = '0732'");
		// card written by another eparchy (in mode 6): the card of the IMSI takes the number written on it
		call(SVC + "selOccupySimCard", input("SIM_CARD_NO", "898600010", "IMSI", "46000898600009", "IN_MODE_CODE", "6",
				"USER_EPARCHY_CODE", "0732", "SERIAL_NUMBER", "13800000001", "OCCUPY_TYPE_CODE", "1", "X_GET_MODE", "0", "X_CHOICE_TAG", "2"));
		// The card found by IMSI 46000898600009 is renumbered from 898600009 to 898600010 and its
		// REMARK set. The LEFT JOIN counts exactly one temporary row under the new number.
		assertEquals("898600010|写卡2|1", col("SELECT S.SIM_CARD_NO || '|' || S.REMARK || '|' || COUNT(T.RES_NO) FROM TF_R_SIMCARD_IDLE S"
				+ " LEFT JOIN TF_R_TEMPOCCUPY T ON T.RES_NO = S.SIM_CARD_NO GROUP BY S.SIM_CARD_NO, S.REMARK"));
	}
}
