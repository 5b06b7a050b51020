/*
 * Tests cleaning the cards listed in an import file out of the centre stock. It writes a file
 * whose card lines name cards 1, 2 and 5, seeds idle cards in two stocks, and expects only the
 * listed cards in stock Z0731 to be removed, copied to the bad table and queued as platform work.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ValueCardCenStockSvcTest extends ServiceTestBase {
	@Test
	public void cleansTheListedCardsOutOfTheCentreStock() throws Exception {
		sql(ValueCardImportSvcTest.platform());
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// Header lines come first, then one line per card, and the file closes with FILE END. Card
		// 5 is listed but sits in stock D1.
		Files.write(new File(ImpExpUtil.storeDir(), "20240102.001").toPath(), List.of("QUANTITY: 3", "START_CSN: 9901A00001",
				"VALUE: 100", "BATCH: 01", "END_DATE: 20301231", "EXPIRY_DAYS: 365", "9901000000000001 1", "9901000000000002 2",
				"9901000000000005 5", "FILE END"));
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, STOCK_ID) VALUES ('9901000000000001', 'Z0731'),"
				+ " ('9901000000000002', 'Z0731'), ('9901000000000003', 'Z0731'), ('9901000000000005', 'D1')");
		var data = call("paycard.ValueCardCenStockSvc.valueCardCenStockClean", input("FILE_ID", "20240102.001")).getData("DATA");
		assertEquals("2", data.getString("SUC_NUM"));
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_BAD").size());
		assertEquals(2, query("SELECT 1 FROM TI_C_OLCOMWORK WHERE TRADE_TYPE_CODE = 'G9023'").size());
		// The two cards left are card 3, which is not listed, and card 5, which is in the other
		// stock.
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE").size());
		assertEquals(0, query("SELECT 1 FROM TF_R_VALUECARD_INREC").size());
	}
}
