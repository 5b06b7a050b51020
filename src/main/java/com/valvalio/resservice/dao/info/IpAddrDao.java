/*
 * Looks up TF_R_IPADDR records by primary key through ResDao.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class IpAddrDao
{
    public static final Logger log = Logger.getLogger(IpAddrDao.class);

    public static IDataset getIpAddrByPK(IData param)
            throws Exception
    {
        // Only IP_CODE is copied into a fresh map, so other keys in param never reach the
        // SEL_BY_PK query.
        IData tempData = new DataMap();

        tempData.put("IP_CODE", param.getString("IP_CODE"));

        IDataset qryList = ResDao.qryByCode("TF_R_IPADDR", "SEL_BY_PK", tempData);
        return qryList;
    }
}
