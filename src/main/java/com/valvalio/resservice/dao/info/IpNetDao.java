/*
 * Looks up TF_R_IP_NET records by the IP_START and IP_END pair through ResDao.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class IpNetDao
{
    public static final Logger log = Logger.getLogger(IpNetDao.class);

    public static IDataset getIpNetByPK(IData param)
            throws Exception
    {
        // Only the range bounds IP_START and IP_END are copied into a fresh map for the SEL_BY_PK
        // query.
        IData tempData = new DataMap();

        tempData.put("IP_START", param.getString("IP_START"));
        tempData.put("IP_END", param.getString("IP_END"));

        IDataset qryList = ResDao.qryByCode("TF_R_IP_NET", "SEL_BY_PK", tempData);
        return qryList;
    }
}
