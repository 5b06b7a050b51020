/*
 * Wraps reads and writes of the temporary-occupation table TF_R_TEMPOCCUPY as static calls into
 * ResDao, and every method except queryByPK names that table. Most methods pass the caller's map
 * straight through with a named statement code (qryByCode, qryByCodeParser,
 * executeUpdateByCodeCode, executeBatchByCodeCode), so the statement, not this class, fixes which
 * keys a caller must supply. The rest use ResDao's key-column calls (qryByPK, delete, update,
 * insert) with an array naming the columns that pick the row, such as RES_NO, RES_TYPE_CODE,
 * OCCUPY_STAFF_ID or ROWID. A few methods first build a fresh map from loose arguments or rename
 * keys, and the class keeps no state of its own besides the logger.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 * All members are static, so callers never create an instance.
 */
public class TempOccupyDao
{
    public static final Logger log = Logger.getLogger(TempOccupyDao.class);
    
    public static IDataset getTempOccupyByPK(IData data) throws Exception
    {
        // Copies only RES_NO, RES_TYPE_CODE and OCCUPY_STAFF_ID into a new map, so no other key in
        // data ever reaches statement SEL_BY_PK.
        IData tempData = new DataMap();
        tempData.put("RES_NO", data.getString("RES_NO"));
        tempData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
        tempData.put("OCCUPY_STAFF_ID", data.getString("OCCUPY_STAFF_ID"));
        IDataset qryList = ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_BY_PK", tempData);
        return qryList;
    }

    public static IDataset checkPortSelectOccupy(IData params) throws Exception
    {
        // Passes params unchanged, so the bind names come from statement SEL_CHECK_PORT_SELOCCUPY.
        return ResDao.qryByCodeParser("TF_R_TEMPOCCUPY", "SEL_CHECK_PORT_SELOCCUPY", params);
    }

    public static IData checkTempOccupyByNos(IData params) throws Exception
    {
        String resNo = params.getString("RES_NO");
        String resTypeCode = params.getString("RES_TYPE_CODE");
        // Matches on two key columns only and leaves OCCUPY_STAFF_ID out, so unlike
        // qryTempOccupyByPK it finds a row whichever staff member holds it. Column names and
        // values go as parallel arrays, so their order must stay aligned: RES_NO with resNo,
        // RES_TYPE_CODE with resTypeCode.
        return ResDao.qryByPK("TF_R_TEMPOCCUPY", new String[]
        { "RES_NO", "RES_TYPE_CODE" }, new String[]
        { resNo, resTypeCode });
    }

    public static boolean delTempOccupyByPK(IData params) throws Exception
    {
        // Uses the same three key columns as qryTempOccupyByPK. The whole params map goes to
        // ResDao, and the array names which of its keys select the row, so params must carry all
        // three.
        return ResDao.delete("TF_R_TEMPOCCUPY", params, new String[]
        { "RES_NO", "RES_TYPE_CODE", "OCCUPY_STAFF_ID" });
    }

    public static IData qryTempOccupyByPK(IData params) throws Exception
    {
        return ResDao.qryByPK("TF_R_TEMPOCCUPY", params, new String[]
        { "RES_NO", "RES_TYPE_CODE", "OCCUPY_STAFF_ID" });
    }

    public static int insertTempOccupyByCodeCode(IData params) throws Exception
    {
        // Runs INS_TEMPOCCUPY with params exactly as given, so none of the fallbacks that
        // insertTempOccupy fills in apply here.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "INS_TEMPOCCUPY", params);

    }

