/*
 * Stands in for the customer system's own database: the stand-ins of its services (and of its parameter
 * queries) keep their rows in tables of their own, which they create here when they are missing.
 */
package com.valvalio.csservice.standin;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.service.session.SessionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class StandinTables {
	/**
	 * Runs the CREATE TABLE IF NOT EXISTS on a connection of its own (DDL commits, so it stays out of the call's
	 * transaction).
	 */
	public static void create(String ddl) throws Exception {
		try (Connection conn = SessionManager.getInstance().getAsyncConnection("cen1"); Statement stmt = conn.createStatement()) {
			stmt.execute(ddl);
			conn.commit();
		}
	}

	/** Runs a query with ? parameters on the call's connection; labels upper-case, values as strings. */
	public static IDataset query(String sql, Object... params) throws Exception {
		IDataset rows = new DatasetList();
		try (PreparedStatement stmt = SessionManager.getInstance().getSessionConnection("cen1").prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					IData row = new DataMap();
					for (int c = 1; c <= meta.getColumnCount(); c++) {
						String value = rs.getString(c);
						if (value != null && rs.getObject(c) instanceof java.util.Date) {
							value = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(rs.getTimestamp(c));
						}
						row.put(meta.getColumnLabel(c).toUpperCase(), value);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** Runs an update with ? parameters on the call's connection. */
	public static int update(String sql, Object... params) throws Exception {
		try (PreparedStatement stmt = SessionManager.getInstance().getSessionConnection("cen1").prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			return stmt.executeUpdate();
		}
	}
}
