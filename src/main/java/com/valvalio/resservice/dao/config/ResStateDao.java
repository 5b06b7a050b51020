/*
 * Static data access for the TD_S_RESSTATE table. Each method passes a fixed table name and a
 * named statement to ResDao and keeps no state of its own. Reads use either qryByCode or its
 * parser variant. The choice is fixed per method, except in queryResPara, which picks one at run
 * time. Updates are batched over an IDataset and matched by ROWID, so callers need ROWID first,
 * for example from queryResStateByRowId.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ResStateDao {
    public static final Logger log = Logger.getLogger(ResStateDao.class);

    /**
     * 
     * @param param RES_TYPE_CODE 、TABLE_COL 、RES_STATE_CODE
     * @return
     * @throws Exception
     */
    public static IDataset getValueCardIdleByPK(IData param) throws Exception {
        // Copies only the three key fields into a fresh map, so any other entries in param never
        // reach the SEL_BY_PK statement.
        IData tempData = new DataMap();
        tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
        tempData.put("TABLE_COL", param.getString("TABLE_COL"));
        tempData.put("RES_STATE_CODE", param.getString("RES_STATE_CODE"));

        IDataset qryList = ResDao.qryByCode("TD_S_RESSTATE", "SEL_BY_PK", tempData);

        return qryList;
    }

    public static int[] deleteResState(IDataset dataset) throws Exception {
        // Writes only VALID_TAG and the three update audit columns for each record, matched by
        // ROWID, so the row stays in the table.
        return ResDao.update("TD_S_RESSTATE", dataset, new String[] { "VALID_TAG", "UPDATE_STAFF_ID",
                "UPDATE_DEPART_ID", "UPDATE_TIME" }, new String[] { "ROWID" });
    }

    public static int[] updateResStateByRowId(IDataset dataset) throws Exception {
        return ResDao.update("TD_S_RESSTATE", dataset, new String[] { "TABLE_COL", "RES_STATE_NAME", "VALID_TAG",
                "UPDATE_STAFF_ID", "UPDATE_DEPART_ID", "UPDATE_TIME", "REMARK" }, new String[] { "ROWID" });
    }

    public static IDataset queryResStateByRowId(IData param) throws Exception {
        return ResDao.qryByCodeParser("TD_S_RESSTATE", "SEL_RES_STATE_BY_ROWID", param);
    }

    public static int addState(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TD_S_RESSTATE", "INS_RES_STATE", param);
    }

    public static IDataset queryResState(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_S_RESSTATE", "SEL_RES_STATE", param, pagination);
    }

    public static IDataset queryResPara(IData param) throws Exception {
        String parser_tag = param.getString("PARSER_TAG", "");
        // A missing or empty PARSER_TAG selects plain qryByCode; any other value, even "false",
        // selects the parser variant of the same statement.
        if ("".equals(parser_tag))
            return ResDao.qryByCode("TD_S_RESSTATE", "SEL_RES_STATE_BY_TYPE", param);
        return ResDao.qryByCodeParser("TD_S_RESSTATE", "SEL_RES_STATE_BY_TYPE", param);
    }

    public static IDataset getResState(IData params) throws Exception {
        return ResDao.qryByCode("TD_S_RESSTATE", "SEL_RES_STATE_BY_TYPE", params);
    }
}
