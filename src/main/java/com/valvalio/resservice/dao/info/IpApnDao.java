/*
 * Looks up TF_M_IP_APN records by their composite primary key through ResDao.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class IpApnDao
{
    public static final Logger log = Logger.getLogger(IpApnDao.class);

    public static IDataset getIpApnByPK(IData param)
            throws Exception
    {
        // IP_CODE and APN_ID are copied into a new map, so the query binds only these two key
        // fields.
        IData tempData = new DataMap();

        tempData.put("IP_CODE", param.getString("IP_CODE"));
        tempData.put("APN_ID", param.getString("APN_ID"));

        IDataset qryList = ResDao.qryByCode("TF_M_IP_APN", "SEL_BY_PK", tempData);
        return qryList;
    }
}
