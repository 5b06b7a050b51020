/*
 * Runs an agent's pickup and return of blank cards through agent.EmptyCardAgentSaleSvc. A file
 * query prices two idle cards, operEmptyCard hands them to AG01, and a range query followed by a
 * second operEmptyCard takes them back. The res.files property points the service at a temporary
 * folder, where the test writes the number file so that UPLOAD_FILE can give just its name.
 */
package com.valvalio.resservice.service.agent;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class EmptyCardAgentSaleSvcTest extends ServiceTestBase {
	private static final String SVC = "agent.EmptyCardAgentSaleSvc.";

	@Test
	public void agentPicksUpCardsFromAFileAndReturnsThem() throws Exception {
		Path store = Files.createTempDirectory("res-files");
		// The property applies to the whole JVM and stays set after the test, so each test that
		// reads files sets its own folder.
		System.setProperty("res.files", store.toString());
		Files.write(store.resolve("empty.txt"), "E0001\nE0002\n".getBytes(StandardCharsets.UTF_8));
		sql("INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE) VALUES ('E0001', '00001', '6', '6A01')",
				"INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE) VALUES ('E0002', '00001', '6', '6A01')");
		IData query = rows(SVC + "queryEmptyCard", input("X_GETMODE", "2", "OPER_TYPE_IMPORT", "0", "AGENT_ID_IMPORT", "AG01",
				"UPLOAD_FILE", "empty.txt")).getData(0);
		assertEquals("2", query.getString("S_COUNT"));
		// The fee is entered by hand at 3 per card, 6 for two. The assertion below expects it
		// stored on each card as 300.
		query.put("SINGLE_CARD_FEE", "3");
		query.put("S_SUM_MONEY", "6");
		// The query answer, minus its EMPTY_LIST, becomes the input of the operation.
		query.remove("EMPTY_LIST");
		assertEquals("2", ((IData) call(SVC + "operEmptyCard", query).get("DATA")).getString("NUM"));
		assertEquals(2, query("SELECT * FROM TF_R_EMPTYCARD_IDLE WHERE AGENT_ID = 'AG01' AND RSRV_NUM1 = 300").size());
		IData trade = query("SELECT TRADE_TYPE_CODE, RES_KIND_CODE, OPER_FLAG FROM TF_B_RES_TRADE").getData(0);
		assertEquals("2009", trade.getString("TRADE_TYPE_CODE"));
		assertEquals("6A01", trade.getString("RES_KIND_CODE"));

		IData back = rows(SVC + "queryEmptyCard", input("X_GETMODE", "0", "OPER_TYPE_CODE", "1", "AGENT_ID", "AG01",
				"X_RES_NO_S", "E0001", "X_RES_NO_E", "E0002")).getData(0);
		// The return is priced from what was stored at pickup: two cards at 300 are read back as
		// 6.0.
		assertEquals("6.0", back.getString("R_SUM_MONEY"));
		back.put("AGENT_ID_RETURN", "AG01");
		assertEquals("2", ((IData) call(SVC + "operEmptyCard", back).get("DATA")).getString("NUM"));
		assertEquals(0, query("SELECT * FROM TF_R_EMPTYCARD_IDLE WHERE AGENT_ID IS NOT NULL").size());
		// The return's fee row holds the negative of the sale total: -(2 × 300) = -600.
		assertEquals("-600", query("SELECT SUM_MONEY FROM TF_B_RES_TRADE_FEE WHERE TRADE_ID = '" + back.getString("TRADE_ID") + "'")
				.getData(0).getString("SUM_MONEY"));
	}
}
