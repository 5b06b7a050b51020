/*
 * Seeds three products and checks that the paged product query reports in X_RECORDNUM the count of
 * matching, unexpired products, not just the rows on the page.
 */
package com.valvalio.resservice.service.popup;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ProductSelectSvcTest extends ServiceTestBase {
	@Test
	public void productsByNamePaged() throws Exception {
		sql("INSERT INTO TD_B_PRODUCT (PRODUCT_ID, PRODUCT_NAME) VALUES ('P01', '短信端口套餐')",
				"INSERT INTO TD_B_PRODUCT (PRODUCT_ID, PRODUCT_NAME) VALUES ('P02', '彩信端口套餐')",
				"INSERT INTO TD_B_PRODUCT (PRODUCT_ID, PRODUCT_NAME, END_DATE) VALUES ('P03', '旧端口套餐', DATE '2000-01-01')");
		// Page size 1 still yields a total of 2: P01 and P02 match the name fragment. P03 matches
		// too but is left out, since its END_DATE of 2000-01-01 has passed.
		IData page = call("popup.ProductSelectSvc.queryProduct", input("PRODUCT_NAME", "端口", "X_PAGE_CURRENT", "1", "X_PAGE_SIZE", "1"));
		assertEquals("2", page.getString("X_RECORDNUM"));
	}
}
