/*
 * Takes cards from TI_B_STKP into TF_R_VALUECARD_IDLE through
 * entitycard.wlancard.WlanCardInSvc.saveData. Rows already handled or absent from the range fail.
 * Taken rows are marked with DEAL_STATE 1 and a TRADE_ID, and each one is logged as a type 3001
 * trade.
 */
package com.valvalio.resservice.service.entitycard.wlancard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class WlanCardInSvcTest extends ServiceTestBase {
	@Test
	public void takesValidInterfaceCardsIntoStock() throws Exception {
		sql("INSERT INTO TI_B_STKP (WLAN_SEQ, EFF_TIME, INEFF_TIME) VALUES ('W1001', DATE '2020-01-01', DATE '2049-12-31')",
				"INSERT INTO TI_B_STKP (WLAN_SEQ, EFF_TIME, INEFF_TIME) VALUES ('W1002', DATE '2020-01-01', DATE '2049-12-31')",
				"INSERT INTO TI_B_STKP (WLAN_SEQ, EFF_TIME, INEFF_TIME, DEAL_STATE) VALUES ('W1003', DATE '2020-01-01', DATE '2049-12-31', '1')");
		// The range W1001 to W1004 meets two unhandled rows, W1003 with DEAL_STATE 1, and W1004
		// with no row: two are taken and two fail. The kind is written with a separator, and 3W01,
		// the part after it, is what gets stored.
		IData result = rows("entitycard.wlancard.WlanCardInSvc.saveData", input("X_RES_NO_S", "W1001", "X_RES_NO_E", "W1004",
				"RES_KIND_CODE", "3●3W01", "FACTORY_CODE", "F1")).getData(0);
		assertEquals("2", result.getString("SUCC_NUM"));
		assertEquals(true, result.getString("ERR_INFO").contains("[2]条失败"));
		IData card = query("SELECT * FROM TF_R_VALUECARD_IDLE ORDER BY VALUE_CARD_NO").getData(0);
		// HNAN is the TRADE_PROVINCE_CODE that input() sets for every call.
		assertEquals("HNAN", card.getString("STOCK_ID"));
		assertEquals("3W01", card.getString("RES_KIND_CODE"));
		// END_DATE is taken from the row's INEFF_TIME.
		assertEquals("2049-12-31 00:00:00", card.getString("END_DATE"));
		// W1003 has DEAL_STATE 1 but no TRADE_ID, so only the two rows taken here match.
		assertEquals(2, query("SELECT * FROM TI_B_STKP WHERE DEAL_STATE = '1' AND TRADE_ID IS NOT NULL").size());
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_VALUECARD WHERE TRADE_TYPE_CODE = '3001'").size());
	}
}
