/*
 * Imports SIM card files through simcard.SimCardInStockSvc.importCardCen and checks the idle-card
 * rows and trade logs it writes. Each test points the res.files system property at a fresh
 * temporary directory, writes a space-separated card file there and passes only its name as
 * FILE_PATH. The first file has four fields per line and one card already idle, which must fail.
 * The second has a seven-field line that also carries PIN, PUK and PIN2.
 */
package com.valvalio.resservice.service.simcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.rescommon.common.util.KIFunc;
import com.valvalio.resservice.ServiceTestBase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class SimCardInStockSvcTest extends ServiceTestBase {
	@Test
	public void importsCardsWithEncryptedKi() throws Exception {
		Path store = Files.createTempDirectory("res-files");
		// Set before the call so that FILE_PATH is found in this directory; the property stays set
		// for later tests in the same JVM.
		System.setProperty("res.files", store.toString());
		Files.write(store.resolve("usim.txt"), ("898600001 460000001 00112233445566778899AABBCCDDEEFF 0F0E0D0C0B0A09080706050403020100\n"
				+ "898600002 460000002 00112233445566778899AABBCCDDEEF0 0F0E0D0C0B0A09080706050403020100\n"
				+ "898600003 460000003 00112233445566778899AABBCCDDEEF1 0F0E0D0C0B0A09080706050403020100\n").getBytes(StandardCharsets.UTF_8));
		// Card 898600003 is already idle in another stock, so its line fails with the duplicate
		// message and only two cards are imported.
		sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, STOCK_ID) VALUES ('898600003', 'A0731')");

		// RES_KIND_CODE is a type●kind pair and only the part after ● (1A01) is stored.
		// SIM_CARD_COST 12 is stored as 1200.
		IData result = rows("simcard.SimCardInStockSvc.importCardCen", input("FILE_PATH", "usim.txt", "RES_KIND_CODE",
				"1●1A01", "STOCK_ID", "Z07XX", "SIM_CARD_COST", "12")).getData(0);
		assertEquals("2", result.getString("SUCCNUM"));
		assertEquals("1", result.getString("FAILNUM"));
		assertEquals("SIM卡号在空闲表中已经存在！", result.getString("ERROR_MSG"));
		IDataset cards = query("SELECT * FROM TF_R_SIMCARD_IDLE WHERE STOCK_ID = 'Z07XX' ORDER BY SIM_CARD_NO");
		assertEquals(2, cards.size());
		IData card = cards.getData(0);
		// KI holds the encrypted form of the third field. It is compared with KIFunc's own
		// encryption rather than a fixed value.
		assertEquals(new KIFunc().EncryptKI("00112233445566778899AABBCCDDEEFF"), card.getString("KI"));
		assertEquals("07XX", card.getString("EPARCHY_CODE"));
		assertEquals("1A01", card.getString("RES_KIND_CODE"));
		assertEquals("1200", card.getString("COST"));
		String logId = result.getString("LOG_ID");
		// LOG_ID names the trade: one header of type 400 and one detail row per imported card.
		assertEquals("400", query("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE WHERE TRADE_ID = '" + logId + "'").getData(0)
				.getString("TRADE_TYPE_CODE"));
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_SIMCARD WHERE TRADE_ID = '" + logId + "'").size());
	}

	@Test
	public void readsAnOrdinaryCardsFileByItsOwnLayout() throws Exception {
		Path store = Files.createTempDirectory("res-files");
		System.setProperty("res.files", store.toString());
		Files.write(store.resolve("sim.txt"), "898600004 460000004 1234 12345678 5678 87654321 00112233445566778899AABBCCDDEEFF\n"
				.getBytes(StandardCharsets.UTF_8));
		IData result = rows("simcard.SimCardInStockSvc.importCardCen", input("FILE_PATH", "sim.txt", "RES_KIND_CODE",
				"1●1A01", "STOCK_ID", "Z07XX", "SIM_CARD_COST", "12")).getData(0);
		assertEquals("1", result.getString("SUCCNUM"));
		IData card = query("SELECT * FROM TF_R_SIMCARD_IDLE WHERE SIM_CARD_NO = '898600004'").getData(0);
		// In this layout PIN, PUK and PIN2 are the third to fifth fields and KI is the last;
		// RSRV_TAG1 is set to 1.
		assertEquals("1 1234 12345678 5678", card.getString("RSRV_TAG1") + " " + card.getString("PIN") + " "
				+ card.getString("PUK") + " " + card.getString("PIN2"));
		assertEquals(new KIFunc().EncryptKI("00112233445566778899AABBCCDDEEFF"), card.getString("KI"));
	}
}