    /**
     * Builds a fresh row map so that only the listed columns are written, then hands it to
     * ResDao's generic insert. Each absent value takes the second getString argument as its
     * fallback: most optional columns fall back to an empty string, and RES_STATE_CODE falls back
     * to "2".
     */
    public static boolean insertTempOccupy(IData params) throws Exception
    {
        IData data = new DataMap();
        data.put("RES_NO", params.getString("RES_NO", ""));// 业务号码，号码或IMSI，主键
        data.put("RES_TYPE_CODE", params.getString("RES_TYPE_CODE", ""));// 业务类型：0-号码,1－SIM卡,具体参见字典表
        data.put("RES_STATE_CODE", params.getString("RES_STATE_CODE", "2"));
        data.put("OCCUPY_TYPE_CODE", params.getString("OCCUPY_TYPE_CODE", ""));// 预占类型，1：正常预占,2：受控预占,3：开户预占,4：异地开户正常预占,5：异地开户受控预占
        // The value is read from the PSPT_ID key, not from a RANDOM_NO key, so the same input ends
        // up in both RANDOM_NO and PSPT_ID.
        data.put("RANDOM_NO", params.getString("PSPT_ID", ""));// 随机序列，用于联机调用的随机序列或正常预占时，存放证件号码
        // Java evaluates the fallback before getString runs, so TimeUtil.getSysTime() is called
        // even when OCCUPY_TIME is present. When both times are omitted, OCCUPY_TIME and
        // VALID_TIME each take the result of a separate call.
        data.put("OCCUPY_TIME", params.getString("OCCUPY_TIME", TimeUtil.getSysTime()));
        // The TRADE_-prefixed key wins over the OCCUPY_ key. With TRADE_DEPART_ID "D1" and
        // OCCUPY_DEPART_ID "D2" the row gets "D1", and with only OCCUPY_DEPART_ID "D2" it gets
        // "D2". Staff id and eparchy code below follow the same order.
        data.put("OCCUPY_DEPART_ID", params.getString("TRADE_DEPART_ID", params.getString("OCCUPY_DEPART_ID")));
        data.put("OCCUPY_STAFF_ID", params.getString("TRADE_STAFF_ID", params.getString("OCCUPY_STAFF_ID")));
        data.put("VALID_TIME", params.getString("VALID_TIME", TimeUtil.getSysTime()));
        data.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE", params.getString("EPARCHY_CODE")));
        data.put("REMARK", params.getString("REMARK", ""));
        data.put("CUST_NAME", params.getString("CUST_NAME", ""));
        data.put("CUST_PASSWD", params.getString("CUST_PASSWD", ""));
        data.put("PSPT_TYPE", params.getString("PSPT_TYPE", ""));
        data.put("PSPT_ID", params.getString("PSPT_ID", ""));
        data.put("PSPT_ADDR", params.getString("PSPT_ADDR", ""));
        data.put("LINK_PHONE", params.getString("LINK_PHONE", ""));
        data.put("FOREGIFT_TYPE", params.getString("FOREGIFT_TYPE", ""));
        data.put("FOREGIFT", params.getString("FOREGIFT", ""));
        data.put("RSRV_TAG1", params.getString("RSRV_TAG1", ""));
        data.put("RSRV_TAG2", params.getString("RSRV_TAG2", ""));
        data.put("RSRV_TAG3", params.getString("RSRV_TAG3", ""));
        data.put("RSRV_DATE1", params.getString("RSRV_DATE1", ""));
        data.put("RSRV_DATE2", params.getString("RSRV_DATE2", ""));
        data.put("RSRV_DATE3", params.getString("RSRV_DATE3", ""));
        data.put("RSRV_STR1", params.getString("RSRV_STR1", ""));
        data.put("RSRV_STR2", params.getString("RSRV_STR2", ""));
        data.put("RSRV_STR3", params.getString("RSRV_STR3", ""));
        data.put("RSRV_NUM1", params.getString("RSRV_NUM1", ""));
        data.put("RSRV_NUM2", params.getString("RSRV_NUM2", ""));
        data.put("RSRV_NUM3", params.getString("RSRV_NUM3", ""));
        return ResDao.insert("TF_R_TEMPOCCUPY", data);
    }

    public static IData queryByPK(String tabName, IData data, String[] p) throws Exception
    {
        // Generic by-key lookup on whatever table tabName names, with p listing the key columns
        // read from data. The fourth ResDao argument is always null here.
        return ResDao.qryByPK(tabName, data, p, null);
    }

    public static IDataset queryPhonePreOccupy(IData param, Pagination page) throws Exception
    {
        // The page object is passed through untouched, so any paging is left to ResDao.
        return ResDao.qryByCodeParser("TF_R_TEMPOCCUPY", "SEL_INFO_BY_CITYCODE", param, page);
    }

    public static IDataset queryPhoneTempoccupyClear(IData param, Pagination page) throws Exception
    {
        // Same paged call shape as queryPhonePreOccupy, but with statement SEL_PHONE_BY_STOCK.
        return ResDao.qryByCodeParser("TF_R_TEMPOCCUPY", "SEL_PHONE_BY_STOCK", param, page);
    }

