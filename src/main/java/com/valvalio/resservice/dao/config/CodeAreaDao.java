/*
 * Looks up TD_M_CODEAREA rows by primary key.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class CodeAreaDao {
    public static final Logger log = Logger.getLogger(CodeAreaDao.class);
    
    public static IDataset getValueCardIdleByPK(IData param) throws Exception{
        // Only CODE_AREA_CODE is copied into a fresh map, so other keys in param never reach the
        // query; the full result list is returned.
        IData tempData = new DataMap();
        tempData.put("CODE_AREA_CODE", param.getString("CODE_AREA_CODE"));

        IDataset qryList = ResDao.qryByCode("TD_M_CODEAREA", "SEL_BY_PK", tempData);
        return qryList;
    }
}
