/* Stands in for the outside service framework's ExportTaskExecutor: a task whose rows the container writes to a file in the store. */
package com.valvalio.biz.impexp;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.service.session.SessionManager;

public abstract class ExportTaskExecutor {
	public BizVisit getVisit() {
		return SessionManager.getInstance().getVisit();
	}

	public abstract void initialize(IData param) throws Exception;

	public abstract IDataset executeExport(IData param, Pagination pagination) throws Exception;
}
