/*
 * Transfers a range of idle SIM cards from stock Z07XX to stock A0731 through
 * simcard.SimcardAssignSvc.assignSimcard. It checks the moved cards, the phone number bound to one
 * of them and the trade log. The assign rules give each stock its eparchy, level and city, which
 * the moved cards take on.
 */
package com.valvalio.resservice.service.simcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimcardAssignSvcTest extends ServiceTestBase {
	@Test
	public void transfersCardsWithTheirNumbers() throws Exception {
		// Z07XX is at level P; A0731 is in eparchy 0731 at level C in city C01, the values the
		// moved cards must carry.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('07XX', '1', 'Z07XX', 'P')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL, CITY_CODE) VALUES ('0731', '1', 'A0731', 'C', 'C01')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME, DEPART_KIND_CODE) VALUES ('A0731', '长沙营业厅', 'K1')",
				"INSERT INTO TD_M_DEPARTKIND (DEPART_KIND_CODE, EPARCHY_CODE, CODE_TYPE_CODE) VALUES ('K1', '0731', '1')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, STOCK_ID, POOL_CODE) VALUES ('13800000001', 'Z07XX', '0')");
		// Card 898600001 is bound to number 13800000001; card 898600002 has no number.
		for (int i = 1; i <= 2; i++) {
			sql("INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL, RES_TYPE_CODE, SERIAL_NUMBER)"
					+ " VALUES ('89860000" + i + "', '07XX', 'Z07XX', 'P', '1', " + (i == 1 ? "'13800000001'" : "NULL") + ")");
		}
		// The range is passed as a JSON list of begin id, end id and amount.
		String range = "[{\"BEG_ID\":\"898600001\",\"END_ID\":\"898600002\",\"AMOUNT\":\"2\"}]";
		// STOCK_ID_OLD1 is given as 00001, yet the trade is expected to record Z07XX as its old
		// stock, the stock the cards were in.
		IData result = rows("simcard.SimcardAssignSvc.assignSimcard", input("OPERATE_TYPE", "1", "STOCK_ID_OLD1", "00001",
				"STOCK_ID_NEW1", "A0731", "X_GETMODE", "0", "INPUTLIST", range)).getData(0);
		assertEquals("2", result.getString("SUCCSIMNUM"));
		assertEquals(2, query("SELECT * FROM TF_R_SIMCARD_IDLE WHERE STOCK_ID = 'A0731' AND EPARCHY_CODE = '0731'"
				+ " AND CITY_CODE = 'C01' AND STOCK_LEVEL = 'C'").size());
		// The bound number follows its card to A0731, and its POOL_CODE changes from 0 to 2.
		IData number = query("SELECT STOCK_ID, POOL_CODE FROM TF_R_MPHONECODE_IDLE").getData(0);
		assertEquals("A0731", number.getString("STOCK_ID"));
		assertEquals("2", number.getString("POOL_CODE"));
		// The transfer is logged as trade type 405.
		IData trade = query("SELECT TRADE_TYPE_CODE, O_STOCK_ID FROM TF_B_RES_TRADE WHERE TRADE_ID = '" + result.getString("LOG_ID") + "'").getData(0);
		assertEquals("405", trade.getString("TRADE_TYPE_CODE"));
		assertEquals("Z07XX", trade.getString("O_STOCK_ID"));
		// Both cards are then listed under the new stock.
		assertEquals(2, rows("simcard.SimcardAssignSvc.getSimCardIdleByPK", input("STOCK_ID", "A0731")).size());
	}
}
