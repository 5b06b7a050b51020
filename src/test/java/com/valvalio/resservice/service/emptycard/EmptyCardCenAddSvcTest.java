/*
 * Covers emptycard.EmptyCardCenAddSvc. Cards are entered into head stock Z07XX from a file or from
 * a number range, distributed to A0731 and taken back, and queried in the city view and the query
 * view. Files are read from the folder named by the res.files property, and JSON ranges select
 * cards for distribution. Each test builds its own database, so cards entered in one test do not
 * appear in another.
 */
package com.valvalio.resservice.service.emptycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.rescommon.common.util.KIFunc;
import com.valvalio.resservice.ServiceTestBase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class EmptyCardCenAddSvcTest extends ServiceTestBase {
	private static final String SVC = "emptycard.EmptyCardCenAddSvc.";

	@Test
	public void importsEmptyCardsThenDistributesAndTakesThemBack() throws Exception {
		Path store = Files.createTempDirectory("res-files");
		// The property applies to the whole JVM and stays set after the test, so each test sets
		// its own folder.
		System.setProperty("res.files", store.toString());
		// Each line gives a card id, a second number and a key. E0002's line appears twice.
		Files.write(store.resolve("empty.txt"), ("E0001 460000001 00112233445566778899AABBCCDDEEFF\n"
				+ "E0002 460000002 00112233445566778899AABBCCDDEEF0\nE0002 460000002 00112233445566778899AABBCCDDEEF0\n")
				.getBytes(StandardCharsets.UTF_8));
		IData result = rows(SVC + "emptyCardCenAdd", input("IMPORT_MODE", "1", "FILE_PATH", "empty.txt", "STOCK_ID", "Z07XX",
				"RES_TYPE_CODE", "6", "RES_KIND_CODE", "6A01")).getData(0);
		// One of three lines counts as a success. The card read back is expected to carry E0001's
		// key as transformed by KIFunc.EncryptKI, not the key as written in the file.
		assertEquals("1", result.getString("SUCCNUM"));
		IData card = query("SELECT * FROM TF_R_EMPTYCARD_IDLE").getData(0);
		assertEquals(new KIFunc().EncryptKI("00112233445566778899AABBCCDDEEFF"), card.getString("KI"));
		// A card entered into Z07XX gets STOCK_LEVEL P.
		assertEquals("P", card.getString("STOCK_LEVEL"));
		assertEquals("Z07XX", query("SELECT N_STOCK_ID FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '2001'").getData(0)
				.getString("N_STOCK_ID"));

		// The single-card range serves both the distribution and the take-back below.
		String range = "[{\"BEG_ID\":\"E0001\",\"END_ID\":\"E0001\",\"AMOUNT\":\"1\"}]";
		// With TRADE_EPARCHY_CODE HNAN, the one entered card is listed for assignment.
		assertEquals(1, rows(SVC + "queryCenAssignEmptyCardInfo", input("TRADE_EPARCHY_CODE", "HNAN")).size());
		// OPER_TYPE 0 sends the card to A0731, where it is expected under eparchy 0731 at level E.
		result = rows(SVC + "emptyCardCenDistribute", input("OPER_TYPE", "0", "X_GETMODE", "0", "STOCK_ID", "A0731",
				"INPUTLIST", range)).getData(0);
		assertEquals("1", result.getString("SUCCNUM"));
		assertEquals("0731", query("SELECT EPARCHY_CODE FROM TF_R_EMPTYCARD_IDLE WHERE STOCK_ID = 'A0731' AND STOCK_LEVEL = 'E'")
				.getData(0).getString("EPARCHY_CODE"));
		// OPER_TYPE 1 takes the same card back to Z07XX at level P, logged under the answer's
		// LOG_ID.
		result = rows(SVC + "emptyCardCenDistribute", input("OPER_TYPE", "1", "X_GETMODE", "0", "STOCK_ID", "A0731",
				"INPUTLIST", range)).getData(0);
		assertEquals("1", result.getString("SUCCNUM"));
		assertEquals(1, query("SELECT * FROM TF_R_EMPTYCARD_IDLE WHERE STOCK_ID = 'Z07XX' AND STOCK_LEVEL = 'P'").size());
		assertEquals(1, query("SELECT * FROM TF_B_RES_TRADE_SIMCARD WHERE TRADE_ID = '" + result.getString("LOG_ID") + "'").size());
	}

	@Test
	public void singleEntryTakesTheModeTypeFromTheCommonParameters() throws Exception {
		System.setProperty("res.files", Files.createTempDirectory("res-files").toString());
		// The statement held in CommparaInfoQry.TD_S_COMMPARA runs first, before the row is
		// inserted into TD_S_COMMPARA.
		sql(com.valvalio.csservice.common.query.param.CommparaInfoQry.TD_S_COMMPARA,
				"INSERT INTO TD_S_COMMPARA (SUBSYS_CODE, PARAM_ATTR, PARAM_CODE, EPARCHY_CODE, PARA_CODE18, PARA_CODE19)"
						+ " VALUES ('CSM', '189', '1', '0731', '|10|11|', '|12|')",
				"INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, STOCK_ID) VALUES ('8986001200000002', 'Z07XX')");
		// IMPORT_MODE 0 takes a number range instead of a file. 8986001200000002 already exists,
		// so one of two numbers is taken and ERR_INFO reports one failure.
		IData result = rows(SVC + "emptyCardCenAdd", input("IMPORT_MODE", "0", "X_RES_NO_S", "8986001200000001",
				"X_RES_NO_E", "8986001200000002", "STOCK_ID", "Z07XX", "RES_TYPE_CODE", "6", "RES_KIND_CODE", "6A01")).getData(0);
		assertEquals("1", result.getString("SUCCNUM"));
		assertEquals(true, result.getString("ERR_INFO").contains("[1]"));
		IData card = query("SELECT * FROM TF_R_EMPTYCARD_IDLE WHERE EMPTY_CARD_ID = '8986001200000001'").getData(0);
		// The test expects both RSRV_TAG1 and RSRV_TAG2 to be 2, and the eparchy 07XX, for the new
		// card in Z07XX.
		assertEquals("2 2 07XX", card.getString("RSRV_TAG1") + " " + card.getString("RSRV_TAG2") + " " + card.getString("EPARCHY_CODE"));
		// Only the new card is logged under LOG_ID, not the one that already existed.
		assertEquals(1, query("SELECT 1 FROM TF_B_RES_TRADE_SIMCARD WHERE TRADE_ID = '" + result.getString("LOG_ID") + "'").size());
	}

	@Test
	public void queriesEmptyCardsOfTheCityOrByConditions() throws Exception {
		sql("INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL) VALUES ('E0001', '07XX', 'Z07XX', 'P')",
				"INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL) VALUES ('E0002', '0731', 'A0731', 'E')",
				"INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL) VALUES ('E0003', '0732', 'A0732', 'E')");
		// the city view: the cards of the staff's eparchy only
		IDataset city = rows(SVC + "queryCenEmptyCardInfo", input("CITY", "1"));
		// The caller's eparchy is 0731, so only E0002 of A0731 qualifies.
		assertEquals("1 A0731", city.size() + " " + city.getData(0).getString("STOCK_ID"));
		// the query view: any stock, by range and level
		assertEquals(2, rows(SVC + "queryCenEmptyCardInfo", input("QUERY", "1", "X_RES_NO_S", "E0002", "X_RES_NO_E", "E0003")).size());
		// STOCK_LEVEL P on its own selects E0001.
		assertEquals("E0001", rows(SVC + "queryCenEmptyCardInfo", input("QUERY", "1", "STOCK_LEVEL", "P")).getData(0).getString("EMPTY_CARD_ID"));
	}
}
