/*
 * Checks the goods modify service: the export of a stock's batches, the refusal of bad dates, and
 * a change that is copied from the batch to its pieces and logged.
 */
package com.valvalio.resservice.service.goods;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class GoodsModifySvcTest extends ServiceTestBase {
	private static final String SVC = "goods.GoodsModifySvc.";

	@Test
	public void changesDatesAndCostOfBatchAndItsPieces() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', 'C', 'S1', 'E')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('S1', '长沙仓库')",
				"INSERT INTO TF_R_GOODS_INSTANCE (RES_INST_ID, RES_TYPE_CODE, RES_KIND_CODE, STOCK_ID, INST_AMOUNT, AVAIL_AMOUNT, COST,"
						+ " START_DATE, END_DATE) VALUES ('I1', 'C', 'C01', 'S1', 2, 2, 500, DATE '2025-01-01', DATE '2026-01-01')",
				"INSERT INTO TF_R_GOODS_IDLE (RES_NO, RES_KIND_CODE, RES_INST_ID, RES_STATE) VALUES ('A1', 'C01', 'I1', '1'), ('A2', 'C01', 'I1', '1')");
		assertEquals("长沙仓库", rows(SVC + "exportGoodsCrm", input("STOCK_ID", "S1")).getData(0).getString("STOCK_NAME"));

		// an end before the start is refused
		assertEquals("RES5022", error(SVC + "modifyGoodsCrm", input("RES_INST_ID", "I1", "START_DATE", "2025-06-01", "END_DATE", "2025-05-01")));

		// Only END_DATE and COST are passed, so START_DATE keeps 2025-01-01. COST 8 is stored as
		// 800, a hundredfold.
		IData answer = rows(SVC + "modifyGoodsCrm", input("RES_INST_ID", "I1", "COMP_TAG", "1", "END_DATE", "2027-01-01",
				"COST", "8", "REMARK", "延期")).getData(0);
		assertEquals("2", answer.getString("RESULTNUM"));
		IData inst = query("SELECT * FROM TF_R_GOODS_INSTANCE").getData(0);
		assertEquals("2025-01-01 2027-01-01 800 延期", inst.getString("START_DATE").substring(0, 10) + " "
				+ inst.getString("END_DATE").substring(0, 10) + " " + inst.getString("COST") + " " + inst.getString("REMARK"));
		// Both pieces of I1 get the same cost and end date as the batch.
		assertEquals(2, query("SELECT * FROM TF_R_GOODS_IDLE WHERE COST = 800 AND END_DATE = DATE '2027-01-01'").size());
		// BATCH_CODE from the answer is the TRADE_ID of the trade goods rows, one row per piece.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_GOODS WHERE TRADE_ID = '" + answer.getString("BATCH_CODE") + "'").size());
		assertEquals("1419", query("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE").getData(0).getString("TRADE_TYPE_CODE"));
	}
}
