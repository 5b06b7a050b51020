/*
 * Checks core.util.SeqUtilSvc.getSequence by name. Two calls for SEQ_CONTRACT_ID differ,
 * SEQ_LOG_ID yields a value, and an unknown name yields none.
 */
package com.valvalio.resservice.service.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SeqUtilSvcTest extends ServiceTestBase {
	private static final String SVC = "core.util.SeqUtilSvc.getSequence";

	@Test
	public void nextValueByName() throws Exception {
		String first = rows(SVC, input("SEQ_NAME", "SEQ_CONTRACT_ID")).getData(0).getString("SEQ_VALUE");
		String second = rows(SVC, input("SEQ_NAME", "SEQ_CONTRACT_ID")).getData(0).getString("SEQ_VALUE");
		assertNotEquals(first, second);
		// The empty default makes both an absent SEQ_VALUE and an empty one fail this check.
		assertNotEquals("", rows(SVC, input("SEQ_NAME", "SEQ_LOG_ID")).getData(0).getString("SEQ_VALUE", ""));
		// a name the service does not know gives no value
		assertEquals("", rows(SVC, input("SEQ_NAME", "SEQ_NONE")).getData(0).getString("SEQ_VALUE", ""));
	}
}
