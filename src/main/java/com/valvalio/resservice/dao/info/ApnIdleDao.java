/*
 * Looks up TF_R_APN_IDLE rows by APN_ID through ResDao's SEL_BY_PK statement and returns the whole
 * result set, not a single row.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ApnIdleDao {

    public static final Logger log=Logger.getLogger(ApnIdleDao.class);

    /*
     * 根据主键获取信息
     */
    public static  IDataset getApnIdleByPK(IData param) throws Exception {
        // A fresh map is built so that APN_ID is the one value handed to the statement, whatever
        // else the caller's map holds.
        IData tempData = new DataMap();
            tempData.put("APN_ID",param.getString("APN_ID"));
        IDataset qryList = ResDao.qryByCode("TF_R_APN_IDLE","SEL_BY_PK",tempData);
        return qryList;
    }

}
