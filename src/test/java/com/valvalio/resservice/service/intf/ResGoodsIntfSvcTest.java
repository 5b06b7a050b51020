/*
 * Takes goods of one batch through the sale order interface. It pre-occupies by count, occupies,
 * returns one piece, pre-occupies a named piece, and releases it. Batch counters move between
 * AVAIL_AMOUNT, PRE_NUM and USE_AMOUNT, while INST_AMOUNT stays at 3.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResGoodsIntfSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResGoodsIntfSvc.";

	/**
	 * Joins INST_AMOUNT, AVAIL_AMOUNT, PRE_NUM and USE_AMOUNT of the only batch row.
	 */
	private String counts() throws Exception {
		IData i = query("SELECT * FROM TF_R_GOODS_INSTANCE").getData(0);
		return i.getString("INST_AMOUNT") + "/" + i.getString("AVAIL_AMOUNT") + "/" + i.getString("PRE_NUM") + "/" + i.getString("USE_AMOUNT");
	}

	/**
	 * Calls one method of the service and reads SUCCESS_NUM from the row under DATA.
	 */
	private String success(String method, Object... keyValues) {
		return ((IData) call(SVC + method, input(keyValues)).get("DATA")).getString("SUCCESS_NUM");
	}

	@Test
	public void preOccupiesOccupiesReturnsAndReleasesGoodsOfSaleOrders() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', 'C', '00001', 'E')",
				"INSERT INTO TF_R_GOODS_INSTANCE (RES_INST_ID, RES_TYPE_CODE, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID, INST_AMOUNT, AVAIL_AMOUNT)"
						+ " VALUES ('I1', 'C', 'C01', '0731', '00001', 3, 3)",
				"INSERT INTO TF_R_GOODS_IDLE (RES_NO, RES_KIND_CODE, RES_TYPE_CODE, RES_INST_ID, STOCK_ID, RES_STATE) VALUES"
						+ " ('A1', 'C01', 'C', 'I1', '00001', '1'), ('A2', 'C01', 'C', 'I1', '00001', '1'), ('A3', 'C01', 'C', 'I1', '00001', '1')");
		// All three idle pieces of C01 are counted.
		assertEquals("3", ((IData) call(SVC + "queryGoods", input("RES_KIND_CODE", "C01")).get("DATA")).getString("GOODS_NUM"));
		// Without RES_KIND_CODE the pre-occupy is refused with RES9000.
		assertEquals("RES9000", error(SVC + "preOccupyGoods", input("X_GETMODE", "0", "SALE_TRADE_ID", "9001", "OPER_NUM", "2")));

		// X_GETMODE 0 takes 2 pieces by count for sale trade 9001. 3/3/0/0 becomes 3/1/2/0, with
		// one occupy row per piece.
		assertEquals("2", success("preOccupyGoods", "X_GETMODE", "0", "RES_KIND_CODE", "C01", "SALE_TRADE_ID", "9001", "OPER_NUM", "2"));
		assertEquals("3/1/2/0", counts());
		assertEquals(2, query("SELECT * FROM TF_R_TEMPOCCUPY WHERE RES_TYPE_CODE = 'C'").size());

		// Occupying the same sale trade turns PRE_NUM into USE_AMOUNT (3/1/0/2), moves A1 and A2
		// into use with RES_STATE 8, and clears the occupy rows.
		assertEquals("2", success("occupyGoods", "X_GETMODE", "0", "RES_KIND_CODE", "C01", "SALE_TRADE_ID", "9001", "OPER_NUM", "2"));
		assertEquals("3/1/0/2", counts());
		assertEquals("A1,A2", query("SELECT LISTAGG(RES_NO, ',') WITHIN GROUP (ORDER BY RES_NO) L FROM TF_R_GOODS_USE WHERE RES_STATE = '8'")
				.getData(0).getString("L"));
		assertEquals(0, query("SELECT * FROM TF_R_TEMPOCCUPY").size());

		// Returning 1 piece gives 3/2/0/1, and leaves two idle pieces with RES_STATE 1.
		assertEquals("1", success("returnSaleGoods", "X_GETMODE", "0", "RES_KIND_CODE", "C01", "SALE_TRADE_ID", "9001", "OPER_NUM", "1"));
		assertEquals("3/2/0/1", counts());
		assertEquals(2, query("SELECT * FROM TF_R_GOODS_IDLE WHERE RES_STATE = '1'").size());

		// X_GETMODE 1 names piece A3 instead of a count (3/1/1/1). Releasing sale trade 9002 by
		// count then puts it back (3/2/0/1).
		assertEquals("1", success("preOccupyGoods", "X_GETMODE", "1", "RES_KIND_CODE", "C01", "SALE_TRADE_ID", "9002", "RES_NO", "A3"));
		assertEquals("3/1/1/1", counts());
		assertEquals("1", success("releaseGoodsPreOccupy", "X_GETMODE", "0", "RES_KIND_CODE", "C01", "SALE_TRADE_ID", "9002", "OPER_NUM", "1"));
		assertEquals("3/2/0/1", counts());
		assertEquals("1 0", query("SELECT MAX(RES_STATE) || ' ' || (SELECT COUNT(*) FROM TF_R_TEMPOCCUPY) S FROM TF_R_GOODS_IDLE WHERE RES_NO = 'A3'")
				.getData(0).getString("S"));
		// Five successful calls write five trade rows. 1430 appears twice, as pre-occupy is the
		// only method that succeeded twice.
		assertEquals("1430,1430,1431,1432,1433", query("SELECT LISTAGG(TRADE_TYPE_CODE, ',') WITHIN GROUP (ORDER BY TRADE_TYPE_CODE) L"
				+ " FROM TF_B_RES_TRADE").getData(0).getString("L"));
	}
}
