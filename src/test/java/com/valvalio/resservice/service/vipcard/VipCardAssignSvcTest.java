/*
 * Checks VIP card assignment over the range V001..V003 from eparchy stock A0731 to city stock
 * B0731. Only the cards held by A0731 move; they get STOCK_ID_O A0731 and B0731's city C01 from
 * the assign rules. Each moved card is logged under the returned BATCH_CODE, and the trade records
 * the new stock.
 */
package com.valvalio.resservice.service.vipcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class VipCardAssignSvcTest extends ServiceTestBase {
	@Test
	public void transfersCardsOfTheOldStock() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', '3', 'A0731', 'E')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL, CITY_CODE) VALUES ('0731', '3', 'B0731', 'C', 'C01')",
				"INSERT INTO TF_R_CARD_VIP (RES_NO, RES_KIND_CODE, STOCK_ID) VALUES ('V001', 'V1', 'A0731')",
				"INSERT INTO TF_R_CARD_VIP (RES_NO, RES_KIND_CODE, STOCK_ID) VALUES ('V002', 'V1', 'A0731')",
				"INSERT INTO TF_R_CARD_VIP (RES_NO, RES_KIND_CODE, STOCK_ID) VALUES ('V003', 'V1', 'X0731')");
		assertEquals(2, rows("vipcard.VipCardAssignSvc.queryVipCard", input("STOCK_ID", "A0731")).size());
		// V003 lies in the range but sits in X0731 rather than STOCK_ID_OLD, so OPER_NUM is 2.
		IData result = rows("vipcard.VipCardAssignSvc.assignVipcard", input("X_RES_NO_S", "V001", "X_RES_NO_E", "V003",
				"STOCK_ID_OLD", "A0731", "STOCK_ID_NEW", "B0731", "TRADE_TYPE_CODE", "1805")).getData(0);
		assertEquals("2", result.getString("OPER_NUM"));
		assertEquals(2, query("SELECT * FROM TF_R_CARD_VIP WHERE STOCK_ID = 'B0731' AND STOCK_ID_O = 'A0731' AND CITY_CODE = 'C01'").size());
		// The BATCH_CODE returned by the service is the TRADE_ID of the per-card log rows.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_OTHER WHERE TRADE_ID = '" + result.getString("BATCH_CODE") + "'").size());
		assertEquals("B0731", query("SELECT N_STOCK_ID FROM TF_B_RES_TRADE").getData(0).getString("N_STOCK_ID"));
	}
}
