/*
 * Walks one fee rule through add, edit and delete, and checks how the service stores the amounts.
 * DEAL_FLAG chooses the action on the single feeRuleManager entry point.
 */
package com.valvalio.resservice.service.phone.phoneparameter;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class FeeRuleManagerSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneparameter.FeeRuleManagerSvc.";

	@Test
	public void addsEditsAndDeletesFeeRulesInCents() throws Exception {
		call(SVC + "feeRuleManager", input("DEAL_FLAG", "ADD", "FEE_CODE_RULE_CODE", "AAAA", "FEE_CODE_TYPE_CODE", "2",
				"FEE_CODE_FEE", "500", "LIMIT_FEE", "1000"));
		IData rule = rows(SVC + "queryFeeRuleManager", input()).getData(0);
		// A fee given as 500 reads back as 50000, so FEE_CODE_FEE is stored scaled by 100.
		// LIMIT_FEE 1000 comes back unscaled.
		assertEquals("50000", rule.getString("FEE_CODE_FEE"));
		assertEquals("1000", rule.getString("LIMIT_FEE"));
		// NET_TYPE_CODE is not in the input, so the service fills it in as G.
		assertEquals("G", rule.getString("NET_TYPE_CODE"));
		assertEquals(1, rows(SVC + "queryFeeSubAjax", input("FEE_CODE_TYPE_CODE", "2")).size());

		// The edit names the rule by eparchy and rule code and replaces the fee, which is again
		// stored times 100.
		call(SVC + "feeRuleManager", input("DEAL_FLAG", "EDIT", "EPARCHY_CODE", "0731", "FEE_CODE_RULE_CODE", "AAAA",
				"FEE_CODE_FEE", "600", "LIMIT_FEE", "1000"));
		assertEquals("60000", rows(SVC + "queryFeeRuleManager", input()).getData(0).getString("FEE_CODE_FEE"));

		// Deletion takes the checked rows as a bracketed list of eparchy and rule code.
		call(SVC + "feeRuleManager", input("DEAL_FLAG", "DEL", "MyCheckbox", "[0731,AAAA]"));
		assertEquals(0, rows(SVC + "queryFeeRuleManager", input()).size());
	}
}
