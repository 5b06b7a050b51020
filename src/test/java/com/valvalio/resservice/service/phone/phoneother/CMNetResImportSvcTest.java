/*
 * Checks stocking new CMNet resources one at a time and from a file. A resource already stocked is
 * not stocked again, and each stocked resource gets its trade rows.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CMNetResImportSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneother.CMNetResImportSvc.";

	/**
	 * Unwraps the DATA map of the first result row and returns RES_NUM, the count stocked by that
	 * call.
	 */
	private String resNum(String method, IData input) {
		return ((IData) rows(SVC + method, input).getData(0).get("DATA")).getString("RES_NUM");
	}

	@Test
	public void putsNewNumbersIntoStockOneOrFromAFile() throws Exception {
		// The property is set first; the file is then written under ImpExpUtil.storeDir(), and the
		// batch call names it by its bare file name.
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// Each line holds resource number, type and kind, separated by semicolons.
		Files.write(new File(ImpExpUtil.storeDir(), "cmnet.txt").toPath(), "CM001;N;N1\nCM002;N;N1\n".getBytes());
		assertEquals("1", resNum("instockCMNetSingle", input("RES_NO", "CM001", "RES_TYPE_CODE_EDIT", "N", "RES_KIND_CODE_EDIT", "N1")));
		// Stocking CM001 again stocks nothing.
		assertEquals("0", resNum("instockCMNetSingle", input("RES_NO", "CM001", "RES_TYPE_CODE_EDIT", "N", "RES_KIND_CODE_EDIT", "N1")));
		// CM001 in the file is already stocked, so only CM002 counts.
		assertEquals("1", resNum("instockCMNetBatch", input("FILE_PATH", "cmnet.txt")));
		assertEquals(2, rows(SVC + "queryCMNetResInfo", input("RES_TYPE_CODE", "N")).size());
		// There are two rows in each table, matching the two resources stocked.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_OTHER").size());
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '25'").size());
	}
}
