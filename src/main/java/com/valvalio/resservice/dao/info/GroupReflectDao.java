/*
 * Looks up TD_R_GROUP_REFLECT records by primary key through ResDao.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class GroupReflectDao
{
    public static final Logger log = Logger.getLogger(GroupReflectDao.class);

    public static IDataset getGroupReflectByPK(IData param)
            throws Exception
    {
        // Only DEPART_ID is copied into a fresh map, so other keys in param are kept out of the
        // SEL_BY_PK query.
        IData tempData = new DataMap();

        tempData.put("DEPART_ID", param.getString("DEPART_ID"));

        IDataset qryList = ResDao.qryByCode("TD_R_GROUP_REFLECT", "SEL_BY_PK", tempData);
        return qryList;
    }
}
