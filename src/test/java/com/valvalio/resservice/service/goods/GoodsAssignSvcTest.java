/*
 * Runs the goods assignment service through one scenario on a batch of three pieces. First a
 * numbered range is transferred from stock S1 to S2. Then the pending confirmation at S2 is saved.
 * Last, a plain assignment asks for more than is left. Each step checks the batch counters, the
 * piece rows and the trade rows, so every step depends on the rows the step before it left.
 */
package com.valvalio.resservice.service.goods;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class GoodsAssignSvcTest extends ServiceTestBase {
	private static final String SVC = "goods.GoodsAssignSvc.";

	/**
	 * Joins INST_AMOUNT, AVAIL_AMOUNT, ONWAY_AMOUNT and WAY_AMOUNT of one batch as "a/b/c/d". The
	 * id is concatenated into the SQL, so it must be a plain id without quotes, and getData(0)
	 * needs the row to exist.
	 */
	private String counts(String resInstId) throws Exception {
		IData i = query("SELECT * FROM TF_R_GOODS_INSTANCE WHERE RES_INST_ID = '" + resInstId + "'").getData(0);
		return i.getString("INST_AMOUNT") + "/" + i.getString("AVAIL_AMOUNT") + "/" + i.getString("ONWAY_AMOUNT") + "/"
				+ i.getString("WAY_AMOUNT");
	}

	@Test
	public void transfersPiecesConfirmsThemThenAssignsWhatIsLeft() throws Exception {
		// Sets up two stocks of eparchy 0731 that have rule rows, and kind C01 under eparchy ZZZZ
		// with COMP_TAG 1. It also adds batch I1 in S1 with 3 pieces, all available, and the idle
		// pieces A0001 to A0003 that belong to it.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', 'C', 'S1', 'A1', 'E'), ('0731', 'C', 'S2', 'A2', 'C')",
				"INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, COMP_TAG) VALUES ('ZZZZ', 'C', 'C01', '1')",
				"INSERT INTO TF_R_GOODS_INSTANCE (RES_INST_ID, RES_TYPE_CODE, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID, INST_AMOUNT,"
						+ " AVAIL_AMOUNT, START_DATE, END_DATE) VALUES ('I1', 'C', 'C01', '0731', 'S1', 3, 3, DATE '2025-01-01', DATE '2026-01-01')",
				"INSERT INTO TF_R_GOODS_IDLE (RES_NO, RES_KIND_CODE, RES_INST_ID, STOCK_ID, RES_STATE, MANAGE_STATE) VALUES"
						+ " ('A0001', 'C01', 'I1', 'S1', '1', '1'), ('A0002', 'C01', 'I1', 'S1', '1', '1'), ('A0003', 'C01', 'I1', 'S1', '1', '1')");
		// The transfer names the range A0001 to A0002 of batch I1, with STOCK_ID_O as the source
		// and STOCK_ID_P as the target. It passes SHOWFLAG 5, where the assignment further down
		// passes 2.
		IData move = new DataMap();
		move.put("RES_INST_ID", "I1");
		move.put("STOCK_ID_O", "S1");
		move.put("STOCK_ID_P", "S2");
		move.put("COMP_TAG", "1");
		move.put("RES_NO_S", "A0001");
		move.put("RES_NO_E", "A0002");
		move.put("SHOWFLAG", "5");
		assertEquals("2", rows(SVC + "transferGoodsBatch", input("InputList", new DatasetList(move))).getData(0).getString("RESULTNUM"));
		// The range covers two of the three pieces. I1 goes from 3/3/0/0 to 1/1/2/0: one piece
		// stays in INST_AMOUNT and AVAIL_AMOUNT, and two are counted in ONWAY_AMOUNT.
		assertEquals("1/1/2/0", counts("I1"));
		// MAX folds the two moved rows into one row, and the expected string is their stock,
		// MANAGE_STATE and ASSIGN_TAG.
		assertEquals("S2 2 1", query("SELECT MAX(STOCK_ID) || ' ' || MAX(MANAGE_STATE) || ' ' || MAX(ASSIGN_TAG) S FROM TF_R_GOODS_IDLE"
				+ " WHERE RES_NO IN ('A0001', 'A0002')").getData(0).getString("S"));

		// Pending confirmations from S1 to S2 give exactly one row. It carries the new batch at S2
		// in P_RES_INST_ID, which the counts below follow.
		IDataset pending = rows(SVC + "queryGoodsInfoConfirm", input("STOCK_ID_O", "S1", "N_STOCK_ID", "S2"));
		assertEquals(1, pending.size());
		IData confirm = pending.getData(0);
		assertEquals("1 2", confirm.getString("COMP_TAG") + " " + confirm.getString("OPER_NUM"));
		String newInst = confirm.getString("P_RES_INST_ID");
		// Until it is confirmed, the new batch holds the two pieces only in WAY_AMOUNT.
		assertEquals("0/0/0/2", counts(newInst));
		// Merges whatever input() gives with no pairs into the pending row, so that the
		// confirmation call gets the row's own fields as well as those values.
		confirm.putAll(input());
		call(SVC + "saveConfirmGoods", confirm);
		// After the save, I1 loses its ONWAY_AMOUNT (1/1/0/0) and the new batch gets 2/2/0/0. The
		// trade row is set to TRADE_STATE 1, and no piece is left with MANAGE_STATE other than 1.
		assertEquals("1/1/0/0", counts("I1"));
		assertEquals("2/2/0/0", counts(newInst));
		assertEquals("1", query("SELECT TRADE_STATE FROM TF_B_RES_TRADE WHERE TRADE_ID = '" + confirm.getString("TRADE_ID") + "'")
				.getData(0).getString("TRADE_STATE"));
		assertEquals(0, query("SELECT * FROM TF_R_GOODS_IDLE WHERE MANAGE_STATE <> '1'").size());

		// a plain assignment of more than is free hands out what is free; the new stock starts with nothing used
		sql("UPDATE TF_R_GOODS_INSTANCE SET USE_AMOUNT = 4 WHERE RES_INST_ID = 'I1'");
		// The assignment asks for 5 while I1 has only 1 available. RESULTNUM 1 is what is handed
		// out, and I1 drops to 0/0/0/0.
		IData assign = new DataMap();
		assign.put("RES_INST_ID", "I1");
		assign.put("STOCK_ID_O", "S1");
		assign.put("STOCK_ID_P", "S2");
		assign.put("OPER_NUM", "5");
		assign.put("SHOWFLAG", "2");
		assertEquals("1", rows(SVC + "assignGoodsBatch", input("InputList", new DatasetList(assign))).getData(0).getString("RESULTNUM"));
		assertEquals("0/0/0/0", counts("I1"));
		// S2 then has two C01 batches: the confirmed one with 2 pieces and a new one with
		// INST_AMOUNT 1. The new one has USE_AMOUNT 0 even though I1 had 4.
		assertEquals(2, rows(SVC + "queryGoods", input("STOCK_ID", "S2", "RES_KIND_CODE", "C01")).size());
		assertEquals("0", query("SELECT USE_AMOUNT FROM TF_R_GOODS_INSTANCE WHERE STOCK_ID = 'S2' AND INST_AMOUNT = 1")
				.getData(0).getString("USE_AMOUNT"));
		// The assignment writes a trade row of type 1405 that records S1 as the old stock and S2
		// as the new one.
		assertEquals("1405 S1 S2", query("SELECT TRADE_TYPE_CODE || ' ' || O_STOCK_ID || ' ' || N_STOCK_ID S FROM TF_B_RES_TRADE"
				+ " WHERE TRADE_TYPE_CODE = '1405'").getData(0).getString("S"));
	}
}
