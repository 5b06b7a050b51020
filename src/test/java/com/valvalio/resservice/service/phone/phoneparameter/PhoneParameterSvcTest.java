/*
 * Adds a brand rule, edits it, then deletes it. After the delete the rule is expected to stay in
 * the table, hidden from the query.
 */
package com.valvalio.resservice.service.phone.phoneparameter;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneParameterSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneparameter.PhoneParameterSvc.";

	@Test
	public void addsEditsAndRetiresBrandRules() throws Exception {
		call(SVC + "dealBrandRuleMaintain", input("DEAL_FLAG", "ADD", "PARA_ATTR", "1040", "PARA_CODE1", "G001",
				"PARA_CODE2", "138", "PARA_NAME", "全球通号段", "PARA_VALUE1", "50"));
		// The edit reuses the same attribute and two codes as the add, so it changes the existing
		// row's PARA_VALUE1 from 50 to 80.
		call(SVC + "dealBrandRuleMaintain", input("DEAL_FLAG", "EDIT", "PARA_ATTR", "1040", "PARA_CODE1", "G001",
				"PARA_CODE2", "138", "PARA_NAME", "全球通号段", "PARA_VALUE1", "80"));
		assertEquals("80", rows(SVC + "queryBrandRuleMaintain", input("PARA_ATTR", "1040")).getData(0).getString("PARA_VALUE1"));
		// The checkbox key lists eparchy, PARA_ATTR, PARA_CODE1 and PARA_CODE2 in that order.
		call(SVC + "dealBrandRuleMaintain", input("DEAL_FLAG", "DEL", "MyCheckbox", "[0731,1040,G001,138]"));
		assertEquals(0, rows(SVC + "queryBrandRuleMaintain", input("PARA_ATTR", "1040")).size());
		// The deleted row is still in TD_M_RES_PARA with VALID_TAG 1, yet the query above lists
		// nothing, so delete retires the row rather than removing it.
		assertEquals("1", query("SELECT VALID_TAG FROM TD_M_RES_PARA").getData(0).getString("VALID_TAG"));
	}
}
