/*
 * Stands in for the outside service framework's BizDAO: runs named statements (src/main/resources/sql/<TAB>.sql,
 * each begun by a line "-- <SQL_REF>") and table calls on the call's connection, H2 in Oracle mode.
 * ":NAME" binds the input's value (absent or empty: NULL); a key named ROWID is the row's _ROWID_.
 */
package com.valvalio.biz.bean;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.logger.Logger;
import com.valvalio.database.util.SQLParser;
import com.valvalio.service.session.SessionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BizDAO {
	private static final Map<String, Map<String, String>> STATEMENTS = new ConcurrentHashMap<String, Map<String, String>>();

	private String connName = "res";

	public void setConnName(String connName) {
		this.connName = connName;
	}

	public BizVisit getBizVisit() {
		return SessionManager.getInstance().getVisit();
	}

	private Connection conn() throws SQLException {
		return SessionManager.getInstance().getSessionConnection(connName).getConnection();
	}

	/** The statement SQL_REF of the table's file sql/TAB_NAME.sql. */
	public String getSqlByCodeCode(String tabName, String sqlRef) throws Exception {
		Map<String, String> statements = STATEMENTS.get(tabName);
		if (statements == null) {
			statements = readStatements(tabName);
			STATEMENTS.put(tabName, statements);
		}
		String sql = statements.get(sqlRef);
		if (sql == null) {
			throw new SQLException("named statement not found: " + tabName + "." + sqlRef);
		}
		return sql;
	}

	private static Map<String, String> readStatements(String tabName) throws Exception {
		Map<String, String> statements = new HashMap<String, String>();
		InputStream in = BizDAO.class.getResourceAsStream("/sql/" + tabName + ".sql");
		if (in == null) {
			return statements;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String ref = null;
			StringBuilder sql = new StringBuilder();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.matches("--\\s*[A-Za-z0-9_]+\\s*")) {
					if (ref != null) {
						statements.put(ref, sql.toString().trim());
					}
					ref = line.substring(2).trim();
					sql.setLength(0);
				} else if (ref != null && line.trim().length() > 0) {
					sql.append(line).append('\n');
				}
			}
			if (ref != null) {
				statements.put(ref, sql.toString().trim());
			}
		} finally {
			reader.close();
		}
		return statements;
	}

	public IDataset queryListByCodeCode(String tabName, String sqlRef, IData param, Pagination page) throws Exception {
		return queryList(getSqlByCodeCode(tabName, sqlRef), param, page);
	}

	public IDataset queryListByParser(SQLParser parser, Pagination page) throws Exception {
		return queryList(parser.getSQL(), parser.getParam(), page);
	}

	/** Runs a query; with a page, only its rows, and the page gets the total count. */
	public IDataset queryList(String sql, IData param, Pagination page) throws Exception {
		if (page != null) {
			IDataset count = query("SELECT COUNT(*) CNT FROM (" + sql + ") COUNT_VIEW", param);
			page.setCount(Long.parseLong(count.getData(0).getString("CNT")));
			sql = "SELECT * FROM (" + sql + ") PAGE_VIEW OFFSET " + page.getStart() + " ROWS FETCH NEXT "
					+ page.getPageSize() + " ROWS ONLY";
		}
		return query(sql, param);
	}

	private IDataset query(String sql, IData param) throws Exception {
		PreparedStatement stmt = prepare(sql, param);
		try {
			ResultSet rs = stmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			IDataset rows = new DatasetList();
			while (rs.next()) {
				IData row = new DataMap();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i).toUpperCase(), toValue(rs.getObject(i)));
				}
				rows.add(row);
			}
			return rows;
		} finally {
			stmt.close();
		}
	}

	private static Object toValue(Object value) throws SQLException {
		if (value == null) {
			return null;
		}
		if (value instanceof java.util.Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) value);
		}
		if (value instanceof java.time.temporal.TemporalAccessor) {
			return value.toString().replace('T', ' ');
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			return clob.getSubString(1, (int) clob.length());
		}
		return value.toString();
	}

	/** Replaces each :NAME outside quoted literals by ? and binds the input's value, in order. */
	private PreparedStatement prepare(String sql, IData param) throws Exception {
		List<String> names = new ArrayList<String>();
		String jdbcSql = toJdbc(sql, names).replaceAll("(?<=\\.)ROWID\\b", "_ROWID_"); // Oracle's alias.ROWID
		log(jdbcSql, param);
		PreparedStatement stmt = conn().prepareStatement(jdbcSql);
		bind(stmt, names, param);
		return stmt;
	}

	private static String toJdbc(String sql, List<String> names) {
		names.addAll(SQLParser.parameterNames(sql));
		StringBuilder out = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			}
			if (!quoted && c == ':' && i + 1 < sql.length()
					&& (Character.isLetter(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')
					&& (i == 0 || sql.charAt(i - 1) != ':')) {
				int end = i + 1;
				while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
					end++;
				}
				out.append('?');
				i = end - 1;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static void bind(PreparedStatement stmt, List<String> names, IData param) throws SQLException {
		for (int i = 0; i < names.size(); i++) {
			Object value = param == null ? null : param.get(names.get(i));
			if (value instanceof IData || value instanceof IDataset) {
				value = value.toString();
			}
			if (value == null || "".equals(value)) {
				stmt.setNull(i + 1, java.sql.Types.VARCHAR);
			} else if (value instanceof String) {
				stmt.setString(i + 1, (String) value);
			} else {
				stmt.setObject(i + 1, value);
			}
		}
	}

	private void log(String sql, Object param) {
		Logger logger = getClass().getAnnotation(Logger.class);
		if (logger != null) {
			try {
				logger.logger().getMethod("log", String.class, Object.class).invoke(null, sql, param);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public int executeUpdate(String sql, IData param) throws Exception {
		PreparedStatement stmt = prepare(sql, param);
		try {
			return stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	public int executeUpdate(SQLParser parser) throws Exception {
		return executeUpdate(parser.getSQL(), parser.getParam());
	}

	public int executeUpdateByCodeCode(String tabName, String sqlRef, IData param) throws Exception {
		return executeUpdate(getSqlByCodeCode(tabName, sqlRef), param);
	}

	public int[] executeBatchByCodeCode(String tabName, String sqlRef, IDataset params) throws Exception {
		return executeBatch(getSqlByCodeCode(tabName, sqlRef), params);
	}

	private int[] executeBatch(String sql, IDataset params) throws Exception {
		int[] counts = new int[params == null ? 0 : params.size()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = executeUpdate(sql, params.getData(i));
		}
		return counts;
	}

	/** The table's columns, upper-case, in order. */
	private List<String> columns(String tabName) throws SQLException {
		List<String> columns = new ArrayList<String>();
		ResultSet rs = conn().getMetaData().getColumns(null, null, tabName.toUpperCase(), null);
		try {
			while (rs.next()) {
				columns.add(rs.getString("COLUMN_NAME"));
			}
		} finally {
			rs.close();
		}
		if (columns.isEmpty()) {
			throw new SQLException("table not found: " + tabName);
		}
		return columns;
	}

	private List<String> primaryKey(String tabName) throws SQLException {
		Map<Short, String> keys = new java.util.TreeMap<Short, String>();
		ResultSet rs = conn().getMetaData().getPrimaryKeys(null, null, tabName.toUpperCase());
		try {
			while (rs.next()) {
				keys.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
			}
		} finally {
			rs.close();
		}
		return new ArrayList<String>(keys.values());
	}

	private static String column(String key) {
		return "ROWID".equalsIgnoreCase(key) ? "_ROWID_" : key.toUpperCase();
	}

	private static String where(String[] keys) {
		StringBuilder sql = new StringBuilder(" WHERE 1=1");
		for (String key : keys) {
			sql.append(" AND ").append(column(key)).append(" = :").append(key.toUpperCase());
		}
		return sql.toString();
	}

	private static IData upperKeys(IData data) {
		IData upper = new DataMap();
		for (Map.Entry<String, Object> e : data.entrySet()) {
			upper.put(e.getKey().toUpperCase(), e.getValue());
		}
		return upper;
	}

	public boolean insert(String tabName, IData data) throws Exception {
		IData row = upperKeys(data);
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String column : columns(tabName)) {
			Object value = row.get(column);
			if (value != null && !"".equals(value)) {
				values.put(column, ":" + column);
			}
		}
		String sql = "INSERT INTO " + tabName + " (" + String.join(", ", values.keySet()) + ") VALUES ("
				+ String.join(", ", values.values()) + ")";
		return executeUpdate(sql, row) > 0;
	}

	public int[] insert(String tabName, IDataset dataset) throws Exception {
		int[] counts = new int[dataset.size()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = insert(tabName, dataset.getData(i)) ? 1 : 0;
		}
		return counts;
	}

	/** Sets the given columns (null: every column of the table that the row holds, but the keys) where the keys match. */
	private int update(String tabName, IData data, String[] columns, String[] keys) throws Exception {
		IData row = upperKeys(data);
		List<String> sets = new ArrayList<String>();
		List<String> keyList = new ArrayList<String>();
		for (String key : keys) {
			keyList.add(key.toUpperCase());
		}
		if (columns == null) {
			for (String column : columns(tabName)) {
				if (row.containsKey(column) && !keyList.contains(column)) {
					sets.add(column + " = :" + column);
				}
			}
		} else {
			for (String column : columns) {
				sets.add(column.toUpperCase() + " = :" + column.toUpperCase());
			}
		}
		if (sets.isEmpty()) {
			return 0;
		}
		return executeUpdate("UPDATE " + tabName + " SET " + String.join(", ", sets) + where(keys), row);
	}

	public boolean update(String tabName, IData data, String[] keys) throws Exception {
		return update(tabName, data, null, keys) > 0;
	}

	/** Sets the given columns from the row where the keys equal the given values. */
	public boolean update(String tabName, IData data, String[] columns, String[] keys, String[] values)
			throws Exception {
		IData row = upperKeys(data);
		String[] keyParams = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keyParams[i] = "KEY_VALUE_" + i;
			row.put(keyParams[i], values[i]);
		}
		StringBuilder sql = new StringBuilder();
		for (String column : columns) {
			sql.append(sql.length() == 0 ? "" : ", ").append(column.toUpperCase()).append(" = :").append(column.toUpperCase());
		}
		sql.insert(0, "UPDATE " + tabName + " SET ").append(" WHERE 1=1");
		for (int i = 0; i < keys.length; i++) {
			sql.append(" AND ").append(column(keys[i])).append(" = :").append(keyParams[i]);
		}
		return executeUpdate(sql.toString(), row) > 0;
	}

	public int[] update(String tabName, IDataset dataset, String[] columns, String[] keys) throws Exception {
		int[] counts = new int[dataset.size()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = update(tabName, dataset.getData(i), columns, keys);
		}
		return counts;
	}

	public boolean delete(String tabName, IData data, String[] keys) throws Exception {
		return executeUpdate("DELETE FROM " + tabName + where(keys), upperKeys(data)) > 0;
	}

	public int[] delete(String tabName, IDataset dataset, String[] keys) throws Exception {
		int[] counts = new int[dataset.size()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = delete(tabName, dataset.getData(i), keys) ? 1 : 0;
		}
		return counts;
	}

	/** Updates the row with these keys, or inserts it when there is none. */
	public boolean save(String tabName, IData data, String[] keys) throws Exception {
		return update(tabName, data, keys) || insert(tabName, data);
	}

	/** The row whose keys (null: the table's primary key) equal the data's values, or null. */
	public IData queryByPK(String tabName, IData data, String[] keys) throws Exception {
		if (keys == null) {
			keys = primaryKey(tabName).toArray(new String[0]);
		}
		IDataset rows = query("SELECT * FROM " + tabName + where(keys), upperKeys(data));
		return rows.isEmpty() ? null : rows.getData(0);
	}

	public IData queryByPK(String tabName, String[] keys, String[] values) throws Exception {
		IData data = new DataMap();
		for (int i = 0; i < keys.length; i++) {
			data.put(keys[i].toUpperCase(), values[i]);
		}
		return queryByPK(tabName, data, keys);
	}
}
