/* Stands in for the outside service framework's IData: a map of upper-case keys. */
package com.valvalio.common.data;

import java.util.Map;

public interface IData extends Map<String, Object> {
	String[] getNames();

	String getString(String name);

	String getString(String name, String defaultValue);

	int getInt(String name);

	int getInt(String name, int defaultValue);

	long getLong(String name);

	long getLong(String name, long defaultValue);

	double getDouble(String name);

	double getDouble(String name, double defaultValue);

	IData getData(String name);

	IDataset getDataset(String name);
}
