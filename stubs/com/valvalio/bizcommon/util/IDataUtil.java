/* Stands in for the outside service framework's IDataUtil: checks on IData and IDataset. */
package com.valvalio.bizcommon.util;

import com.valvalio.common.data.IDataset;

public class IDataUtil {
	/** 结果集非空且至少有一行 */
	public static boolean isNotEmpty(IDataset dataset) {
		return dataset != null && !dataset.isEmpty();
	}
}
