/*
 * Reads TD_M_SWITCH rows with the SEL_BY_PK statement, keyed on EPARCHY_CODE and SWITCH_ID. One
 * method takes an IData and returns the whole result list. The other builds the keys from two
 * strings and returns only the first row, or null.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class SwitchDao {
    public static final Logger log = Logger.getLogger(SwitchDao.class);

    /**
     * 
     * @param param EPARCHY_CODE、SWITCH_ID
     * @return
     * @throws Exception
     */
    public static IDataset getValueCardIdleByPK(IData param) throws Exception {
        // Copies just the two key fields, so other caller entries do not reach the query.
        IData tempData = new DataMap();
        tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        tempData.put("SWITCH_ID", param.getString("SWITCH_ID"));

        IDataset qryList = ResDao.qryByCode("TD_M_SWITCH", "SEL_BY_PK", tempData);

        return qryList;
    }

    /**
     * 查询交换机信息
     * 
     * @param eparchyCode
     * @param mofficeId
     * @return
     * @throws Exception
     */
    public static IData getSwitchIdTypeInfo(String eparchyCode, String mofficeId) throws Exception {

        IData param = new DataMap();

        param.put("EPARCHY_CODE", eparchyCode);

        // mofficeId fills the SWITCH_ID key; an empty result yields null rather than an empty map.
        param.put("SWITCH_ID", mofficeId);

        IDataset resultList = ResDao.qryByCode("TD_M_SWITCH", "SEL_BY_PK", param);

        return resultList != null && resultList.size() > 0 ? resultList.getData(0) : null;
    }

}
