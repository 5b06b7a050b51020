/*
 * Checks that a number segment can be excluded from net selection, found by any number inside it,
 * and deleted, and that a new rule takes the staff's eparchy.
 */
package com.valvalio.resservice.service.phone.phoneparameter;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneSegmentNetFilterSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneparameter.PhoneSegmentNetFilterSvc.";

	@Test
	public void filtersASegmentFromNetSelectionAndDropsIt() throws Exception {
		call(SVC + "phoneSegmentNetFilter", input("SERIAL_NUMBER_S", "13800000000", "SERIAL_NUMBER_E", "13800009999"));
		// 13800000500 lies between the segment's start and end, so the lookup finds the rule; a
		// 139 number does not.
		IData rule = rows(SVC + "queryPhoneSegmentNetFilter", input("SERIAL_NUMBER", "13800000500")).getData(0);
		assertEquals("0731", rule.getString("EPARCHY_CODE"));
		assertEquals("13800009999", rule.getString("SERIAL_NUMBER_E"));
		assertEquals(0, rows(SVC + "queryPhoneSegmentNetFilter", input("SERIAL_NUMBER", "13900000500")).size());

		// The checkbox value names the eparchy, 9400, and the start and end of the segment to
		// delete.
		call(SVC + "delPhoneSegmentNetFilter", input("MyCheckbox", "[0731,9400,13800000000,13800009999]"));
		// A query with no filters finds nothing, so the segment is gone.
		assertEquals(0, rows(SVC + "queryPhoneSegmentNetFilter", input()).size());

		// the rule is stored under the staff's eparchy, whatever the request names
		call(SVC + "phoneSegmentNetFilter", input("EPARCHY_CODE", "0732", "SERIAL_NUMBER_S", "13900000000", "SERIAL_NUMBER_E", "13900009999"));
		assertEquals(1, rows(SVC + "queryPhoneSegmentNetFilter", input("EPARCHY_CODE", "0731")).size());
	}
}
