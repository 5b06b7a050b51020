/*
 * Deletes a range of SIM cards through simcard.SimcardCenDeleteSvc.deleteCenSimcard. It checks
 * that only cards in the head-office stock are removed and logged.
 */
package com.valvalio.resservice.service.simcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimcardCenDeleteSvcTest extends ServiceTestBase {
	@Test
	public void deletesOnlyHeadOfficeCards() throws Exception {
		// Cards 1 and 2 are in Z07XX at level P; card 3 is in A0731 at level E.
		for (int i = 1; i <= 3; i++) {
			sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL, RES_TYPE_CODE) VALUES ('89860000"
					+ i + "', '07XX', '" + (i < 3 ? "Z07XX" : "A0731") + "', '" + (i < 3 ? "P" : "E") + "', '1')");
		}
		String range = "[{\"BEG_ID\":\"898600001\",\"END_ID\":\"898600003\",\"AMOUNT\":\"3\"}]";
		IData result = rows("simcard.SimcardCenDeleteSvc.deleteCenSimcard", input("X_GETMODE", "0", "INPUTLIST", range,
				"RES_TYPE_CODE", "1")).getData(0);
		assertEquals("2", result.getString("SUCCNUM"));
		// Of the three cards in the range, only 898600003 is left.
		assertEquals("898600003", query("SELECT SIM_CARD_NO FROM TF_R_SIMCARD_IDLE").getData(0).getString("SIM_CARD_NO"));
		String logId = result.getString("LOG_ID");
		// The type-421 trade keeps the deleted count, 2, in RSRV_NUM1, with one detail row per
		// deleted card.
		assertEquals("2", query("SELECT RSRV_NUM1 FROM TF_B_RES_TRADE WHERE TRADE_ID = '" + logId + "' AND TRADE_TYPE_CODE = '421'")
				.getData(0).getString("RSRV_NUM1"));
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_SIMCARD WHERE TRADE_ID = '" + logId + "'").size());
	}
}
