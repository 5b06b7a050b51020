/*
 * Each test puts its own value cards into stock 00001 of eparchy 0731 and drives one area of the
 * pay card interface. The areas are WLAN and electronic card sale, pre-occupy and sale by range,
 * take-back, card change, delay, box review, queries, recharge by phone, charge state and receiver
 * change. Tests that reach the platform first store the address from WssopEndpoint as a parameter.
 * Results are read back by SQL, mostly through one, and the work rows in TI_C_OLCOMWORK show what
 * was sent.
 */
package com.valvalio.resservice.service.intf;

import static org.junit.Assert.assertEquals;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.ServiceTestBase;
import com.valvalio.service.WssopEndpoint;

import org.junit.Test;

public class ResPayCardIntfSvcTest extends ServiceTestBase {
	private static final String SVC = "intf.ResPayCardIntfSvc.";

	/** Cards of one kind in stock 00001 of eparchy 0731, into TF_R_VALUECARD_IDLE or _USE. */
	private void cards(String table, String kind, String state, String... nos) throws Exception {
		// PARTITION_ID is the last two digits of the number, written as a number: 9000000011 gives
		// 11. Each number needs at least two characters ending in digits. Every card gets type 3,
		// MANAGE_STATE 0, ADVISE_PRICE 100 and END_DATE 2030-01-01.
		for (String no : nos) {
			sql("INSERT INTO TF_R_VALUECARD_" + table + " (VALUE_CARD_NO, PARTITION_ID, RES_TYPE_CODE, RES_KIND_CODE, RES_STATE,"
					+ " MANAGE_STATE, EPARCHY_CODE, STOCK_ID, ADVISE_PRICE, END_DATE) VALUES ('" + no + "', "
					+ no.substring(no.length() - 2) + ", '3', '" + kind + "', '" + state + "', '0', '0731', '00001', 100, DATE '2030-01-01')");
		}
	}

	/**
	 * Returns the first column of the first row, so it is meant for queries of one column. With
	 * more columns, the one picked depends on the row's key order.
	 */
	private String one(String sql) throws Exception {
		IData row = query(sql).getData(0);
		return row.getString(row.keySet().iterator().next());
	}

	/**
	 * Stores whatever WssopEndpoint.start(0) returns as VALUECARD_OLCOM_WS_URL under eparchy ZZZZ
	 * and attr 1000. It must run before any call that goes to the platform.
	 */
	private void wssop() throws Exception {
		sql("INSERT INTO TD_M_RES_PARA (EPARCHY_CODE, PARA_ATTR, PARA_CODE1, PARA_VALUE1) VALUES ('ZZZZ', '1000',"
				+ " 'VALUECARD_OLCOM_WS_URL', '" + WssopEndpoint.start(0) + "')");
	}

	private IData first(String method, Object... keyValues) {
		return rows(SVC + method, input(keyValues)).getData(0);
	}

	@Test
	public void selectsAndOccupiesWlanCards() throws Exception {
		// Adds two idle WLAN cards of kind W01 in state 1.
		cards("IDLE", "W01", "1", "9000000011", "9000000012");
		// Without RES_KIND_CODE the selection gives RES3006.
		assertEquals("RES3006", error(SVC + "wlanCardOccupySel", input("RES_TYPE_CODE", "3")));
		// The selection returns 9000000011, with VALUE_PRICE taken from ADVISE_PRICE 100.
		IData sel = first("wlanCardOccupySel", "RES_TYPE_CODE", "3", "RES_KIND_CODE", "W01");
		assertEquals("9000000011 100", sel.getString("RES_NO") + " " + sel.getString("VALUE_PRICE"));
		// 9000000012 was not selected, and occupying it gives RES3004.
		assertEquals("RES3004", error(SVC + "wlanCardOccupy", input("RES_NO", "9000000012", "RES_TYPE_CODE", "3", "RES_KIND_CODE", "W01")));
		first("wlanCardOccupy", "RES_NO", "9000000011", "RES_TYPE_CODE", "3", "RES_KIND_CODE", "W01");
		// The occupied card moves to use with state 2 and staff SUPERUSR. One idle card is left,
		// and no occupy row remains.
		assertEquals("2 SUPERUSR", one("SELECT RES_STATE || ' ' || SALE_STAFF_ID FROM TF_R_VALUECARD_USE WHERE VALUE_CARD_NO = '9000000011'"));
		assertEquals("1 0", one("SELECT (SELECT COUNT(*) FROM TF_R_VALUECARD_IDLE) || ' ' || COUNT(*) FROM TF_R_TEMPOCCUPY"));
	}

