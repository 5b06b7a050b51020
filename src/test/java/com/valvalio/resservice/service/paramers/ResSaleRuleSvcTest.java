/*
 * Adds a sale rule for a resource kind, checks that a duplicate is refused and that the list gives
 * each rule a SELECT_ID key. It then reads the rule by that key and modifies it by ROWID. Money
 * reads back in yuan, while the modify stores 19.99 as 1999, scaled by 100.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResSaleRuleSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.ResSaleRuleSvc.";

	@Test
	public void addModifyAndReadRule() throws Exception {
		// RES_KIND_CODE carries three codes separated by ●.
		call(SVC + "addResSaleRule", input("EPARCHY_CODE", "0731", "RES_KIND_CODE", "3●31●3101", "AGENT_FEE", "1",
				"SALE_MONEY", "50", "OLD_MONEY", "50"));
		// The identical rule a second time fails with RES9048.
		assertEquals("RES9048", error(SVC + "addResSaleRule", input("EPARCHY_CODE", "0731", "RES_KIND_CODE", "3●31●3101",
				"AGENT_FEE", "1", "SALE_MONEY", "50", "OLD_MONEY", "50")));
		IData listed = rows(SVC + "queryResSaleRule", input("RES_KIND_CODE", "3●31●3101")).getData(0);
		// SELECT_ID joins eparchy, type, kind, AGENT_FEE and one more field with commas.
		assertEquals("0731,31,3101,1,0", listed.getString("SELECT_ID"));

		IData rule = call(SVC + "queryResSaleRuleByID", input("SELECT_ID", listed.getString("SELECT_ID")));
		// The by-ID query wraps the row under DATA, and a SALE_MONEY of 50 reads back as "50.0".
		rule = (IData) rule.get("DATA");
		assertEquals("50.0", rule.getString("SALE_MONEY"));
		// Modify takes the bare kind code and the old type code rather than the ●-joined form.
		call(SVC + "modifyResSaleRule", input("ROWID", rule.getString("ROWID"), "RES_KIND_CODE", "3101",
				"OLD_RES_TYPE_CODE", "31", "AGENT_FEE", "2", "SALE_MONEY", "19.99", "OLD_MONEY", "50"));
		assertEquals("1999", query("SELECT SALE_MONEY FROM TD_M_RESSALERULE").getData(0).getString("SALE_MONEY"));
	}
}
