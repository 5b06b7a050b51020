/*
 * Walks message ports through their life cycle in port.CMessagePortMgrSvc. A range is entered into
 * stock 00001, with an existing port rejected into an error file. The ports are then assigned to
 * stock 10731, and one is occupied, released and returned while another is scrapped and recovered.
 * Each step is checked through the RES_STATE@STOCK_ID pair that state reads back, so every step
 * depends on the ones before it in this single test.
 */
package com.valvalio.resservice.service.port;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.ServiceTestBase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CMessagePortMgrSvcTest extends ServiceTestBase {
	private static final String SVC = "port.CMessagePortMgrSvc.";

	/**
	 * Builds the GOODS_ID_LIST the list-mode calls take: one map holding PORT_NO per number, in
	 * argument order.
	 */
	private static IDataset ports(String... nos) {
		IDataset list = new DatasetList();
		for (String no : nos) {
			IData port = new DataMap();
			port.put("PORT_NO", no);
			list.add(port);
		}
		return list;
	}

	/**
	 * Joins the port's RES_STATE and STOCK_ID with @, e.g. 1@10731; it assumes a row for resNo
	 * exists.
	 */
	private String state(String resNo) throws Exception {
		IData port = query("SELECT RES_STATE, STOCK_ID FROM TF_R_RES_OTHER WHERE RES_NO = '" + resNo + "'").getData(0);
		return port.getString("RES_STATE") + "@" + port.getString("STOCK_ID");
	}

	@Test
	public void portLifeCycle() throws Exception {
		// Port 1065803 already exists, so the range 1065801–1065803 gives two successes and one
		// line in the error file.
		sql("INSERT INTO TF_R_RES_OTHER (RES_NO, RES_TYPE_CODE, RES_STATE, STOCK_ID, STOCK_LEVEL) VALUES ('1065803', '8', '0', '00001', 'P')");
		// entered by range into the province stock; the port already there goes to the error file
		IData saved = rows(SVC + "saveData", input("X_GETMODE", "0", "X_RES_NO_S", "1065801", "X_RES_NO_E", "1065803",
				"STOCK_ID", "00001", "RES_TYPE_CODE", "8", "PRODUCT_ID", "P01", "END_DATE", "2030-01-01")).getData(0);
		assertEquals("2", saved.getString("SUCC_NUM"));
		// ERR_INFO carries an HTML link; the regex keeps only the href value, whose file id is
		// then used to download the error file.
		String url = saved.getString("ERR_INFO").replaceAll(".*href='([^']*)'.*", "$1");
		String errors = new String(Files.readAllBytes(ImpExpUtil.getImpExpManager().getFileAction()
				.download(StringUtil.getErrorFileId(url)).toPath()), StandardCharsets.UTF_8);
		assertTrue(errors, errors.startsWith("1065803   端口已存在"));
		// Two trade detail rows for the two ports saved, and one segment row for the entered
		// range.
		assertEquals(2, query("SELECT * FROM TF_B_RES_TRADE_OTHER WHERE TRADE_ID = '" + saved.getString("TRADE_ID") + "'").size());
		assertEquals(1, query("SELECT * FROM TF_B_RES_TRADE_SEG WHERE TRADE_ID = '" + saved.getString("TRADE_ID") + "'").size());

		// assigned to a city stock, then one of them occupied, released, returned, scrapped and recovered
		assertEquals("2", rows(SVC + "assignPort", input("STOCK_ID", "10731", "RES_TYPE_CODE", "8",
				"GOODS_ID_LIST", ports("1065801", "1065802"))).getData(0).getString("SUCC_NUM"));
		// After assignment each port is in state 1 at the city stock.
		assertEquals("1@10731", state("1065801"));
		assertEquals(2, rows(SVC + "queryPortInfo", input("RES_TYPE_CODE", "8", "MSG_PORT_STATE", "1")).size());
		// OPER_TYPE 0 occupies the port, moving it from state 1 to 3.
		call(SVC + "occupyFreePort", input("OPER_TYPE", "0", "RES_TYPE_CODE", "8", "GOODS_ID_LIST", ports("1065801")));
		assertEquals("3@10731", state("1065801"));
		call(SVC + "occupyFreePort", input("OPER_TYPE", "1", "RES_TYPE_CODE", "8", "GOODS_ID_LIST", ports("1065801")));
		// OPER_TYPE 1 releases the port before the return. Of the two numbers returned, 1065809
		// was never entered, so SUCC_NUM is 1. The returned port is back in state 0 at 00001.
		IData back = rows(SVC + "backPort", input("RES_TYPE_CODE", "8", "GOODS_ID_LIST", ports("1065801", "1065809"))).getData(0);
		assertEquals("1", back.getString("SUCC_NUM"));
		assertEquals("0@00001", state("1065801"));
		// OPER_TYPE 1 scraps the port (state 7), and OPER_TYPE 2 recovers it to state 1 in the
		// same stock.
		call(SVC + "invalidRecoverPort", input("OPER_TYPE", "1", "RES_TYPE_CODE", "8", "GOODS_ID_LIST", ports("1065802")));
		assertEquals("7@10731", state("1065802"));
		call(SVC + "invalidRecoverPort", input("OPER_TYPE", "2", "RES_TYPE_CODE", "8", "GOODS_ID_LIST", ports("1065802")));
		assertEquals("1@10731", state("1065802"));
	}
}