	@Test
	public void selectsAndSellsElectronicCards() throws Exception {
		cards("IDLE", "31A", "0", "8000000021", "8000000022");
		// Kind 30A has no cards here, and the call gives RES3043.
		assertEquals("RES3043", error(SVC + "getEleCardInfo", input("RES_KIND_CODE", "30A")));
		assertEquals("8000000021", first("getEleCardInfo", "RES_KIND_CODE", "31A", "STOCK_ID", "00001").getString("VALUE_CARD_NO"));
		// Selling the single card gives X_RECORDNUM 1 and puts the card in use with state 2. One
		// 7023 trade is written with one card row.
		assertEquals("1", first("modifyEleCardSaleInfo", "RES_KIND_CODE", "31A", "RES_NO_S", "8000000021", "RES_NO_E", "8000000021")
				.getString("X_RECORDNUM"));
		assertEquals("2", one("SELECT RES_STATE FROM TF_R_VALUECARD_USE WHERE VALUE_CARD_NO = '8000000021'"));
		assertEquals("7023 1", one("SELECT T.TRADE_TYPE_CODE || ' ' || (SELECT COUNT(*) FROM TF_B_RES_TRADE_VALUECARD) FROM TF_B_RES_TRADE T"));
	}

	@Test
	public void preOccupiesValueVirtualAndPhysicalCards() throws Exception {
		cards("IDLE", "30A", "0", "7000000001", "7000000002");
		cards("IDLE", "31A", "0", "7100000001");
		cards("IDLE", "32A", "0", "7200000001");
		// The range runs up to 7000000003, which does not exist, so two cards are found. The same
		// array is used again for the repeat below.
		String[] s = { "RES_TYPE_CODE", "3", "STOCK_ID", "00001", "RES_NO_S", "7000000001", "RES_NO_E", "7000000003" };
		assertEquals(2, rows(SVC + "getResInfo", input((Object[]) s)).size());
		// Virtual cards (31A) and physical cards (32A) each have their own method, and each is
		// pre-occupied on its own.
		assertEquals(1, rows(SVC + "getVirtualInfo", input("RES_TYPE_CODE", "3", "STOCK_ID", "00001", "RES_NO_S", "7100000001", "RES_NO_E", "7100000001")).size());
		assertEquals(1, rows(SVC + "getEntityInfo", input("RES_TYPE_CODE", "3", "STOCK_ID", "00001", "RES_NO_S", "7200000001", "RES_NO_E", "7200000001")).size());
		// All four cards now have an occupy row for SUPERUSR with state code 2.
		assertEquals("4", one("SELECT COUNT(*) FROM TF_R_TEMPOCCUPY WHERE OCCUPY_STAFF_ID = 'SUPERUSR' AND RES_STATE_CODE = '2'"));
		// Asking again for cards that are already held gives RES3012.
		assertEquals("RES3012", error(SVC + "getResInfo", input((Object[]) s)));
	}

