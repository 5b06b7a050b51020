/*
 * Looks up VIP card rows in TF_RH_CARD_VIP by their two-column key through ResDao's SEL_BY_PK
 * statement.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 *         贵宾卡/金卡表 TF_RH_CARD_VIP
 */
public class RhCardVipDao {

    public static final Logger log = Logger.getLogger(RhCardVipDao.class);

    public static IDataset getRhCardVipByPK(IData param) throws Exception {
        // RES_NO and RES_TYPE_CODE are copied into a fresh map so no other keys reach the query.
        // Rows come back as a dataset, not a single record.
        IData tempData = new DataMap();
        tempData.put("RES_NO", param.getString("RES_NO"));
        tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));

        IDataset qryList = ResDao.qryByCode("TF_RH_CARD_VIP", "SEL_BY_PK", tempData);
        return qryList;
    }

}
