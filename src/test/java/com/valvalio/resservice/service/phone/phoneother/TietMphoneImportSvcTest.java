/*
 * Runs a pairing file through import and then instock under the trade id the import returns. The
 * same trade id is used for the forward run with OPER_CODE 0 and the reverse run with OPER_CODE 1.
 * Only two of the three file lines have a matching idle number seeded in the database.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TietMphoneImportSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneother.TietMphoneImportSvc.";

	@Test
	public void pairsTheIdleNumbersOfAFileWithTietongNumbersAndReversesIt() throws Exception {
		// Points res.files at a fresh temp directory before any file is written or imported.
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		Files.write(new File(ImpExpUtil.storeDir(), "tiet.txt").toPath(),
				"13807310001,07312345671\n13807310002,07312345672\n13807319999,07312345679\n".getBytes());
		// Only the first two numbers of the file are seeded as idle. The third, 13807319999, has
		// no row.
		sql("INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE) VALUES ('13807310001', '0731', '1'), ('13807310002', '0731', '1')");
		IDataset file = rows(SVC + "importTietMphone", input("FILE_PATH", "tiet.txt"));
		String tradeId = file.getData(0).getString("TRADE_ID");
		// The result of instock is read from the DATA entry of the first returned row.
		IData in = (IData) rows(SVC + "instockTietMphone", input("TRADE_ID", tradeId, "OPER_CODE", "0")).getData(0).get("DATA");
		assertEquals("2", in.getString("RES_NUM"));
		// Two lines pair and one fails, matching the two seeded idle numbers against three file
		// lines.
		assertEquals("1", in.getString("ERR_NUM"));
		assertEquals("07312345672", rows(SVC + "queryTietByNum", input("SERIAL_NUMBER", "13807310002")).getData(0).getString("TIE_SERIAL_NUMBER"));
		IData back = (IData) rows(SVC + "instockTietMphone", input("TRADE_ID", tradeId, "OPER_CODE", "1")).getData(0).get("DATA");
		assertEquals("2", back.getString("RES_NUM"));
		// After the reverse run with OPER_CODE 1, TF_M_EXT_NUM is expected to hold no rows.
		assertEquals(0, query("SELECT * FROM TF_M_EXT_NUM").size());
	}
}
