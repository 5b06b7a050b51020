/*
 * Stands in for the customer system's service CS.UserNetNpMgrSVC: the users' number-portability (NP) records.
 * endUserNetNpInfo ends the open NP records of SERIAL_NUMBER in the stand-in's table TF_F_USER_NETNP.
 */
package com.valvalio.csservice.standin;

import com.valvalio.biz.bean.BizDAO;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;

public class UserNetNpMgrSVC {
	public static final String TF_F_USER_NETNP = "CREATE TABLE IF NOT EXISTS TF_F_USER_NETNP (SERIAL_NUMBER VARCHAR2(20) NOT NULL,"
			+ " NP_TAG VARCHAR2(10), PORT_IN_NETID VARCHAR2(20), PORT_OUT_NETID VARCHAR2(20), START_DATE DATE DEFAULT SYSDATE,"
			+ " END_DATE DATE DEFAULT DATE '2050-12-31', REMARK VARCHAR2(500), UPDATE_TIME DATE DEFAULT SYSDATE)";

	/** Ends (END_DATE now) the NP records of SERIAL_NUMBER still open; answers the number and how many were ended. */
	public IDataset endUserNetNpInfo(IData input) throws Exception {
		StandinTables.create(TF_F_USER_NETNP);
		String serialNumber = input.getString("SERIAL_NUMBER");
		int ended = new BizDAO().executeUpdate("UPDATE TF_F_USER_NETNP SET END_DATE = SYSDATE, UPDATE_TIME = SYSDATE,"
				+ " REMARK = '号码回收结束NP信息' WHERE SERIAL_NUMBER = :SERIAL_NUMBER AND END_DATE > SYSDATE", input);
		IData answer = new DataMap();
		answer.put("SERIAL_NUMBER", serialNumber);
		answer.put("END_NUM", String.valueOf(ended));
		IDataset result = new DatasetList();
		result.add(answer);
		return result;
	}
}
