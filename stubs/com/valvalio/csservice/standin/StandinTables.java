/*
 * Stands in for the customer system's own database: the stand-ins of its services (and of its parameter
 * queries) keep their rows in tables of their own, which they create here when they are missing.
 */
package com.valvalio.csservice.standin;

import com.valvalio.service.session.SessionManager;

import java.sql.Connection;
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
}
