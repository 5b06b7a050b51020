/*
 * Static helpers that read and write rows of the TF_R_VALUECARD_INDBFILE table by handing ResDao
 * the table name, a statement code where one is used, and a parameter map.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ValueCardInDBFileDao {
    public static final Logger log = Logger
            .getLogger(ValueCardInDBFileDao.class);

    public static IDataset getValueCardInDBFileByPK(IData param)
            throws Exception {
        // Only TRADE_ID is copied into a fresh map, so any other keys in param never reach
        // SEL_BY_PK.
        IData tempData = new DataMap();
        tempData.put("TRADE_ID", param.getString("TRADE_ID"));
        IDataset qryList = ResDao.qryByCode("TF_R_VALUECARD_INDBFILE",
                "SEL_BY_PK", tempData);
        return qryList;
    }

    public static boolean insert(IData param) throws Exception {
        return ResDao.insert("TF_R_VALUECARD_INDBFILE", param);
    }

    public static IDataset getUnFinishedUpload(String cardType)
            throws Exception {
        IData temp = new DataMap();
        // The card type goes to QUERY_BY_DEALFLAG under the key RSRV_TAG1.
        temp.put("RSRV_TAG1", cardType);
        return ResDao.qryByCode("TF_R_VALUECARD_INDBFILE",
                "QUERY_BY_DEALFLAG", temp);
    }

    /**
     * The caller's map is passed through whole, so it must hold every value UPDATE_FILE_STATE
     * binds.
     */
    public static   int updateFileState(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_INDBFILE",
                "UPDATE_FILE_STATE", data);
    }
    
    public static   int updateGGCardFileState(IData param) throws Exception {
        IData data = new DataMap();
        // The caller's TRADE_ID_OLD is sent as TRADE_ID, and no other key is passed on.
        data.put("TRADE_ID", param.getString("TRADE_ID_OLD"));
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_INDBFILE",
                "UPDATE_GGFILE_STATE", data);
    }
    
    /**
     * The filters and pagination go through as given.
     */
    public static   IDataset queryFileList(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_INDBFILE",
                "QUERY_DBFILE_DEALINFO", param,pagination);
    }
}
