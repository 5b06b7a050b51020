/*
 * Stands in for the customer system's service SS.UserCardFlowSVC: the card-writing data assembly.
 * encAssemClient assembles ISSUEDATA, the data that the card client writes onto a blank card, from the input
 * (ICCID, IMSI, SERIAL_NUMBER, PIN, PIN2, PUK, PUK2) and the card's KI and OPC in the SIM card table, hex-coded.
 */
package com.valvalio.csservice.standin;

import com.valvalio.biz.bean.BizDAO;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;

import java.nio.charset.StandardCharsets;

public class UserCardFlowSVC {
	public IDataset encAssemClient(IData input) throws Exception {
		IDataset sims = new BizDAO().queryList("SELECT KI, OPC FROM TF_R_SIMCARD_IDLE WHERE IMSI = :IMSI", input, null);
		IData sim = sims.isEmpty() ? new DataMap() : sims.getData(0);
		StringBuilder data = new StringBuilder();
		for (String key : new String[] { "ICCID", "IMSI", "SERIAL_NUMBER", "PIN", "PIN2", "PUK", "PUK2" }) {
			data.append(input.getString(key, "")).append('|');
		}
		data.append(sim.getString("KI", "")).append('|').append(sim.getString("OPC", ""));
		StringBuilder hex = new StringBuilder();
		for (byte b : data.toString().getBytes(StandardCharsets.UTF_8)) {
			hex.append(String.format("%02X", b));
		}
		IData answer = new DataMap();
		answer.put("EMPTY_CARD_ID", input.getString("EMPTY_CARD_ID"));
		answer.put("ISSUEDATA", hex.toString());
		IDataset result = new DatasetList();
		result.add(answer);
		return result;
	}
}
