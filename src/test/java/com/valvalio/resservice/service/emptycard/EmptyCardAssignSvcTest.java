/*
 * Moves blank cards between stocks through emptycard.EmptyCardAssignSvc. Two idle cards in A0731
 * are listed, then assigned by a JSON range to B0731. The test checks the moved rows and the trade
 * log, and finally that an unknown target stock is refused.
 */
package com.valvalio.resservice.service.emptycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class EmptyCardAssignSvcTest extends ServiceTestBase {
	@Test
	public void assignsCardsToAnotherStock() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', '0', 'A0731', 'E')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL, CITY_CODE) VALUES ('0731', '0', 'B0731', 'C', 'C01')");
		for (int i = 1; i <= 2; i++) {
			sql("INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL, RES_TYPE_CODE) VALUES ('E000" + i
					+ "', '0731', 'A0731', 'E', '6')");
		}
		assertEquals(2, rows("emptycard.EmptyCardAssignSvc.queryEmptyCardInfo", input("STOCK_ID", "A0731")).size());
		// The range asks for three cards, E0001 to E0003, but only two exist, and the test expects
		// SUCCNUM 2.
		String range = "[{\"BEG_ID\":\"E0001\",\"END_ID\":\"E0003\",\"AMOUNT\":\"3\"}]";
		IData result = rows("emptycard.EmptyCardAssignSvc.emptyCardAssgin", input("X_GETMODE", "0", "INPUTLIST", range,
				"STOCK_ID_OLD", "A0731", "STOCK_ID_NEW", "B0731", "TRADE_TYPE_CODE", "2004")).getData(0);
		assertEquals("2", result.getString("SUCCNUM"));
		// Moved cards take CITY_CODE C01 and STOCK_LEVEL C from B0731's rule row.
		assertEquals(2, query("SELECT * FROM TF_R_EMPTYCARD_IDLE WHERE STOCK_ID = 'B0731' AND CITY_CODE = 'C01' AND STOCK_LEVEL = 'C'").size());
		// The answer's LOG_ID is the trade id under which each moved card is logged.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_SIMCARD WHERE TRADE_ID = '" + result.getString("LOG_ID") + "'").size());

		// the new stock must be a known stock
		assertEquals("RES2141", error("emptycard.EmptyCardAssignSvc.emptyCardAssgin", input("X_GETMODE", "0", "INPUTLIST", range,
				"STOCK_ID_OLD", "B0731", "STOCK_ID_NEW", "X0000")));
	}
}
