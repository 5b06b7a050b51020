/*
 * Checks that a tail-number fee rule can be added once, edited and deleted. Fields the caller
 * leaves out are filled in by the service.
 */
package com.valvalio.resservice.service.phone.phoneparameter;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SpecialEndFeeRuleSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneparameter.SpecialEndFeeRuleSvc.";

	@Test
	public void keepsTailRulesThatTheNumberAssignmentMatches() throws Exception {
		// The same input map is sent twice below, so the second add repeats the first exactly.
		IData rule = input("DEAL_FLAG", "ADD", "PARA_CODE2", "%8888", "PARA_NAME", "尾号8888", "PARA_VALUE1", "R8",
				"PARA_VALUE3", "8800");
		call(SVC + "specialEndFeeRule", rule);
		// A second add of the same tail rule is expected to fail with RES1206 instead of creating
		// a duplicate.
		assertEquals("RES1206", error(SVC + "specialEndFeeRule", rule));
		IData row = rows(SVC + "querySpecialEndFeeRule", input()).getData(0);
		// PARA_ATTR is not in the input and comes back as 1032. PARA_VALUE2 is likewise filled in
		// as 0.
		assertEquals("1032", row.getString("PARA_ATTR"));
		assertEquals("0", row.getString("PARA_VALUE2"));

		// The edit finds the rule by PARA_CODE2 and PARA_VALUE1, and changes PARA_VALUE3 from 8800
		// to 9900.
		call(SVC + "specialEndFeeRule", input("DEAL_FLAG", "EDIT", "PARA_CODE2", "%8888", "PARA_VALUE1", "R8",
				"PARA_VALUE3", "9900", "VALIDATE_FLAG", "0"));
		assertEquals("9900", rows(SVC + "querySpecialEndFeeRule", input()).getData(0).getString("PARA_VALUE3"));

		call(SVC + "specialEndFeeRule", input("DEAL_FLAG", "DEL", "MyCheckbox", "[0731,1032,1,%8888]"));
		// After the delete, no rule is listed when the query asks for VALID_TAG 0.
		assertEquals(0, rows(SVC + "querySpecialEndFeeRule", input("VALID_TAG", "0")).size());
	}
}
