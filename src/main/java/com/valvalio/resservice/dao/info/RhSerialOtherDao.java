/*
 * Fetches serial-detail rows from TF_RH_SERIAL_OTHER by RES_NO using ResDao's SEL_BY_PK statement.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 * 
 *         序号明细表 TF_RH_SERIAL_OTHER
 */
public class RhSerialOtherDao {

    public static final Logger log = Logger.getLogger(RhSerialOtherDao.class);

    public static IDataset getRhSerialOtherByPK(IData param) throws Exception {
        // Only RES_NO is copied into the fresh map, so other keys in param are ignored. Results
        // come back as a dataset.
        IData tempData = new DataMap();
        tempData.put("RES_NO", param.getString("RES_NO"));

        IDataset qryList = ResDao.qryByCode("TF_RH_SERIAL_OTHER", "SEL_BY_PK", tempData);
        return qryList;
    }

}
