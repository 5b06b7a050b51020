/*
 * Stands in for the outside service framework's SessionManager: the database (H2 in Oracle mode, one database
 * for every route name) and the state of the call that runs on this thread (its visit, page and connection).
 */
package com.valvalio.service.session;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.database.dbconn.DBConnection;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class SessionManager {
	private static final SessionManager INSTANCE = new SessionManager();

	/** Tables that the framework keeps for itself: constants, staff rights and the import/export log. */
	private static final String[] FRAMEWORK_TABLES = {
			"CREATE TABLE IF NOT EXISTS TD_S_STATIC (TYPE_ID VARCHAR2(60) NOT NULL, DATA_ID VARCHAR2(60) NOT NULL,"
					+ " DATA_NAME VARCHAR2(200), PDATA_ID VARCHAR2(60), PRIMARY KEY (TYPE_ID, DATA_ID))",
			"CREATE TABLE IF NOT EXISTS TF_M_STAFF_PRIV (STAFF_ID VARCHAR2(20) NOT NULL, RIGHT_CODE VARCHAR2(60) NOT NULL,"
					+ " RIGHT_CLASS VARCHAR2(10), PRIMARY KEY (STAFF_ID, RIGHT_CODE))",
			"CREATE TABLE IF NOT EXISTS TL_M_IMPEXP_LOG (LOG_ID VARCHAR2(40) PRIMARY KEY, FILE_ID VARCHAR2(200),"
					+ " FILE_NAME VARCHAR2(200), LOG_TYPE VARCHAR2(10), LOG_PROG VARCHAR2(10), LOG_STATUS VARCHAR2(20),"
					+ " DOWNLOAD_URL VARCHAR2(400), ERROR_INFO VARCHAR2(4000), ERROR_STACK VARCHAR2(4000),"
					+ " STAFF_ID VARCHAR2(20), CREATE_TIME TIMESTAMP DEFAULT CURRENT_TIMESTAMP)",
			"CREATE SEQUENCE IF NOT EXISTS SEQ_IMPEXP_LOG_ID START WITH 1" };

	private static class Session {
		BizVisit visit;
		Pagination pagination;
		DBConnection conn;
	}

	private static String url;
	private final ThreadLocal<Session> session = ThreadLocal.withInitial(Session::new);

	public static SessionManager getInstance() {
		return INSTANCE;
	}

	/** Opens the database at the JDBC URL and creates what is missing from schema.sql and the framework's tables. */
	public static synchronized void open(String jdbcUrl) throws Exception {
		url = jdbcUrl;
		try (Connection conn = newConnection(); Statement stmt = conn.createStatement()) {
			try (Reader schema = new InputStreamReader(SessionManager.class.getResourceAsStream("/schema.sql"),
					StandardCharsets.UTF_8)) {
				org.h2.tools.RunScript.execute(conn, schema);
			}
			for (String ddl : FRAMEWORK_TABLES) {
				stmt.execute(ddl);
			}
			conn.commit();
		}
	}

	private static Connection newConnection() throws SQLException {
		if (url == null) {
			throw new SQLException("the database is not open");
		}
		Connection conn = DriverManager.getConnection(url, "sa", "");
		conn.setAutoCommit(false);
		return conn;
	}

	/** Begins a call on this thread with the caller's visit and the page it asks for (null: all rows). */
	public void begin(BizVisit visit, Pagination pagination) {
		Session s = new Session();
		s.visit = visit;
		s.pagination = pagination;
		session.set(s);
	}

	/** Ends the call on this thread: commits or rolls back its connection, and closes it. */
	public void end(boolean commit) throws SQLException {
		Session s = session.get();
		session.remove();
		if (s.conn != null) {
			try {
				if (commit) {
					s.conn.commit();
				} else {
					s.conn.rollback();
				}
			} finally {
				s.conn.close();
			}
		}
	}

	public BizVisit getVisit() {
		return session.get().visit;
	}

	public Pagination getPagination() {
		return session.get().pagination;
	}

	/** The call's connection: every route name ("cen1", "res", an eparchy code) is the one database. */
	public DBConnection getSessionConnection(String connName) throws SQLException {
		Session s = session.get();
		if (s.conn == null) {
			s.conn = new DBConnection(newConnection());
		}
		return s.conn;
	}

	public DBConnection getSessionConnection(String connName, boolean inTransaction) throws SQLException {
		return getSessionConnection(connName);
	}

	/** A connection of its own, outside the call's transaction; the caller commits and closes it. */
	public Connection getAsyncConnection(String connName) throws SQLException {
		return newConnection();
	}
}
