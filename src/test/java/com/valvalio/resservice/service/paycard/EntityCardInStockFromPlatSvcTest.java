package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class EntityCardInStockFromPlatSvcTest extends ServiceTestBase {
	@Test
	public void aRangeOfPhysicalCardsComesIntoTheStaffsStockButNotTheOnesThere() throws Exception {
		System.setProperty("res.files", java.nio.file.Files.createTempDirectory("files").toString());
		sql("INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO) VALUES ('6601000000000003')");
		var data = call("paycard.EntityCardInStockFromPlatSvc.valueCardCenInStock", input("OPER_TYPE", "0", "RES_KIND_CODE", "311A",
				"RES_NO_S", "6601000000000001", "RES_NO_E", "6601000000000003", "STOCK_ID_NEW", "Z0731",
				"VALUE_CARD_COST", "2", "END_DATE", "20301231")).getData("DATA");
		assertEquals("2 1", data.getString("SUC_NUM") + " " + data.getString("ERR_NUM"));
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE STOCK_ID = 'Z0731' AND COST = 200 AND RES_TYPE_CODE = '311'").size());
		assertEquals(2, query("SELECT 1 FROM TF_B_RES_TRADE_VALUECARD WHERE TRADE_TYPE_CODE = '7036'").size());
	}
}
