/*
 * Reads, inserts and updates TF_B_RES_LOST_REG records through ResDao. It offers a primary-key
 * lookup on TRADE_ID, a paged info query and two update statements.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class LostRegDao {
	public static final Logger log = Logger.getLogger(LostRegDao.class);
	public static IDataset getLostRegByPK(IData param) throws Exception {
		// TRADE_ID alone is copied into a new map, so the key lookup ignores every other field of
		// param.
		IData tempData = new DataMap();

		tempData.put("TRADE_ID", param.getString("TRADE_ID"));

		IDataset qryList = ResDao.qryByCode("TF_B_RES_LOST_REG", "SEL_BY_PK", tempData);
		return qryList;
	}

	public static IDataset getResLostReginfo(IData resData, Pagination pg) throws Exception {
		return ResDao.qryByCodeParser("TF_B_RES_LOST_REG", "SEL_LOSTREG_INFO", resData, pg);
	}
	/**
	 * updResLostReginfo and updResLostReginfo1 differ only in the statement they run,
	 * UPD_LOSTREG_INFO versus UPD_LOSTREG_INFO1. Each returns ResDao's count.
	 */
	public static int updResLostReginfo(IData resData) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_B_RES_LOST_REG", "UPD_LOSTREG_INFO", resData);
	}
	public static int updResLostReginfo1(IData resData) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_B_RES_LOST_REG", "UPD_LOSTREG_INFO1", resData);
	}
	
	public static int insertResLostReginfo(IData resLostReg) throws Exception {
		// The caller's map is inserted as given, with no fields added or defaulted here.
		return ResDao.executeUpdateByCodeCode("TF_B_RES_LOST_REG", "INS_LOSTREG_INFO", resLostReg);
	}
}
