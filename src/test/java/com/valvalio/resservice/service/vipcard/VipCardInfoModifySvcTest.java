/*
 * Checks that changing a VIP card's factory code from F1 to F2, over a range of one card, updates
 * the row. The log query service, given the returned BATCH_CODE as trade id, is then expected to
 * show F1 as the old value and F2 as the new one.
 */
package com.valvalio.resservice.service.vipcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class VipCardInfoModifySvcTest extends ServiceTestBase {
	@Test
	public void changesFactoryAndShowsTheChange() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', '3', 'A0731', 'E')",
				"INSERT INTO TF_R_CARD_VIP (RES_NO, RES_KIND_CODE, STOCK_ID, FACTORY_CODE) VALUES ('V001', 'V1', 'A0731', 'F1')");
		IData result = rows("vipcard.VipCardInfoModifySvc.modifyVipCard", input("X_RES_NO_S", "V001", "X_RES_NO_E", "V001",
				"FACTORY_CODE", "F2", "TRADE_TYPE_CODE", "1804")).getData(0);
		assertEquals("1", result.getString("OPER_NUM"));
		assertEquals("F2", query("SELECT FACTORY_CODE FROM TF_R_CARD_VIP").getData(0).getString("FACTORY_CODE"));

		IData change = rows("vipcard.VipCardLogQuerySvc.queryVipCardModifyDetial", input("TRADE_ID", result.getString("BATCH_CODE")))
				.getData(0);
		assertEquals("F1", change.getString("OLD_VALUE"));
		assertEquals("F2", change.getString("NEW_VALUE"));
	}
}
