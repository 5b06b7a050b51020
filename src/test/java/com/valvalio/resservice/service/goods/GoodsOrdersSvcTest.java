/*
 * Adds a contract plan, adds it again, edits it and deletes it through the goods orders service.
 * After each step it reads the plan back through the queries and checks the trade rows written on
 * the way.
 */
package com.valvalio.resservice.service.goods;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class GoodsOrdersSvcTest extends ServiceTestBase {
	private static final String SVC = "goods.GoodsOrdersSvc.";

	@Test
	public void addsRefusesTwiceEditsAndVoidsAPlan() throws Exception {
		sql("INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, RES_KIND_NAME) VALUES ('ZZZZ', 'C', 'C01', '保修卡')");
		// The same map is passed to both add calls, so the second call repeats plan P1 exactly.
		IData plan = input("CONTRACT_ID", "K1", "PLAN_ID", "P1", "PLAN_NAME", "一季度", "RES_KIND_CODE", "C01", "EPARCHY_CODE", "0731",
				"ASSIGN_NUM", "100");
		assertEquals("1", rows(SVC + "addGoodsOrders", plan).getData(0).getString("OPER_NUM"));
		// A repeated plan gives OPER_NUM 0, and ERROR_CONTRACT_ID carries the plan id P1 despite
		// its name.
		IData again = rows(SVC + "addGoodsOrders", plan).getData(0);
		assertEquals("0 P1", again.getString("OPER_NUM") + " " + again.getString("ERROR_CONTRACT_ID"));
		assertEquals("保修卡", rows(SVC + "queryGoodsOrders", input()).getData(0).getString("RES_KIND_NAME"));
		assertEquals("保修卡", rows(SVC + "qryResKindByKindCode", input("RES_KIND_CODE", "C01")).getData(0).getString("RES_KIND_NAME"));

		// REMARK2 from the input is stored in the REMARK column. PLAN_NAME is not passed and keeps
		// its value.
		call(SVC + "updateGoodsOrdersInfo", input("PLAN_ID", "P1", "ASSIGN_NUM", "50", "REMARK2", "减量"));
		IData row = query("SELECT * FROM TF_R_CONTRACT_REL").getData(0);
		assertEquals("50 减量 一季度", row.getString("ASSIGN_NUM") + " " + row.getString("REMARK") + " " + row.getString("PLAN_NAME"));

		assertEquals(1, rows(SVC + "queryGoodsOrdersByContract", input("CONTRACT_ID", "K1")).size());
		IData del = new DataMap();
		del.put("PLAN_ID", "P1");
		// DelList holds one map per plan id to delete.
		call(SVC + "deleteGoodsOrders", input("DelList", new DatasetList(del)));
		assertEquals(0, rows(SVC + "queryGoodsOrdersByContract", input("CONTRACT_ID", "K1")).size());
		// Four calls write three trade rows, so the refused add writes none. Each row is linked
		// through TF_B_RES_TRADE_OTHER with RES_NO set to the plan id.
		assertEquals("1423,1424,1425", query("SELECT LISTAGG(T.TRADE_TYPE_CODE, ',') WITHIN GROUP (ORDER BY T.TRADE_TYPE_CODE) L"
				+ " FROM TF_B_RES_TRADE T, TF_B_RES_TRADE_OTHER O WHERE O.TRADE_ID = T.TRADE_ID AND O.RES_NO = 'P1'").getData(0).getString("L"));
	}
}
