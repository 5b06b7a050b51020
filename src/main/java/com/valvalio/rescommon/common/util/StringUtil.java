/*
 * Shared static helpers for resource code. There are string tests and padding, number-segment
 * prefix and count math, parsing of download URLs, bulk copying of values into and out of
 * datasets, and filtering of datasets by membership. Separate helpers split resource-kind tree
 * codes, falling back to a DAO query, and look up an office by IMSI. Most dataset helpers change
 * the rows passed in and return the same dataset.
 */
package com.valvalio.rescommon.common.util;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.config.ResKindDao;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 资源公用的字符串、数据集工具
 */
public class StringUtil {
	private static final transient Logger log = Logger.getLogger(StringUtil.class);

	/** 资源类型树节点编码的分隔符：上级类型●资源类型●资源种类 */
	private static final String RES_KIND_SEPARATOR = "●";

	/**
	 * 字符串为null或只含空白
	 */
	public static boolean isNull(String str) {
		// Trimming means "  " counts as null as well as "" and null.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 字符串不为null且不只含空白
	 */
	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * 用填充串将字符串补足到指定长度
	 * 
	 * @param str 原字符串
	 * @param fill 填充串
	 * @param length 目标长度，原串不短于此长度时原样返回
	 * @param left true左补，false右补
	 */
	public static String fillStr(String str, String fill, int length, boolean left) {
		// A null input starts from an empty string. The whole fill string is added each time, so a
		// fill of more than one character can overshoot: fillStr("7","ab",4,true) gives "ab7" and
		// then "abab7", which has 5 characters.
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < length) {
			if (left) {
				sb.insert(0, fill);
			} else {
				sb.append(fill);
			}
		}
		return sb.toString();
	}

	/**
	 * 左补字符到指定长度
	 */
	public static String lpad(String str, int length, char fill) {
		return fillStr(str, String.valueOf(fill), length, true);
	}

	/**
	 * 截取字符串[begin, end)
	 */
	public static String toNeededStr(String str, int begin, int end) {
		// An out-of-range begin or end throws StringIndexOutOfBoundsException, and a null str
		// throws NullPointerException.
		return str.substring(begin, end);
	}

	/**
	 * 由流水号取受理月份：流水号为 地州编码后两位 + yyyyMMdd + 序列，月份取第7、8位
	 */
	public static String getAcceptMonthById(String tradeId) {
		// Example: "0120240315001" yields "03" from indexes 6 and 7. Null or fewer than 8
		// characters falls back to the current month as two digits.
		if (tradeId == null || tradeId.length() < 8) {
			// 没有流水号时按当前月份受理
			return new SimpleDateFormat("MM").format(new Date());
		}
		// A string with 8 or more characters always has indexes 6 and 7, so this substring cannot
		// fail.
		return tradeId.substring(6, 8);
	}

	/**
	 * 起始号码与结束号码相同的前缀，至少给尾号留下最后一位
	 */
	public static String getPrefix(String startNo, String endNo) {
		// The bound is one less than the shorter length, so at least the last character stays out
		// of the prefix. For "8986001" and "8986099", max is 6 and the match stops at index 5,
		// giving "89860".
		int max = Math.min(startNo.length(), endNo.length()) - 1;
		int i = 0;
		while (i < max && startNo.charAt(i) == endNo.charAt(i)) {
			i++;
		}
		return startNo.substring(0, i);
	}

	/**
	 * 计算号段内的号码数（含起止号码）；号码不是 前缀+数字尾号 或结束号码小于起始号码时返回0
	 */
	public static Long calculateCardsLength(String startNo, String endNo) {
		if (isNull(startNo) || isNull(endNo)) {
			return 0L;
		}
		// Equal numbers count as 1 before any parsing, even when they contain no digits.
		if (startNo.equals(endNo)) {
			return 1L;
		}
		String prefix = getPrefix(startNo, endNo);
		long startTail;
		long endTail;
		try {
			// The tails are the parts after the common prefix. For "8986001" to "8986099" they are
			// "01" and "99", which gives 99 - 1 + 1 = 99 numbers.
			startTail = Long.parseLong(startNo.substring(prefix.length()));
			endTail = Long.parseLong(endNo.substring(prefix.length()));
		} catch (NumberFormatException e) {
			log.debug("号段[" + startNo + "-" + endNo + "]尾号不是数字");
			return 0L;
		}
		if (endTail < startTail) {
			return 0L;
		}
		return endTail - startTail + 1;
	}

