/*
 * Base for a background task that imports an uploaded spreadsheet. It parses the sheets against an
 * XML sheet config and hands each sheet's good rows to a subclass. It then adds rejected rows to
 * the parser's error rows, writes them to a text file, uploads that file over FTP, and records
 * counts and the download URL in the import log row. doTaskError updates the same log row directly
 * when a task fails.
 */
package com.valvalio.rescommon.common.util;

import com.valvalio.biz.bean.impexp.ImpExpBean;
import com.valvalio.biz.task.BizTaskExecutor;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.service.bean.BeanManager;
import com.valvalio.service.session.SessionManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public abstract class ResmanmImportTaskExecutor extends BizTaskExecutor {
	
	private static final transient Logger log = Logger.getLogger(ResmanmImportTaskExecutor.class);

	public static final int IMPORT_STATUS_PARSEDATA = 1;
	public static final int IMPORT_STATUS_DEALDATA = 2;
	public static final int IMPORT_STATUS_DEALERROR = 3;
	public static final int IMPORT_STATUS_DEALFINISH = 4;
	/**
	 * Shared sequence used to make temporary file names distinct; it runs from 100001 and wraps
	 * back near 999000.
	 */
	private static int fileCounter = 100000;
	
	public boolean execute(IData param) throws Exception {

		// 入参解析
		String config = param.getString("config"); //具体读取的Excel的配置
		String ftpSite = param.getString("ftpSite"); //FTP文件目的服务器
		String serializeId = param.getString("fileSerializeId"); //文件基本信息Id
		
		// 定义导入失败文件参数
		String taskLogId = this.getTaskLogId();//任务ID
		String fileName = "导入失败文件[" + taskLogId + "].txt";
		ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
		ImpExpBean bean = (ImpExpBean)BeanManager.createBean(ImpExpBean.class);
		
		// 查询导入日志信息
		IData logInfo = bean.queryImpExpLogById(serializeId);
		
		// The same config list supplies the sheet layout to the parser and, later, the header
		// names for the error file.
		List configData = ExcelConfig.getSheets(config);
		IData data = ImpExpUtil.beginImport(serializeId, logInfo.getString("FILE_ID"), configData);

		// The right and error arrays are parallel by sheet: error[i] holds the rejected rows of
		// sheet i.
		IDataset[] source = (IDataset[])(IDataset[])data.get("right");
		IDataset[] error = (IDataset[])(IDataset[])data.get("error");

		// source数据中正确数量
		int rightCount = data.getInt("rightCount");
		// 错误数据的数量
		int errorCount = data.getInt("errorCount");
		
		// 错误信息
		String errorinfo = "";
		String status = "ok";
		String stack = null;

		try{
			
			for (int i = 0;i < source.length;i++){
				
				IDataset importError = this.executeImport(param, source[i]);
				
				// Rows rejected by the subclass move from the right count to the error count, e.g.
				// 50 right and 2 error with 3 rejected gives 47 and 5.
				if (importError != null)
				{
					error[i].addAll(importError);
					rightCount -= importError.size();
					errorCount += importError.size();
				}
			}
			
			// Stored as "right,error", e.g. "47,5".
			errorinfo = rightCount + "," + errorCount;
			
		}catch(Exception e) {
			
			StringWriter sw = new StringWriter(2000);
			e.printStackTrace(new PrintWriter(sw));
			stack = sw.toString();
			// Trace text is cut to its first 4000 characters so it fits the log column.
			if(stack.length() > 4000){
				stack = stack.substring(0, 4000);
			}
			errorinfo = e.getMessage();
			status = "error";
			
			log.error(errorinfo, e);
			// 抛给前台错误信息
			throw e;
			
		}
		
		// 将错误数据当做错误文件进行写入实体文件
		// 从其中获取到errorID供后面ImpExpUtil.getDownloadPath()日志下载使用
		param.put("FILE_TYPE", "7");
		// The error file is written even when there are no error rows, so every successful run
		// gets a download URL.
		File errorFile = this.writeTxtData(error, "/", null, configData);
		
		// 文件传输  
		String errorFileId;
		FileInputStream errorStream = new FileInputStream(errorFile);
		// The stream is closed in finally so an upload failure does not leave the file handle
		// open.
		try {
			errorFileId =  ImpExpUtil.getImpExpManager().getFileAction()
					.upload(errorStream, ftpSite, "upload/import", fileName);
		} finally {
			errorStream.close();
		}
		
		String errorUrl = ImpExpUtil.getDownloadPath(errorFileId, fileName);
		
		//同时将文件处理完成并且将错误文件ID也更新到数据库
		IData logData = new DataMap();
		logData.put("LOG_ID", serializeId);
		logData.put("LOG_PROG", "100");
		logData.put("LOG_STATUS", status);
		logData.put("DOWNLOAD_URL", errorUrl);
		logData.put("ERROR_INFO", errorinfo);
		logData.put("ERROR_STACK", stack);
	
		bean.updateImpExpLogById(logData);

		return true;
	}
	
	/**
	 * 导入任务执行失败时更新导入日志状态
	 */
	public void doTaskError(String taskLogId, IData param, String info) throws Exception {
		// Uses its own connection and commits explicitly, so the log update does not depend on the
		// task's own transaction.
		Connection conn = (Connection)SessionManager.getInstance().getAsyncConnection("cen1");
		String serializeId = param.getString("fileSerializeId");
		PreparedStatement stmt = conn.prepareStatement("update tl_m_impexp_log set LOG_PROG='100', LOG_STATUS='error', ERROR_INFO=? where LOG_ID=?");      
		stmt.setString(1, "导入任务执行失败[" + serializeId + "][" + info + "]");     
		stmt.setString(2, serializeId);    
		stmt.executeUpdate();
		stmt.close();
		conn.commit();
		conn.close();
	}


	/**
	 * 
	 * @description 执行导入的业务具体处理
	 * @param param
	 * @param dataset
	 * @return
	 * @throws Exception
	 */
	public abstract IDataset executeImport(IData param, IDataset dataset) throws Exception;
	
	/**
	 * Each error row becomes one line: its header columns in config order, separated by three
	 * spaces, with a blank first column shown as two spaces. Rows from every sheet are laid out
	 * with the first sheet's header. Any exception stops writing, and the file is returned as far
	 * as it got. An empty header makes cellNames[0] fail, which leaves the file empty.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static File writeTxtData(IDataset[] datasets, String filePath, String excelModel, List excelCfgData)
			throws Exception {
		BufferedWriter bw = null;
		File f = null;
		try {
			// Wraps the counter before incrementing, so names never carry a counter beyond 999001.
			if (fileCounter > 999000){
				fileCounter = 100000;
			}

			fileCounter++;
			// The name is the current milliseconds followed directly by the counter, e.g.
			// WADE_TXT_EXPORT_1700000000000100001. It is relative to the working directory, not
			// filePath.
			f = new File(new StringBuilder("WADE_TXT_EXPORT").append("_").
					append(String.valueOf(System.currentTimeMillis())).
					append(String.valueOf(fileCounter)).toString());

			bw = new BufferedWriter(new FileWriter(f));
			
			// 表头
			String[] cellNames = getCellName(excelCfgData);
			
			int col = cellNames.length;
			for (IDataset dataset : datasets) { // dataset可以抽象成一个sheet
				int line = dataset.size();
				for (int i = 0; i < line; i++) {
					IData errorData = dataset.getData(i);
					StringBuffer s = new StringBuffer();
					s.append(formatInfo(errorData.getString(cellNames[0]))); // 写第一列
					for (int j = 1; j < col; j++) { 
						s.append("   " + errorData.getString(cellNames[j])); // 写错误行数据，也就是数据中的各列
					}
					bw.write(s.toString());
					bw.newLine();
					// Flushing after every line keeps the lines already written on disk if a later
					// row throws.
					bw.flush();
				}
			}
	
		} catch (Exception e) {
			// 写入器在finally中关闭
			return f;
		}finally {
			if (bw != null) {
				bw.flush();
				bw.close();
			}
		}
		return f;
	}
	
	/**
	 * Reads the name attribute of each child of the first sheet element's header, in document
	 * order; a sheet config without a header element throws here.
	 */
	private static String[] getCellName(List excelCfgData){
		Element sheet = (Element) excelCfgData.get(0);
		Element header = sheet.element("header");
		List cells = header.elements();
		String[] cellNames = new String[cells.size()];
		for(int i = 0, line = cells.size(); i < line; i++){
		   Element cell = (Element) cells.get(i);
		   cellNames[i] = cell.attributeValue("name");
		}
		return cellNames;
	}
	
	private static String formatInfo(String s)
	{
		if (StringUtil.isNull(s))
		{
			return "  ";
		}
		return s;
	}
}
