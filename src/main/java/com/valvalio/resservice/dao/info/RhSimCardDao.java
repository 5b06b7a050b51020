/*
 * Fetches SIM card rows from TF_RH_SIMCARD by SIM_CARD_NO using ResDao's SEL_BY_PK statement.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 *         SIM卡信息表 TF_RH_SIMCARD
 */
public class RhSimCardDao {

    public static final Logger log = Logger.getLogger(RhSimCardDao.class);

    public static IDataset getRhSimCardByPK(IData param) throws Exception {
        // Only SIM_CARD_NO is copied into a fresh map, so extra keys in param never reach the
        // query.
        IData tempData = new DataMap();
        tempData.put("SIM_CARD_NO", param.getString("SIM_CARD_NO"));

        IDataset qryList = ResDao.qryByCode("TF_RH_SIMCARD", "SEL_BY_PK", tempData);
        return qryList;
    }

}