	/**
	 * 由错误文件的下载地址（download?fileId=..&fileName=..）取文件ID
	 */
	public static String getErrorFileId(String url) throws Exception {
		if (url == null) {
			return null;
		}
		// With no '?', indexOf returns -1, so the whole URL is scanned as the query.
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("&")) {
			// Only a parameter that starts with exactly "fileId=" matches, and the first one found
			// wins. Its value is URL-decoded as UTF-8.
			if (pair.startsWith("fileId=")) {
				return URLDecoder.decode(pair.substring("fileId=".length()), "UTF-8");
			}
		}
		return null;
	}

	/**
	 * 将data中的各项放入数据集的每一行
	 */
	public static IDataset addDataToDataset(IData data, IDataset dataset) {
		for (int i = 0; i < dataset.size(); i++) {
			// putAll overwrites keys that already exist in each row. The rows are changed in
			// place.
			dataset.getData(i).putAll(data);
		}
		return dataset;
	}

	/**
	 * 将数组的第i个值以key放入数据集的第i行
	 */
	public static IDataset addArrayToDataset(IDataset dataset, String[] values, String key) {
		// The loop stops at the shorter of the dataset and the array, so extra values or extra
		// rows are left alone.
		for (int i = 0; i < dataset.size() && i < values.length; i++) {
			dataset.getData(i).put(key, values[i]);
		}
		return dataset;
	}

	/**
	 * 将同一个值以key放入数据集的每一行
	 */
	public static IDataset addStrToDataset(IDataset dataset, String value, String key) {
		for (int i = 0; i < dataset.size(); i++) {
			dataset.getData(i).put(key, value);
		}
		return dataset;
	}

	/**
	 * 数组转为数据集，每个值一行，以key为键
	 */
	public static IDataset arrayToDataset(String[] values, String key) {
		IDataset dataset = new DatasetList();
		for (String value : values) {
			IData data = new DataMap();
			// Values are trimmed, and a null element stays null.
			data.put(key, value == null ? null : value.trim());
			dataset.add(data);
		}
		return dataset;
	}

	/**
	 * 取数据集每一行key的值组成数组
	 */
	public static String[] datasetToArray(IDataset dataset, String key) {
		// A row without the key gives whatever getString returns for a missing key, at the same
		// index.
		String[] values = new String[dataset.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = dataset.getData(i).getString(key);
		}
		return values;
	}

	/**
	 * 按分隔符拆分字符串为数据集，每个非空值一行，以key为键
	 */
	public static IDataset parseStrToDataset(String str, String separator, String key) {
		IDataset dataset = new DatasetList();
		if (isNull(str)) {
			return dataset;
		}
		// Pattern.quote makes the separator literal, so "|" or "." split as written. For "a,,b , "
		// with "," the result is the rows a and b, because blank pieces are skipped.
		for (String value : str.split(Pattern.quote(separator))) {
			if (isNotNull(value)) {
				IData data = new DataMap();
				data.put(key, value.trim());
				dataset.add(data);
			}
		}
		return dataset;
	}

	/**
	 * 按分隔符拆分字符串为数据集，同parseStrToDataset
	 */
	public static IDataset strToDataset(String str, String separator, String key) {
		return parseStrToDataset(str, separator, key);
	}

	/**
	 * 将数据集每一行的键oldKey改名为newKey
	 */
	public static IDataset changeDatasetKeyName(IDataset dataset, String oldKey, String newKey) {
		for (int i = 0; i < dataset.size(); i++) {
			IData data = dataset.getData(i);
			// Rows without oldKey are left unchanged. An existing newKey value is overwritten.
			if (data.containsKey(oldKey)) {
				data.put(newKey, data.remove(oldKey));
			}
		}
		return dataset;
	}

	/**
	 * 取source中key的值在target的targetKey值里存在的行
	 */
	public static IDataset getExistentDataset(IDataset source, String key, IDataset target, String targetKey) {
		return filterDataset(source, key, target, targetKey, true);
	}

	/**
	 * 取source中key的值在target的targetKey值里不存在的行
	 */
	public static IDataset getNonExistentDataset(IDataset source, String key, IDataset target, String targetKey) {
		return filterDataset(source, key, target, targetKey, false);
	}

	private static IDataset filterDataset(IDataset source, String key, IDataset target, String targetKey,
			boolean existent) {
		// A null target leaves the set empty. getExistentDataset then returns no rows and
		// getNonExistentDataset returns every source row.
		Set<String> values = new HashSet<String>();
		if (target != null) {
			for (int i = 0; i < target.size(); i++) {
				values.add(target.getData(i).getString(targetKey));
			}
		}
		IDataset result = new DatasetList();
		if (source != null) {
			for (int i = 0; i < source.size(); i++) {
				IData data = source.getData(i);
				// The same row objects are added to the result, not copies. A null key value
				// matches when some target row also has a null targetKey.
				if (values.contains(data.getString(key)) == existent) {
					result.add(data);
				}
			}
		}
		return result;
	}

	/**
	 * 取数据集的前num行
	 */
	public static IDataset subList(IDataset dataset, int num) {
		// num is capped at the dataset size, so a larger num returns every row. A negative num
		// throws.
		return new DatasetList(dataset.subList(0, Math.min(num, dataset.size())));
	}

	/**
	 * 拆分资源种类编码。页面资源类型树的节点编码为 上级类型●...●资源类型●资源种类，按●拆分返回；
	 * 只有种类编码时查资源种类得到其资源类型，返回{资源类型, 资源种类}。编码为空时返回null
	 */
	public static String[] getResKindInfo(String resKindCode) throws Exception {
		if (isNull(resKindCode)) {
			return null;
		}
		// The separator "●" is not a regex metacharacter, so split treats it literally. "A●B●C"
		// gives [A, B, C].
		if (resKindCode.indexOf(RES_KIND_SEPARATOR) > -1) {
			return resKindCode.split(RES_KIND_SEPARATOR);
		}
		// Only a row whose RES_KIND_CODE equals the input exactly counts as a match.
		IDataset kinds = ResKindDao.qryResKindByKindCode(resKindCode);
		for (int i = 0; kinds != null && i < kinds.size(); i++) {
			IData kind = kinds.getData(i);
			if (resKindCode.equals(kind.getString("RES_KIND_CODE"))) {
				return new String[] { kind.getString("RES_TYPE_CODE"), resKindCode };
			}
		}
		// This is reached only when no queried row matches the code.
		CSAppException.apperr(ResException.RES_OTHERS_7002);
		return null;
	}

	/**
	 * 将入参的RES_KIND_CODE（资源类型树节点编码）换成资源种类编码，并放入其资源类型RES_TYPE_CODE
	 */
	public static void getResKind(IData param) throws Exception {
		String[] kindInfo = getResKindInfo(param.getString("RES_KIND_CODE"));
		if (kindInfo == null) {
			return;
		}
		// For "A●B●C", RES_KIND_CODE becomes C and RES_TYPE_CODE becomes B. A single-element
		// result leaves RES_TYPE_CODE untouched.
		param.put("RES_KIND_CODE", kindInfo[kindInfo.length - 1]);
		if (kindInfo.length > 1) {
			param.put("RES_TYPE_CODE", kindInfo[kindInfo.length - 2]);
		}
	}

	/**
	 * 根据IMSI查询所属局向
	 * 
	 * @return 局向编码，没有对应局向时为空串
	 */
	public static String getMofficeIdByImsi(String imsi) throws Exception {
		IData param = new DataMap();
		param.put("IMSI", imsi);
		// Only the first row is used, and a missing MOFFICE_ID there becomes an empty string.
		IDataset mofficeList = ResDao.qryByCode("TD_M_MOFFICE", "SEL_MOFFICE_BY_IMSI", param);
		if (mofficeList == null || mofficeList.size() == 0) {
			return "";
		}
		return mofficeList.getData(0).getString("MOFFICE_ID", "");
	}
}
