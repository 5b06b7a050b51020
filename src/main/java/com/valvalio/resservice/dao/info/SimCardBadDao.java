/*
 * Looks up TF_R_SIMCARD_BAD by primary key, handing ResDao a fresh map that holds only SIM_CARD_NO
 * taken from the caller's map.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class SimCardBadDao
{

    public static final Logger log = Logger.getLogger(SimCardBadDao.class);

    public static IDataset getSimCardBadByPK(IData param) throws Exception
    {
    	// Any other entries in param are dropped here.
    	IData tempData = new DataMap();//防止param传值错误，缓存数据
    	tempData.put("SIM_CARD_NO", param.getString("SIM_CARD_NO"));
        
        IDataset qryList = ResDao.qryByCode("TF_R_SIMCARD_BAD", "SEL_BY_PK", tempData);

        return qryList;

    }

}