	@Test
	public void sellsPreOccupiedCards() throws Exception {
		cards("IDLE", "30A", "0", "7000000001", "7000000002");
		cards("IDLE", "32A", "0", "7200000001");
		// Only the two 30A cards are pre-occupied, so selling the 32A card gives RES3008.
		rows(SVC + "getResInfo", input("RES_TYPE_CODE", "3", "STOCK_ID", "00001", "RES_NO_S", "7000000001", "RES_NO_E", "7000000002"));
		assertEquals("RES3008", error(SVC + "modifyEntityCardSaleInfo", input("RES_TYPE_CODE", "3", "STOCK_ID", "00001",
				"RES_NO_S", "7200000001", "RES_NO_E", "7200000001")));
		// The sale moves both held cards into use with state 2 and SALE_TRADE_ID S1. The 32A card
		// stays idle, and two G9004 work rows are written, one per card.
		assertEquals("2", first("modifyValueCardSaleInfo", "RES_TYPE_CODE", "3", "STOCK_ID", "00001", "RES_NO_S", "7000000001",
				"RES_NO_E", "7000000002", "SALE_TRADE_ID", "S1").getString("X_RECORDNUM"));
		assertEquals("2 S1", one("SELECT COUNT(*) || ' ' || MAX(SALE_TRADE_ID) FROM TF_R_VALUECARD_USE WHERE RES_STATE = '2'"));
		assertEquals("1", one("SELECT COUNT(*) FROM TF_R_VALUECARD_IDLE"));
		assertEquals("G9004 2", one("SELECT MAX(TRADE_TYPE_CODE) || ' ' || COUNT(*) FROM TI_C_OLCOMWORK"));
	}

	@Test
	public void queriesAndTakesBackReturnedCards() throws Exception {
		cards("USE", "30A", "2", "7000000001", "7000000002");
		IData in = input("STOCK_ID", "00001", "RES_NO_S", "7000000001", "RES_NO_E", "7000000002");
		// The return query finds both sold cards. The entity variant reports X_RECORDNUM 0 over
		// the same 30A range.
		assertEquals(2, rows(SVC + "getReturnResInfo", in).size());
		assertEquals(0, rows(SVC + "getReturnEntityResInfo", input("STOCK_ID", "00001", "RES_NO_S", "7000000001", "RES_NO_E", "7000000002"))
				.getData(0).getInt("X_RECORDNUM"));
		// The take-back puts both cards back in idle with state 0 and empties the use table. It
		// writes two G9010 work rows and one 7024 trade.
		assertEquals("2", first("modifyValuecardReturnInfo", "STOCK_ID", "00001", "RES_NO_S", "7000000001", "RES_NO_E", "7000000002")
				.getString("X_RECORDNUM"));
		assertEquals("2 0", one("SELECT COUNT(*) || ' ' || (SELECT COUNT(*) FROM TF_R_VALUECARD_USE) FROM TF_R_VALUECARD_IDLE WHERE RES_STATE = '0'"));
		assertEquals("G9010 2 7024", one("SELECT MAX(TRADE_TYPE_CODE) || ' ' || COUNT(*) || ' ' || (SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE)"
				+ " FROM TI_C_OLCOMWORK"));
	}

	@Test
	public void checksAChangeOfCardAndTakesBackTheTransferredCard() throws Exception {
		wssop();
		cards("USE", "32A", "2", "7200000001");
		cards("IDLE", "32A", "0", "7200000002");
		cards("USE", "30A", "2", "7000000001");
		// Checks a change from the sold 7200000001 to the idle 7200000002. The new card gets the
		// only occupy row.
		IData check = first("validateChangeCardInfo", "RES_TYPE_CODE", "3", "STOCK_ID", "00001", "OLD_CARD_NO", "7200000001",
				"NEW_CARD_NO", "7200000002");
		assertEquals("1", check.getString("X_RECORDNUM"));
		assertEquals("7200000002", one("SELECT RES_NO FROM TF_R_TEMPOCCUPY"));
		// The returned card goes back to idle in stock 00002, the stock named in the input, not
		// its former 00001.
		assertEquals("1", first("changeValuecardReturnInfo", "STOCK_ID", "00002", "RES_NO_S", "7000000001", "RES_NO_E", "7000000001")
				.getString("X_RECORDNUM"));
		assertEquals("0 00002", one("SELECT RES_STATE || ' ' || STOCK_ID FROM TF_R_VALUECARD_IDLE WHERE VALUE_CARD_NO = '7000000001'"));
		assertEquals("7022", one("SELECT TRADE_TYPE_CODE FROM TF_B_RES_TRADE"));
	}

