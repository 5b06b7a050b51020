/*
 * Stands in for the customer system's service SS.QueryInfosSVC.getUserOpenNum: how many numbers in use were
 * opened under one identity document (PSPT_ID) in the user's eparchy (sent as USER_EAPRCHY_CODE), counted up to
 * ROWNUM, from the stand-in's table of users by document TF_F_USER_PSPT.
 */
package com.valvalio.csservice.standin;

import com.valvalio.biz.bean.BizDAO;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;

public class QueryInfosOpenNumSVC {
	/** The users opened under a document: REMOVE_TAG 0 in use. */
	public static final String TF_F_USER_PSPT = "CREATE TABLE IF NOT EXISTS TF_F_USER_PSPT (USER_ID VARCHAR2(30),"
			+ " SERIAL_NUMBER VARCHAR2(20) NOT NULL, PSPT_ID VARCHAR2(60) NOT NULL, EPARCHY_CODE VARCHAR2(10),"
			+ " REMOVE_TAG VARCHAR2(1) DEFAULT '0', OPEN_DATE DATE DEFAULT SYSDATE)";

	public IDataset getUserOpenNum(IData input) throws Exception {
		StandinTables.create(TF_F_USER_PSPT);
		return new BizDAO().queryList("SELECT COUNT(*) OPEN_NUM FROM (SELECT 1 FROM TF_F_USER_PSPT WHERE PSPT_ID = :PSPT_ID"
				+ " AND EPARCHY_CODE = :USER_EAPRCHY_CODE AND REMOVE_TAG = '0' AND ROWNUM <= TO_NUMBER(NVL(:ROWNUM, '1')))", input, null);
	}
}
