/* Stands in for the outside service framework's BizTaskExecutor: a background task that the container runs with an IData. */
package com.valvalio.biz.task;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.IData;
import com.valvalio.service.session.SessionManager;

public abstract class BizTaskExecutor {
	private String taskLogId;

	public void setTaskLogId(String taskLogId) {
		this.taskLogId = taskLogId;
	}

	public String getTaskLogId() {
		return taskLogId;
	}

	public BizVisit getVisit() {
		return SessionManager.getInstance().getVisit();
	}

	public abstract boolean execute(IData param) throws Exception;

	/** Called by the container when execute fails. */
	public void doTaskError(String taskLogId, IData param, String info) throws Exception {
	}
}
