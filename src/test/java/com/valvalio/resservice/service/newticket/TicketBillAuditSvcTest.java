/*
 * Tests TicketBillAuditSvc approving one audit bill and refusing another, both created through
 * TicketLostInvalidSvc. The report helper files a one-ticket bill with audit staff A1 and returns
 * its TRADE_ID; the lost report is approved with X_GETMODE 1 and the void report refused with
 * X_GETMODE 2. Afterwards neither of the day's bills is listed.
 */
package com.valvalio.resservice.service.newticket;

import static org.junit.Assert.assertEquals;

import com.valvalio.resservice.ServiceTestBase;

import java.time.LocalDate;

import org.junit.Test;

public class TicketBillAuditSvcTest extends ServiceTestBase {
	private static final String SVC = "newticket.TicketBillAuditSvc.";

	/**
	 * OPER_TYPE 0 and 1 file the lost and void reports; the range covers one ticket, so BEG_ID and
	 * END_ID are the same id and AMOUNT is 1.
	 */
	private String report(String operType, String ticketId) {
		return rows("newticket.TicketLostInvalidSvc.ticketLostInvalid", input("OPER_TYPE", operType, "TAX_NO", "T1", "RES_TYPE_CODE", "5",
				"RES_KIND_CODE", "01", "STOCK_ID", "H1", "EPARCHY_CODE", "0731", "AUDIT_STAFF", "A1",
				"FORM_DATA", "[{\"BEG_ID\":\"" + ticketId + "\",\"END_ID\":\"" + ticketId + "\",\"AMOUNT\":\"1\"}]")).getData(0).getString("TRADE_ID");
	}

	@Test
	public void approvesOneReportAndRefusesAnother() throws Exception {
		sql("INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES"
				+ " ('T1', '1100', '01', '0731', 'H1'), ('T1', '1101', '01', '0731', 'H1')");
		String lost = report("0", "1100");
		String voided = report("1", "1101");
		// Both bills are listed from today's date, and the lost bill's detail names A1 as auditor.
		assertEquals(2, rows(SVC + "queryTicketBills", input("START_DATE", LocalDate.now().toString())).size());
		assertEquals("A1", rows(SVC + "queryBillAuditDetail", input("TRADE_ID", lost)).getData(0).getString("AUDIT_STAFF"));

		// Approval sets the trade to state 1 and audit state 2 with the given AUDIT_INFO, and the
		// ticket to MANAGE_STATE 3.
		call(SVC + "operBill", input("X_GETMODE", "1", "TRADE_ID", lost, "AUDIT_INFO", "ok"));
		assertEquals("1/2/ok", query("SELECT TRADE_STATE || '/' || AUDIT_STATE || '/' || AUDIT_INFO S FROM TF_B_RES_TRADE WHERE TRADE_ID = '"
				+ lost + "'").getData(0).getString("S"));
		assertEquals("3", query("SELECT MANAGE_STATE FROM TF_R_TICKET_IDLE WHERE TICKET_ID = '1100'").getData(0).getString("MANAGE_STATE"));

		// Refusal returns 1101 to MANAGE_STATE 0 and records audit state 3 by the calling staff
		// SUPERUSR in TF_B_RES_TRADE_AUDIT.
		assertEquals("1", rows(SVC + "operBill", input("X_GETMODE", "2", "TRADE_ID", voided)).getData(0).getString("SUCC_NUM"));
		assertEquals("0", query("SELECT MANAGE_STATE FROM TF_R_TICKET_IDLE WHERE TICKET_ID = '1101'").getData(0).getString("MANAGE_STATE"));
		assertEquals("3/SUPERUSR", query("SELECT AUDIT_STATE || '/' || AUDIT_STAFF S FROM TF_B_RES_TRADE_AUDIT WHERE TRADE_ID = '"
				+ voided + "'").getData(0).getString("S"));
		assertEquals(0, rows(SVC + "queryTicketBills", input("START_DATE", LocalDate.now().toString())).size());
	}
}
