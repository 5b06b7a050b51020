/*
 * Stands in for the outside service framework's ImpExpUtil: the import/export file store (a folder from the setting
 * res.files; a file's id is its path there) and the parsing of an uploaded file by its layout's sheets.
 */
package com.valvalio.common.util.parser;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.dom4j.Element;

public class ImpExpUtil {
	private static final ImpExpManager MANAGER = new ImpExpManager();

	public static File storeDir() {
		File dir = new File(System.getProperty("res.files", "data/files"));
		dir.mkdirs();
		return dir;
	}

	public static ImpExpManager getImpExpManager() {
		return MANAGER;
	}

	public static String getDownloadPath(String fileId, String fileName) throws Exception {
		return "download?fileId=" + URLEncoder.encode(fileId, "UTF-8") + "&fileName="
				+ URLEncoder.encode(fileName, "UTF-8");
	}

	/** Parses an Excel file from its second row, or a text file from its first line split at commas. */
	public static IData beginImport(String serializeId, String fileId, List<?> sheets) throws Exception {
		return beginImport(serializeId, fileId, sheets, -1, 0, ",");
	}

	/**
	 * Parses the stored file: sheet i of the layout takes sheet i of an Excel file, the cells of each row from
	 * column startCol on named by the layout's header cells; a text file is one sheet whose lines split at the
	 * separator. A row that leaves a cell marked nullable="no" empty, or fills a cell with a value that does
	 * not match the cell's pattern (a regular expression), is an error row. Returns "right" and "error" (IDataset[] a sheet), "rightCount" and "errorCount".
	 */
	public static IData beginImport(String serializeId, String fileId, List<?> sheets, int startRow, int startCol,
			String separator) throws Exception {
		File file = MANAGER.getFileAction().download(fileId);
		IDataset[] right = new IDataset[sheets.size()];
		IDataset[] error = new IDataset[sheets.size()];
		int rightCount = 0;
		int errorCount = 0;
		String name = file.getName().toLowerCase();
		if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
			try (Workbook book = WorkbookFactory.create(file, null, true)) {
				DataFormatter formatter = new DataFormatter();
				for (int s = 0; s < sheets.size(); s++) {
					String[] cells = cellNames((Element) sheets.get(s));
					right[s] = new DatasetList();
					error[s] = new DatasetList();
					Sheet sheet = s < book.getNumberOfSheets() ? book.getSheetAt(s) : null;
					for (int r = startRow < 0 ? 1 : startRow; sheet != null && r <= sheet.getLastRowNum(); r++) {
						Row row = sheet.getRow(r);
						String[] values = new String[cells.length];
						for (int c = 0; row != null && c < cells.length; c++) {
							values[c] = formatter.formatCellValue(row.getCell(startCol + c)).trim();
						}
						addRow(right[s], error[s], (Element) sheets.get(s), cells, values);
					}
					rightCount += right[s].size();
					errorCount += error[s].size();
				}
			}
		} else {
			String[] cells = cellNames((Element) sheets.get(0));
			right[0] = new DatasetList();
			error[0] = new DatasetList();
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			for (int r = Math.max(startRow, 0); r < lines.size(); r++) {
				String[] parts = lines.get(r).trim().split(separator == null ? "," : separator);
				String[] values = new String[cells.length];
				for (int c = 0; c < cells.length && startCol + c < parts.length; c++) {
					values[c] = parts[startCol + c].trim();
				}
				addRow(right[0], error[0], (Element) sheets.get(0), cells, values);
			}
			rightCount = right[0].size();
			errorCount = error[0].size();
			for (int s = 1; s < sheets.size(); s++) {
				right[s] = new DatasetList();
				error[s] = new DatasetList();
			}
		}
		IData result = new DataMap();
		result.put("right", right);
		result.put("error", error);
		result.put("rightCount", String.valueOf(rightCount));
		result.put("errorCount", String.valueOf(errorCount));
		return result;
	}

	/** Writes the rows as an Excel file into the store, one sheet a layout sheet, its header the cell names; returns its id. */
	public static String beginExport(String serializeId, IData param, String fileName, IDataset[] data, List<?> sheets)
			throws Exception {
		try (Workbook book = fileName.toLowerCase().endsWith(".xlsx") ? new org.apache.poi.xssf.usermodel.XSSFWorkbook()
				: new org.apache.poi.hssf.usermodel.HSSFWorkbook()) {
			for (int s = 0; s < sheets.size(); s++) {
				String[] cells = cellNames((Element) sheets.get(s));
				Sheet sheet = book.createSheet();
				Row header = sheet.createRow(0);
				for (int c = 0; c < cells.length; c++) {
					header.createCell(c).setCellValue(cells[c]);
				}
				for (int r = 0; s < data.length && data[s] != null && r < data[s].size(); r++) {
					Row row = sheet.createRow(r + 1);
					for (int c = 0; c < cells.length; c++) {
						row.createCell(c).setCellValue(data[s].getData(r).getString(cells[c], ""));
					}
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			book.write(out);
			return MANAGER.getFileAction().upload(new java.io.ByteArrayInputStream(out.toByteArray()),
					param == null ? null : param.getString("ftpSite"), "export", fileName);
		}
	}

	/** Adds a non-empty row to right, or to error when a cell marked nullable="no" is empty or a value misses its pattern. */
	private static void addRow(IDataset right, IDataset error, Element sheet, String[] cells, String[] values) {
		IData row = new DataMap();
		boolean empty = true;
		boolean fits = true;
		List<Element> cellElements = sheet.element("header").elements("cell");
		for (int c = 0; c < cells.length; c++) {
			String value = values[c] == null ? "" : values[c];
			empty &= value.length() == 0;
			fits &= value.length() > 0 || !"no".equals(cellElements.get(c).attributeValue("nullable"));
			String pattern = cellElements.get(c).attributeValue("pattern");
			fits &= value.length() == 0 || pattern == null || value.matches(pattern);
			row.put(cells[c], value);
		}
		if (!empty) {
			(fits ? right : error).add(row);
		}
	}

	private static String[] cellNames(Element sheet) {
		List<Element> cells = sheet.element("header").elements("cell");
		String[] names = new String[cells.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cells.get(i).attributeValue("name");
		}
		return names;
	}
}
