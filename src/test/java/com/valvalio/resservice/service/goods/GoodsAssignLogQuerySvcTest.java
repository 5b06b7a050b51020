/*
 * Checks goods.GoodsAssignLogQuerySvc for stock S1. QUERY_TAG picks which of S1's trades are
 * listed: 0 finds T1 of type 1420, which has no N_STOCK_ID; 2 finds nothing; 3 finds T2, sent to
 * S2. The export adds the trade name, target stock name and staff name from TD_M_RESTRADE,
 * TD_M_DEPART and TD_M_STAFF.
 */
package com.valvalio.resservice.service.goods;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class GoodsAssignLogQuerySvcTest extends ServiceTestBase {
	private static final String SVC = "goods.GoodsAssignLogQuerySvc.";

	@Test
	public void listsInputsAndAssignmentsOfAStockByDirection() throws Exception {
		// S1 is entered as a stock of type C through the rule table. S2, E1 and 1405 get name rows
		// for the export's lookups.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE) VALUES ('0731', 'C', 'S1', 'A1')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('S2', '岳麓仓库')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, STAFF_NAME) VALUES ('E1', '张三')",
				"INSERT INTO TD_M_RESTRADE (RES_TRADE_CODE, RES_TRADE_NAME) VALUES ('1405', '物品下发')",
				"INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE, O_STOCK_ID, N_STOCK_ID) VALUES ('T1', '1420', 'S1', NULL), ('T2', '1405', 'S1', 'S2')",
				"INSERT INTO TF_B_RES_TRADE_INSTANCE (TRADE_ID, TRADE_TYPE_CODE, RES_TYPE_CODE, RES_KIND_CODE, STOCK_ID, OPER_NUM, UPDATE_STAFF_ID)"
						+ " VALUES ('T1', '1420', 'C', 'C01', 'S1', 5, 'E1'), ('T2', '1405', 'C', 'C01', 'S1', 2, 'E1')");
		assertEquals("T1", rows(SVC + "queryGoodsAssignLog", input("STOCK_ID", "S1", "QUERY_TAG", "0")).getData(0).getString("TRADE_ID"));
		assertEquals(0, rows(SVC + "queryGoodsAssignLog", input("STOCK_ID", "S1", "QUERY_TAG", "2")).size());
		// The export is expected to list T2 with the name of its type, the name of N_STOCK_ID S2
		// and the name of UPDATE_STAFF_ID E1.
		IData out = rows(SVC + "exportGoodsAssignInfo", input("STOCK_ID", "S1", "QUERY_TAG", "3")).getData(0);
		assertEquals("T2 物品下发 岳麓仓库 张三", out.getString("TRADE_ID") + " " + out.getString("TRADE_TYPE_NAME") + " "
				+ out.getString("STOCK_NAME_N") + " " + out.getString("UPDATE_STAFF_NAME"));
	}
}
