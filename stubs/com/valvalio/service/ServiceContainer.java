/*
 * Stands in for the outside service container, and is the program's start. It opens the database, listens on
 * 127.0.0.1 for "POST /<package>.<Class>.<method>" (the package relative to com.valvalio.resservice.service) with a
 * JSON object as the IData input, runs the method in one transaction and answers in JSON. "POST /task/<class>" runs
 * a background task (BizTaskExecutor or ExportTaskExecutor) with the input; "GET /download?fileId=" gives a stored file.
 * Settings (system properties): res.port (8080), res.db (data/db/res), res.files (data/files).
 */
package com.valvalio.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valvalio.biz.BizVisit;
import com.valvalio.biz.impexp.ExportTaskExecutor;
import com.valvalio.biz.task.BizTaskExecutor;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataHelper;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.csservice.common.query.param.CommparaInfoQry;
import com.valvalio.csservice.standin.QueryInfosOpenNumSVC;
import com.valvalio.csservice.standin.QueryInfosSVC;
import com.valvalio.csservice.standin.StandinTables;
import com.valvalio.csservice.standin.UserNetNpMgrSVC;
import com.valvalio.service.session.SessionManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * handle serves a GET download from the file store and otherwise parses the body into the input
 * map, sending it to runTask for paths under task/ and to dispatch for the rest. Both reach the
 * work through inTransaction, which begins a SessionManager session for a BizVisit of the input
 * and ends it with whether the call returned. dispatch builds a new instance per request, passes a
 * Pagination only when X_PAGE_CURRENT and X_PAGE_SIZE are both non-empty, and reports X_RECORDNUM
 * as page.getCount() for a paged IDataset, else the result's size (1 for a single object, 0 for
 * null). A failed BizTaskExecutor gets doTaskError in a second transaction before the failure goes
 * on. error unwraps InvocationTargetException layers and answers a CSAppException's code, or -1
 * for anything else.
 */
public class ServiceContainer {
	private static final Logger log = Logger.getLogger(ServiceContainer.class);
	private static final String SERVICE_PACKAGE = "com.valvalio.resservice.service.";

