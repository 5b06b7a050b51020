/*
 * Queries TI_CH_OLCOMWORK through the SEL_BY_PK statement, keyed on OLCOM_STATE, and returns the
 * full dataset rather than one row.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ChOlComWorkDao
{
	
	public static final Logger log=Logger.getLogger(ChOlComWorkDao.class);

	public static  IDataset getChOlComWorkByPK(IData param) throws Exception {
        // OLCOM_STATE is the one value copied from the caller's map into the statement parameters.
        IData tempData = new DataMap();
            tempData.put("OLCOM_STATE",param.getString("OLCOM_STATE"));
        IDataset qryList = ResDao.qryByCode("TI_CH_OLCOMWORK","SEL_BY_PK",tempData);
        return qryList;
    }
	
}