    public static IDataset queryPhoneNumByDepart(IData param) throws Exception
    {
        // Differs from queryPhoneInfoByDepart only in statement code, SEL_TEMP_NUM_BY_DEPART
        // against SEL_TEMP_INFO_BY_DEPART. Both pass the caller's map unchanged.
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_TEMP_NUM_BY_DEPART", param);
    }

    /*
     * @description 根据部门编号查询暂存占用中的资源信息
     * 
     * @param {IData} params 必要参数：部门编号
     */
    public static IDataset queryPhoneInfoByDepart(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_TEMP_INFO_BY_DEPART", param);
    }

    public static int updPhoneInfoBySerial(IData param) throws Exception
    {
        // Runs statement INSERT_RES with the caller's map and returns ResDao's int.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "INSERT_RES", param);
    }

    /*
     * @description 根据资源号码删除暂存占用表的对应资源信息
     */
    public static int[] clearPhoneInfoBySerial(IDataset params) throws Exception
    {
        // Runs DEL_BY_RES_NO as a batch over the elements of params and returns the array from
        // executeBatchByCodeCode unchanged.
        return ResDao.executeBatchByCodeCode("TF_R_TEMPOCCUPY", "DEL_BY_RES_NO", params);
    }

    /*
     * @description 暂存占用资源信息
     */
    public static int insertTempOccupyBat(IDataset params) throws Exception
    {
        // Returns the length of the array that ResDao.insert gives back, not the sum of its
        // entries, so an entry reporting zero rows still adds one to the count.
        return ResDao.insert("TF_R_TEMPOCCUPY", params).length;
    }

    /*
     * @description 根据资源信息和资源类型查询暂存占用信息
     */
    public static IDataset qryInfoByResNo(String resNo, String resTypeCode) throws Exception
    {
        // Builds a map holding just RES_NO and RES_TYPE_CODE for statement SEL_BY_RESNOTYPE.
        IData paramss = new DataMap();
        paramss.put("RES_NO", resNo);
        paramss.put("RES_TYPE_CODE", resTypeCode);
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_BY_RESNOTYPE", paramss);
    }

    /*
     * @description 根据RowID删除暂存占用
     */
    public static boolean deleteTempOccupyByRowId(IData params) throws Exception
    {
        // params must carry the ROWID key, since ROWID is the only column used to select the row
        // to delete.
        return ResDao.delete("TF_R_TEMPOCCUPY", params, new String[]
        { "ROWID" });
    }

    /*
     * @description 根据RowID删除暂存占用
     */
    public static int[] deleteTempOccupyByRowId(IDataset paramList) throws Exception
    {
        // Batch form of the ROWID delete: each element of paramList supplies a ROWID, and the
        // extra "res" argument goes to ResDao with them. The int array is ResDao's result.
        return ResDao.delete("TF_R_TEMPOCCUPY", paramList, new String[]
        { "ROWID" }, "res");
    }

    public static int delOccupyMphoneByStaffID(String staffID) throws Exception
    {
        // Only OCCUPY_STAFF_ID is bound, so statement DEL_MPHONE_BY_STAFFID alone decides which of
        // that staff member's rows are removed.
        IData param = new DataMap();
        param.put("OCCUPY_STAFF_ID", staffID);
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DEL_MPHONE_BY_STAFFID", param);
    }

    public static boolean delOccupyByRowID(IData params) throws Exception
    {
        // Makes the same ResDao call as deleteTempOccupyByRowId(IData).
        return ResDao.delete("TF_R_TEMPOCCUPY", params, new String[]
        { "ROWID" });

    }

    public static boolean updOccupyByRowID(IData params) throws Exception
    {
        // Makes the same ResDao call as updateTempOccupyByRowId. params must hold ROWID, and the
        // rest of the map goes to ResDao.update as well.
        return ResDao.update("TF_R_TEMPOCCUPY", params, new String[]
        { "ROWID" });

    }

    public static IDataset qryInfoByLogId(String tradeId, String resTypeCode, String staffId) throws Exception
    {
        // Binds tradeId as TRADE_ID and staffId as OCCUPY_STAFF_ID for statement
        // SEL_BY_TYPE_LOGID.
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("OCCUPY_STAFF_ID", staffId);
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_BY_TYPE_LOGID", param);
    }