	public static void main(String[] args) throws Exception {
		File db = new File(System.getProperty("res.db", "data/db/res"));
		SessionManager.open("jdbc:h2:file:" + db.getAbsolutePath() + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH");
		// the customer system's tables that its stand-ins read; their rows come from that system
		for (String ddl : new String[] { CommparaInfoQry.TD_S_COMMPARA, QueryInfosSVC.TF_F_USER,
				QueryInfosOpenNumSVC.TF_F_USER_PSPT, UserNetNpMgrSVC.TF_F_USER_NETNP }) {
			StandinTables.create(ddl);
		}
		int port = Integer.parseInt(System.getProperty("res.port", "8080"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ServiceContainer::handle);
		server.start();
		log.info("resource service container listening on 127.0.0.1:" + port);
		if (System.getProperty("res.wssop.port") != null) {
			log.info("WSSOP stand-in at " + WssopEndpoint.start(Integer.parseInt(System.getProperty("res.wssop.port"))));
		}
	}

	private static void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			if ("GET".equals(exchange.getRequestMethod()) && "download".equals(path)) {
				String query = exchange.getRequestURI().getRawQuery();
				String fileId = URLDecoder.decode(query.replaceAll(".*fileId=([^&]*).*", "$1"), "UTF-8");
				send(exchange, 200, Files.readAllBytes(ImpExpUtil.getImpExpManager().getFileAction().download(fileId).toPath()));
				return;
			}
			String body;
			try (InputStream in = exchange.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			IData input = body.trim().isEmpty() ? new DataMap() : new DataMap(body);
			IData answer = path.startsWith("task/") ? runTask(path.substring(5), input) : dispatch(path, input);
			send(exchange, 200, DataHelper.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			log.error("request failed", e);
			IData answer = error(e);
			send(exchange, 500, DataHelper.toJson(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes) {
		try (OutputStream out = exchange.getResponseBody()) {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			out.write(bytes);
		} catch (Exception e) {
			log.error("answer not sent", e);
		}
	}

	/** Runs "<package>.<Class>.<method>" with the input in one transaction and gives the container's answer. */
	public static IData dispatch(String name, IData input) {
		try {
			int dot = name.lastIndexOf('.');
			Class<?> clazz = Class.forName(SERVICE_PACKAGE + name.substring(0, dot));
			Method method = clazz.getMethod(name.substring(dot + 1), IData.class);
			Pagination page = null;
			if (input.getString("X_PAGE_CURRENT", "").length() > 0 && input.getString("X_PAGE_SIZE", "").length() > 0) {
				page = new Pagination(input.getInt("X_PAGE_CURRENT"), input.getInt("X_PAGE_SIZE"));
			}
			Object result = inTransaction(input, page, () -> method.invoke(clazz.getDeclaredConstructor().newInstance(), input));
			IData answer = new DataMap();
			answer.put("X_RESULTCODE", "0");
			long rows = result == null ? 0 : result instanceof Collection ? ((Collection<?>) result).size() : 1;
			answer.put("X_RECORDNUM", String.valueOf(page != null && result instanceof IDataset ? page.getCount() : rows));
			answer.put("DATA", result);
			return answer;
		} catch (Exception e) {
			return error(e);
		}
	}

	/** Runs a background task by class name with the input; an export task's rows go to a file in the store. */
	public static IData runTask(String className, IData input) {
		try {
			Object task = Class.forName(className).getDeclaredConstructor().newInstance();
			IData answer = new DataMap();
			answer.put("X_RESULTCODE", "0");
			if (task instanceof ExportTaskExecutor) {
				ExportTaskExecutor export = (ExportTaskExecutor) task;
				IDataset rows = (IDataset) inTransaction(input, null, () -> {
					export.initialize(input);
					return export.executeExport(input, null);
				});
				answer.put("X_RECORDNUM", String.valueOf(rows.size()));
				answer.put("FILE_ID", writeExport(className, rows));
			} else {
				BizTaskExecutor executor = (BizTaskExecutor) task;
				executor.setTaskLogId(String.valueOf(System.currentTimeMillis()));
				try {
					inTransaction(input, null, () -> executor.execute(input));
				} catch (Exception e) {
					inTransaction(input, null, () -> {
						executor.doTaskError(executor.getTaskLogId(), input, String.valueOf(cause(e).getMessage()));
						return null;
					});
					throw e;
				}
			}
			return answer;
		} catch (Exception e) {
			return error(e);
		}
	}

	private interface Call {
		Object run() throws Exception;
	}

	private static Object inTransaction(IData input, Pagination page, Call call) throws Exception {
		SessionManager session = SessionManager.getInstance();
		session.begin(new BizVisit(input), page);
		boolean ok = false;
		try {
			Object result = call.run();
			ok = true;
			return result;
		} finally {
			session.end(ok);
		}
	}

	/** Writes the rows as a tab-separated text file, a header of their keys first; returns its id. */
	private static String writeExport(String className, IDataset rows) throws Exception {
		StringBuilder text = new StringBuilder();
		String[] names = rows.isEmpty() ? new String[0] : rows.getData(0).getNames();
		text.append(String.join("\t", names)).append('\n');
		for (int i = 0; i < rows.size(); i++) {
			IData row = rows.getData(i);
			for (int c = 0; c < names.length; c++) {
				text.append(c == 0 ? "" : "\t").append(row.getString(names[c], ""));
			}
			text.append('\n');
		}
		String fileName = className.substring(className.lastIndexOf('.') + 1) + ".txt";
		return ImpExpUtil.getImpExpManager().getFileAction().upload(
				new java.io.ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), null, "export", fileName);
	}

	private static Throwable cause(Throwable e) {
		while (e instanceof InvocationTargetException && e.getCause() != null) {
			e = e.getCause();
		}
		return e;
	}

	private static IData error(Exception e) {
		Throwable cause = cause(e);
		IData answer = new DataMap();
		if (cause instanceof CSAppException) {
			answer.put("X_RESULTCODE", ((CSAppException) cause).getCode());
		} else {
			log.error("service failed", cause);
			answer.put("X_RESULTCODE", "-1");
		}
		answer.put("X_RESULTINFO", cause.getMessage() == null ? cause.toString() : cause.getMessage());
		return answer;
	}
}
