/*
 * Covers channel registration and stock ceilings per channel. A channel can be added only for a
 * CHNL_CODE that exists as a department code, and its ID, eparchy and name are then taken from
 * that department row. Ceilings are added per channel and class, refused on repeat, changed by
 * MAX_ID and deleted through a list of MAX_IDs.
 */
package com.valvalio.resservice.service.paramers;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ChnlInfoSvcTest extends ServiceTestBase {
	private static final String SVC = "paramers.ChnlInfoSvc.";

	@Test
	public void channelAndStockLimit() throws Exception {
		// The department's RSVALUE2 value, 0732, becomes the channel's EPARCHY_CODE below.
		sql("INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_CODE, DEPART_NAME, RSVALUE2) VALUES ('D0200', 'QD01', '合作厅', '0732')");
		// QD99 has no department row, so the add fails with RES8090.
		assertEquals("RES8090", error(SVC + "addChnlInfo", input("CHNL_CODE", "QD99", "CHNL_CLASS", "A")));
		call(SVC + "addChnlInfo", input("CHNL_CODE", "QD01", "CHNL_CLASS", "A"));
		IData channel = rows(SVC + "queryChnlInfo", input("CHNL_CODE", "QD01")).getData(0);
		// The channel's ID is the department's DEPART_ID, not the code passed in.
		assertEquals("D0200", channel.getString("CHNL_ID"));
		assertEquals("0732", channel.getString("EPARCHY_CODE"));
		call(SVC + "updateChnlInfo", input("CHNL_ID", "D0200", "CHNL_CLASS", "B"));
		assertEquals("B", rows(SVC + "queryChnlInfo", input("CHNL_ID", "D0200")).getData(0).getString("CHNL_CLASS"));

		call(SVC + "addChnlStockMaxRule", input("CHNL_ID", "D0200", "CLASS_ID", "3", "MAX_NUM", "100"));
		// A second ceiling for the same channel and class fails with RES8092, even with a
		// different MAX_NUM.
		assertEquals("RES8092", error(SVC + "addChnlStockMaxRule", input("CHNL_ID", "D0200", "CLASS_ID", "3", "MAX_NUM", "50")));
		IData max = rows(SVC + "queryStockMaxRuleInfo", input("CHNL_ID", "D0200")).getData(0);
		// The ceiling row's CHNL_NAME is the department name, joined in by the query.
		assertEquals("合作厅", max.getString("CHNL_NAME"));
		call(SVC + "updateChnlStockMax", input("MAX_ID", max.getString("MAX_ID"), "MAX_NUM", "80"));
		assertEquals("80", rows(SVC + "queryStockMaxByID", input("MAX_ID", max.getString("MAX_ID"))).getData(0).getString("MAX_NUM"));
		// DelList holds one row per ceiling to delete, each keyed by MAX_ID.
		call(SVC + "delChnlStockMaxInfo", input("DelList", new DatasetList(input("MAX_ID", max.getString("MAX_ID")))));
		assertEquals(0, query("SELECT * FROM TD_B_CHNL_STOCKMAX").size());
	}
}
