/*
 * Two read-only overloads on TD_B_PRODUCT, both through ResDao.qryByCodeParser: the
 * single-argument form runs the by-id statement, and the paged form runs the by-id-or-name
 * statement with a Pagination.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

public class ProductDao {
	public static IDataset queryProduct(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_B_PRODUCT", "SEL_RES_PRODUCT_BY_ID", param);
	}

	public static IDataset queryProduct(IData param, Pagination pagination)
			throws Exception {
		return ResDao.qryByCodeParser("TD_B_PRODUCT", "SEL_PRODUCT_BY_ID_OR_NAME", param, pagination);
	}

}
