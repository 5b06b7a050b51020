/* Stands in for the outside service framework's ExcelConfig: the sheet layouts of import and export files. */
package com.valvalio.common.util.parser;

import java.io.InputStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ExcelConfig {
	/**
	 * 读取类路径上的布局文件（如 upload/simcard/simcardAdd/simcard.xml），返回其中的 sheet 元素；
	 * 每个 sheet 的 header 下每列一个 cell，其 name 属性为列的键
	 */
	public static List<Element> getSheets(String path) throws Exception {
		InputStream in = ExcelConfig.class.getClassLoader().getResourceAsStream(path);
		if (in == null) {
			throw new IllegalArgumentException("导入导出配置文件不存在: " + path);
		}
		Document document;
		try {
			document = new SAXReader().read(in);
		} finally {
			in.close();
		}
		return document.getRootElement().elements("sheet");
	}
}
