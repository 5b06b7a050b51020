/*
 * Puts value cards into stock by three paths: a number range from the request (OPER_TYPE 0), a
 * range read from the interface table TI_R_TRADECARD_DTL_UP, and cash-card files that are split
 * and stored, then stocked by a later task. The second test feeds a segment file (OPER_TYPE 1)
 * that must hold one unbroken run of numbers. Each test sets res.files to a new temporary
 * directory before writing files into ImpExpUtil.storeDir().
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class EntityCardInStockFromPlatSvcTest extends ServiceTestBase {
	@Test
	public void cardsComeIntoStockByRangeFromTheInterfaceAndFromASplitFile() throws Exception {
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// Reuses the platform setup statements from ValueCardImportSvcTest.
		sql(ValueCardImportSvcTest.platform());
		// Card 6601000000000003 is already in the used-card table. The interface row gives card
		// 5501000000000001 its kind, value and end date.
		sql("INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO) VALUES ('6601000000000003')",
				"INSERT INTO TI_R_TRADECARD_DTL_UP (VALUE_CARD_NO, RES_KIND_CODE, VALUE_CODE, END_DATE) VALUES"
						+ " ('5501000000000001', '312A', '50', DATE '2031-01-31')");
		// by range: the card already in use is refused
		var data = call("paycard.EntityCardInStockFromPlatSvc.valueCardCenInStock", input("OPER_TYPE", "0", "RES_KIND_CODE", "311A",
				"RES_NO_S", "6601000000000001", "RES_NO_E", "6601000000000003", "STOCK_ID_NEW", "Z0731",
				"VALUE_CARD_COST", "2", "END_DATE", "20301231")).getData("DATA");
		// Of the three numbers in the range, 0001 and 0002 go into stock and 0003 is refused,
		// giving "2 1".
		assertEquals("2 1", data.getString("SUC_NUM") + " " + data.getString("ERR_NUM"));
		// VALUE_CARD_COST 2 is stored as COST 200, and the cards of kind 311A are recorded under
		// type 311.
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE STOCK_ID = 'Z0731' AND COST = 200 AND RES_TYPE_CODE = '311'").size());
		// Each stocked card gets a trade row tied to a trade segment row.
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_VALUECARD V, TF_B_RES_TRADE_SEG S WHERE V.TRADE_SEG_ID = S.TRADE_SEG_ID").size());
		// from the interface table, with its end date
		data = call("paycard.EntityCardInStockFromPlatSvc.entityCardCenInStock", input("RES_KIND_CODE", "312A",
				"RES_NO_S", "5501000000000001", "RES_NO_E", "5501000000000002", "STOCK_ID_NEW", "Z0731", "VALUE_CARD_COST", "")).getData("DATA");
		// Of the two numbers in the range, only 0001 has an interface row, so one card goes into
		// stock.
		assertEquals("1", data.getString("SUC_NUM"));
		// The stock row takes its end date from the interface row, and that interface row's
		// DEAL_TAG becomes 1.
		assertEquals("2031-01-31 00:00:00 1", query("SELECT TO_CHAR(I.END_DATE, 'yyyy-mm-dd hh24:mi:ss') || ' ' || D.DEAL_TAG X"
				+ " FROM TF_R_VALUECARD_IDLE I, TI_R_TRADECARD_DTL_UP D WHERE I.VALUE_CARD_NO = D.VALUE_CARD_NO").getData(0).getString("X"));
		// cash cards: the file is split and stored, a later task stocks its cards
		Files.write(new File(ImpExpUtil.storeDir(), "gg.txt").toPath(), List.of("0731,4401000000000001,PW1", "0731,4401000000000002,PW2"));
		// Each file line holds eparchy, card number and password. This call only splits and stores
		// the file, and the task run next puts the cards into stock.
		call("paycard.EntityCardInStockFromPlatSvc.ggValueCardCenInStock", input("FILE_ID", "gg.txt", "RES_KIND_CODE", "321A",
				"RES_COST", "30", "END_DATE", "2031-06-30"));
		call("paycard.EntityCardInStockFromPlatSvc.ggCardImportTask", input());
		// The card goes into stock EGGTH with the password and eparchy from its file line.
		assertEquals("PW2 0731 EGGTH", query("SELECT CARD_PASSWD || ' ' || EPARCHY_CODE || ' ' || STOCK_ID X FROM TF_R_VALUECARD_IDLE"
				+ " WHERE VALUE_CARD_NO = '4401000000000002'").getData(0).getString("X"));
		// The stored file record, marked RSRV_TAG1 'g', ends at DEAL_FLAG 2.
		assertEquals("2", query("SELECT DEAL_FLAG FROM TF_R_VALUECARD_INDBFILE WHERE RSRV_TAG1 = 'g'").getData(0).getString("DEAL_FLAG"));
		// a file of cards all in stock already is done with too, not taken up again by every later run
		call("paycard.EntityCardInStockFromPlatSvc.ggValueCardCenInStock", input("FILE_ID", "gg.txt", "RES_KIND_CODE", "321A",
				"RES_COST", "30", "END_DATE", "2031-06-30"));
		call("paycard.EntityCardInStockFromPlatSvc.ggCardImportTask", input());
		// After the second import and task run, no 'g' file record is left with any DEAL_FLAG
		// other than 2.
		assertEquals(0, query("SELECT 1 FROM TF_R_VALUECARD_INDBFILE WHERE RSRV_TAG1 = 'g' AND DEAL_FLAG <> '2'").size());
	}

	@Test
	public void aSegmentFileComesIntoStockOnlyAsOneSegment() throws Exception {
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// one.txt holds consecutive numbers, while two.txt skips from 0005 to 0007.
		Files.write(new File(ImpExpUtil.storeDir(), "one.txt").toPath(), List.of("6601000000000001", "6601000000000002"));
		Files.write(new File(ImpExpUtil.storeDir(), "two.txt").toPath(), List.of("6601000000000005", "6601000000000007"));
		var in = input("OPER_TYPE", "1", "FILE_TYPE", "1", "RES_KIND_CODE", "311A", "STOCK_ID_NEW", "Z0731", "VALUE_CARD_COST", "2",
				"END_DATE", "20301231");
		in.put("FILE_ID", "two.txt");
		// The file with a gap fails with RES3059.
		assertEquals("RES3059", error("paycard.EntityCardInStockFromPlatSvc.valueCardCenInStock", in));
		in.put("FILE_ID", "one.txt");
		// The consecutive file puts both of its cards into stock.
		assertEquals("2", call("paycard.EntityCardInStockFromPlatSvc.valueCardCenInStock", in).getData("DATA").getString("SUC_NUM"));
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE STOCK_ID = 'Z0731'").size());
	}
}