	@Test
	public void delaysIdleAndSoldCards() throws Exception {
		cards("IDLE", "30A", "0", "7000000001");
		cards("USE", "30A", "2", "7000000002");
		// The range reaches 7000000003, which does not exist, and the call gives RES3014. The
		// exact range then delays both the idle card and the sold card.
		assertEquals("RES3014", error(SVC + "valuecardDelay", input("RES_NO_S", "7000000001", "RES_NO_E", "7000000003", "START_DATE_U", "20351231")));
		assertEquals("2", first("valuecardDelay", "RES_NO_S", "7000000001", "RES_NO_E", "7000000002", "START_DATE_U", "20351231")
				.getString("X_RECORDNUM"));
		// START_DATE_U 20351231 becomes END_DATE of both cards.
		assertEquals("2035-12-31 2035-12-31", one("SELECT (SELECT TO_CHAR(END_DATE, 'yyyy-mm-dd') FROM TF_R_VALUECARD_IDLE) || ' '"
				+ " || TO_CHAR(END_DATE, 'yyyy-mm-dd') FROM TF_R_VALUECARD_USE"));
		// Two G9003 work rows carry the new date in PARA_VALUE, and two 7021 card trade rows match
		// them.
		assertEquals("G9003 20351231 2", one("SELECT MAX(TRADE_TYPE_CODE) || ' ' || MAX(PARA_VALUE) || ' ' || COUNT(*) FROM TI_C_OLCOMWORK"));
		assertEquals("7021 2", one("SELECT MAX(TRADE_TYPE_CODE) || ' ' || COUNT(*) FROM TF_B_RES_TRADE_VALUECARD"));
	}

	@Test
	public void reviewsSoldCardsIntoABox() throws Exception {
		cards("USE", "30A", "2", "7000000001", "7000000002");
		// Writes BOX_CODE B9 on both sold cards. The return query below uses a wider range up to
		// 7000000009 and still finds exactly these two.
		assertEquals("2", first("updReviewResInfo", "RES_NO_S", "7000000001", "RES_NO_E", "7000000002", "BOX_CODE", "B9")
				.getString("X_RECORDNUM"));
		assertEquals(2, rows(SVC + "getReturnResInfo", input("STOCK_ID", "00001", "RES_NO_S", "7000000001", "RES_NO_E", "7000000009",
				"BOX_CODE", "B9")).size());
	}

	@Test
	public void queriesCardsStaffStockAndThePlatformsView() throws Exception {
		wssop();
		cards("IDLE", "30A", "0", "7000000001", "7000000002");
		cards("USE", "30A", "2", "7000000003");
		// Both idle cards get receiver S1.
		sql("UPDATE TF_R_VALUECARD_IDLE SET RECEIVER_ID = 'S1'");
		// The range up to 7000000005 finds three cards across the idle and use tables.
		assertEquals(3, rows(SVC + "queryValuecardInfo", input("RES_NO_S", "7000000001", "RES_NO_E", "7000000005")).size());
		// Counts the idle cards of receiver S1 in stock 00001: 2.
		assertEquals("2", first("queryStaffResouce", "RECEIVER_ID", "S1", "STOCK_ID", "00001").getString("RES_NUM"));
		// Returns one row under DATA, not a list. CRDDAY is the card's END_DATE.
		IData vc = (IData) call(SVC + "queryVcInfo", input("RES_NO_S", "7000000003", "RES_NO_E", "7000000003")).get("DATA");
		assertEquals("7000000003 2030-01-01 有效", vc.getString("VALUE_CARD_NO") + " " + vc.getString("CRDDAY") + " " + vc.getString("CRDFLG_T"));
		// An unknown card gives RES_PAYCARD_VC1.
		assertEquals("RES_PAYCARD_VC1", error(SVC + "queryVcInfo", input("RES_NO_S", "7000000009", "RES_NO_E", "7000000009")));
	}

