/*
 * Checks handing part of a central segment to a city stock. The chosen numbers become idle numbers
 * of the target stock, and those matching a pretty-number rule take its fee. The segment rows are
 * split to record the part handed over and the two parts that stay. The segment fields sent come
 * from the segment query, so the call depends on what that query returns.
 */
package com.valvalio.resservice.service.phone.phonecenadd;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneCenAssignSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonecenadd.PhoneCenAssignSvc.";

	@Test
	public void handsPartOfASegmentToACityWithPrettyNumbers() throws Exception {
		// S1 holds 13800000000–13800000099, 100 numbers in status 1 under stock A0731.
		sql("INSERT INTO TF_R_NUMBER_SEGMENT (NUMSEG_ID, START_RES_NO, END_RES_NO, OPER_NUM, EPARCHY_CODE, STOCK_ID,"
				+ " NUMSEG_STATUS, CODE_TYPE_CODE, MOFFICE_ID) VALUES ('S1', '13800000000', '13800000099', 100, '0731',"
				+ " 'A0731', '1', '01', 'M1')",
				"INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE) VALUES ('0731', '0', 'B0731', '0731')",
				// tail 88 is a pretty number of fee rule R88 costing 5000
				"INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2, PARA_VALUE1, PARA_VALUE2,"
						+ " PARA_VALUE3) VALUES ('0731', '1032', '1', '%88', 'R88', '0', '5000')");
		// The segment fields are read from the query rather than written by the test.
		IData seg = rows(SVC + "queryCenSegmentInfo", input("EPARCHY_CODE", "0731")).getData(0);
		IData in = input("START_RES_NO", "13800000080", "END_RES_NO", "13800000089", "OPER_NUM", "10",
				"STOCK_ID_CEN", "B0731", "TRADE_TYPE_CODE", "31");
		// The segment's own range goes in RES_NO_S and RES_NO_E, while the part handed over goes
		// in START_RES_NO and END_RES_NO, so the copy does not overwrite the handed range.
		for (String key : new String[] { "NUMSEG_ID", "SEGMENT_ID", "RES_NO_S", "RES_NO_E", "QUANTITY2", "MOFFICE_ID", "RES_KIND_CODE" }) {
			in.put(key, seg.getString(key));
		}
		IData done = (IData) call(SVC + "phoneCenAssign", in).get("DATA");
		// All ten numbers 13800000080–13800000089 succeed.
		assertEquals("10", done.getString("SUCCESS_COUNT"));

		IDataset idle = query("SELECT SERIAL_NUMBER, STOCK_ID, RES_STATE, CLASS_ID, FEE_CODE_RULE_E, FEE_CODE_FEE"
				+ " FROM TF_R_MPHONECODE_IDLE ORDER BY SERIAL_NUMBER");
		assertEquals(10, idle.size());
		assertEquals("B0731", idle.getData(0).getString("STOCK_ID"));
		// An ordinary number becomes idle in state 1.
		assertEquals("1", idle.getData(0).getString("RES_STATE"));
		// Index 8 of 80–89 is 88, the only number matching the %88 pattern.
		IData pretty = idle.getData(8);
		assertEquals("13800000088", pretty.getString("SERIAL_NUMBER"));
		// The match sets state 7 and copies the fee rule from PARA_VALUE1 and the fee from
		// PARA_VALUE3.
		assertEquals("7", pretty.getString("RES_STATE"));
		assertEquals("R88", pretty.getString("FEE_CODE_RULE_E"));
		assertEquals("5000", pretty.getString("FEE_CODE_FEE"));
		// the segment splits into the part handed over and the two parts left in the centre
		IDataset segs = query("SELECT START_RES_NO, END_RES_NO, OPER_NUM, STOCK_ID, NUMSEG_STATUS FROM TF_R_NUMBER_SEGMENT"
				+ " ORDER BY NUMSEG_STATUS, START_RES_NO");
		// There is one status-0 row, two status-1 rows left in the centre and one status-2 row for
		// the city.
		assertEquals("[0, 1, 1, 2]", "[" + segs.getData(0).getString("NUMSEG_STATUS") + ", " + segs.getData(1).getString("NUMSEG_STATUS")
				+ ", " + segs.getData(2).getString("NUMSEG_STATUS") + ", " + segs.getData(3).getString("NUMSEG_STATUS") + "]");
		// 13800000000–13800000079 leaves 80 numbers below the handed part.
		assertEquals("80", segs.getData(1).getString("OPER_NUM"));
		// The upper remainder is 13800000090–13800000099.
		assertEquals("13800000090", segs.getData(2).getString("START_RES_NO"));
		// The status-2 row sits in the target stock B0731.
		assertEquals("B0731", segs.getData(3).getString("STOCK_ID"));
		// The log has ten serial rows, one per number handed over.
		assertEquals(10, query("SELECT 1 FROM TF_B_RES_TRADE_SERIAL WHERE TRADE_ID = '" + done.getString("TRADE_ID") + "'").size());
	}
}
