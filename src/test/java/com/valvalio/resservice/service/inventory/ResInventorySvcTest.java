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
		sql("INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, RES_COST) VALUES ('ZZZZ', '3', '301A', 100)",
				"INSERT INTO TD_M_RES_CORP (EPARCHY_CODE, RES_TYPE_CODE, CORP_NO) VALUES ('ZZZZ', '3', 'F1')");
		Files.write(new File(ImpExpUtil.storeDir(), "count.txt").toPath(), List.of("3001,7701000000000001,7701000000000010,10,301A,100,F1",
				"3001,7701000000000021,7701000000000025,5,301A,100,F1"));
		var answer = rows("inventory.ResInventorySvc.importValueCard", input("FILE_PATH", "count.txt", "STOCK_ID", "S1"));
		assertEquals("2", answer.getData(0).getString("SUCC_NUM"));
		var counted = rows("inventory.ResInventorySvc.queryValueCard", input("STOCK_ID", "S1"));
		assertEquals("7701000000000025 5", counted.getData(1).getString("END_NO") + " " + counted.getData(1).getString("NUM"));
		// the same file again is refused row by row
		answer = rows("inventory.ResInventorySvc.importValueCard", input("FILE_PATH", "count.txt", "STOCK_ID", "S1"));
		assertEquals("盘点数据已导入", answer.getData(0).getString("ERROR_REASON"));
		// a face value that the kind does not have is an error the code checks
		Files.write(new File(ImpExpUtil.storeDir(), "bad.txt").toPath(), List.of("3001,7701000000000031,7701000000000031,1,301A,50,F1"));
		assertEquals("RES4005", error("inventory.ResInventorySvc.importValueCard", input("FILE_PATH", "bad.txt", "STOCK_ID", "S1")));
	}
}
