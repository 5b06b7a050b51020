/*
 * Checks one-card-more numbers. A file of numbers is imported into a trade, which is first stocked
 * with OPER_CODE 0. That marks each qualifying idle number and gives it the idle card's IMSI.
 * Stocking the same trade with OPER_CODE 1 reverses the state change. Both steps write serial log
 * rows.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class OneCardMoreImportSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneother.OneCardMoreImportSvc.";

	/**
	 * Stocks the imported trade with the given OPER_CODE against main number 13807319999 and
	 * returns the DATA map of the first result row.
	 */
	private IData instock(String tradeId, String operCode) {
		return (IData) rows(SVC + "instockOneCardMore", input("TRADE_ID", tradeId, "NUM_KIND_CODE", "0", "OPER_CODE", operCode,
				"MAIN_NUMBER", "13807319999")).getData(0).get("DATA");
	}

	@Test
	public void movesIdleNumbersOfAFileIntoTheShadowPoolWithAnImsiAndBack() throws Exception {
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		Files.write(new File(ImpExpUtil.storeDir(), "more.txt").toPath(), "13807310001\n13807310002\n".getBytes());
		// 13807310002 is in state 2, and the one idle card carries IMSI 460000001.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE) VALUES ('13807310001', '0731', '1'), ('13807310002', '0731', '2')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, IMSI, EPARCHY_CODE, RES_STATE) VALUES ('898600001', '460000001', '0731', '1')");
		String tradeId = rows(SVC + "importOneCardMore", input("FILE_PATH", "more.txt")).getData(0).getString("TRADE_ID");
		IData in = instock(tradeId, "0");
		assertEquals("1", in.getString("RES_NUM"));
		// The state-2 number is counted as the error.
		assertEquals("1", in.getString("ERR_NUM"));
		assertEquals("460000001", rows(SVC + "queryOneCardMore", input("SERIAL_NUMBER", "13807310001")).getData(0).getString("IMSI"));
		// The marked number moves to state B.
		assertEquals("B", query("SELECT RES_STATE FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13807310001'").getData(0).getString("RES_STATE"));
		// Same trade, now with OPER_CODE 1.
		assertEquals("1", instock(tradeId, "1").getString("RES_NUM"));
		// The number is back in state 1.
		assertEquals("1", query("SELECT RES_STATE FROM TF_R_MPHONECODE_IDLE WHERE SERIAL_NUMBER = '13807310001'").getData(0).getString("RES_STATE"));
		// The card's MANAGE_STATE is 0 after the reversal.
		assertEquals("0", query("SELECT MANAGE_STATE FROM TF_R_SIMCARD_IDLE").getData(0).getString("MANAGE_STATE"));
		// One serial row is written per successful call.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_SERIAL").size());
	}
}
