/*
 * Checks the batch and piece queries of the goods basic info service against stock S1 and its
 * child stock S2. The data has two batches and three pieces split over the idle and use tables,
 * and one call exports a batch with its stock and kind names.
 */
package com.valvalio.resservice.service.goods;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class GoodsBasicInfoQuerySvcTest extends ServiceTestBase {
	private static final String SVC = "goods.GoodsBasicInfoQuerySvc.";

	@Test
	public void listsBatchesWithChildStocksAndPiecesByState() throws Exception {
		// S2 carries PARENT_DEPART_ID S1, and INCLUDE_CHILDREN relies on that. Without the flag
		// only I1 in S1 is found; with it, I1 and I2 are both found.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, PARENT_DEPART_ID) VALUES ('0731', 'C', 'S1', NULL), ('0731', 'C', 'S2', 'S1')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('S2', '岳麓仓库')",
				"INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, RES_KIND_NAME) VALUES ('ZZZZ', 'C', 'C01', '保修卡')",
				"INSERT INTO TF_R_GOODS_INSTANCE (RES_INST_ID, RES_TYPE_CODE, RES_KIND_CODE, STOCK_ID) VALUES ('I1', 'C', 'C01', 'S1'), ('I2', 'C', 'C01', 'S2')",
				"INSERT INTO TF_R_GOODS_IDLE (RES_NO, RES_KIND_CODE, RES_TYPE_CODE, STOCK_ID, RES_STATE) VALUES ('A1', 'C01', 'C', 'S2', '1'), ('A2', 'C01', 'C', 'S2', '7')",
				"INSERT INTO TF_R_GOODS_USE (RES_NO, RES_KIND_CODE, RES_TYPE_CODE, STOCK_ID, RES_STATE) VALUES ('A3', 'C01', 'C', 'S2', '8')");
		assertEquals(1, rows(SVC + "queryGoodsBasicInfo", input("STOCK_ID", "S1")).size());
		assertEquals(2, rows(SVC + "queryGoodsBasicInfo", input("STOCK_ID", "S1", "INCLUDE_CHILDREN", "1")).size());
		// With COMP_TAG 1 the query lists pieces instead of batches. STATE 0 over S1 and its
		// children matches only A1 (RES_STATE 1) and not A2 (RES_STATE 7), though both are idle in
		// S2.
		IDataset idle = rows(SVC + "queryGoodsBasicInfo", input("COMP_TAG", "1", "STATE", "0", "STOCK_ID", "S1", "INCLUDE_CHILDREN", "1"));
		assertEquals("1 A1", idle.size() + " " + idle.getData(0).getString("RES_NO"));
		// STATE 2 with no stock given finds A3, which exists only in the use table.
		assertEquals("A3", rows(SVC + "queryGoodsBasicInfo", input("COMP_TAG", "1", "STATE", "2")).getData(0).getString("RES_NO"));
		// The export of S2 puts the depart name and the kind name on batch I2; the kind row is
		// stored under eparchy ZZZZ, not 0731.
		IData exported = rows(SVC + "exportGoodsInfo", input("STOCK_ID", "S2")).getData(0);
		assertEquals("I2 岳麓仓库 保修卡", exported.getString("RES_INST_ID") + " " + exported.getString("STOCK_NAME") + " "
				+ exported.getString("RES_KIND_NAME"));
	}
}
