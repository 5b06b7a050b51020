/* Stands in for the outside service framework's IDataset: a list of IData. */
package com.valvalio.common.data;

import java.util.List;

public interface IDataset extends List<Object> {
	IData getData(int index);

	IData first();

	Object get(int index, String name);
}
