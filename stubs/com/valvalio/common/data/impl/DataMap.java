/* Stands in for the outside service framework's DataMap: the IData of the services. */
package com.valvalio.common.data.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;

import java.util.HashMap;
import java.util.Map;

public class DataMap extends HashMap<String, Object> implements IData {
	private static final long serialVersionUID = 1L;

	public DataMap() {
	}

	public DataMap(Map<String, ?> map) {
		super(map);
	}

	/** The JSON form of an IData. */
	public DataMap(String json) {
		Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				put(e.getKey(), DataHelper.fromJsonValue(e.getValue()));
			}
		}
	}

	public String[] getNames() {
		return keySet().toArray(new String[0]);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : DataHelper.asString(value);
	}

	public String getString(String name, String defaultValue) {
		String value = getString(name);
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	public int getInt(String name) {
		return getInt(name, 0);
	}

	public int getInt(String name, int defaultValue) {
		String value = getString(name);
		return value == null || value.trim().length() == 0 ? defaultValue : (int) Double.parseDouble(value.trim());
	}

	public long getLong(String name) {
		return getLong(name, 0L);
	}

	public long getLong(String name, long defaultValue) {
		String value = getString(name);
		return value == null || value.trim().length() == 0 ? defaultValue : new java.math.BigDecimal(value.trim()).longValue();
	}

	public double getDouble(String name) {
		return getDouble(name, 0D);
	}

	public double getDouble(String name, double defaultValue) {
		String value = getString(name);
		return value == null || value.trim().length() == 0 ? defaultValue : Double.parseDouble(value.trim());
	}

	public IData getData(String name) {
		Object value = get(name);
		if (value instanceof String) {
			return ((String) value).length() == 0 ? null : new DataMap((String) value);
		}
		return (IData) value;
	}

	public IDataset getDataset(String name) {
		Object value = get(name);
		if (value instanceof String) {
			return ((String) value).length() == 0 ? null : new DatasetList((String) value);
		}
		return (IDataset) value;
	}

	public String toString() {
		return DataHelper.toJson(this);
	}
}
