/*
 * Runs a file import end to end. A three-line text file is uploaded and registered in
 * TL_M_IMPEXP_LOG as L1, ServiceContainer.runTask runs PortImport over its rows, and the test then
 * reads back the log row and the error file the task wrote. PortImport applies only its own rule,
 * so of 1065801, 1065809 and 1065802 exactly one is refused. The finally block removes the local
 * error-file copy that the run leaves behind.
 */
package com.valvalio.rescommon.common.util;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;
import com.valvalio.service.ServiceContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Uses the in-memory database and the login fields that ServiceTestBase sets up before each test.
 */
public class ResmanmImportTaskExecutorTest extends ServiceTestBase {
	/** An import task as the callers write them: numbers ending in 9 are refused. */
	public static class PortImport extends ResmanmImportTaskExecutor {
		@Override
		public IDataset executeImport(IData param, IDataset dataset) throws Exception {
			// Only the rows put in this list come back to the caller as refused. An empty list
			// means every row passed.
			IDataset refused = new DatasetList();
			for (int i = 0; i < dataset.size(); i++) {
				IData row = dataset.getData(i);
				// The last digit of RES_NO decides: 1065809 ends in 9 and is refused, while
				// 1065801 and 1065802 pass.
				if (row.getString("RES_NO").endsWith("9")) {
					// The row is changed in place, so the same object carries its message into the
					// refused list and the error file.
					row.put("CHECK_INFO", "号码不合法");
					refused.add(row);
				}
			}
			return refused;
		}
	}

	@Test
	public void importRunsTheSheetsAndFilesTheRefusedRows() throws Exception {
		// The start time is taken before anything runs, so the cleanup below matches only export
		// files this run could have written.
		long start = System.currentTimeMillis();
		String fileId = ImpExpUtil.getImpExpManager().getFileAction().upload(new ByteArrayInputStream(
				"1065801\n1065809\n1065802\n".getBytes(StandardCharsets.UTF_8)), null, "upload", "ports.txt");
		// LOG_PROG starts at 0. The assertions below expect the task to raise it to 100 on the
		// same row.
		sql("INSERT INTO TL_M_IMPEXP_LOG (LOG_ID, FILE_ID, LOG_PROG) VALUES ('L1', '" + fileId + "', '0')");
		try {
			// fileSerializeId names the log row, L1, that the task reports into. config and
			// ftpSite are passed as the task reads them.
			IData answer = ServiceContainer.runTask(PortImport.class.getName(), input("config", "export/error.xml",
					"ftpSite", "resserv", "fileSerializeId", "L1"));
			assertEquals("0", answer.getString("X_RESULTCODE"));
			IData log = query("SELECT * FROM TL_M_IMPEXP_LOG WHERE LOG_ID = 'L1'").getData(0);
			assertEquals("100", log.getString("LOG_PROG"));
			assertEquals("ok", log.getString("LOG_STATUS"));
			// Three rows with one refused give the expected counts 2 and 1.
			assertEquals("2,1", log.getString("ERROR_INFO"));
			// The error file's id is taken from DOWNLOAD_URL through StringUtil.getErrorFileId,
			// then downloaded and read as UTF-8.
			String errors = new String(Files.readAllBytes(ImpExpUtil.getImpExpManager().getFileAction()
					.download(StringUtil.getErrorFileId(log.getString("DOWNLOAD_URL"))).toPath()), StandardCharsets.UTF_8);
			// The only refused number appears followed by its CHECK_INFO text. trim drops the
			// surrounding whitespace.
			assertEquals("1065809   号码不合法", errors.trim());
		} finally {
			// the task leaves its local copy of the error file in the working folder
			for (File f : new File(".").listFiles((dir, name) -> name.startsWith("WADE_TXT_EXPORT_"))) {
				// The one-second margin keeps files stamped slightly before start in the match, as
				// on file systems with coarse modification times.
				if (f.lastModified() >= start - 1000) {
					f.delete();
				}
			}
		}
	}
}
