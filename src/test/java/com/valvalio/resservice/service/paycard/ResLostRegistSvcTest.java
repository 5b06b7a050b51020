package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResLostRegistSvcTest extends ServiceTestBase {
	@Test
	public void registersAndLiftsTheLossOfValueCards() throws Exception {
		System.setProperty("res.files", java.nio.file.Files.createTempDirectory("files").toString());
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, MANAGE_STATE, STOCK_ID) VALUES"
				+ " ('7701000000000001', '0', '00001'), ('7701000000000002', '0', '00001')");
		var data = call("paycard.ResLostRegistSvc.addResLostInfo", input("RES_TYPE_TAG", "3", "OPER_FLAG", "0",
				"RES_ID_S", "7701000000000001", "RES_ID_E", "7701000000000003", "RES_TYPE_CODE", "3")).getData("DATA");
		assertEquals("2 1", data.getString("SUC_NUM") + " " + data.getString("ERR_NUM"));
		assertEquals(2, query("SELECT 1 FROM TF_R_VALUECARD_IDLE WHERE MANAGE_STATE = '5'").size());
		assertEquals(2, rows("paycard.ResLostRegistSvc.queryLostRegistInfo", input("LOST_STATE", "0")).size());
		data = call("paycard.ResLostRegistSvc.updResLostInfo", input("RES_TYPE_TAG", "3", "OPER_FLAG", "0",
				"RES_ID_S", "7701000000000002", "RES_ID_E", "7701000000000002", "RES_TYPE_CODE", "3")).getData("DATA");
		assertEquals("1", data.getString("SUC_NUM"));
		assertEquals("0", query("SELECT MANAGE_STATE FROM TF_R_VALUECARD_IDLE WHERE VALUE_CARD_NO = '7701000000000002'").getData(0).getString("MANAGE_STATE"));
	}
}
