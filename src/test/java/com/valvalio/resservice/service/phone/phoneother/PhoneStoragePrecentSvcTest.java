/*
 * Checks a hall's stock percentage parameter. It is added under the hall's city, its value is
 * edited, a duplicate add is refused, and it is deleted.
 */
package com.valvalio.resservice.service.phone.phoneother;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneStoragePrecentSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phoneother.PhoneStoragePrecentSvc.";

	@Test
	public void addsAHallPercentageUnderItsCityThenEditsAndDeletesIt() throws Exception {
		// Hall D1 belongs to area C1, with RSVALUE2 0731.
		sql("INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME, AREA_CODE, RSVALUE2) VALUES ('D1', '五一厅', 'C1', '0731')");
		// Only the hall is sent; the city is taken from the hall's row.
		call(SVC + "phoneStoragePrecent", input("DEAL_FLAG", "ADD", "AUDIT_FLAG", "51", "PARA_CODE1", "D1", "PARA_VALUE1", "30"));
		IData row = rows(SVC + "queryPhoneStoragePrecent", input("AUDIT_FLAG", "51")).getData(0);
		// PARA_CODE1 holds the hall's AREA_CODE, not the hall itself.
		assertEquals("C1", row.getString("PARA_CODE1"));
		assertEquals("五一厅", row.getString("DEPART_NAME"));
		// The stored key is eparchy 0731, PARA_ATTR 1035, city C1 and hall D1.
		call(SVC + "phoneStoragePrecent", input("DEAL_FLAG", "EDIT", "EPARCHY_CODE", "0731", "PARA_ATTR", "1035",
				"PARA_CODE1", "C1", "PARA_CODE2", "D1", "PARA_VALUE1", "40"));
		assertEquals("40", rows(SVC + "queryPhoneStoragePrecent", input("AUDIT_FLAG", "51")).getData(0).getString("PARA_VALUE1"));
		// A second add for D1 is refused.
		assertEquals("RES1234", error(SVC + "phoneStoragePrecent", input("DEAL_FLAG", "ADD", "AUDIT_FLAG", "51", "PARA_CODE1", "D1")));
		// MyCheckbox carries the same four key parts.
		call(SVC + "phoneStoragePrecent", input("DEAL_FLAG", "DEL", "MyCheckbox", "[0731,1035,C1,D1]"));
		assertEquals(0, rows(SVC + "queryPhoneStoragePrecent", input("AUDIT_FLAG", "51")).size());
	}
}
