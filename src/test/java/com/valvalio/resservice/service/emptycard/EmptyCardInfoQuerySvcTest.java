/*
 * Checks emptycard.EmptyCardInfoQuerySvc on used blank cards. The list keeps to the caller's
 * eparchy. The export adds state, stock and staff names from TD_S_RESSTATE, TD_M_DEPART and
 * TD_M_STAFF. A card's user number is found through the SIM card linked to it.
 */
package com.valvalio.resservice.service.emptycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class EmptyCardInfoQuerySvcTest extends ServiceTestBase {
	private static final String SVC = "emptycard.EmptyCardInfoQuerySvc.";

	@Test
	public void listsUsedCardsWithNamesAndTheirNumbers() throws Exception {
		sql("INSERT INTO TF_R_EMPTYCARD_USE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, RES_TYPE_CODE, RES_KIND_CODE, RES_STATE, IN_STAFF_ID)"
				+ " VALUES ('E0001', '0731', 'A0731', '6', '6A01', '2', 'S1')",
				"INSERT INTO TF_R_EMPTYCARD_USE (EMPTY_CARD_ID, EPARCHY_CODE, RES_TYPE_CODE, RES_KIND_CODE) VALUES ('E0002', '0732', '6', '6A01')",
				"INSERT INTO TD_S_RESSTATE (RES_TYPE_CODE, TABLE_COL, RES_STATE_CODE, RES_STATE_NAME) VALUES ('6', 'RES_STATE', '2', '已写卡')",
				"INSERT INTO TD_M_DEPART (DEPART_ID, DEPART_NAME) VALUES ('A0731', '长沙仓库')",
				"INSERT INTO TD_M_STAFF (STAFF_ID, STAFF_NAME) VALUES ('S1', '张三')",
				"INSERT INTO TF_R_SIMCARD_USE (SIM_CARD_NO, EMPTY_CARD_ID, SERIAL_NUMBER) VALUES ('898600001', 'E0001', '13800000001')");
		// E0001 is in the caller's eparchy 0731, and E0002 in 0732 is left out.
		assertEquals(1, rows(SVC + "queryEmptyCardInfo", input()).size());
		// The export matches the card's RES_STATE 2 with type 6 and TABLE_COL RES_STATE, its
		// STOCK_ID, and its IN_STAFF_ID to rows holding names.
		IData card = rows(SVC + "exportEmptyCardInfo", input()).getData(0);
		assertEquals("已写卡", card.getString("RES_STATE_NAME"));
		assertEquals("长沙仓库", card.getString("STOCK_NAME"));
		assertEquals("张三", card.getString("IN_STAFF_NAME"));
		// The number comes from the TF_R_SIMCARD_USE row whose EMPTY_CARD_ID is E0001.
		assertEquals("13800000001", rows(SVC + "queryEmptyCardUserNumber", input("EMPTY_CARD_ID", "E0001")).getData(0)
				.getString("SERIAL_NUMBER"));
	}
}
