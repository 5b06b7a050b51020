package com.valvalio.resservice;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.service.ServiceContainer;
import com.valvalio.service.session.SessionManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;

/**
 * Each test starts on a new in-memory database with schema.sql loaded, and calls services through the
 * container's dispatch, as an HTTP call would.
 */
public abstract class ServiceTestBase {
	/**
	 * Counts databases so each test gets a new name and sees none of the rows of earlier tests.
	 */
	private static final AtomicInteger DATABASES = new AtomicInteger();
	private String url;

	@Before
	public void openDatabase() throws Exception {
		// MODE=Oracle lets Oracle-style SQL run on H2; DB_CLOSE_DELAY=-1 keeps the in-memory
		// database alive between connections, without which the data would go when the last one
		// closes.
		url = "jdbc:h2:mem:test" + DATABASES.incrementAndGet() + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
		SessionManager.open(url);
	}

	/** Runs statements on the test's database, committed. */
	protected void sql(String... statements) throws Exception {
		// A new connection per call, left in JDBC's default auto-commit, so the rows are committed
		// before the service reads them.
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement stmt = conn.createStatement()) {
			for (String s : statements) {
				stmt.execute(s);
			}
		}
	}

	/** The caller's login of every call: staff SUPERUSR of department 00001 in eparchy 0731. */
	protected IData input(Object... keyValues) {
		IData input = new DataMap();
		input.put("TRADE_STAFF_ID", "SUPERUSR");
		input.put("TRADE_DEPART_ID", "00001");
		input.put("TRADE_EPARCHY_CODE", "0731");
		input.put("TRADE_CITY_CODE", "0731");
		input.put("TRADE_PROVINCE_CODE", "HNAN");
		input.put("TRADE_STAFF_NAME", "admin");
		// Arguments come in key, value pairs and may override the login fields above; an odd count
		// throws on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			input.put((String) keyValues[i], keyValues[i + 1]);
		}
		return input;
	}

	/** Calls "<package>.<Class>.<method>" and expects it to succeed. */
	protected IData call(String service, IData input) {
		IData answer = ServiceContainer.dispatch(service, input);
		// The whole answer is the failure message, so a wrong code shows the service's error.
		assertEquals(answer.toString(), "0", answer.getString("X_RESULTCODE"));
		return answer;
	}

	protected IDataset rows(String service, IData input) {
		return (IDataset) call(service, input).get("DATA");
	}

	/** Calls a service that must fail, and gives its error code. */
	protected String error(String service, IData input) {
		IData answer = ServiceContainer.dispatch(service, input);
		// A failed call must carry no DATA.
		assertEquals(answer.toString(), null, answer.get("DATA"));
		return answer.getString("X_RESULTCODE");
	}

	protected IDataset query(String sql) throws Exception {
		// The login alone serves both as the visit of the session and as the query's parameters.
		IData in = input();
		return new com.valvalio.biz.bean.BizDAO() {
			IDataset run() throws Exception {
				// The query needs an open session; it is ended even when the query throws.
				SessionManager.getInstance().begin(new com.valvalio.biz.BizVisit(in), null);
				try {
					return queryList(sql, in, null);
				} finally {
					SessionManager.getInstance().end(false);
				}
			}
		}.run();
	}
}