	@Test
	public void rechargesByPhoneOnThePlatform() throws Exception {
		wssop();
		// The office range covers 13800000001.
		sql("INSERT INTO TD_M_MOFFICE (MOFFICE_ID, EPARCHY_CODE, BEGIN_SERIAL_NUMBER, END_SERIAL_NUMBER) VALUES"
				+ " ('M1', '0731', '13800000000', '13800009999')");
		// The short number 1380000 gives RES3049.
		assertEquals("RES3049", error(SVC + "valueCardRechargeByPhone", input("PHONE_NUM", "1380000", "CARD_PWD", "123456789012345")));
		// X_RESULTINFO holds the platform's reply. RESULT_DATA holds the phone number twice (G004,
		// V522) and the card password (V511).
		IData r = (IData) call(SVC + "valueCardRechargeByPhone", input("PHONE_NUM", "13800000001", "CARD_PWD", "123456789012345")).get("DATA");
		assertEquals("RETN=0,DESC=OK", r.getString("X_RESULTINFO"));
		IData sent = r.getData("RESULT_DATA");
		assertEquals("13800000001 13800000001 123456789012345", sent.getString("G004") + " " + sent.getString("V522") + " " + sent.getString("V511"));
	}

	@Test
	public void tellsAndResetsTheChargeState() throws Exception {
		// A card in state 3 with FILL_TIME and FILL_PHONE set.
		cards("USE", "30A", "3", "7000000001");
		sql("UPDATE TF_R_VALUECARD_USE SET FILL_TIME = SYSDATE, FILL_PHONE = '13800000001'");
		IData in = input("RES_NO", "7000000001", "CHARGE_TIME", "20240101120000");
		// The charged card gives SUC_FLAG 01. The reload gives 00, clears FILL_TIME, and after it
		// the check gives 00 as well.
		assertEquals("01", ((IData) call(SVC + "checkPayCardChargeStateByResId", in).get("DATA")).getString("SUC_FLAG"));
		assertEquals("00", ((IData) call(SVC + "payCardReLoadStateByResId", input("RES_NO", "7000000001", "CHARGE_TIME", "20240101120000"))
				.get("DATA")).getString("SUC_FLAG"));
		assertEquals(null, one("SELECT FILL_TIME FROM TF_R_VALUECARD_USE"));
		assertEquals("00", ((IData) call(SVC + "checkPayCardChargeStateByResId", in).get("DATA")).getString("SUC_FLAG"));
		// A card in state 2 with no fill data gives 00 whatever CHARGE_TIME is. An unknown card
		// gives RES3013.
		cards("USE", "30A", "2", "7000000002");
		assertEquals("00", ((IData) call(SVC + "checkPayCardChargeStateByResId", input("RES_NO", "7000000002", "CHARGE_TIME", "x"))
				.get("DATA")).getString("SUC_FLAG"));
		assertEquals("RES3013", error(SVC + "checkPayCardChargeStateByResId", input("RES_NO", "7000000009", "CHARGE_TIME", "x")));
	}

	@Test
	public void changesTheReceiverOfCards() throws Exception {
		cards("IDLE", "30A", "0", "7000000001", "7000000002");
		sql("UPDATE TF_R_VALUECARD_IDLE SET RECEIVER_ID = 'S1'");
		// Moves every card of receiver S1 to S2. DATA holds the count, 2, as a plain value.
		assertEquals("2", call(SVC + "updateCardsReceiver", input("OLD_RECEIVER", "S1", "NEW_RECEIVER", "S2")).getString("DATA"));
		assertEquals("2", one("SELECT COUNT(*) FROM TF_R_VALUECARD_IDLE WHERE RECEIVER_ID = 'S2'"));
	}
}
