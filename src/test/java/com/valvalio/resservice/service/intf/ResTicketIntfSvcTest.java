/*
 * Exercises the intf.ResTicketIntfSvc service against seeded tables: listing a staff's idle
 * tickets, checking and using them, recovering, voiding and red-flushing used ones, and looking up
 * print information and tax. Each test seeds rows through tickets or raw SQL, calls a method by
 * the SVC prefix plus its name, and reads the database back. Most reads go through column, which
 * joins one V column into a comma-separated string so a whole table can be compared in one
 * assertEquals.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class ResTicketIntfSvcTest extends ServiceTestBase {
	/**
	 * Joined with a method name to form the service address given to rows, call and error.
	 */
	private static final String SVC = "intf.ResTicketIntfSvc.";

	/** Tickets of tax number T1, kind 01, held by SUPERUSR in stock 00001 of city 0731, into TF_R_TICKET_IDLE or _USE. */
	private void tickets(String table, String state, String... ids) throws Exception {
		// PARTITION_ID is the last two characters of the id, so 00000101 goes to partition 01; an
		// id shorter than two characters makes substring throw.
		for (String id : ids) {
			// The table argument is a suffix, so "IDLE" or "USE" selects TF_R_TICKET_IDLE or
			// TF_R_TICKET_USE.
			sql("INSERT INTO TF_R_TICKET_" + table + " (TAX_NO, TICKET_ID, PARTITION_ID, RES_TYPE_CODE, RES_KIND_CODE, RES_STATE,"
					+ " EPARCHY_CODE, CITY_CODE, STOCK_ID, STOCK_ID_O, STOCK_LEVEL, RECEIVER_ID) VALUES ('T1', '" + id + "', '"
					+ id.substring(id.length() - 2) + "', '5', '01', '" + state + "', '0731', '0731', '00001', '00001', 'D', 'SUPERUSR')");
		}
	}

	/**
	 * Builds the JSON array the *_TICKET_INFOS parameters take, one object per id with tax number
	 * T1, kind 01 and sale trade S1; with no ids it returns "[]".
	 */
	private static String infos(String... ids) {
		StringBuilder s = new StringBuilder("[");
		for (String id : ids) {
			// A comma goes in only once the builder holds more than the opening bracket, so the
			// first object gets none.
			s.append(s.length() > 1 ? "," : "").append("{\"TAX_NO\":\"T1\",\"TICKET_ID\":\"" + id + "\",\"RES_KIND_CODE\":\"01\",\"SALE_TRADE_ID\":\"S1\"}");
		}
		return s.append("]").toString();
	}

	/**
	 * Joins each row's V value with commas in result order, so every query must alias its single
	 * output as V and use ORDER BY where order matters; no rows gives "".
	 */
	private String column(String sql) throws Exception {
		IDataset rows = query(sql);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			s.append(i > 0 ? "," : "").append(rows.getData(i).getString("V"));
		}
		return s.toString();
	}

	@Test
	public void listsAStaffsUsableTicketsAndOneByKey() throws Exception {
		tickets("IDLE", "0", "00000101", "00000102", "00000103");
		// Without GET_NUM the call is expected to fail with RES5016, and with GET_NUM 2 only the
		// first two of the three ids come back, in id order.
		assertEquals("RES5016", error(SVC + "getTicketByStaff", input("RES_KIND_CODE", "01")));
		IDataset two = rows(SVC + "getTicketByStaff", input("RES_KIND_CODE", "01", "GET_NUM", "2"));
		assertEquals("00000101 00000102 2", two.getData(0).getString("TICKET_ID") + " " + two.getData(1).getString("TICKET_ID") + " " + two.size());
		// Once 00000102 is recorded for SUPERUSR in TF_R_STAFF_TICKET, the same request starts
		// from 00000103.
		sql("INSERT INTO TF_R_STAFF_TICKET (STAFF_ID, RES_KIND_CODE, TAX_NO, TICKET_ID) VALUES ('SUPERUSR', '01', 'T1', '00000102')");
		assertEquals("00000103", rows(SVC + "getTicketByStaff", input("RES_KIND_CODE", "01", "GET_NUM", "2")).getData(0).getString("TICKET_ID"));
		assertEquals(1, rows(SVC + "getTicketByKey", input("TAX_NO", "T1", "TICKET_ID", "00000101", "RES_KIND_CODE", "01")).size());
	}

	@Test
	public void checksAndUsesTickets() throws Exception {
		tickets("IDLE", "0", "00000101", "00000102");
		// Moves 00000102 to city 0732 and sets tag BRN_TICKETCHKMODE to 4 for eparchy 0731, after
		// which checkTicket is expected to refuse it with RES5006.
		sql("UPDATE TF_R_TICKET_IDLE SET CITY_CODE = '0732' WHERE TICKET_ID = '00000102'",
				"INSERT INTO TD_S_TAG (EPARCHY_CODE, TAG_CODE, SUBSYS_CODE, TAG_CHAR) VALUES ('0731', 'BRN_TICKETCHKMODE', 'RES', '4')");
		IData key = input("TAX_NO", "T1", "TICKET_ID", "00000102", "RES_KIND_CODE", "01");
		assertEquals("RES5006", error(SVC + "checkTicket", key));
		// Granting SUPERUSR SYS_RES_OperTicketRange at class 4 makes the same check return the
		// ticket.
		sql("INSERT INTO TF_M_STAFF_PRIV (STAFF_ID, RIGHT_CODE, RIGHT_CLASS) VALUES ('SUPERUSR', 'SYS_RES_OperTicketRange', '4')");
		assertEquals("00000102", rows(SVC + "checkTicket", input("TAX_NO", "T1", "TICKET_ID", "00000102", "RES_KIND_CODE", "01"))
				.getData(0).getString("TICKET_ID"));
		// Both tickets are expected in TF_R_TICKET_USE with state 1, stock 00004, original stock
		// 00001 and sale trade S1, the idle table empty, the staff record at 00000102 in state 1,
		// and one 1664 log row per ticket.
		call(SVC + "useTicket", input("USE_TICKET_INFOS", infos("00000101", "00000102")));
		assertEquals("00000101 1 00004 00001 S1,00000102 1 00004 00001 S1", column("SELECT TICKET_ID || ' ' || RES_STATE || ' ' || STOCK_ID"
				+ " || ' ' || STOCK_ID_O || ' ' || SALE_TRADE_ID V FROM TF_R_TICKET_USE ORDER BY TICKET_ID"));
		assertEquals("0 00000102 1", column("SELECT (SELECT COUNT(*) FROM TF_R_TICKET_IDLE) || ' ' || TICKET_ID || ' ' || RES_STATE V"
				+ " FROM TF_R_STAFF_TICKET"));
		assertEquals("1664,1664", column("SELECT TRADE_TYPE_CODE V FROM TF_B_RES_TRADE_TICKET"));
	}

	@Test
	public void recoversVoidsAndRedFlushesUsedTickets() throws Exception {
		// Each of recover, invalid and red gets one used ticket; invalid on the idle 00000204 is
		// expected to fail with RES5025.
		tickets("USE", "1", "00000201", "00000202", "00000203");
		tickets("IDLE", "0", "00000204");
		call(SVC + "ticketRecover", input("RECOVER_TICKET_INFOS", infos("00000201")));
		call(SVC + "ticketInvalid", input("INVALID_TICKET_INFOS", infos("00000202")));
		call(SVC + "ticketRed", input("RED_TICKET_INFOS", infos("00000203")));
		assertEquals("RES5025", error(SVC + "ticketInvalid", input("INVALID_TICKET_INFOS", infos("00000204"))));
		// The recovered 00000201 is back in idle with state 0 and stock 00001 beside the untouched
		// 00000204, while the voided and red-flushed tickets stay in use with states 4 and 5, and
		// the log has one row per operation.
		assertEquals("00000201 0 00001,00000204 0 00001", column("SELECT TICKET_ID || ' ' || RES_STATE || ' ' || STOCK_ID V"
				+ " FROM TF_R_TICKET_IDLE ORDER BY TICKET_ID"));
		assertEquals("00000202 4,00000203 5", column("SELECT TICKET_ID || ' ' || RES_STATE V FROM TF_R_TICKET_USE ORDER BY TICKET_ID"));
		assertEquals("1661,1665,1666", column("SELECT TRADE_TYPE_CODE V FROM TF_B_RES_TRADE_TICKET ORDER BY 1"));
	}

	@Test
	public void givesAStaffsPrintInformation() throws Exception {
		// Without RES_KIND_CODE getTicketPrintInfo is expected to fail with RES5019; with kind 01
		// it returns the recorded ticket 00000102.
		sql("INSERT INTO TF_R_STAFF_TICKET (STAFF_ID, RES_KIND_CODE, TAX_NO, TICKET_ID) VALUES ('SUPERUSR', '01', 'T1', '00000102')");
		assertEquals("RES5019", error(SVC + "getTicketPrintInfo", input()));
		assertEquals("00000102", rows(SVC + "getTicketPrintInfo", input("RES_KIND_CODE", "01")).getData(0).getString("TICKET_ID"));
	}

	@Test
	public void givesTheTaxOfATicketKind() throws Exception {
		// The kind row is stored under eparchy ZZZZ, yet getTax is expected to find it for kind 01
		// and return RES_CESS 6, while kind 99, which has no row, fails with RES5301.
		sql("INSERT INTO TD_S_RESKIND (EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE, RES_KIND_NAME, RES_CESS) VALUES ('ZZZZ', '5', '01', '发票', 6)");
		assertEquals("6", rows(SVC + "getTax", input("RES_KIND_CODE", "01")).getData(0).getString("RES_CESS"));
		assertEquals("RES5301", error(SVC + "getTax", input("RES_KIND_CODE", "99")));
	}
}
