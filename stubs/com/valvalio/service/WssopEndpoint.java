/*
 * Stands in for the outside WSSOP provisioning platform: a plain SOAP 1.1 endpoint (document/literal, namespace
 * http://wssop) on 127.0.0.1 that answers callWSSOP with retCodeNum 0 ("RETN=0," in warnMsg) and, in track, the
 * variables it was sent (G9005, the card query, adds the card's CRDFLG and CRDDAY from the database; G9018, a number's
 * recharges, adds RESULT from the cards charged to it). The platform's
 * real work (commanding other machines) is not done here.
 */
package com.valvalio.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WssopEndpoint {
	private static final String NS = "http://wssop";
	private static HttpServer server;

	/** Starts the endpoint (port 0: any free port; a running one is reused) and returns its URL. */
	public static synchronized String start(int port) {
		if (server == null || (port != 0 && port != server.getAddress().getPort())) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
			server.createContext("/", WssopEndpoint::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "wssop");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/services/WSSOP";
	}

	private static void handle(HttpExchange exchange) {
		byte[] answer;
		int status = 200;
		try (InputStream in = exchange.getRequestBody()) {
			answer = answer(in.readAllBytes()).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			answer = envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + esc(String.valueOf(e))
					+ "</faultstring></soapenv:Fault>").getBytes(StandardCharsets.UTF_8);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, answer.length);
			out.write(answer);
		} catch (Exception e) {
			// the caller has gone
		}
	}

	private static String answer(byte[] request) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(request));
		Element input = first(doc.getDocumentElement(), "input");
		if (input == null) {
			throw new IllegalArgumentException("callWSSOP without input");
		}
		String orderId = text(first(input, "mStrOrderID"));
		StringBuilder vars = new StringBuilder();
		int count = 0;
		for (Node n = input.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "mVVarList".equals(n.getLocalName())) {
				vars.append("<mVVarList><mStrName>").append(esc(text(first((Element) n, "mStrName"))))
						.append("</mStrName><mStrValue>").append(esc(text(first((Element) n, "mStrValue"))))
						.append("</mStrValue></mVVarList>");
				count++;
			}
		}
		// G9005 (card query): the platform's view of card V501 (CRDFLG, CRDDAY), from the card's row in the database
		if ("G9005".equals(text(first(input, "mStrServName")))) {
			String[] view = cardView(var(input, "V501"));
			if (view == null) {
				return refusal(orderId, "NO CARD");
			}
			vars.append(node("CRDFLG", view[0])).append(node("CRDDAY", view[1]));
			count += 2;
		}
		// G9018 (a number's recharges): RESULT lists the cards charged to number G004 between V516 and V517
		if ("G9018".equals(text(first(input, "mStrServName")))) {
			String records = recharges(var(input, "G004"), var(input, "V516"), var(input, "V517"));
			if (records.isEmpty()) {
				return refusal(orderId, "NO RECORD");
			}
			vars.append(node("RESULT", "{" + records + "}"));
			count++;
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return envelope("<callWSSOPResponse xmlns=\"" + NS + "\">"
				+ "<retCode>" + esc(orderId) + "</retCode>"
				+ "<retCodeNum>0</retCodeNum>"
				+ "<retMsg>" + now + "</retMsg>"
				+ "<warnMsg>RETN=0,DESC=OK</warnMsg>"
				+ "<errorNum>" + count + "</errorNum>"
				+ "<ext></ext>"
				+ (count > 0 ? "<track>" + vars + "</track>" : "")
				+ "</callWSSOPResponse>");
	}

	private static String var(Element input, String name) {
		for (Node n = input.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "mVVarList".equals(n.getLocalName()) && name.equals(text(first((Element) n, "mStrName")))) {
				return text(first((Element) n, "mStrValue"));
			}
		}
		return "";
	}

	private static String node(String name, String value) {
		return "<mVVarList><mStrName>" + esc(name) + "</mStrName><mStrValue>" + esc(value) + "</mStrValue></mVVarList>";
	}

	/** CRDFLG (3 in stock, 1 charged, 4 locked, 5 expired, 0 valid) and CRDDAY (END_DATE) of a value card; null: no such card. */
	private static String[] cardView(String cardNo) throws Exception {
		String cols = " RES_STATE, MANAGE_STATE, END_DATE, FILL_TIME FROM TF_R_VALUECARD_";
		try (java.sql.Connection conn = com.valvalio.service.session.SessionManager.getInstance().getAsyncConnection("res");
				java.sql.PreparedStatement ps = conn.prepareStatement("SELECT 'IDLE' T," + cols + "IDLE WHERE VALUE_CARD_NO = ?"
						+ " UNION ALL SELECT 'USE' T," + cols + "USE WHERE VALUE_CARD_NO = ?")) {
			ps.setString(1, cardNo);
			ps.setString(2, cardNo);
			java.sql.ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				return null;
			}
			java.sql.Timestamp end = rs.getTimestamp("END_DATE");
			String flag = rs.getTimestamp("FILL_TIME") != null ? "1" : "2".equals(rs.getString("MANAGE_STATE")) ? "4"
					: end != null && end.getTime() < System.currentTimeMillis() ? "5" : "IDLE".equals(rs.getString("T")) ? "3" : "0";
			return new String[] { flag, end == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end) };
		}
	}

	private static String refusal(String orderId, String desc) {
		return envelope("<callWSSOPResponse xmlns=\"" + NS + "\"><retCode>" + esc(orderId) + "</retCode><retCodeNum>1"
				+ "</retCodeNum><retMsg></retMsg><warnMsg>RETN=1,DESC=" + esc(desc) + "</warnMsg><errorNum>0</errorNum><ext></ext>"
				+ "</callWSSOPResponse>");
	}

	/**
	 * The recharges of a number: its cards (IDLE/USE rows with FILL_PHONE = phone and a FILL_TIME within the days from..to,
	 * yyyyMMdd, either may be empty), each "card|calling number|charged number|face value|time|" ended by "&".
	 */
	private static String recharges(String phone, String from, String to) throws Exception {
		String cols = " VALUE_CARD_NO, CALL_PHONE, FILL_PHONE, VALUE_CODE, FILL_TIME FROM TF_R_VALUECARD_";
		String cond = " WHERE FILL_PHONE = ? AND FILL_TIME IS NOT NULL";
		StringBuilder out = new StringBuilder();
		try (java.sql.Connection conn = com.valvalio.service.session.SessionManager.getInstance().getAsyncConnection("res");
				java.sql.PreparedStatement ps = conn.prepareStatement("SELECT" + cols + "IDLE" + cond + " UNION ALL SELECT" + cols
						+ "USE" + cond + " ORDER BY FILL_TIME")) {
			ps.setString(1, phone);
			ps.setString(2, phone);
			java.sql.ResultSet rs = ps.executeQuery();
			String lo = day(from), hi = day(to);
			while (rs.next()) {
				String time = new SimpleDateFormat("yyyyMMddHHmmss").format(rs.getTimestamp("FILL_TIME"));
				if ((!lo.isEmpty() && time.substring(0, 8).compareTo(lo) < 0) || (!hi.isEmpty() && time.substring(0, 8).compareTo(hi) > 0)) {
					continue;
				}
				out.append(rs.getString("VALUE_CARD_NO")).append('|').append(nvl(rs.getString("CALL_PHONE"))).append('|')
						.append(rs.getString("FILL_PHONE")).append('|').append(nvl(rs.getString("VALUE_CODE"))).append('|')
						.append(time).append("|&");
			}
		}
		return out.toString();
	}

	private static String day(String date) {
		String digits = date.replaceAll("[^0-9]", "");
		return digits.length() >= 8 ? digits.substring(0, 8) : "";
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>";
	}

	/** first descendant element of that local name (any namespace; Axis may write them qualified or not) */
	private static Element first(Element parent, String localName) {
		NodeList list = parent.getElementsByTagNameNS("*", localName);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
