/* Stands in for the outside service framework's DatasetList: the IDataset of the services. */
package com.valvalio.common.data.impl;

import com.google.gson.Gson;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DatasetList extends ArrayList<Object> implements IDataset {
	private static final long serialVersionUID = 1L;

	public DatasetList() {
	}

	public DatasetList(IData data) {
		add(data);
	}

	public DatasetList(Collection<?> c) {
		super(c);
	}

	/** The JSON form of an IDataset: an array of objects. */
	public DatasetList(String json) {
		List<?> list = new Gson().fromJson(json, List.class);
		if (list != null) {
			for (Object o : list) {
				add(DataHelper.fromJsonValue(o));
			}
		}
	}

	public IData getData(int index) {
		Object value = get(index);
		if (value instanceof String) {
			return new DataMap((String) value);
		}
		return (IData) value;
	}

	public IData first() {
		return isEmpty() ? null : getData(0);
	}

	public Object get(int index, String name) {
		IData data = getData(index);
		return data == null ? null : data.get(name);
	}

	public String toString() {
		return DataHelper.toJson(this);
	}
}
