package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResSimCardIntfSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResSimCardIntfSvc.";

	private void office() throws Exception {
		sql("INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('S2', '河西营业厅')",
				"INSERT INTO TD_M_SWITCH (SWITCH_ID, SWITCH_TYPE_CODE, EPARCHY_CODE) VALUES ('SW1', 'HW', '0731')",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, SWITCH_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER, END_SERIAL_NUMBER, RSRV_STR2)"
						+ " VALUES ('M1', 'SW1', '0731', '13800000000', '13800009999', 'GSM')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, MOFFICE_ID, RES_STATE)"
						+ " VALUES ('13800000001', '0731', '0731', '00001', 'M1', '1')");
	}

	private void sim(String simCardNo, String stockId, String state) throws Exception {
		sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, CITY_CODE, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE,"
				+ " RES_STATE, IMSI, KI, OPC, MOFFICE_ID) VALUES ('" + simCardNo + "', '0731', '0731', '" + stockId
				+ "', '1A', '1A01', '" + state + "', '46000" + simCardNo + "', 'K" + simCardNo + "', 'O" + simCardNo + "', 'M1')");
	}

	private String col(String sql) throws Exception {
		return query(sql).getData(0).values().iterator().next().toString();
	}

	@Test
	public void selectsPreOccupiesAndOccupiesSimCard() throws Exception {
		office();
		sim("898600001", "S2", "1");
		sql("INSERT INTO TD_S_TAG (EPARCHY_CODE, TAG_CODE, SUBSYS_CODE, TAG_CHAR, TAG_INFO) VALUES ('0731', 'BRS_SIMCHKMODE', 'RES', '0', '1')");
		IData in = input("TRADE_STAFF_ID", "S01", "SIM_CARD_NO", "898600001", "SERIAL_NUMBER", "13800000001",
				"OCCUPY_TYPE_CODE", "1", "X_GET_MODE", "0", "IN_MODE_CODE", "0", "X_CHOICE_TAG", "0");
		// the card is in another department's stock: the staff needs the SIM range right of class 3 (own city)
		assertEquals("RES2038", error(SVC + "selOccupySimCard", in));
		sql("INSERT INTO TF_M_STAFF_PRIV (STAFF_ID, RIGHT_CODE, RIGHT_CLASS) VALUES ('S01', 'SYS_RES_OperSimCardRange', '3')");
		call(SVC + "selOccupySimCard", in);
		assertEquals("2", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = '898600001'"));

		call(SVC + "preOccupySimCard", input("SIM_CARD_NO", "898600001", "OCCUPY_TYPE_CODE", "1", "X_GET_MODE", "0"));
		assertEquals("3", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = '898600001'"));
		assertEquals("3", col("SELECT RES_STATE FROM TF_R_SIMCARD_IDLE WHERE SIM_CARD_NO = '898600001'"));

		call(SVC + "useOccupySimCard", input("SIM_CARD_NO", "898600001", "OCCUPY_TYPE_CODE", "1", "SERIAL_NUMBER",
				"13800000001", "X_GET_MODE", "0", "IN_MODE_CODE", "0"));
		assertEquals("13800000001", col("SELECT SERIAL_NUMBER FROM TF_R_SIMCARD_USE WHERE SIM_CARD_NO = '898600001'"));
		assertEquals("0", col("SELECT COUNT(*) FROM TF_R_SIMCARD_IDLE") + col("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY").replace("0", ""));
	}

	@Test
	public void occupiesChecksAndResetsEmptyCards() throws Exception {
		sql("INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE, RES_STATE)"
				+ " VALUES ('E01', '0731', '00001', '6A', '6A01', '1')",
				"INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, RES_STATE, SIM_CARD_NO)"
						+ " VALUES ('E02', '0731', '00001', '3', '898600009')");
		assertEquals("RES2044", error(SVC + "checkEmptyCardAvailable", input("EMPTY_CARD_ID", "E09", "IN_MODE_CODE", "0")));
		assertEquals("6A01", call(SVC + "checkEmptyCardAvailable", input("EMPTY_CARD_ID", "E01", "IN_MODE_CODE", "0"))
				.getData("DATA").getString("RES_KIND_CODE"));
		IData in = input("EMPTY_CARD_ID", "E01", "OCCUPY_TYPE_CODE", "1", "X_GET_MODE", "0", "IN_MODE_CODE", "0",
				"SIM_CARD_NO", "898600001", "SERIAL_NUMBER", "13800000001");
		call(SVC + "selOccupyEmptyCard", in);
		assertEquals("2", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = 'E01' AND RES_TYPE_CODE = '6'"));
		call(SVC + "preOccupyEmptyCard", in);
		assertEquals("3", col("SELECT RES_STATE_CODE FROM TF_R_TEMPOCCUPY WHERE RES_NO = 'E01'"));
		assertEquals("3 13800000001", col("SELECT RES_STATE || ' ' || SERIAL_NUMBER FROM TF_R_EMPTYCARD_IDLE WHERE EMPTY_CARD_ID = 'E01'"));
		call(SVC + "useOccupyEmptyCard", in);
		assertEquals("4 898600001", col("SELECT RES_STATE || ' ' || SIM_CARD_NO FROM TF_R_EMPTYCARD_USE WHERE EMPTY_CARD_ID = 'E01'"));
		assertEquals("E02", col("SELECT LISTAGG(EMPTY_CARD_ID) FROM TF_R_EMPTYCARD_IDLE"));

		call(SVC + "resetEmptyCard", input("EMPTY_CARD_ID", "E02"));
		assertEquals("1", col("SELECT RES_STATE || SIM_CARD_NO FROM TF_R_EMPTYCARD_IDLE WHERE EMPTY_CARD_ID = 'E02'"));
	}
}
