/*
 * Moves head-office SIM cards from stock Z07XX to stock A0731 and back through
 * simcard.SimcardCenAssignSvc, checking counts, card fields and trade types. The allocation and
 * the take-back run in sequence in one test. The take-back works on the two cards the allocation
 * moved.
 */
package com.valvalio.resservice.service.simcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimcardCenAssignSvcTest extends ServiceTestBase {
	private static final String SVC = "simcard.SimcardCenAssignSvc.";

	@Test
	public void allocatesHeadOfficeCardsAndTakesThemBack() throws Exception {
		// The only assign rule places A0731 in eparchy 0731 at level E, and allocated cards take
		// that eparchy.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME, STOCK_LEVEL) VALUES ('0731', '1', 'A0731', '长沙仓库', 'E')");
		for (int i = 1; i <= 3; i++) {
			sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL, RES_TYPE_CODE, RES_KIND_CODE,"
					+ " RES_STATE, MANAGE_STATE) VALUES ('89860000" + i + "', '07XX', 'Z07XX', 'P', '1', '1A01', '1', '1')");
		}
		// The range 898600001–898600009 is wider than the data, and all three seeded cards match.
		assertEquals(3, rows(SVC + "querySimcardList", input("TRADE_EPARCHY_CODE", "HNAN", "X_RES_NO_S", "898600001",
				"X_RES_NO_E", "898600009")).size());

		// 898600004 does not exist: two cards allocated, one failure reported
		String range = "[{\"BEG_ID\":\"898600002\",\"END_ID\":\"898600004\",\"AMOUNT\":\"3\"}]";
		// The range 898600002–898600004 asks for three cards. 898600004 has no row, so SUCCNUM is
		// 2 and ERR_INFO reports one failure.
		IData result = rows(SVC + "assignSimcard", input("STOCK_ID_NEW", "A0731", "INPUTLIST", range)).getData(0);
		assertEquals("2", result.getString("SUCCNUM"));
		assertEquals(true, result.getString("ERR_INFO").contains("[1]条操作失败"));
		IDataset moved = query("SELECT SIM_CARD_NO, STOCK_ID, EPARCHY_CODE, STOCK_LEVEL, ASSIGN_TAG FROM TF_R_SIMCARD_IDLE"
				+ " WHERE STOCK_ID = 'A0731' ORDER BY SIM_CARD_NO");
		assertEquals(2, moved.size());
		// Moved cards change from eparchy 07XX to 0731 and get ASSIGN_TAG 2.
		assertEquals("0731", moved.getData(0).getString("EPARCHY_CODE"));
		assertEquals("2", moved.getData(0).getString("ASSIGN_TAG"));
		String logId = result.getString("LOG_ID");
		// The allocation is logged as trade type 403, with one detail row per moved card.
		assertEquals("403", query("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE WHERE TRADE_ID = '" + logId + "'").getData(0)
				.getString("TRADE_TYPE_CODE"));
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_SIMCARD WHERE TRADE_ID = '" + logId + "'").size());

		// the city stock's cards listed, and taken back to the head office
		assertEquals(2, rows(SVC + "querySimcardIdleList", input("EPARCHY_CODE", "A0731")).size());
		// querySimcardIdleList is given the stock id under the EPARCHY_CODE key and lists both
		// moved cards. This take-back range covers exactly those two.
		range = "[{\"BEG_ID\":\"898600002\",\"END_ID\":\"898600003\",\"AMOUNT\":\"2\"}]";
		result = rows(SVC + "getBackCenSimcard", input("STOCK_ID_OLD", "A0731", "INPUTLIST", range)).getData(0);
		assertEquals("2", result.getString("SUCCNUM"));
		// After the take-back all three cards are again in Z07XX at level P, and the trade is of
		// type 409.
		assertEquals(3, query("SELECT * FROM TF_R_SIMCARD_IDLE WHERE STOCK_ID = 'Z07XX' AND STOCK_LEVEL = 'P'").size());
		assertEquals("409", query("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE WHERE TRADE_ID = '" + result.getString("LOG_ID")
				+ "'").getData(0).getString("TRADE_TYPE_CODE"));
	}
}