    public static int updateOccupyInfo(IData data) throws Exception
    {
        // This method and the two below each pass data unchanged to their own statement code and
        // return ResDao's int.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "UPDATE_OCCUPY_INFO", data);
    }

    public static int deleteOccupyCardInfo(IData data) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DELETE_OCCUPY_INFO", data);
    }

    public static int deleteOccupyCardUnvalidInfo(IData data) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DELETE_OCCUPY_UNVALIDINFO", data);
    }

    /**
     * Builds a row map like insertTempOccupy but keyed by TRADE_ID instead of RES_NO, with
     * OCCUPY_TYPE_CODE falling back to "3" rather than an empty string. It writes the map through
     * statement INSERT_RECINFO_TOTEMPOCCUPY and returns an int rather than a boolean.
     */
    public static int insertTempOccupyValueCard(IData params) throws Exception
    {
        IData data = new DataMap();
        // TRADE_ID alone has no fallback here, so an absent key goes in as whatever the
        // one-argument getString returns.
        data.put("TRADE_ID", params.getString("TRADE_ID"));// 序列号预占 流水ID，用于区分业务号码和IMSI
        data.put("RES_TYPE_CODE", params.getString("RES_TYPE_CODE", ""));// 业务类型：0-号码,1－SIM卡,具体参见字典表
        data.put("RES_STATE_CODE", params.getString("RES_STATE_CODE", "2"));
        data.put("OCCUPY_TYPE_CODE", params.getString("OCCUPY_TYPE_CODE", "3"));// 预占类型，1：正常预占,2：受控预占,3：开户预占,4：异地开户正常预占,5：异地开户受控预占
        data.put("RANDOM_NO", params.getString("PSPT_ID", ""));// 随机序列，用于联机调用的随机序列或正常预占时，存放证件号码
        data.put("OCCUPY_TIME", params.getString("OCCUPY_TIME", TimeUtil.getSysTime()));
        data.put("OCCUPY_DEPART_ID", params.getString("TRADE_DEPART_ID", params.getString("OCCUPY_DEPART_ID")));
        data.put("OCCUPY_STAFF_ID", params.getString("TRADE_STAFF_ID", params.getString("OCCUPY_STAFF_ID")));
        data.put("VALID_TIME", params.getString("VALID_TIME", TimeUtil.getSysTime()));
        data.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE", params.getString("EPARCHY_CODE")));
        data.put("REMARK", params.getString("REMARK", ""));
        data.put("CUST_NAME", params.getString("CUST_NAME", ""));
        data.put("CUST_PASSWD", params.getString("CUST_PASSWD", ""));
        data.put("PSPT_TYPE", params.getString("PSPT_TYPE", ""));
        data.put("PSPT_ID", params.getString("PSPT_ID", ""));
        data.put("PSPT_ADDR", params.getString("PSPT_ADDR", ""));
        data.put("LINK_PHONE", params.getString("LINK_PHONE", ""));
        data.put("FOREGIFT_TYPE", params.getString("FOREGIFT_TYPE", ""));
        data.put("FOREGIFT", params.getString("FOREGIFT", ""));
        data.put("RSRV_TAG1", params.getString("RSRV_TAG1", ""));
        data.put("RSRV_TAG2", params.getString("RSRV_TAG2", ""));
        data.put("RSRV_TAG3", params.getString("RSRV_TAG3", ""));
        data.put("RSRV_DATE1", params.getString("RSRV_DATE1", ""));
        data.put("RSRV_DATE2", params.getString("RSRV_DATE2", ""));
        data.put("RSRV_DATE3", params.getString("RSRV_DATE3", ""));
        data.put("RSRV_STR1", params.getString("RSRV_STR1", ""));
        data.put("RSRV_STR2", params.getString("RSRV_STR2", ""));
        data.put("RSRV_STR3", params.getString("RSRV_STR3", ""));
        data.put("RSRV_NUM1", params.getString("RSRV_NUM1", ""));
        data.put("RSRV_NUM2", params.getString("RSRV_NUM2", ""));
        data.put("RSRV_NUM3", params.getString("RSRV_NUM3", ""));
        // Only the keys put above reach the statement, and every other entry in params is left
        // out.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "INSERT_RECINFO_TOTEMPOCCUPY", data);
    }

    public static IDataset qryOccupyInfo(IData params) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_TEMPOCCUPY", "SEL_OCCUPYINFO", params);
    }

    public static IDataset getAdminNumInfo(IData param) throws Exception
    {
        // Uses the same statement code SEL_BY_PKTYPE as queryTempOccupyByPKtype and
        // queryTempOccucyByPKType, but through qryByCodeParser instead of qryByCode.
        return ResDao.qryByCodeParser("TF_R_TEMPOCCUPY", "SEL_BY_PKTYPE", param);
    }

    public static int insertInfo(IData param) throws Exception
    {
        // insertInfo and insertInfo1 differ only in statement code, INSERT_RO against INSERT_RO1.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "INSERT_RO", param);
    }

    public static int insertInfo1(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "INSERT_RO1", param);
    }

    public static int updatetOccupyByNum(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "UPD_BY_PK", param);
    }

    public static IDataset qrySelTempOccupyNum(IData params) throws Exception
    {
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_TEMPOCCUPY_RES", params);
    }

    public static int delNetOccupyByNum(IData param) throws Exception
    {
        // Passes param to DEL_BY_RESNO_NET. The next method differs only in running
        // DEL_BY_STAFF_RESNO_NET.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DEL_BY_RESNO_NET", param);
    }

    public static int delNetOccupyByNumAndStaff(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DEL_BY_STAFF_RESNO_NET", param);
    }

    public static int delOccupyByNum(IData param) throws Exception
    {
        // Deletes through statement DEL_BY_PK and returns an int, whereas delTempOccupyByPK goes
        // through ResDao.delete with three named key columns and returns a boolean.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DEL_BY_PK", param);
    }

    public static IDataset queryTempOccupyByPKtype(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_BY_PKTYPE", param);
    }

    public static int delOccupyByNetInvalidTime(IData param) throws Exception
    {
        // Passes param unchanged, so statement DEL_BY_NET_INVALIDTIME sets which time bound is
        // compared.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DEL_BY_NET_INVALIDTIME", param);
    }

    public static IDataset queryTempOccupyByPidCount(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_BY_PIDCOUNT", param);
    }

    public static int delOccupyByStaffRes(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DEL_BY_STAFF_RES", param);
    }

    public static IDataset queryTempOccupyBySelPhone(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_BY_SELPHONE", param);
    }

    public static int insertInfoBy2(IData param) throws Exception
    {
        // Runs INSERT_BY_2 with the caller's map as given.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "INSERT_BY_2", param);
    }

    public static boolean updateTempOccupyByRowId(IData params) throws Exception
    {
        return ResDao.update("TF_R_TEMPOCCUPY", params, new String[]
        { "ROWID" });
    }

    public static int insPhoneByPIDNew(IData param) throws Exception
    {
        // insPhoneByPIDNew and insPhoneByPID differ only in statement code, INS_BY_PID_NEW against
        // INS_BY_PID.
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "INS_BY_PID_NEW", param);
    }

    public static int insPhoneByPID(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "INS_BY_PID", param);
    }

    public static int delOccupyByNet(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DEL_BY_OCCPUY_NET", param);
    }

    public static IDataset queryTempOccucyByPKType(IData param) throws Exception
    {
        // Makes the same call as queryTempOccupyByPKtype.
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_BY_PKTYPE", param);
    }

    /*
     * @description 根据号码，类型和员工编号查找暂存占用表信息
     */
    public static IDataset qryInfoByResNoAndStaff(String resNo, String resTypeCode, String staffID) throws Exception
    {
        IData paramss = new DataMap();
        paramss.put("RES_NO", resNo);
        paramss.put("RES_TYPE_CODE", resTypeCode);
        // The staff id is bound as TRADE_STAFF_ID, unlike the OCCUPY_STAFF_ID key that
        // qryInfoByLogId uses.
        paramss.put("TRADE_STAFF_ID", staffID);
        return ResDao.qryByCode("TF_R_TEMPOCCUPY", "SEL_BY_RESNO_STAFFID", paramss);
    }

    public static int delOccupyByTypeNum(String resNo, String resTypeCode) throws Exception
    {

        // Binds only number and type, so DEL_BY_RESNO gets no staff id from this method, unlike
        // delOccupyByStaffRes, which passes the caller's whole map.
        IData param = new DataMap();
        param.put("RES_NO", resNo);
        param.put("RES_TYPE_CODE", resTypeCode);
        return ResDao.executeUpdateByCodeCode("TF_R_TEMPOCCUPY", "DEL_BY_RESNO", param);
    }

}
