/*
 * Tests the balance audit query in its three modes, each reading its own audit table: MODE 2 reads
 * activation audits, MODE 1 charge audits and MODE 3 monthly audits. Each test seeds rows inside
 * and outside a card range and expects only the in-range rows that match the filters.
 */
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
		// Card 1 has CHECK_TAG '1' and card 9 lies past RES_NO_E, so only card 2 passes both
		// filters.
		assertEquals(1, audits.size());
		assertEquals("7701000000000002", audits.getData(0).getString("VALUE_CARD_NO"));
	}

	@Test
	public void listsTheChargeAndMonthlyAuditsOfTheRange() throws Exception {
		sql("INSERT INTO TF_B_PAYCARD_CHECK_CHV (COMPARA_ID, SEQUENCE, SERIALNO, CHARGE_MONEY, CHECK_TAG) VALUES"
				+ " ('C1', '7701000000000001', 'O1', 5000, '1'), ('C9', '7701000000000009', 'O1', 5000, '1')",
				"INSERT INTO TF_B_PAYCARD_CHECK_MONTH (SEQUENCE, ACCEPT_MONTH, CHECK_TAG) VALUES ('7701000000000002', '202501', '2'),"
						+ " ('7701000000000002', '202502', '2'), ('7701000000000003', '202501', '1')");
		var charges = rows("paycard.ValueCardBalanceQrySvc.balanceAuditQuery", input("OPER_FLAG", "0", "MODE", "1",
				"RES_NO_S", "7701000000000001", "RES_NO_E", "7701000000000005"));
		// The stored CHARGE_MONEY of 5000 is expected back as "50.00", that is, divided by 100 and
		// shown with two decimals. Card 9 is outside the range and is not listed.
		assertEquals("7701000000000001 50.00", charges.getData(0).getString("VALUE_CARD_NO") + " " + charges.getData(0).getString("CHARGE_MONEY"));
		var months = rows("paycard.ValueCardBalanceQrySvc.balanceAuditQuery", input("OPER_FLAG", "0", "MODE", "3",
				"RES_NO_S", "7701000000000001", "RES_NO_E", "7701000000000005", "CHECK_TAG", "2", "ACCEPT_MONTH", "202502"));
		// Card 2 has two months with tag '2' and card 3 has tag '1', so ACCEPT_MONTH 202502 leaves
		// a single row.
		assertEquals(1, months.size());
		assertEquals("7701000000000002", months.getData(0).getString("VALUE_CARD_NO"));
	}
}
