/*
 * Checks importing a file of secondary numbers into a trade and then stocking that trade.
 * Importing the same numbers again is refused, with the number named in the message.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;
import com.valvalio.service.ServiceContainer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class OneCardManyNumImportSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneother.OneCardManyNumImportSvc.";

	@Test
	public void importsSecondaryNumbersOnceOnly() throws Exception {
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		Files.write(new File(ImpExpUtil.storeDir(), "many.txt").toPath(), "13900000001\n13900000002\n".getBytes());
		// The import returns only a TRADE_ID; the numbers are stocked by the next call, which uses
		// it.
		String tradeId = rows(SVC + "importOneCardManyNum", input("FILE_PATH", "many.txt")).getData(0).getString("TRADE_ID");
		IData done = (IData) rows(SVC + "instockOneCardManyNum", input("TRADE_ID", tradeId, "NATION_AREA", "0731",
				"START_DATE", "2026-01-01")).getData(0).get("DATA");
		// Both lines of the file are stocked.
		assertEquals("2", done.getString("RES_NUM"));
		// A stocked number reads CODE_STATE_CODE 1.
		assertEquals("1", rows(SVC + "queryOneCardManyNum", input("SERIAL_NUMBER", "13900000002")).getData(0).getString("CODE_STATE_CODE"));
		// dispatch is called directly so both X_RESULTCODE and X_RESULTINFO can be read; the
		// message names the first number of the file.
		IData refused = ServiceContainer.dispatch(SVC + "importOneCardManyNum", input("FILE_PATH", "many.txt"));
		assertEquals("RES5001", refused.getString("X_RESULTCODE"));
		assertEquals("号码[13900000001]已是一卡多号号码，不能重复导入！", refused.getString("X_RESULTINFO"));
	}
}
