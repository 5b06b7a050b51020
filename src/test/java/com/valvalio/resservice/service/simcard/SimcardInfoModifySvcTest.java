/*
 * Edits the cost and factory code of idle SIM cards in a range through
 * simcard.SimcardInfoModifySvc. The card with an AGENT_ID is neither listed nor changed.
 */
package com.valvalio.resservice.service.simcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimcardInfoModifySvcTest extends ServiceTestBase {
	private static final String SVC = "simcard.SimcardInfoModifySvc.";

	@Test
	public void changesIdleCardsButNotSoldOnes() throws Exception {
		// Each card gets its own PARTITION_ID; only card 3 has an AGENT_ID.
		for (int i = 1; i <= 3; i++) {
			sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, PARTITION_ID, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL, RES_TYPE_CODE,"
					+ " RES_KIND_CODE, COST, AGENT_ID) VALUES ('89860000" + i + "', '0" + i + "', '0731', '00001', 'E', '1', '1A01', 500, "
					+ (i == 3 ? "'AG1'" : "NULL") + ")");
		}
		// Without filters, only the two cards without an agent are listed.
		assertEquals(2, rows(SVC + "querySimcardIdleList", input()).size());
		// COST 12.5 is stored as 1250. The range covers all three cards, but only two change.
		IData result = rows(SVC + "modifySimcard", input("X_GETMODE", "0", "X_RES_NO_S", "898600001", "X_RES_NO_E", "898600003",
				"COST", "12.5", "FACTORY_CODE", "F1", "REMARK", "改价")).getData(0);
		assertEquals("2", result.getString("SUCCNUM"));
		IDataset cards = query("SELECT COST, FACTORY_CODE FROM TF_R_SIMCARD_IDLE ORDER BY SIM_CARD_NO");
		assertEquals("1250", cards.getData(0).getString("COST"));
		assertEquals("F1", cards.getData(1).getString("FACTORY_CODE"));
		// Card 3 keeps its cost of 500.
		assertEquals("500", cards.getData(2).getString("COST"));
		// The change is logged as trade type 416.
		assertEquals("416", query("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE WHERE TRADE_ID = '" + result.getString("LOG_ID") + "'")
				.getData(0).getString("TRADE_TYPE_CODE"));
	}
}
