/*
 * Checks that agent.SimCardSalePrintSvc.queryResTradeFeeInfo gives fee amounts with two decimals,
 * 1250 as 12.50 and 2500 as 25.00. It also checks that the trade type from TF_B_RES_TRADE is added
 * to the row.
 */
package com.valvalio.resservice.service.agent;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class SimCardSalePrintSvcTest extends ServiceTestBase {
	@Test
	public void givesTheSaleFeeInYuan() throws Exception {
		// The T2 fee row has another trade id and no trade row, so the query for T1 is expected to
		// return T1's row.
		sql("INSERT INTO TF_B_RES_TRADE (TRADE_ID, TRADE_TYPE_CODE) VALUES ('T1', '410')",
				"INSERT INTO TF_B_RES_TRADE_FEE (TRADE_ID, TRADE_SEG_ID, SALE_NUM, SALE_PRICE, SUM_MONEY, STOCK_ID) VALUES ('T1', 'T1', 2, 1250, 2500, 'AG01')",
				"INSERT INTO TF_B_RES_TRADE_FEE (TRADE_ID, TRADE_SEG_ID, SALE_NUM, SUM_MONEY, STOCK_ID) VALUES ('T2', 'T2', 1, 300, 'AG02')");
		IData fee = rows("agent.SimCardSalePrintSvc.queryResTradeFeeInfo", input("TRADE_ID", "T1")).getData(0);
		assertEquals("12.50", fee.getString("SALE_PRICE"));
		assertEquals("25.00", fee.getString("SUM_MONEY"));
		assertEquals("410", fee.getString("TRADE_TYPE_CODE"));
	}
}
