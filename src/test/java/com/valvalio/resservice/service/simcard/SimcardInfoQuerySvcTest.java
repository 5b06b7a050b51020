/*
 * Exercises the read services of simcard.SimcardInfoQuerySvc over cards seeded in the idle and
 * in-use tables. It covers a paged range query, a query by stock (X_GET_MODE 0) that returns all
 * four rows, lookup by phone number, duplicate detection and a count per office. Card 898600003 is
 * seeded in both tables, and the duplicate, by-stock and per-office checks rely on that.
 */
package com.valvalio.resservice.service.simcard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimcardInfoQuerySvcTest extends ServiceTestBase {
	private static final String SVC = "simcard.SimcardInfoQuerySvc.";

	/**
	 * Inserts one card into the given table at stock S1, level 2, with cost 1200. Its IMSI column
	 * is 4600 followed by the card number, joined in SQL.
	 */
	private void card(String table, String simCardNo, String serialNumber, String moffice) throws Exception {
		sql("INSERT INTO " + table + " (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL, RES_TYPE_CODE, RES_KIND_CODE,"
				+ " RES_STATE, IMSI, SERIAL_NUMBER, MOFFICE_ID, NET_TYPE_CODE, COST) VALUES ('" + simCardNo
				+ "', '0731', 'S1', '2', '1', '1A01', '1', '4600' || '" + simCardNo + "', '" + serialNumber + "', '"
				+ moffice + "', '00', 1200)");
	}

	@Test
	public void queriesByRangeNumberDoubleAndOffice() throws Exception {
		// The assign rule names stock S1 长沙仓库, which the query shows in place of the id. Office M1
		// is registered, M2 is not.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, DEPART_NAME) VALUES ('0731', '1', 'S1', '长沙仓库')",
				"INSERT INTO TD_M_MOFFICE (MOFFICE_ID, MOFFICE_NAME, BEGIN_SERIAL_NUMBER) VALUES ('M1', '长沙局', '13800000000')");
		card("TF_R_SIMCARD_IDLE", "898600001", null, "M1");
		card("TF_R_SIMCARD_IDLE", "898600002", null, "M1");
		card("TF_R_SIMCARD_IDLE", "898600003", null, "M2");
		card("TF_R_SIMCARD_USE", "898600003", "13800000001", "M2");

		// by range, the optional NET_TYPE_CODE left empty, one page of two with the total
		IData page = call(SVC + "querySimcardInfo", input("X_GET_MODE", "1", "X_RES_NO_S", "898600001",
				"X_RES_NO_E", "898600003", "NET_TYPE_CODE", "", "X_PAGE_CURRENT", "1", "X_PAGE_SIZE", "2"));
		// X_GET_MODE 1 queries by range. The empty NET_TYPE_CODE filters nothing, so all three
		// cards, each with '00', count toward X_RECORDNUM while page size 2 returns two rows.
		assertEquals("3", page.getString("X_RECORDNUM"));
		IDataset cards = (IDataset) page.get("DATA");
		assertEquals(2, cards.size());
		assertEquals("长沙仓库", cards.getData(0).getString("STOCK_ID"));
		// COST 1200 is shown as 12.00; the value is trimmed before the comparison.
		assertEquals("12.00", cards.getData(0).getString("COST").trim());

		// by stock, idle and in use and bad together
		assertEquals(4, rows(SVC + "querySimcardInfo", input("X_GET_MODE", "0", "X_RES_NO_S", "898600001",
				"X_RES_NO_E", "898600003")).size());

		IDataset byNum = rows(SVC + "querySimcardInfoByNum", input("SERIAL_NUMBER", "13800000001"));
		assertEquals("898600003", byNum.getData(0).getString("SIM_CARD_NO"));

		// Only 898600003, present in both the idle and the in-use table, is reported as a
		// duplicate.
		IDataset doubles = rows(SVC + "querySimcardDouble", input("EPARCHY_CODE", "0731"));
		assertEquals(1, doubles.size());

		// Two office rows come back; the first, 长沙局, counts two cards.
		IDataset offices = rows(SVC + "querySimcardInfoEparchy", input());
		assertEquals(2, offices.size());
		assertEquals("长沙局", offices.getData(0).getString("MOFFICE_NAME"));
		assertEquals("2", offices.getData(0).getString("CARD_NUM"));
	}
}
