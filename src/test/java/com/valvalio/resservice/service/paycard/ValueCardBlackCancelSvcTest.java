/*
 * With the platform parameter rows from ValueCardImportSvcTest.platform() seeded, the
 * recharge-degree query must answer with the asked phone number echoed in field G004.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardBlackCancelSvcTest extends ServiceTestBase {
	@Test
	public void rechargeDegreeIsAskedOfThePlatformForTheNumber() throws Exception {
		sql(ValueCardImportSvcTest.platform());
		var data = call("paycard.ValueCardBlackCancelSvc.queryRechargeDegree", input("PHONE_NUMBER", "13807310001")).getData("DATA");
		assertEquals("13807310001", data.getString("G004"));
	}
}
