/*
 * Exercises the auto-put rule service in one ordered test where each step relies on rows left by
 * the ones before: rules are added for class 3, one rule's channel list is edited and read back,
 * then that rule is deleted.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class AutoPutRuleMaintenSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.AutoPutRuleMaintenSvc.";

	@Test
	public void ruleAndItsChannels() throws Exception {
		call(SVC + "addAutoPutRule", input("RULE_CODE_DESC", "AABB", "RULE_DESC", "两对", "CLASS_ID", "3"));
		// Adding the same RULE_CODE_DESC to class 3 a second time must fail with RES9311.
		assertEquals("RES9311", error(SVC + "addAutoPutRule", input("RULE_CODE_DESC", "AABB", "CLASS_ID", "3")));
		IData rule = rows(SVC + "queryAutoPutRule", input("CLASS_ID", "3")).getData(0);
		// EPARCHY_CODE was not sent, so the service is expected to fill it in.
		assertEquals("0731", rule.getString("EPARCHY_CODE"));
		call(SVC + "addAutoPutRule", input("RULE_CODE_DESC", "AACC", "CLASS_ID", "3"));
		// With two rules now in class 3, page 2 at one row per page holds exactly one.
		assertEquals(1, rows(SVC + "queryAutoPutRule", input("CLASS_ID", "3", "X_PAGE_CURRENT", "2", "X_PAGE_SIZE", "1")).size());

		call(SVC + "updateAutoPutRule", input("RULE_CODE", rule.getString("RULE_CODE"), "CLASS_ID", "3", "X_CODING_STR",
				"[{\"tag\":\"0\",\"CHNL_CLASS\":\"A\",\"PUT_NUM\":\"10\"},{\"tag\":\"0\",\"CHNL_CLASS\":\"B\",\"PUT_NUM\":\"5\"}]"));
		// Afterwards only one channel is left, with PUT_NUM 20, so the tag 2 row raises A from 10
		// and the tag 1 row drops B.
		call(SVC + "updateAutoPutRule", input("RULE_CODE", rule.getString("RULE_CODE"), "CLASS_ID", "3", "X_CODING_STR",
				"[{\"tag\":\"2\",\"CHNL_CLASS\":\"A\",\"PUT_NUM\":\"20\"},{\"tag\":\"1\",\"CHNL_CLASS\":\"B\"}]"));
		IData info = rows(SVC + "queryAutoPutRuleInfo", input("ROWID", rule.getString("ROWID"))).getData(0);
		IDataset channels = (IDataset) info.get("CHN_INFO");
		assertEquals(1, channels.size());
		assertEquals("20", channels.getData(0).getString("PUT_NUM"));

		assertEquals("2", rows(SVC + "deleteAutoPutRule", input("KIND_CODE", rule.getString("RULE_CODE"))).getData(0).getString("SUCC_NUM"));
		// No channel rows remain once the rule is deleted.
		assertEquals(0, query("SELECT * FROM TD_B_RES_AUTOPUTRULE_CHN").size());
	}
}
