/*
 * Tests the inventory.ResInventorySvc imports of counted value cards, SIM cards and goods from
 * comma-separated files, and the queries that list them by stock. Each test sets res.files to a
 * new temp directory, writes its file into ImpExpUtil.storeDir(), imports it by FILE_PATH into
 * stock S1, and then checks SUCC_NUM, the rows returned as failures, or the listing. Importing the
 * same file again is expected to come back with per-row refusals.
 */
package com.valvalio.resservice.service.inventory;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ResInventorySvcTest extends ServiceTestBase {
	@Test
	public void countedValueCardsAreImportedOnceAndListed() throws Exception {
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// Kind 301A of type 3 has RES_COST 100, and corp F1 is registered for type 3; both values
		// match the sixth and seventh fields of each file line.
		sql("INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, RES_COST) VALUES ('ZZZZ', '3', '301A', 100)",
				"INSERT INTO TD_M_RES_CORP (EPARCHY_CODE, RES_TYPE_CODE, CORP_NO) VALUES ('ZZZZ', '3', 'F1')");
		// The two lines span …0001 to …0010 and …0021 to …0025, which is 10 and 5 numbers, the
		// same as their fourth fields.
		Files.write(new File(ImpExpUtil.storeDir(), "count.txt").toPath(), List.of("3001,7701000000000001,7701000000000010,10,301A,100,F1",
				"3001,7701000000000021,7701000000000025,5,301A,100,F1"));
		var answer = rows("inventory.ResInventorySvc.importValueCard", input("FILE_PATH", "count.txt", "STOCK_ID", "S1"));
		assertEquals("2", answer.getData(0).getString("SUCC_NUM"));
		var counted = rows("inventory.ResInventorySvc.queryValueCard", input("STOCK_ID", "S1"));
		// Row 1 of the listing is the second file line, ending at …0025 with NUM 5.
		assertEquals("7701000000000025 5", counted.getData(1).getString("END_NO") + " " + counted.getData(1).getString("NUM"));
		// the same file again is refused row by row
		answer = rows("inventory.ResInventorySvc.importValueCard", input("FILE_PATH", "count.txt", "STOCK_ID", "S1"));
		assertEquals("盘点数据已导入", answer.getData(0).getString("ERROR_REASON"));
		// a face value that the kind does not have is an error the code checks
		Files.write(new File(ImpExpUtil.storeDir(), "bad.txt").toPath(), List.of("3001,7701000000000031,7701000000000031,1,301A,50,F1"));
		// Unlike the repeated file, which is answered row by row, this is expected to fail as a
		// whole call with RES4005.
		assertEquals("RES4005", error("inventory.ResInventorySvc.importValueCard", input("FILE_PATH", "bad.txt", "STOCK_ID", "S1")));
	}

	@Test
	public void countedSimCardsAreImportedAndListed() throws Exception {
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// The kind is stored under eparchy ZZZZ but the corp under eparchy 0731.
		sql("INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE) VALUES ('ZZZZ', '1', '1A')",
				"INSERT INTO TD_M_RES_CORP (EPARCHY_CODE, RES_TYPE_CODE, CORP_NO) VALUES ('0731', '1', 'F1')");
		// The trailing commas leave three empty fields; the single line covering 20 numbers counts
		// as one success, and the listing returns NUM 20 with the kind 1A as SIM_TYPE_CODE.
		Files.write(new File(ImpExpUtil.storeDir(), "sim.txt").toPath(), List.of("3002,8986000000000001,8986000000000020,20,1A,64,F1,,,"));
		assertEquals("1", rows("inventory.ResInventorySvc.importSimCard", input("FILE_PATH", "sim.txt", "STOCK_ID", "S1"))
				.getData(0).getString("SUCC_NUM"));
		var counted = rows("inventory.ResInventorySvc.querySimCard", input("STOCK_ID", "S1"));
		assertEquals("8986000000000020 20 1A", counted.getData(0).getString("END_NO") + " " + counted.getData(0).getString("NUM")
				+ " " + counted.getData(0).getString("SIM_TYPE_CODE"));
	}

	@Test
	public void countedGoodsAreImportedAndListed() throws Exception {
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// Kinds G100 (eparchy 0731) and G200 (eparchy ZZZZ) exist for type 4, and G300 does not.
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, VALID_TAG) VALUES ('ZZZZ', '100', 'GOODSDATATYPE', '1', '0')",
				"INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE) VALUES ('0731', '4', 'G100'), ('ZZZZ', '4', 'G200')");
		Files.write(new File(ImpExpUtil.storeDir(), "bad.txt").toPath(), List.of("3003,4,G100,7,1", "3003,4,G300,3,1"));
		// The line with the unknown kind G300 is expected to come back as the first returned row,
		// named in PARA_CODE1.
		assertEquals("G300", rows("inventory.ResInventorySvc.importGoods", input("FILE_PATH", "bad.txt", "STOCK_ID", "S1"))
				.getData(0).getString("PARA_CODE1"));
		Files.write(new File(ImpExpUtil.storeDir(), "goods.txt").toPath(), List.of("3003,4,G100,7,1", "3003,4,G200,3,1"));
		// With only known kinds both lines succeed, and the listing filtered to G200 shows the 3
		// from its line.
		assertEquals("2", rows("inventory.ResInventorySvc.importGoods", input("FILE_PATH", "goods.txt", "STOCK_ID", "S1"))
				.getData(0).getString("SUCC_NUM"));
		var counted = rows("inventory.ResInventorySvc.queryGoods", input("STOCK_ID", "S1", "RES_KIND_CODE", "G200"));
		assertEquals("3", counted.getData(0).getString("NUM"));
	}
}
