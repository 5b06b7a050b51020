/*
 * Tests the number group service in one continuous flow. A group is added and renamed, then linked
 * to a department and to a pool with changed priorities. A pool-department limit is added, changed
 * and deleted, then the links and finally the group are deleted. Each step is read back through
 * the service's queries or straight from the tables, so each step relies on the rows the earlier
 * ones left.
 */
package com.valvalio.resservice.service.phone.mphonecodegroup;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class MphoneCodeGroupMgrSvcTest extends ServiceTestBase {
	/**
	 * Prefix of every service name called here; the method name is appended to it.
	 */
	private static final String SVC = "phone.mphonecodegroup.MphoneCodeGroupMgrSvc.";

	/**
	 * Builds the one-row list that the delete services take as DelList, from alternating key and
	 * value arguments. An odd count of arguments throws on keyValues[i + 1].
	 */
	private static DatasetList list(String... keyValues) {
		IData row = new DataMap();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put(keyValues[i], keyValues[i + 1]);
		}
		DatasetList list = new DatasetList();
		list.add(row);
		return list;
	}

	@Test
	public void keepsGroupsTheirDepartmentsAndPools() throws Exception {
		sql("INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('D1', '五一厅')",
				"INSERT INTO TD_M_POOL (EPARCHY_CODE, POOL_CODE, POOL_NAME) VALUES ('0731', 'P1', '普通池')");
		// The add and the update use the same GRP_POOL_CODE, so the query must return the second
		// name.
		call(SVC + "addGroupInfoResPara1045", input("GRP_POOL_CODE", "G1", "GRP_POOL_NAME", "长沙群组"));
		call(SVC + "updateGroupInfoResPara1045", input("GRP_POOL_CODE", "G1", "GRP_POOL_NAME", "长沙一组"));
		IData group = rows(SVC + "queryGroupInfoResPara1045", input()).getData(0);
		assertEquals("长沙一组", group.getString("GRP_POOL_NAME"));
		// STOCK_ID is not in the input, so the service supplies 00001 itself.
		assertEquals("00001", group.getString("STOCK_ID"));

		call(SVC + "addRelaBetweenGrpAndDpt", input("GRP_POOL_CODE", "G1", "DEPART_ID", "D1", "PRIORITY_LEVEL", "1"));
		call(SVC + "updateRelaBetweenGrpAndDpt", input("GRP_POOL_CODE", "G1", "DEPART_ID", "D1", "PRIORITY_LEVEL", "2"));
		IData dept = rows(SVC + "queryRelaBetweenGrpAndDpt", input("GRP_POOL_CODE", "G1")).getData(0);
		// DEPART_NAME is joined in from the seeded TD_M_DEPART row.
		assertEquals("五一厅", dept.getString("DEPART_NAME"));
		assertEquals("2", dept.getString("PRIORITY_LEVEL"));

		call(SVC + "addRelaBetweenPoolAndGrp", input("GRP_POOL_CODE", "G1", "POOL_CODE", "P1", "PRIORITY_LEVEL", "1"));
		call(SVC + "updateRelaBetweenPoolAndGrp", input("GRP_POOL_CODE", "G1", "POOL_CODE", "P1", "PRIORITY_LEVEL", "3"));
		assertEquals("3", rows(SVC + "queryRelaBetweenPoolAndGrp", input("GRP_POOL_CODE", "G1")).getData(0)
				.getString("PRIORITY_LEVEL"));

		// a department of the pool, checked before and after
		assertEquals("0", rows(SVC + "checkMphonePoolDptValid", input("POOL_CODE", "P1", "USE_DEPART_ID", "D1"))
				.getData(0).getString("ResultNum"));
		// ResultNum counts matching pool-department rows: 0 before this add and 1 after it.
		call(SVC + "mphoneCodePoolDepartAdd", input("POOL_CODE", "P1", "USE_DEPART_ID", "D1", "LIMIT_VALUE", "100"));
		assertEquals("1", rows(SVC + "checkMphonePoolDptValid", input("POOL_CODE", "P1", "USE_DEPART_ID", "D1"))
				.getData(0).getString("ResultNum"));
		call(SVC + "mphoneCodePoolDptModify", input("POOL_CODE", "P1", "USE_DEPART_ID", "D1", "LIMIT_VALUE", "50"));
		IDataset poolDepts = rows(SVC + "queryPoolDepart", input("POOL_CODE", "P1"));
		assertEquals("50", poolDepts.getData(0).getString("LIMIT_VALUE"));
		// POOL_NAME is likewise joined in from the seeded TD_M_POOL row.
		assertEquals("普通池", poolDepts.getData(0).getString("POOL_NAME"));
		call(SVC + "mphoneCodePoolDepartDel", input("DelList", list("POOL_CODE", "P1", "USE_DEPART_ID", "D1")));
		// The query has no POOL_CODE filter, so an empty result shows that no pool-department row
		// is left at all.
		assertEquals(0, rows(SVC + "queryPoolDepart", input()).size());

		call(SVC + "delRelaBetweenPoolAndGrp", input("DelList", list("GRP_POOL_CODE", "G1", "POOL_CODE", "P1")));
		call(SVC + "delRelaBetweenGrpAndDpt", input("DelList", list("GRP_POOL_CODE", "G1", "DEPART_ID", "D1")));
		assertEquals(0, query("SELECT 1 FROM TD_M_POOL_STOCK UNION ALL SELECT 1 FROM TD_M_GROUP_STOCK").size());

		// deleting the group also drops its links
		call(SVC + "addRelaBetweenGrpAndDpt", input("GRP_POOL_CODE", "G1", "DEPART_ID", "D1"));
		call(SVC + "delGroupInfoResPara1045", input("DelList", list("GRP_POOL_CODE", "G1")));
		assertEquals(0, query("SELECT 1 FROM TD_M_POOL_GROUP UNION ALL SELECT 1 FROM TD_M_GROUP_STOCK").size());
	}
}
