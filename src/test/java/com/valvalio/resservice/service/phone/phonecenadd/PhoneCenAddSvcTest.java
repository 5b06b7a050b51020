/*
 * Checks adding a number segment to central stock. The office is found because the range falls
 * inside a TD_M_MOFFICE range of the eparchy, and the trade log points back to the new segment. A
 * repeated or out-of-office add is refused. The second test lists number kinds by net type.
 */
package com.valvalio.resservice.service.phone.phonecenadd;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhoneCenAddSvcTest extends ServiceTestBase {
	private static final String SVC = "phone.phonecenadd.PhoneCenAddSvc.";

	@Test
	public void addsSegmentWithItsOfficeAndLog() throws Exception {
		// Office M1 spans 13800000000–13800009999, so the added range 0000–0099 lies inside it.
		sql("INSERT INTO TD_M_MOFFICE (MOFFICE_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER, END_SERIAL_NUMBER)"
				+ " VALUES ('M1', '0731', '13800000000', '13800009999')");
		// RES_KIND_CODE is ●-separated, and its last field, 01, is what shows up in CODE_TYPE_CODE
		// below.
		IData in = input("STOCK_ID_NEW", "A0731", "X_RES_NO_S", "13800000000", "X_RES_NO_E", "13800000099",
				"NUM", "100", "RES_KIND_CODE", "号码●0●0A●01", "TRADE_TYPE_CODE", "30");
		IData added = (IData) call(SVC + "AddPhoneSegment", in).get("DATA");

		IDataset segs = query("SELECT NUMSEG_ID, STOCK_ID, MOFFICE_ID, EPARCHY_CODE, OPER_NUM, NUMSEG_STATUS,"
				+ " CODE_TYPE_CODE FROM TF_R_NUMBER_SEGMENT");
		assertEquals(1, segs.size());
		assertEquals("A0731", segs.getData(0).getString("STOCK_ID"));
		// MOFFICE_ID is not sent; M1 is taken from the office whose range holds the numbers.
		assertEquals("M1", segs.getData(0).getString("MOFFICE_ID"));
		assertEquals("100", segs.getData(0).getString("OPER_NUM"));
		assertEquals("01", segs.getData(0).getString("CODE_TYPE_CODE"));
		IDataset seg = query("SELECT BEG_ID, END_ID, RSRV_STR1 FROM TF_B_RES_TRADE_SEG WHERE TRADE_ID = '"
				+ added.getString("TRADE_ID") + "'");
		assertEquals("13800000099", seg.getData(0).getString("END_ID"));
		// RSRV_STR1 of the trade segment row holds the new NUMSEG_ID, which ties the log to the
		// segment.
		assertEquals(segs.getData(0).getString("NUMSEG_ID"), seg.getData(0).getString("RSRV_STR1"));

		// the same numbers again: the segment exists
		assertEquals("RES1044", error(SVC + "AddPhoneSegment", in));
		// numbers outside every office of the eparchy
		assertEquals("RES1041", error(SVC + "AddPhoneSegment", input("STOCK_ID_NEW", "A0731",
				"X_RES_NO_S", "13900000000", "X_RES_NO_E", "13900000099")));
	}

	@Test
	public void listsNumberKindsOfANetType() throws Exception {
		// Only the first row has both RES_TYPE_CODE 0 and NET_TYPE_CODE 00. It is listed even
		// though its eparchy is ZZZZ. The net-type-07 row is left out, and so is the RES_TYPE_CODE
		// 1 row, even though its net type matches.
		sql("INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, NET_TYPE_CODE) VALUES"
				+ " ('ZZZZ', '0', '01', '00'), ('0731', '0', '02', '07'), ('0731', '1', '03', '00')");
		IDataset kinds = rows(SVC + "changeResKindCode", input("NET_TYPE_CODE", "00"));
		assertEquals(1, kinds.size());
		assertEquals("01", kinds.getData(0).getString("RES_KIND_CODE"));
	}
}
