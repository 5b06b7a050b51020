/*
 * Fetches TF_BH_PAYCARD_CHECK_ACT rows for the composite key SEQUENCE plus SERIALNO via ResDao's
 * SEL_BY_PK statement and returns the result set as received.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class BhPayCardCheckActDao {

    public static final Logger log=Logger.getLogger(BhPayCardCheckActDao.class);

    /*
     * 根据主键获取信息
     */
    public static  IDataset getBhPayCardCheckActByPK(IData param) throws Exception {
        // Both key fields are copied into a new map, so no other entry of the caller's map reaches
        // the query.
        IData tempData = new DataMap();
            tempData.put("SEQUENCE",param.getString("SEQUENCE"));
            tempData.put("SERIALNO",param.getString("SERIALNO"));
        IDataset qryList = ResDao.qryByCode("TF_BH_PAYCARD_CHECK_ACT","SEL_BY_PK",tempData);
        return qryList;
    }

}
