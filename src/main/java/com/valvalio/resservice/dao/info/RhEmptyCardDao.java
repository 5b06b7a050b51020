/*
 * Fetches blank-card rows from TF_RH_EMPTYCARD by EMPTY_CARD_ID using ResDao's SEL_BY_PK
 * statement.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 * 
 *         空卡表 TF_RH_EMPTYCARD
 */
public class RhEmptyCardDao {

    public static final Logger log = Logger.getLogger(RhEmptyCardDao.class);

    public static IDataset getRhEmptyCardByPK(IData param) throws Exception {
        // A fresh map holding only EMPTY_CARD_ID is sent, so extra keys in param are ignored.
        // Matches come back as a dataset.
        IData tempData = new DataMap();
        tempData.put("EMPTY_CARD_ID", param.getString("EMPTY_CARD_ID"));

        IDataset qryList = ResDao.qryByCode("TF_RH_EMPTYCARD", "SEL_BY_PK", tempData);
        return qryList;
    }

}
