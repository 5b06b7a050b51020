/* Stands in for the outside service framework's DataHelper: conversions of IData and IDataset. */
package com.valvalio.common.data.impl;

import com.google.gson.GsonBuilder;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class DataHelper {
	static Object fromJsonValue(Object value) {
		if (value instanceof Map) {
			DataMap data = new DataMap();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				data.put(String.valueOf(e.getKey()), fromJsonValue(e.getValue()));
			}
			return data;
		}
		if (value instanceof List) {
			DatasetList list = new DatasetList();
			for (Object o : (List<?>) value) {
				list.add(fromJsonValue(o));
			}
			return list;
		}
		if (value instanceof Number || value instanceof Boolean) {
			return asString(value);
		}
		return value;
	}

	static String asString(Object value) {
		if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
			BigDecimal d = new BigDecimal(value.toString());
			return d.scale() > 0 ? d.stripTrailingZeros().toPlainString() : d.toPlainString();
		}
		return value.toString();
	}

	public static String toJson(Object value) {
		return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(value);
	}

	/**
	 * 按条件过滤结果集：条件形如 "KEY1=VALUE1,KEY2=VALUE2"，各条件都相等的行组成新的结果集（空值与 "" 相等）
	 */
	public static IDataset filter(IDataset source, String filter) {
		IDataset result = new DatasetList();
		String[] conditions = filter.split(",");
		for (int i = 0; i < source.size(); i++) {
			IData row = source.getData(i);
			boolean match = true;
			for (String condition : conditions) {
				int eq = condition.indexOf('=');
				String key = eq < 0 ? condition : condition.substring(0, eq);
				String value = eq < 0 ? "" : condition.substring(eq + 1);
				String actual = row.getString(key);
				if (!value.equals(actual == null ? "" : actual)) {
					match = false;
					break;
				}
			}
			if (match) {
				result.add(row);
			}
		}
		return result;
	}
}
