/*
 * Reads and updates recharge-card rows in TF_RH_VALUECARD through ResDao. Two lookups run the same
 * SEL_BY_PK statement, one taking the card number from a map and one from a plain string. Two
 * updates pass the caller's map to named statements and return ResDao's count.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 *         充值卡表 TF_RH_VALUECARD
 */
public class RhValueCardDao {

    public static final Logger log = Logger.getLogger(RhValueCardDao.class);

    public static IDataset getRhValueCardByPK(IData param) throws Exception {
        // Only VALUE_CARD_NO is copied from param into the fresh map.
        IData tempData = new DataMap();
        tempData.put("VALUE_CARD_NO", param.getString("VALUE_CARD_NO"));

        IDataset qryList = ResDao.qryByCode("TF_RH_VALUECARD", "SEL_BY_PK", tempData);
        return qryList;
    }

    public static IDataset getRhValueCardByResNo(String ResId) throws Exception {
		IData tempData = new DataMap();
		// The string is bound as VALUE_CARD_NO, so this returns the same rows getRhValueCardByPK
		// would for a map holding that number.
		tempData.put("VALUE_CARD_NO", ResId);

		IDataset qryList = ResDao.qryByCode("TF_RH_VALUECARD", "SEL_BY_PK", tempData);
		return qryList;
    }

	public static int upRhcardInfoCheckDateState(IData data) throws Exception {
		// The caller's map goes unchanged to UPD_VALUECARD_DATESTATE.
		return ResDao.executeUpdateByCodeCode("TF_RH_VALUECARD", "UPD_VALUECARD_DATESTATE", data);
	}
	
	public static int updateResPayCardValues(IData data) throws Exception {
		// The caller's map goes unchanged to UPD_VALUECARD_CHGSTATE, and ResDao's count is
		// returned.
		return ResDao.executeUpdateByCodeCode("TF_RH_VALUECARD", "UPD_VALUECARD_CHGSTATE", data);
	}

}
