/*
 * Books goods in with one call that holds two kinds of row: a numbered range with cost and
 * supplier data, and a bare count of another kind. It then checks the batch, piece, trade and log
 * rows this leaves, and the contract and plan lookups.
 */
package com.valvalio.resservice.service.goods;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class GoodsCrmInputBatSvcTest extends ServiceTestBase {
	private static final String SVC = "goods.GoodsCrmInputBatSvc.";

	@Test
	public void booksNewPiecesSkipsKnownOnesAndListsContractsAndPlans() throws Exception {
		// A0002 is already idle before the call, so the range A0001 to A0003 books only two new
		// pieces.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', 'C', 'S1', 'A1', 'C')",
				"INSERT INTO TF_R_GOODS_IDLE (RES_NO, RES_KIND_CODE, RES_STATE) VALUES ('A0002', 'C01', '1')",
				"INSERT INTO TF_R_CONTRACT (CONTRACT_ID, CONTRACT_NAME) VALUES ('K1', '保修卡采购')",
				"INSERT INTO TF_R_CONTRACT_REL (CONTRACT_ID, PLAN_ID, PLAN_NAME) VALUES ('K1', 'P1', '一季度')");
		// The numbered row gives a range, a cost and supplier fields, and no OPER_NUM.
		IData piece = new DataMap();
		piece.put("STOCK_ID", "S1");
		piece.put("RES_KIND_CODE", "C01");
		piece.put("COMP_TAG", "1");
		piece.put("RES_NO_S", "A0001");
		piece.put("RES_NO_E", "A0003");
		piece.put("COST", "12.5");
		piece.put("PLAN_ID", "P1");
		piece.put("SUPPLIER_CONTACT", "李四");
		piece.put("TELEPHONE", "0731123");
		// The counted row gives only a kind and OPER_NUM 10, with no numbers.
		IData counted = new DataMap();
		counted.put("STOCK_ID", "S1");
		counted.put("RES_KIND_CODE", "C02");
		counted.put("OPER_NUM", "10");
		DatasetList list = new DatasetList(piece);
		list.add(counted);
		IData answer = rows(SVC + "addGoodsCrmPara", input("InputList", list)).getData(0);
		// ResultNum 12 is the 2 new numbered pieces plus the 10 counted ones. Its key is
		// ResultNum, not RESULTNUM as in other services.
		assertEquals("12", answer.getString("ResultNum"));
		assertEquals("10", query("SELECT AVAIL_AMOUNT FROM TF_R_GOODS_INSTANCE WHERE RES_KIND_CODE = 'C02'").getData(0).getString("AVAIL_AMOUNT"));

		IData inst = query("SELECT * FROM TF_R_GOODS_INSTANCE WHERE RES_KIND_CODE = 'C01'").getData(0);
		// The C01 batch holds 2 pieces. COST 12.5 is stored as 1250, a hundredfold, and CITY_CODE
		// A1 comes from the rule row of stock S1, not from the input.
		assertEquals("2 2 1250 A1", inst.getString("INST_AMOUNT") + " " + inst.getString("AVAIL_AMOUNT") + " "
				+ inst.getString("COST") + " " + inst.getString("CITY_CODE"));
		assertEquals(2, query("SELECT * FROM TF_R_GOODS_IDLE WHERE RES_INST_ID = '" + inst.getString("RES_INST_ID") + "'").size());
		// The 1420 trade lists A0001 and A0003 and skips the known A0002.
		assertEquals("A0001,A0003", query("SELECT LISTAGG(G.RES_NO, ',') WITHIN GROUP (ORDER BY G.RES_NO) L FROM TF_B_RES_TRADE_GOODS G, "
				+ "TF_B_RES_TRADE T WHERE T.TRADE_ID = G.TRADE_ID AND T.TRADE_TYPE_CODE = '1420'").getData(0).getString("L"));
		// The log row counts 2, and stores SUPPLIER_CONTACT and TELEPHONE under PROVIDER_CONTACT
		// and PROVIDER_PHONE.
		IData log = query("SELECT * FROM TF_B_RES_TRADE_INSTANCE WHERE RES_KIND_CODE = 'C01'").getData(0);
		assertEquals("2 李四 0731123", log.getString("OPER_NUM") + " " + log.getString("PROVIDER_CONTACT") + " " + log.getString("PROVIDER_PHONE"));

		// A part of the contract name is enough to find K1.
		assertEquals("K1", rows(SVC + "queryContracts", input("CONTRACT_NAME", "保修")).getData(0).getString("CONTRACT_ID"));
		// The print takes a list of plan ids and returns the plan name.
		IData plan = new DataMap();
		plan.put("PLAN_ID", "P1");
		assertEquals("一季度", rows(SVC + "addGoodsCrmPrint", input("InputList", new DatasetList(plan))).getData(0).getString("PLAN_NAME"));
	}
}
