/*
 * Runs the cancel service's OPERTYPE values 0, 2 and 1, in that order, on one batch of three
 * pieces. Each expected count rests on the step before it, so the steps cannot be reordered. It
 * ends with the export, query and print lookups that read stock and plan names.
 */
package com.valvalio.resservice.service.goods;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class GoodsCrmCancelSvcTest extends ServiceTestBase {
	private static final String SVC = "goods.GoodsCrmCancelSvc.";

	/**
	 * Joins INST_AMOUNT, AVAIL_AMOUNT and RSRV_NUM1 of the only batch row. RSRV_NUM1 holds the
	 * number of pieces cancelled so far.
	 */
	private String counts() throws Exception {
		IData i = query("SELECT * FROM TF_R_GOODS_INSTANCE").getData(0);
		return i.getString("INST_AMOUNT") + "/" + i.getString("AVAIL_AMOUNT") + "/" + i.getString("RSRV_NUM1");
	}

	@Test
	public void cancelsPiecesAndTakesOneBack() throws Exception {
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, STOCK_LEVEL) VALUES ('0731', 'C', 'S1', 'E')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('S1', '长沙仓库')",
				"INSERT INTO TF_R_CONTRACT_REL (CONTRACT_ID, PLAN_ID, PLAN_NAME) VALUES ('K1', 'P1', '一季度')",
				"INSERT INTO TF_R_GOODS_INSTANCE (RES_INST_ID, RES_TYPE_CODE, RES_KIND_CODE, STOCK_ID, PLAN_ID, INST_AMOUNT, AVAIL_AMOUNT)"
						+ " VALUES ('I1', 'C', 'C01', 'S1', 'P1', 3, 3)",
				"INSERT INTO TF_R_GOODS_IDLE (RES_NO, RES_KIND_CODE, RES_TYPE_CODE, RES_INST_ID, STOCK_ID, RES_STATE) VALUES"
						+ " ('A1', 'C01', 'C', 'I1', 'S1', '1'), ('A2', 'C01', 'C', 'I1', 'S1', '1'), ('A3', 'C01', 'C', 'I1', 'S1', '1')");
		assertEquals("长沙仓库", rows(SVC + "exportGoodsForCancel", input("STOCK_ID", "S1")).getData(0).getString("STOCK_NAME"));
		// A start of A2 with no end matches A2 and A3, two of the three pieces.
		assertEquals(2, rows(SVC + "queryGoodsForCancel", input("COMP_TAG", "1", "STOCK_ID", "S1", "RES_NO_S", "A2")).size());

		// OPERTYPE 0 over A1 to A2 moves both pieces from idle into use, with RES_STATE 4 and
		// MANAGE_STATE 3. The batch goes from 3/3/0 to 1/1/2, and two trade goods rows of type
		// 1409 are written.
		IData cancel = rows(SVC + "deleteGoods", input("OPERTYPE", "0", "COMP_TAG", "1", "RES_INST_ID", "I1", "RES_KIND_CODE", "C01",
				"RES_NO_S", "A1", "RES_NO_E", "A2")).getData(0);
		assertEquals("2", cancel.getString("OPER_NUM"));
		assertEquals("1/1/2", counts());
		assertEquals("A3", query("SELECT RES_NO FROM TF_R_GOODS_IDLE").getData(0).getString("RES_NO"));
		assertEquals(2, query("SELECT * FROM TF_R_GOODS_USE WHERE RES_STATE = '4' AND MANAGE_STATE = '3'").size());
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_GOODS WHERE TRADE_TYPE_CODE = '1409'").size());

		// one cancelled piece is taken back, the other one named is still in stock and is left out
		IData back = rows(SVC + "deleteGoods", input("OPERTYPE", "2", "COMP_TAG", "1", "RES_INST_ID", "I1", "RES_KIND_CODE", "C01",
				"RES_NO_S", "A2", "RES_NO_E", "A3")).getData(0);
		// OPERTYPE 2 over A2 to A3 finds only A2 in use, so OPER_NUM is 1. The batch goes from
		// 1/1/2 to 2/2/1, A2 returns to idle with RES_STATE 1, and A1 stays in use.
		assertEquals("1", back.getString("OPER_NUM"));
		assertEquals("2/2/1", counts());
		assertEquals("A1", query("SELECT RES_NO FROM TF_R_GOODS_USE").getData(0).getString("RES_NO"));
		assertEquals("1", query("SELECT RES_STATE FROM TF_R_GOODS_IDLE WHERE RES_NO = 'A2'").getData(0).getString("RES_STATE"));

		// deleting a piece another way keeps the count of cancelled pieces
		call(SVC + "deleteGoods", input("OPERTYPE", "1", "COMP_TAG", "1", "RES_INST_ID", "I1", "RES_KIND_CODE", "C01",
				"RES_NO_S", "A3", "RES_NO_E", "A3"));
		// OPERTYPE 1 on A3 lowers INST_AMOUNT and AVAIL_AMOUNT from 2 to 1, while RSRV_NUM1 stays
		// at 1.
		assertEquals("1/1/1", counts());

		// The print finds the plan name through the batch's PLAN_ID P1 in TF_R_CONTRACT_REL.
		assertEquals("一季度", rows(SVC + "deleteGoodsCrmPrint", input("RES_INST_ID", "I1")).getData(0).getString("PLAN_NAME"));
	}
}
