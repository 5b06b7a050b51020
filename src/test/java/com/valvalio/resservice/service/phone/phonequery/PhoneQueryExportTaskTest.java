/*
 * Runs the export task with COND_-prefixed query conditions and reads back the file it stores. The
 * test checks the record count and that the data row carries the pool and depart names.
 */
package com.valvalio.resservice.service.phone.phonequery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.common.data.IData;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;
import com.valvalio.service.ServiceContainer;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class PhoneQueryExportTaskTest extends ServiceTestBase {
	@Test
	public void exportsTheNumbersOfTheQueryWithPoolAndStockNames() throws Exception {
		// The export needs res.files to point at a writable directory before the task runs.
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		// The pool and depart rows give names for P1 and D1. The second number has state 2.
		sql("INSERT INTO TD_M_POOL (EPARCHY_CODE, POOL_CODE, POOL_NAME) VALUES ('0731', 'P1', '精品池')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('D1', '五一厅')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, STOCK_ID, POOL_CODE, RES_STATE) VALUES"
						+ " ('13807310001', '0731', 'D1', 'P1', '1'), ('13807310002', '0731', 'D1', '0', '2')");
		// PREFIX COND tells the task which input keys carry the query conditions, here
		// COND_QUERY_TYPE and COND_RES_STATE.
		IData answer = ServiceContainer.runTask(PhoneQueryExportTask.class.getName(),
				input("PREFIX", "COND", "COND_QUERY_TYPE", "0", "COND_RES_STATE", "1"));
		// Only the state 1 number matches, so one record is exported. The answer's text is the
		// failure message.
		assertEquals(answer.toString(), "1", answer.getString("X_RECORDNUM"));
		// The stored file is fetched by the FILE_ID in the answer.
		List<String> lines = Files.readAllLines(ImpExpUtil.getImpExpManager().getFileAction()
				.download(answer.getString("FILE_ID")).toPath());
		// One record gives two lines, the first coming before the data row.
		assertEquals(2, lines.size());
		// The data row joins the number with the names of its pool and its depart.
		assertTrue(lines.get(1), lines.get(1).contains("13807310001") && lines.get(1).contains("精品池")
				&& lines.get(1).contains("五一厅"));
	}
}
