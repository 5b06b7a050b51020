/* Stands in for the outside service framework's file action: files kept in the store folder, a file's id its path there. */
package com.valvalio.common.util.parser;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicLong;

public class FileAction {
	private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

	public void setVisit(BizVisit visit) {
	}

	/** Keeps the stream as a new file under the store's folder dir; returns its id. */
	public String upload(InputStream in, String ftpSite, String dir, String fileName) throws Exception {
		String fileId = dir + "/" + COUNTER.incrementAndGet() + "_" + fileName;
		File file = new File(ImpExpUtil.storeDir(), fileId);
		file.getParentFile().mkdirs();
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return fileId;
	}

	public File download(String fileId) throws Exception {
		File file = new File(ImpExpUtil.storeDir(), fileId);
		if (!file.isFile()) {
			throw new FileNotFoundException("no file " + fileId + " in the file store");
		}
		return file;
	}

	/** The stored file's FILE_ID, FILE_NAME and FILE_SIZE, or null when it is not there. */
	public IData query(String fileId) throws Exception {
		File file = new File(ImpExpUtil.storeDir(), fileId);
		if (fileId == null || !file.isFile()) {
			return null;
		}
		IData data = new DataMap();
		data.put("FILE_ID", fileId);
		data.put("FILE_NAME", file.getName());
		data.put("FILE_SIZE", String.valueOf(file.length()));
		return data;
	}
}
