/*
 * Checks VIP card loading into stock A0731, first by the range V001..V003 and then by a list.
 * Eparchy and city are taken from A0731's assign rule, and each range-loaded card is logged under
 * the returned BATCH_CODE with trade type 1801.
 */
package com.valvalio.resservice.service.vipcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class VipCardImportSvcTest extends ServiceTestBase {
	@Test
	public void putsCardsIntoStockByRangeAndByList() throws Exception {
		// This rule is under res type 1, not the 3 of the other VIP card tests, yet it is expected
		// to supply eparchy 0731 and city C01.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL, CITY_CODE) VALUES ('0731', '1', 'A0731', 'C', 'C01')");
		IData result = rows("vipcard.VipCardImportSvc.vipcardImport", input("X_RES_NO_S", "V001", "X_RES_NO_E", "V003",
				"STOCK_ID", "A0731", "RES_KIND_CODE", "V1", "FACTORY_CODE", "F1")).getData(0);
		assertEquals("3", result.getString("succeNum"));
		assertEquals(3, query("SELECT * FROM TF_R_CARD_VIP WHERE STOCK_ID = 'A0731' AND EPARCHY_CODE = '0731' AND CITY_CODE = 'C01'").size());
		// opened month and year, as M/YY
		assertEquals(new java.text.SimpleDateFormat("M/yy").format(new java.util.Date()),
				query("SELECT OPER_DATE_STR FROM TF_R_CARD_VIP").getData(0).getString("OPER_DATE_STR"));
		assertEquals(3, query("SELECT * FROM TF_B_RES_TRADE_OTHER WHERE TRADE_ID = '" + result.getString("BATCH_CODE") + "'").size());
		assertEquals("1801", query("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE").getData(0).getString("TRADE_TYPE_CODE"));

		// The list repeats V010, so only two cards go in. Three from the range plus these two make
		// five rows. This service reports its count as succeNum.
		result = rows("vipcard.VipCardImportSvc.vipcardInStor", input("VIPCARD_RESNO_LIST", "V010,V011,V010", "STOCK_ID", "A0731",
				"RES_KIND_CODE", "V1", "OPER_TAG", "1")).getData(0);
		assertEquals("2", result.getString("succeNum"));
		assertEquals(5, query("SELECT * FROM TF_R_CARD_VIP").size());
	}
}
