/*
 * Pre-assigns resources to salesperson S1 through staff.StaffAssignSvc.assignToStaff. Tickets go
 * by range (RES_TYPE_TAG 5, X_GETMODE 0) and a SIM card goes by list (RES_TYPE_TAG 1, X_GETMODE
 * 1). Each call is checked for the resource's MANAGE_STATE and for the trade and detail rows it
 * writes.
 */
package com.valvalio.resservice.service.staff;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class StaffAssignSvcTest extends ServiceTestBase {
	private static final String SVC = "staff.StaffAssignSvc.";

	@Test
	public void preAssignsTicketsAndSimCardsToASalesperson() throws Exception {
		// Tickets 1500 and 1501 are in stock 00001, S1's depart; 1502 is in H9.
		sql("INSERT INTO TD_S_ASSIGNRULE (EPARCHY_CODE, RES_TYPE_CODE, DEPART_ID, CITY_CODE, STOCK_LEVEL) VALUES ('0731', '5', '00001', '0731', 'C')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, DEPART_ID) VALUES ('S1', '00001')",
				"INSERT INTO TF_R_TICKET_IDLE (TAX_NO, TICKET_ID, RES_KIND_CODE, EPARCHY_CODE, STOCK_ID) VALUES"
						+ " ('T1', '1500', '01', '0731', '00001'), ('T1', '1501', '01', '0731', '00001'), ('T1', '1502', '01', '0731', 'H9')",
				"INSERT INTO TF_R_SIMCARD_IDLE (SIM_CARD_NO, EPARCHY_CODE, STOCK_ID, RES_KIND_CODE) VALUES ('89001', '0731', '00001', '1A')");
		// The stock query sees only the two tickets in 00001.
		assertEquals(2, rows(SVC + "queryResInfos", input("RES_TYPE_TAG", "5", "STOCK_ID", "00001")).size());
		// The range 1500–1502 asks for three tickets; 1502 lies in H9, so two are assigned.
		IData res = rows(SVC + "assignToStaff", input("RES_TYPE_TAG", "5", "X_GETMODE", "0", "TAX_NO", "T1", "STAFF_ID", "S1",
				"RES_TYPE_CODE", "5", "RES_KIND_CODE", "01", "FORM_DATA", "[{\"BEG_ID\":\"1500\",\"END_ID\":\"1502\",\"AMOUNT\":\"3\"}]")).getData(0);
		assertEquals("2", res.getString("SUCC_NUM"));
		// Assigned tickets carry MANAGE_STATE 1 and the new TRADE_ID.
		assertEquals(2, query("SELECT * FROM TF_R_TICKET_IDLE WHERE MANAGE_STATE = '1' AND TRADE_ID = '" + res.getString("TRADE_ID") + "'").size());
		IData trade = query("SELECT * FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '1641'").getData(0);
		// The type-1641 trade is pending in state 0, with staff S1 and stock 00001, S1's depart.
		assertEquals("0/S1/00001", trade.getString("TRADE_STATE") + "/" + trade.getString("N_STAFF_ID") + "/" + trade.getString("N_STOCK_ID"));
		// One ticket detail row per assigned ticket.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_TICKET WHERE TRADE_TYPE_CODE = '1641'").size());

		// The SIM card number still goes under TICKET_ID in GOODS_ID_LIST, and RES_KIND_CODE is a
		// type●kind pair.
		assertEquals("1", rows(SVC + "assignToStaff", input("RES_TYPE_TAG", "1", "X_GETMODE", "1", "STAFF_ID", "S1", "RES_KIND_CODE", "1●1A",
				"GOODS_ID_LIST", "[{\"TICKET_ID\":\"89001\"}]")).getData(0).getString("SUCC_NUM"));
		assertEquals("1", query("SELECT MANAGE_STATE FROM TF_R_SIMCARD_IDLE").getData(0).getString("MANAGE_STATE"));
		// The SIM card's detail row carries 431 in RSRV_STR1.
		assertEquals(1, query("SELECT * FROM TF_B_RES_TRADE_SIMCARD WHERE RES_NO = '89001' AND RSRV_STR1 = '431'").size());
	}
}
