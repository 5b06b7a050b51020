/*
 * Checks putting a fee rule on one idle number and on a list of numbers. The rule's fee and class
 * are copied onto each number, a number in state 2 is skipped, and each success is logged.
 */
package com.valvalio.resservice.service.phone.phonefeerule;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneFeeRuleDealSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonefeerule.PhoneFeeRuleDealSvc.";

	@Test
	public void putsAFeeRuleOnOneNumberAndOnAList() throws Exception {
		// Rule AAAA carries fee 88800 and class 3. Of the three numbers, only 13800007777 is in
		// state 2.
		sql("INSERT INTO TD_B_FEECODETYPE (EPARCHY_CODE, FEE_CODE_RULE_CODE, FEE_CODE_TYPE_CODE, FEE_CODE_FEE, CLASS_ID)"
				+ " VALUES ('0731', 'AAAA', '0', 88800, '3')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, RES_STATE, CLASS_ID) VALUES"
						+ " ('13800008888', '0731', '1', '0'), ('13800006666', '0731', '1', '0'), ('13800007777', '0731', '2', '0')");
		assertEquals(1, rows(SVC + "queryFeeRules", input()).size());

		IData one = (IData) call(SVC + "phoneFeeRuleDeal", input("SERIAL_NUMBER", "13800008888",
				"FEE_CODE_RULE_CODE", "AAAA")).get("DATA");
		assertEquals("1", one.getString("SUCCESS_COUNT"));
		IData number = rows(SVC + "queryPhoneFeeRuleDeal", input("SERIAL_NUMBER", "13800008888")).getData(0);
		// The fee and class come from the TD_B_FEECODETYPE row for AAAA.
		assertEquals("88800", number.getString("FEE_CODE_FEE"));
		assertEquals("3", number.getString("CLASS_ID"));
		// BEAUTIFUAL_TAG is set to 1 as well.
		assertEquals("1", number.getString("BEAUTIFUAL_TAG"));
		// The log has one serial row for the single number.
		assertEquals(1, query("SELECT 1 FROM TF_B_RES_TRADE_SERIAL WHERE TRADE_ID = '" + one.getString("TRADE_ID") + "'").size());

		// the number in use is left out of the batch
		IData bat = (IData) call(SVC + "phoneFeeRuleBatDeal", input("RES_NO_LIST", "13800006666,13800007777",
				"FEE_CODE_RULE_CODE", "AAAA")).get("DATA");
		assertEquals("1", bat.getString("SUCCESS_COUNT"));
		// 13800008888 from the single call and 13800006666 from the batch now both carry AAAA.
		assertEquals(2, rows(SVC + "queryPhoneFeeRuleDeal", input("FEE_CODE_RULE_E", "AAAA")).size());
	}
}
