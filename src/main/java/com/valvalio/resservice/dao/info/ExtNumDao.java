/*
 * Reads and writes table TF_M_EXT_NUM. Each static method hands ResDao one statement code and the
 * caller's parameters, then returns the rows or the update count as ResDao gives them.
 * getExtNumByPK copies its key fields into a new map, and queryPhoneSegmentNetFilter may blank
 * EPARCHY_CODE in the caller's own map. The other methods pass their parameters on unchanged.
 * fetchCanInstockNumExtRes and releaseOneNum choose between statement codes by a flag string, and
 * the paged variants forward a Pagination object.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ExtNumDao
{
    public static final Logger log = Logger.getLogger(ExtNumDao.class);

    /**
     * Only EPARCHY_CODE, PARA_ATTR, PARA_CODE1 and PARA_CODE2 are copied into a fresh map, so
     * other keys in param never reach SEL_BY_PK and param itself is left untouched.
     */
    public static IDataset getExtNumByPK(IData param) throws Exception
    {
        IData tempData = new DataMap();
        tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        tempData.put("PARA_ATTR", param.getString("PARA_ATTR"));
        tempData.put("PARA_CODE1", param.getString("PARA_CODE1"));
        tempData.put("PARA_CODE2", param.getString("PARA_CODE2"));

        IDataset qryList = ResDao.qryByCode("TF_M_EXT_NUM", "SEL_BY_PK", tempData);

        return qryList;
    }

    public static int checkValidGoods(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "SEL_EXT_CHECK_GOODS_VALID", param);
    }

    public static IDataset queryGoods(IData params, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_EXT_GOODS", params, pagination);
    }

    public static IDataset querySimCard(IData params, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_EXT_SIMCARD", params, pagination);
    }

    public static int insertExtNum(IDataset params) throws Exception
    {
        // The count is the length of the array ResDao.insert returns for the batch, not a sum of
        // its elements.
        return ResDao.insert("TF_M_EXT_NUM", params).length;
    }

    public static IDataset checkDataExist(IData params) throws Exception
    {
        return ResDao.qryByCode("TF_M_EXT_NUM", "SEL_EXT_CHECK_EXIST", params);
    }

    public static IDataset queryValueCard(IData params, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_EXT_VALUECARD", params, pagination);
    }

    public static int insertNumExtRes(IDataset params) throws Exception
    {
        // Builds its result the same way as insertExtNum: the length of ResDao.insert's array for
        // the whole list.
        return ResDao.insert("TF_M_EXT_NUM", params).length;
    }

    public static int insertNumExtByNetFilter(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "INS_EXT_NUM_BY_NETFILTER", param);
    }

    public static IDataset fetchCanBackTietNumByTemp(IData param) throws Exception
    {
        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "CHECK_TIET_MPHONE_OUT", param);
    }

    public static IDataset fetchCanInstockTietbusyNumExtRes(IData param) throws Exception
    {
        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "CHECK_TIET_MPHONE_IN", param);
    }

    public static int deleteTietbusyNumExt(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "DELETE_FROM_BATCH", param);
    }

    public static IDataset queryTietByNum(IData param, Pagination page) throws Exception
    {

        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_TIET_BY_NUM", param, page);
    }

    public static IDataset queryPhoneSegmentNetFilter(IData param, Pagination page) throws Exception
    {

        // If the visiting staff's eparchy code is "HNAN" or contains "XX", EPARCHY_CODE is
        // overwritten with an empty string in the caller's own map, and the caller keeps that
        // change. For example, staff code "XX01" sends "" to SEL_NETSEG_RULE. Any other staff code
        // leaves the caller's EPARCHY_CODE as passed.
        if ("HNAN".equals(ResDao.getVisit().getStaffEparchyCode()) || ResDao.getVisit().getStaffEparchyCode().indexOf("XX") > -1)
            param.put("EPARCHY_CODE", "");

        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_NETSEG_RULE", param, page);

    }

    public static IDataset fetchCanInstockNumExtRes(IData param, String numKind) throws Exception
    {
        // numKind "0" selects CHECK_INSTOCK_ONEMORE_IDLE. Any other value, null included, falls
        // through to CHECK_INSTOCK_ONEMORE_USE.
        if ("0".equals(numKind))
        {
            return ResDao.qryByCodeParser("TF_M_EXT_NUM", "CHECK_INSTOCK_ONEMORE_IDLE", param);
        }
        else
        {
            return ResDao.qryByCodeParser("TF_M_EXT_NUM", "CHECK_INSTOCK_ONEMORE_USE", param);
        }
    }

    public static IDataset fetchCanBackNumExtRes(IData param) throws Exception
    {
        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "CHECK_CANCEL_ONEMORE", param);
    }

    public static int deleteNumExtToNumPool(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "DELETE_ONEMORE", param);
    }

    public static IDataset queryOneCardMore(IData param, Pagination page) throws Exception
    {
        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_ONENUMBER_BY_NUM", param, page);
    }

    public static IDataset queryOneCardNum(IData param) throws Exception
    {

        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_BY_PK2", param);
    }

    public static int[] delPhoneSegmentNetFilter(IDataset params) throws Exception
    {
        // Deletes one row per entry, matched on the same four key columns that getExtNumByPK
        // copies, and passes "res" through as the last argument. The per-entry int array is
        // returned as ResDao builds it.
        return ResDao.delete("TF_M_EXT_NUM", params, new String[]
        { "EPARCHY_CODE", "PARA_ATTR", "PARA_CODE1", "PARA_CODE2" }, "res");

    }

    public static int updateByNum(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "UPD_BY_SELNUM", param);
    }

    public static int releaseOneNum(IData param, String X_TAG) throws Exception
    {

        // X_TAG "0" or "2" runs UPD_BY_RELEASE1, and "1" or "3" runs UPD_BY_RELE_SEL. Any other
        // value, null included, runs no statement and returns 0, so the caller cannot tell it
        // apart from an update that matched no rows.
        if ("0".equals(X_TAG) || "2".equals(X_TAG))
        {

            return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "UPD_BY_RELEASE1", param);
        }
        else if ("1".equals(X_TAG) || "3".equals(X_TAG))
        {
            return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "UPD_BY_RELE_SEL", param);
        }
        return 0;

    }

    // 释放已过期的占用号码
    public static int releaseExpiredOneNum(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "UPD_BY_RELE_EXPIRED", param);
    }

    public static IDataset querySelProvManyNumInfo(IData param) throws Exception
    {
        return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_BY_RANDOM", param);
    }

    public static int updateStateByNum(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_M_EXT_NUM", "UPD_BY_USENUM", param);
    }
}
