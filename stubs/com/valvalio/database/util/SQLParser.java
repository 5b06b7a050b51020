/*
 * Stands in for the outside service framework's SQLParser: builds a statement from fragments, leaving out each
 * fragment that names a :PARAMETER whose value in the input is empty.
 */
package com.valvalio.database.util;

import com.valvalio.common.data.IData;

import java.util.ArrayList;
import java.util.List;

public class SQLParser {
	private final IData param;
	private final StringBuilder sql = new StringBuilder();

	public SQLParser(IData param) {
		this.param = param;
	}

	/** A named statement given whole: each of its lines is one fragment. */
	public SQLParser(IData param, String statement) {
		this(param);
		for (String line : statement.split("\n")) {
			addSQL(line + "\n");
		}
	}

	public IData getParam() {
		return param;
	}

	public void addSQL(String fragment) {
		for (String name : parameterNames(fragment)) {
			Object value = param == null ? null : param.get(name);
			if (value == null || value.toString().length() == 0) {
				return;
			}
		}
		sql.append(fragment);
	}

	public String getSQL() {
		return sql.toString();
	}

	/** The :NAME parameters of a statement, in order, outside quoted literals. */
	public static List<String> parameterNames(String sql) {
		List<String> names = new ArrayList<String>();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == ':' && i + 1 < sql.length() && isNameStart(sql.charAt(i + 1))
					&& (i == 0 || sql.charAt(i - 1) != ':')) {
				int end = i + 1;
				while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
					end++;
				}
				names.add(sql.substring(i + 1, end));
				i = end - 1;
			}
		}
		return names;
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}
}
