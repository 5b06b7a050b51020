/* Stands in for the outside service framework's StaticUtil: one value of a table's row found by key columns. */
package com.valvalio.biz.util;

import com.valvalio.biz.BizVisit;
import com.valvalio.biz.bean.BizDAO;
import com.valvalio.common.data.IData;

public class StaticUtil {
	public static String getStaticValue(BizVisit visit, String tabName, String[] keys, String valueColumn,
			String[] values) throws Exception {
		return getStaticValueDataSource(visit, "cen1", tabName, keys, valueColumn, values);
	}

	public static String getStaticValueDataSource(BizVisit visit, String connName, String tabName, String key,
			String valueColumn, String value) throws Exception {
		return getStaticValueDataSource(visit, connName, tabName, new String[] { key }, valueColumn, new String[] { value });
	}

	public static String getStaticValueDataSource(BizVisit visit, String connName, String tabName, String[] keys,
			String valueColumn, String[] values) throws Exception {
		BizDAO dao = new BizDAO();
		dao.setConnName(connName);
		IData row = dao.queryByPK(tabName, keys, values);
		return row == null ? null : row.getString(valueColumn.toUpperCase());
	}
}
