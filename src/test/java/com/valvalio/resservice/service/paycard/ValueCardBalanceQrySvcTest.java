package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardBalanceQrySvcTest extends ServiceTestBase {
	@Test
	public void listsTheActivationAuditsOfTheRange() throws Exception {
		sql("INSERT INTO TF_B_PAYCARD_CHECK_ACT (SEQUENCE, SERIALNO, CHECK_TAG) VALUES ('7701000000000001', 'O1', '1'),"
				+ " ('7701000000000002', 'O1', '2'), ('7701000000000009', 'O1', '2')");
		var audits = rows("paycard.ValueCardBalanceQrySvc.balanceAuditQuery", input("OPER_FLAG", "0", "MODE", "2",
				"RES_NO_S", "7701000000000001", "RES_NO_E", "7701000000000005", "CHECK_TAG", "2"));
		assertEquals(1, audits.size());
		assertEquals("7701000000000002", audits.getData(0).getString("VALUE_CARD_NO"));
	}
}
