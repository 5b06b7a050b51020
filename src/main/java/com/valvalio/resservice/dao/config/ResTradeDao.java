/*
 * Static data access for the TD_M_RESTRADE table. Every method hands ResDao a fixed table name
 * plus a named statement, an inline SQL string or key arrays, and returns the result unchanged. No
 * state is shared between calls. Batch updates in deleteResTrade and updateResTradeByRowId are
 * matched by ROWID, which queryResTradeByRowId can supply.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ResTradeDao {
    public static final Logger log = Logger.getLogger(ResTradeDao.class);

    /**
     * 
     * @param param RES_TRADE_CODE
     * @return
     * @throws Exception
     */
    public static IDataset getValueCardIdleByPK(IData param) throws Exception {
        // Only RES_TRADE_CODE is copied into a new map, keeping other caller entries out of the
        // SEL_BY_PK query.
        IData tempData = new DataMap();
        tempData.put("RES_TRADE_CODE", param.getString("RES_TRADE_CODE"));

        IDataset qryList = ResDao.qryByCode("TD_M_RESTRADE", "SEL_BY_PK", tempData);

        return qryList;
    }

    public static int[] deleteResTrade(IDataset dataset) throws Exception {
        // Updates only VALID_TAG and the update audit columns, per ROWID, so the row is left in
        // place rather than removed.
        return ResDao.update("TD_M_RESTRADE", dataset, new String[] { "VALID_TAG", "UPDATE_STAFF_ID",
                "UPDATE_DEPART_ID", "UPDATE_TIME" }, new String[] { "ROWID" });
    }

    public static int[] updateResTradeByRowId(IDataset dataset) throws Exception {
        return ResDao.update("TD_M_RESTRADE", dataset, new String[] { "RES_TRADE_NAME", "VALID_TAG", "REMARK",
                "UPDATE_STAFF_ID", "UPDATE_DEPART_ID", "UPDATE_TIME" }, new String[] { "ROWID" });
    }

    public static IDataset queryResTradeByRowId(IData param) throws Exception {
        // Uses plain qryByCode, unlike the paginated queryResTrade, which goes through the parser
        // variant.
        return ResDao.qryByCode("TD_M_RESTRADE", "SEL_RES_TRADE_BY_ROWID", param);
    }

    public static int addTrade(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TD_M_RESTRADE", "INS_RES_TRADE", param);
    }

    public static IDataset queryResTrade(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_M_RESTRADE", "SEL_RES_TRADES", param, pagination);
    }

    public static IDataset getRestrade(IData params) throws Exception {
        StringBuilder sql = new StringBuilder();
        // Inline SQL with a named bind, so params must carry RES_TRADE_CODE; every column of the
        // matching rows is returned.
        sql.append("SELECT * FROM TD_M_RESTRADE WHERE RES_TRADE_CODE = :RES_TRADE_CODE");

        return ResDao.qryBySql(sql, params);
    }

    public static IDataset getTradeType(IData params) throws Exception {
        return ResDao.qryByCode("TD_M_RESTRADE", "SEL_RESTRADE_BY_TYPE", params);
    }

    public static IDataset getStaffTicketTradeType(IData params) throws Exception {
        return ResDao.qryByCode("TD_M_RESTRADE", "SEL_RESTRADE_FOR_STAFFTICKET", params);
    }

    public static IDataset getBillTradeType(IData params) throws Exception {
        return ResDao.qryByCode("TD_M_RESTRADE", "SEL_BY_TRADE_CODE_1", params);
    }

    public static IDataset getResTypePoint(IData param) throws Exception {
        IDataset qryList = ResDao.qryByCode("TD_M_RESTRADE", "SEL_RES_TRADE_POINT", param);
        return qryList;
    }

    public static IData qryTradeByKeys(String[] columns, String[] keys) throws Exception {
        // Passes the column and key arrays straight through; how they are paired is decided by
        // ResDao.qryByPK.
        return ResDao.qryByPK("TD_M_RESTRADE", columns, keys);
    }
}
