/*
 * Stands in for the customer system's service SS.QueryInfosSVC: what the customer system knows of a user.
 * getDestroyUserInfo answers from the stand-in's table of users (TF_F_USER), by SERIAL_NUMBER.
 */
package com.valvalio.csservice.standin;

import com.valvalio.biz.bean.BizDAO;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;

public class QueryInfosSVC {
	/** The customer system's users: REMOVE_TAG 0 in use, 1/2/4 destroyed, 3 pre-destroyed for debt. */
	public static final String TF_F_USER = "CREATE TABLE IF NOT EXISTS TF_F_USER (USER_ID VARCHAR2(30),"
			+ " SERIAL_NUMBER VARCHAR2(20) NOT NULL, EPARCHY_CODE VARCHAR2(10), CITY_CODE VARCHAR2(10),"
			+ " BRAND_CODE VARCHAR2(20), REMOVE_TAG VARCHAR2(1) DEFAULT '0', IS_RED VARCHAR2(1) DEFAULT 'N',"
			+ " IS_VIP VARCHAR2(1) DEFAULT 'N', OPEN_DATE DATE, DESTROY_TIME DATE, UPDATE_TIME DATE DEFAULT SYSDATE)";

	/** The user of the number SERIAL_NUMBER, the latest first (none: empty). */
	public IDataset getDestroyUserInfo(IData input) throws Exception {
		StandinTables.create(TF_F_USER);
		return new BizDAO().queryList("SELECT USER_ID, SERIAL_NUMBER, EPARCHY_CODE, CITY_CODE, BRAND_CODE, REMOVE_TAG, IS_RED,"
				+ " IS_VIP, OPEN_DATE, DESTROY_TIME FROM TF_F_USER WHERE SERIAL_NUMBER = :SERIAL_NUMBER"
				+ " ORDER BY NVL(DESTROY_TIME, SYSDATE) DESC", input, null);
	}
}
