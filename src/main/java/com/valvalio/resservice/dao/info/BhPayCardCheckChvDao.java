/*
 * Fetches TF_BH_PAYCARD_CHECK_CHV rows by COMPARA_ID through ResDao's SEL_BY_PK statement and
 * returns the dataset unchanged.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class BhPayCardCheckChvDao {

    public static final Logger log=Logger.getLogger(BhPayCardCheckChvDao.class);

    /*
     * 根据主键获取信息
     */
    public static  IDataset getBhPayCardCheckChvByPK(IData param) throws Exception {
        // Copying the one key into a new map keeps the caller's other entries out of the query.
        IData tempData = new DataMap();
            tempData.put("COMPARA_ID",param.getString("COMPARA_ID"));
        IDataset qryList = ResDao.qryByCode("TF_BH_PAYCARD_CHECK_CHV","SEL_BY_PK",tempData);
        return qryList;
    }

}
