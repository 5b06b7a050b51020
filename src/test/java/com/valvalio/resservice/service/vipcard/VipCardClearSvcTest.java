/*
 * Checks that clearing VIP cards by a comma-separated list removes only the listed cards that
 * exist. V002 is deleted and logged under the returned BATCH_CODE, V009 has no row and is not
 * counted, and V001 is left in place.
 */
package com.valvalio.resservice.service.vipcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class VipCardClearSvcTest extends ServiceTestBase {
	@Test
	public void removesListedCards() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', '3', 'A0731', 'E')",
				"INSERT INTO TF_R_CARD_VIP (RES_NO, RES_KIND_CODE, STOCK_ID) VALUES ('V001', 'V1', 'A0731')",
				"INSERT INTO TF_R_CARD_VIP (RES_NO, RES_KIND_CODE, STOCK_ID) VALUES ('V002', 'V1', 'A0731')");
		IData result = rows("vipcard.VipCardClearSvc.vipCardClearNum", input("OPER_TAG", "1", "VIPCARD_RESNO_LIST", "V002,V009",
				"STOCK_ID_OLD", "A0731", "TRADE_TYPE_CODE", "1803")).getData(0);
		assertEquals("1", result.getString("OPER_NUM"));
		assertEquals("V001", query("SELECT RES_NO FROM TF_R_CARD_VIP").getData(0).getString("RES_NO"));
		assertEquals("V002", query("SELECT RES_NO FROM TF_B_RES_TRADE_OTHER WHERE TRADE_ID = '" + result.getString("BATCH_CODE") + "'")
				.getData(0).getString("RES_NO"));
	}
}
