package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardUseQuerySvcTest extends ServiceTestBase {
	@Test
	public void usageFromTheTableAndOwnerFromThePlatform() throws Exception {
		sql(ValueCardImportSvcTest.platform());
		sql("INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO, FILL_PHONE, RES_STATE) VALUES ('C1', '13807310001', '4'), ('C2', '13807310002', '4')");
		var used = rows("paycard.ValueCardUseQuerySvc.queryValueCardUse", input("VALUE_CARD_NO", "C2"));
		assertEquals("13807310002", used.getData(0).getString("FILL_PHONE"));
		IData data = (IData) call("paycard.ValueCardUseQuerySvc.queryValueCardAscriptionVC", input("VALUE_CARD_NO", "C1")).get("DATA");
		assertEquals("C1", data.getString("V501"));
	}
}
