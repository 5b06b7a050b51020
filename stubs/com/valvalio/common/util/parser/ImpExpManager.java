/* Stands in for the outside service framework's import/export manager: the file store and the import/export log. */
package com.valvalio.common.util.parser;

import com.valvalio.biz.bean.impexp.ImpExpBean;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;

public class ImpExpManager {
	private final FileAction fileAction = new FileAction();

	public FileAction getFileAction() {
		return fileAction;
	}

	/** Records the state of an import or export (its log row, made when missing). */
	public void setStatus(String logId, String prog, String info, String status, String stack, String url)
			throws Exception {
		IData log = new DataMap();
		log.put("LOG_ID", logId);
		log.put("LOG_PROG", prog);
		log.put("ERROR_INFO", info);
		log.put("LOG_STATUS", status);
		log.put("ERROR_STACK", stack);
		log.put("DOWNLOAD_URL", url);
		new ImpExpBean().saveImpExpLog(log);
	}
}
