/*
 * A file helper for batch resource tasks. It writes failed rows to a local text file, uploads that
 * file to the file server, removes the local copy, and returns a download path built from the
 * uploaded file's ID.
 */
package com.valvalio.rescommon.common.util;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;

import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.Logger;

/**
 * 资源批量操作的文件工具
 */
public class ResTaskUtil {
	private static final transient Logger log = Logger.getLogger(ResTaskUtil.class);

	/**
	 * 将失败数据写成文本文件放入文件服务器，返回其下载地址
	 * 
	 * @param errData 失败数据，每个数据集一个sheet
	 * @param visit 当前登录信息
	 * @param ftpSite 文件服务器站点
	 * @param layoutPath 导出布局文件（如 export/error.xml），其表头列为输出的各列
	 * @param title 文件名前缀
	 * @return 文件的下载地址
	 * @throws Exception
	 */
	public static String createErrorDataTxtURL(IDataset[] errData, BizVisit visit, String ftpSite, String layoutPath,
			String title) throws Exception {
		String fileName = title + "失败文件.txt";
		// The visit is set on the shared file action before upload, so the upload runs under the
		// current login.
		ImpExpUtil.getImpExpManager().getFileAction().setVisit(visit);

		// Columns come from the sheets defined in the layout file. Each dataset in errData is
		// written as its own sheet.
		File errorFile = ResmanmImportTaskExecutor.writeTxtData(errData, "/", null, ExcelConfig.getSheets(layoutPath));
		String fileId;
		FileInputStream errorStream = new FileInputStream(errorFile);
		try {
			fileId = ImpExpUtil.getImpExpManager().getFileAction().upload(errorStream, ftpSite, "export", fileName);
		} finally {
			// The stream is closed before the delete, and the delete runs even if the upload
			// throws. A failed delete is only logged.
			errorStream.close();
			// 上传后删除本地临时文件
			if (!errorFile.delete()) {
				log.warn("临时文件[" + errorFile.getPath() + "]删除失败");
			}
		}
		// The returned link combines the uploaded file's ID with the name fileName.
		return ImpExpUtil.getDownloadPath(fileId, fileName);
	}
}
