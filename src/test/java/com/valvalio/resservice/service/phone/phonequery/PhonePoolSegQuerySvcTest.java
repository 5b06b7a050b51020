/*
 * Covers the two modes of the pool-segment count, chosen by AGENTTYPE. With 1, an agent's numbers
 * are grouped by segment. With 0, a stock's numbers are grouped by pool. In both modes
 * TD_S_ASSIGNRULE gives the depart its city, and numbers from another city are left out.
 */
package com.valvalio.resservice.service.phone.phonequery;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class PhonePoolSegQuerySvcTest extends ServiceTestBase {
	@Test
	public void sumsTheAgentNumbersOfItsCityBySegment() throws Exception {
		// Agent A1 is mapped to city C1. Of its four numbers, 13807310003 sits in C2.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE) VALUES ('0731', '0', 'A1', 'C1')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, AGENT_ID, POOL_CODE) VALUES"
						+ " ('13807310001', '0731', 'C1', 'A1', '0'), ('13807310002', '0731', 'C1', 'A1', '0'),"
						+ " ('13907310001', '0731', 'C1', 'A1', '0'), ('13807310003', '0731', 'C2', 'A1', '0')");
		// AGENTTYPE 1 selects the agent mode with AGENT_ID A1.
		IDataset rows = rows("phone.phonequery.PhonePoolSegQuerySvc.queryPhonePoolSegQuery",
				input("NO_TIME", "1", "AGENTTYPE", "1", "AGENT_ID", "A1"));
		// The three C1 numbers split into segments 1380731, with two numbers, and 1390731, with
		// one. The C2 number is dropped, giving two rows.
		assertEquals(2, rows.size());
		assertEquals("2", rows.getData(0).getString("NUM"));
		// SEGMENT is the first seven digits of the number, for example 13907310001 gives 1390731.
		assertEquals("1390731", rows.getData(1).getString("SEGMENT"));
	}

	@Test
	public void countsEachPoolOfTheStockInItsCity() throws Exception {
		// Stock S1 is mapped to city C1. S1 holds two numbers in pool 0 and one in pool 1, and
		// 13807310004 belongs to stock S2.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE) VALUES ('0731', '0', 'S1', 'C1')",
				"INSERT INTO TF_R_MPHONECODE_IDLE (SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, STOCK_ID, POOL_CODE) VALUES"
						+ " ('13807310001', '0731', 'C1', 'S1', '0'), ('13807310002', '0731', 'C1', 'S1', '0'),"
						+ " ('13807310003', '0731', 'C1', 'S1', '1'), ('13807310004', '0731', 'C1', 'S2', '0')");
		// AGENTTYPE 0 selects the stock mode with STOCK_ID S1.
		IDataset rows = rows("phone.phonequery.PhonePoolSegQuerySvc.queryPhonePoolSegQuery",
				input("NO_TIME", "1", "AGENTTYPE", "0", "STOCK_ID", "S1"));
		// The S2 number is left out, so two pool groups remain.
		assertEquals(2, rows.size());
		assertEquals("2", rows.getData(0).getString("NUM"));
		// Pool 0 holds 13807310001 and 13807310002, so its END_SERIAL_NUMBER is the higher of the
		// two.
		assertEquals("13807310002", rows.getData(0).getString("END_SERIAL_NUMBER"));
		// Pool 1 holds only 13807310003.
		assertEquals("1", rows.getData(1).getString("POOL_CODE"));
		assertEquals("1", rows.getData(1).getString("NUM"));
	}
}
