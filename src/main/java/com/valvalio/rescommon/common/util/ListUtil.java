/*
 * Wraps a dataset and a single record into a one-element dataset, so both can travel as one list
 * value.
 */
package com.valvalio.rescommon.common.util;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;

public class ListUtil {
	/**
	 * The result always has exactly one row, with the dataset under "DATASET" and the record under
	 * "DATA".
	 */
	public  static IDataset data_DatasetToDataset(IDataset dataset,IData data)throws Exception{
		IDataset new_list=new DatasetList();
		IData new_data=new DataMap();
		new_data.put("DATASET", dataset);
		new_data.put("DATA", data);
		new_list.add(new_data);
		return new_list;
	}
	
}
