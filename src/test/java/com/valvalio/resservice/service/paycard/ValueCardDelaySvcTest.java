/*
 * Tests extending card end dates. The segment query groups cards from one table. The delay applies
 * a new END_DATE across a range that spans the idle and in-use tables and records a segment trade.
 * A date beyond the configured maximum delay is refused.
 */
package com.valvalio.resservice.service.paycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ValueCardDelaySvcTest extends ServiceTestBase {
	@Test
	public void extendsTheEndDateOfTheSegment() throws Exception {
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE, END_DATE) VALUES"
				+ " ('7701000000000001', '311A', '0', DATE '2025-01-01'), ('7701000000000002', '311A', '0', DATE '2025-01-01')",
				"INSERT INTO TF_R_VALUECARD_USE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE, END_DATE) VALUES"
				+ " ('7701000000000003', '311A', '0', DATE '2025-01-01')");
		// TABLE_FLAG '1' reads the idle cards only, so card 3 in the use table is not part of
		// segment 1 to 2.
		var segs = rows("paycard.ValueCardDelaySvc.queryValueCardInfo", input("TABLE_FLAG", "1", "RES_KIND_CODE", "311A"));
		assertEquals("7701000000000002 20250101", segs.getData(0).getString("END_ID") + " " + segs.getData(0).getString("END_DATE"));
		var data = call("paycard.ValueCardDelaySvc.delayValueCard", input("START_DATE_U", "20991231", "DATA",
				"[{\"BEG_ID\":\"7701000000000001\",\"END_ID\":\"7701000000000003\",\"END_DATE\":\"20301231\","
						+ "\"STOCK_ID\":\"S1\",\"MANAGE_STATE\":\"0\",\"RES_KIND_CODE\":\"311A\"}]")).getData("DATA");
		// All three cards count, so the range 1 to 3 is updated in both tables, not only in the
		// idle one.
		assertEquals("3", data.getString("SUC_NUM"));
		// The segment's END_DATE 20301231 is stored as midnight of that day.
		assertEquals("2030-12-31 00:00:00", query("SELECT END_DATE FROM TF_R_VALUECARD_USE").getData(0).getString("END_DATE"));
		assertEquals(1, query("SELECT 1 FROM TF_B_RES_TRADE_SEG WHERE TRADE_TYPE_CODE = '7021' AND BEG_ID = '7701000000000001'").size());
	}

	@Test
	public void aDelayBeyondTheConfiguredMaximumIsRefused() throws Exception {
		sql("INSERT INTO TF_R_VALUECARD_IDLE (VALUE_CARD_NO, RES_KIND_CODE, MANAGE_STATE) VALUES ('7701000000000001', '311A', '0')",
				"INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_CODE2) VALUES ('0731', '1000', 'VC_MAX_DELAY_DAY', '30')");
		String seg = "[{\"BEG_ID\":\"7701000000000001\",\"END_ID\":\"7701000000000001\",\"STOCK_ID\":\"S1\",\"MANAGE_STATE\":\"0\","
				+ "\"RES_KIND_CODE\":\"311A\",\"END_DATE\":\"";
		var fmt = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
		// Both dates are built from today, so the test holds on any run date. 31 days ahead
		// exceeds the VC_MAX_DELAY_DAY of 30, while 30 days is exactly the limit and is accepted.
		String far = java.time.LocalDate.now().plusDays(31).format(fmt), near = java.time.LocalDate.now().plusDays(30).format(fmt);
		assertEquals("RES3056", error("paycard.ValueCardDelaySvc.delayValueCard", input("START_DATE_U", "20991231", "DATA", seg + far + "\"}]")));
		call("paycard.ValueCardDelaySvc.delayValueCard", input("START_DATE_U", "20991231", "DATA", seg + near + "\"}]"));
		// The accepted date is stored as given, and TO_CHAR renders it in the same yyyymmdd form
		// as near.
		assertEquals(near, query("SELECT TO_CHAR(END_DATE, 'yyyymmdd') D FROM TF_R_VALUECARD_IDLE").getData(0).getString("D"));
	}
}
