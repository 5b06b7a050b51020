/*
 * Runs an in-process FTP server and a web service endpoint as the card platform, and tests the
 * two-step import. The import service sends the card file to the platform's request folder. A
 * later task reads the platform's backup and result files and stocks only the confirmed cards.
 * Other paycard tests call platform() to get the same parameter rows and the same running server.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.ServiceTestBase;
import com.valvalio.service.WssopEndpoint;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;

public class ValueCardImportSvcTest extends ServiceTestBase {
	/** The platform's FTP tree (req, vcbak, result under vc/) and the local folder, one per JVM. */
	static Path ftpRoot, localDir;
	/**
	 * Stays null until the server has started. Each call to platform() checks it, so later calls
	 * in the same JVM reuse the first server.
	 */
	private static String ftpHost;

	/** Starts the platform's FTP server once; gives the VC_CONFIG and WSSOP parameter rows to insert. */
	static String[] platform() throws Exception {
		// Locking on the class keeps two concurrent calls from both finding ftpHost null and
		// starting two servers.
		synchronized (ValueCardImportSvcTest.class) {
			if (ftpHost == null) {
				ftpRoot = Files.createTempDirectory("vcftp");
				localDir = Files.createTempDirectory("vclocal");
				// These folders match the VC_CONFIG rows below: key 05 names /vc/req, and keys 06
				// and 07 name vcbak and result.
				for (String d : new String[] { "vc/req", "vc/vcbak", "vc/result" }) {
					Files.createDirectories(ftpRoot.resolve(d));
				}
				FtpServerFactory factory = new FtpServerFactory();
				ListenerFactory listener = new ListenerFactory();
				listener.setServerAddress("127.0.0.1");
				// Port 0 lets the system pick a free port; the chosen port is read back from the
				// listener after start.
				listener.setPort(0);
				factory.addListener("default", listener.createListener());
				UserManager users = new PropertiesUserManagerFactory().createUserManager();
				BaseUser user = new BaseUser();
				user.setName("vcftp");
				user.setPassword("vcpass");
				user.setHomeDirectory(ftpRoot.toString());
				// Write permission lets the service upload its request file into vc/req.
				user.setAuthorities(List.of(new WritePermission()));
				users.save(user);
				factory.setUserManager(users);
				FtpServer server = factory.createServer();
				server.start();
				// ftpHost is set last, only after start returns, so a start that throws leaves it
				// null and the next call tries again.
				ftpHost = "127.0.0.1:" + factory.getListener("default").getPort();
			}
		}
		String[][] vc = { { "02", ftpHost }, { "03", "vcftp" }, { "04", "vcpass" }, { "05", "/vc/req" }, { "06", "vcbak" },
				{ "07", "result" }, { "21", localDir.toString() }, { "22", ".ERR" }, { "23", ".SUE" }, { "24", ".BAK" },
				{ "25", ".REQ" }, { "26", ".FAIL" } };
		// The array has one slot more than the VC_CONFIG pairs, for the web service URL row.
		String[] rows = new String[vc.length + 1];
		for (int i = 0; i < vc.length; i++) {
			String[] row = vc[i];
			// Each pair becomes a row under eparchy ZZZZ, with the key in PARA_CODE2 and the value
			// in PARA_VALUE1. Values are spliced into the SQL text, so they must not contain a
			// single quote.
			rows[i] = ("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1) VALUES"
					+ " ('ZZZZ', '1000', 'VC_CONFIG', '" + row[0] + "', '" + row[1] + "')");
		}
		// The address returned by WssopEndpoint.start(0) is stored as the VALUECARD_OLCOM_WS_URL
		// value.
		rows[vc.length] = ("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_VALUE1) VALUES ('ZZZZ', '1000',"
				+ " 'VALUECARD_OLCOM_WS_URL', '" + WssopEndpoint.start(0) + "')");
		return rows;
	}

	@Test
	public void importSendsTheFileAndTheTaskStocksTheConfirmedCards() throws Exception {
		sql(platform());
		System.setProperty("res.files", Files.createTempDirectory("files").toString());
		Files.write(new File(ImpExpUtil.storeDir(), "20240101.001").toPath(), List.of("QUANTITY: 3", "START_CSN: 9901A00001",
				"VALUE: 100", "BATCH: 01", "END_DATE: 20301231", "EXPIRY_DAYS: 365", "9901000000000001 111",
				"9901000000000002 222", "9901000000000003 333", "FILE END"));
		// Card 3 already exists in stock 00001, so the import counts it as the one error and the
		// other two as successes.
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, STOCK_ID) VALUES ('9901000000000003', '00001')");
		var answer = call("paycard.ValueCardImportSvc.valueCardImport", input("FILE_ID", "20240101.001", "STOCK_ID_NEW", "S0731"));
		var data = answer.getData("DATA");
		assertEquals("1", data.getString("ERR_NUM"));
		assertEquals("2", data.getString("SUC_NUM"));
		String tradeId = data.getString("TRADE_ID");
		// The request file is named vcload.<FILE_ID> plus the .REQ suffix from key 25, and it
		// begins with the header of the local file.
		assertEquals(List.of("QUANTITY: 3"), Files.readAllLines(ftpRoot.resolve("vc/req/vcload.20240101.001.REQ")).subList(0, 1));
		// Importing the same FILE_ID a second time is refused with RES3053.
		assertEquals("RES3053", error("paycard.ValueCardImportSvc.valueCardImport", input("FILE_ID", "20240101.001", "STOCK_ID_NEW", "S0731")));
		// the platform confirms card 1 only
		Files.write(ftpRoot.resolve("vc/vcbak/vcload.20240101.001.REQ.BAK"), List.of("bak"));
		Files.write(ftpRoot.resolve("vc/result/vcload.20240101.001.REQ.SUE"), List.of("9901000000000001"));
		// The task runs with empty input; its effect is checked only through the tables below.
		call("paycard.ValueCardImportSvc.valuecardImportTask", input());
		var idle = query("SELECT VALUE_CARD_NO || ' ' || STOCK_ID || ' ' || BATCH_CODE C FROM TF_R_VALUECARD_IDLE WHERE TRADE_ID = '" + tradeId + "'");
		// Only the confirmed card is stocked, in the requested stock S0731 and with batch 01 taken
		// from the file header.
		assertEquals(1, idle.size());
		assertEquals("9901000000000001 S0731 01", idle.getData(0).getString("C"));
		// After the task has handled it, the import-file record ends with DEAL_FLAG '2'.
		assertEquals("2", query("SELECT DEAL_FLAG FROM TF_R_VALUECARD_INDBFILE").getData(0).getString("DEAL_FLAG"));
		assertEquals(1, query("SELECT 1 FROM TF_B_RES_TRADE_VALUECARD WHERE TRADE_ID = '" + tradeId + "'").size());
	}
}
