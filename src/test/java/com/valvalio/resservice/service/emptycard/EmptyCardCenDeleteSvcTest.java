/*
 * Deletes cards through emptycard.EmptyCardCenDeleteSvc. Only the card in head stock Z07XX at
 * level P is listed for HNAN or removed. A range that also covers a card of A0731 leaves that card
 * in place, counts it as a failure, and still logs one trade.
 */
package com.valvalio.resservice.service.emptycard;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;

import org.junit.Test;

public class EmptyCardCenDeleteSvcTest extends ServiceTestBase {
	@Test
	public void deletesHeadOfficeCardsOnly() throws Exception {
		sql("INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL) VALUES ('E0001', '07XX', 'Z07XX', 'P')",
				"INSERT INTO TF_R_EMPTYCARD_IDLE (EMPTY_CARD_ID, EPARCHY_CODE, STOCK_ID, STOCK_LEVEL) VALUES ('E0002', '0731', 'A0731', 'E')");
		// Of the two cards, only E0001 is listed for HNAN.
		assertEquals(1, rows("emptycard.EmptyCardCenDeleteSvc.queryCenEmptyCardInfo", input("TRADE_EPARCHY_CODE", "HNAN")).size());
		String range = "[{\"BEG_ID\":\"E0001\",\"END_ID\":\"E0002\",\"AMOUNT\":\"2\"}]";
		IData result = rows("emptycard.EmptyCardCenDeleteSvc.deleteCenEmptycard", input("X_GETMODE", "0", "INPUTLIST", range))
				.getData(0);
		// Of E0001 and E0002, only E0001 is deleted, and ERR_INFO counts the one that failed.
		assertEquals("1", result.getString("SUCCNUM"));
		assertEquals(true, result.getString("ERR_INFO").contains("[1]条操作失败"));
		assertEquals("E0002", query("SELECT EMPTY_CARD_ID FROM TF_R_EMPTYCARD_IDLE").getData(0).getString("EMPTY_CARD_ID"));
		// One trade of type 2002 is written for the whole range.
		assertEquals(1, query("SELECT * FROM TF_B_RES_TRADE WHERE TRADE_TYPE_CODE = '2002'").size());
	}
}
