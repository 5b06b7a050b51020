/*
 * Looks up rows of the TD_M_POOL_CONFIG table through ResDao by a three-column key, and holds
 * nothing but a logger.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class PoolConfigDao {
	public static final Logger log = Logger.getLogger(PoolConfigDao.class);

    /**
     * 通过主键查询[TD_M_POOL_CONFIG]号池成员属性别定义表
     * 
     * @param param
     * @return Dataset
     * @throws Exception
     */
    public static IDataset getPoolConfigByPK(IData param) throws Exception {
        IData tempData = new DataMap();
        // Only EPARCHY_CODE, CLASS_LEVEL and RSRV_TAG1 are copied into a fresh map. Other keys in
        // param are dropped, and the caller's map is not modified.
        tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        tempData.put("CLASS_LEVEL", param.getString("CLASS_LEVEL"));
        tempData.put("RSRV_TAG1", param.getString("RSRV_TAG1"));
        IDataset qryList = ResDao.qryByCode("TD_M_POOL_CONFIG", "SEL_BY_PK", tempData);
        return qryList;
    }

}
