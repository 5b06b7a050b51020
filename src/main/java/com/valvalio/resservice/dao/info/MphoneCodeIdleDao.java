/*
 * Data-access helpers for the mobile-number idle table TF_R_MPHONECODE_IDLE, plus one insert run
 * under the TF_R_MPHONECODE_USE statement set. Most methods hand the table name, a statement code
 * and the caller's IData to a ResDao call: qryByCode or qryByCodeParser for reads (with an
 * optional Pagination), and executeUpdateByCodeCode, executeBatchByCodeCode, update, delete or
 * inserts for writes. A few build a fresh DataMap from scalar arguments. Others write into the
 * caller's map before the call, so the caller sees the added keys afterwards. Staff, department,
 * city and eparchy values come from ResDao.getVisit(). assignSpecialPool builds its own SQL with
 * SQLParser instead of using a statement code.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.database.util.SQLParser;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 * All members are static, so callers use the class name directly; the only field is the logger.
 */
public class MphoneCodeIdleDao
{

    public static final Logger log = Logger.getLogger(MphoneCodeIdleDao.class);

    public MphoneCodeIdleDao()
    {
    }

    /**
     * 查询手机空闲表主键
     * 
     * @param param （参数SERIAL_NUMBER）
     * @return
     * @throws Exception
     */
    public static IDataset getMphoneCodeIdleByPK(IData param) throws Exception
    {
        // Only SERIAL_NUMBER is copied into a new map, so any other keys the caller put in param
        // never reach SEL_BY_PK; queryPhoneByPK runs the same statement but passes the caller's
        // map whole.
        IData tempData = new DataMap();
        tempData.put("SERIAL_NUMBER", param.getString("SERIAL_NUMBER"));
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_PK", tempData);
        return qryList;
    }

    public static IDataset queryExistsNumber(IData param) throws Exception
    {
        // The caller's map is passed through unchanged as the bind source; this one uses qryByCode
        // while the next method uses qryByCodeParser, so the two lookups go through different
        // ResDao paths.
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_NUMBER_BY_EXISTS", param);
        return qryList;
    }

    public static IDataset queryExistsPhone(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_EXISTS", param);
        return qryList;
    }

    /**
     * 根据流水号查询手机空闲表（TF_R_MPHONECODE_IDLE）中已存在的号码
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset queryExistsPhoneByTradeId(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_EXISTS_BY_LOGID", param);
        return qryList;
    }

    public static IDataset queryPhoneByImport(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_IMPORT", param);
        return qryList;
    }

    public static IDataset queryPhoneByRange(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_EXPORT", param);
        return qryList;
    }

    public static IDataset queryResCountByS(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_COUNT_RES_NO_S", param);
        return qryList;
    }

    /**
     * 查询调拨的出货仓库手机信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset queryPhoneStockInfo(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_STOCK_DEPART", param);
        return qryList;
    }

    public static IDataset queryResStockByS(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_RES_NO_S", param);
        return qryList;
    }

    /**
     * 根据手机号码段查询未被占用记录(批量销毁时检查)
     * 
     * @param param 参数（RES_NO_S、RES_NO_E）
     * @return
     * @throws Exception
     */
    public static IDataset queryDelResByS(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_DEL_BY_RES_S", param);
        return qryList;
    }

    /**
     * 退库时根据ROWID删除记录 （中心退库）
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static int[] delPhoneByCenBack(IDataset params) throws Exception
    {
        // The whole dataset goes to ResDao.deleteByRowId in one call, and its int array is
        // returned as is without being checked here.
        int[] qryList = ResDao.deleteByRowId("TF_R_MPHONECODE_IDLE", params);
        return qryList;
    }

    /**
     * 根据logid查询TF_R_MPHONECODE_IDLE 表的记录数
     * 
     * @param tradeId
     *            查询条件
     * @return
     * @throws Exception
     */
    public static int qryMphoneIdleByLogId(String tradeId) throws Exception
    {
        // A fresh map holds only TRADE_ID, so the count statement sees nothing else from the
        // caller.
        IData param = new DataMap();
        int result = 0;
        param.put("TRADE_ID", tradeId);
        IDataset infos = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_LOGID", param);
        // A null or empty result skips the read and leaves result at 0.
        if (infos != null && infos.size() > 0)
        {
            IData temp = (IData) infos.get(0);
            // Only the CNT column of the first row is used, and only a positive value is returned;
            // for example CNT 5 gives 5, while CNT 0 or a negative value leaves 0.
            if (temp.getInt("CNT") > 0)
            {
                result = temp.getInt("CNT");
            }
        }

        return result;
    }

    /**
     * 批量插入手机空闲表TF_R_MPHONECODE_IDLE
     * 
     * @param params 参数信息
     * @return
     * @throws Exception
     */
    public static int[] insertDataIdle(IDataset params) throws Exception
    {
        // All rows are inserted through one ResDao.inserts call, and the returned array is passed
        // back unchanged.
        int[] qryList = ResDao.inserts("TF_R_MPHONECODE_IDLE", params);
        return qryList;
    }

    /**
     * 手机号码管理
     * 
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryMphoneCodeIdle(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_CODE_IDLE", param, pagination);
    }

    /**
     * 精确查询号码
     * 
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryPhoneTempoccupySelect(IData param, Pagination pagination) throws Exception
    {
        // Runs the same statement, SEL_SER_INFO_BY_POOL, as queryPhoneTempoccupy1, so both methods
        // return the same rows for the same input.
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_POOL", param, pagination);
    }

    public static IDataset queryPhoneBrandManage(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_BRAND", param, pagination);
    }

    public static IDataset queryMphoneCodeByAssign(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_IDLE_BY_S", param, pagination);
    }

    public static IDataset queryPhoneBySpecial(IData param, Pagination pagination) throws Exception
    {
        // The statement code SEL_PHONE_BY_SPE_MOD differs from SEL_PHONE_BY_SEPCIAL used by
        // queryPhoneByOperPoint below; the spellings must be kept exactly as they are because they
        // are lookup keys.
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_SPE_MOD", param, pagination);
    }

    public static IDataset queryPhoneByOperPoint(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_SEPCIAL", param, pagination);
    }

    public static IDataset queryPhoneByOperArea(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_SPE_AREA", param, pagination);
    }

    public static IDataset queryMphoneCodeByFeeRule(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_FEERULE_BY_S", param, pagination);
    }

    public static IDataset getValidNoForBack(IData param) throws Exception
    {
        IDataset dataset = null;
        // X_GETMODE picks the statement: only the exact string "1" selects the FILE variant, and
        // every other value, including "0", selects SEL_PHONE_VALIDRESNOBACK.
        String getmod = param.getString("X_GETMODE");
        if (!getmod.equals("1"))
        {
            dataset = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_VALIDRESNOBACK", param);
        }
        else
        {
            dataset = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_VALIDRESNOFILEBACK", param);
        }
        return dataset;
    }

    public static IDataset getValidNoForAssign(IData param) throws Exception
    {
        IDataset dataset = null;
        // The same X_GETMODE rule as getValidNoForBack applies: "1" selects
        // SEL_PHONE_VALIDRESNOFILE, and anything else selects SEL_PHONE_VALIDRESNO.
        String getmod = param.getString("X_GETMODE");
        if (!getmod.equals("1"))
        {
            dataset = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_VALIDRESNO", param);
        }
        else
        {
            dataset = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_VALIDRESNOFILE", param);
        }
        return dataset;
    }

    public static int fetchSomePoolNumSum(IData param) throws Exception
    {
        // The result is the number of rows the statement returns, not a value read from any
        // column; for example three returned rows give 3.
        IDataset dataset = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_PHONE_POOLNUMSUM", param);
        return dataset.size();
    }

    /**
     * Writes into the caller's data map before updating, so those keys stay in data after the
     * call. LOG_ID is taken from BATCH_CODE, TRADE_EPARCHY_CODE from EPARCHY_CODE, and the
     * TRADE_STAFF_ID, TRADE_DEPART_ID and TRADE_CITY_CODE values come from the current visit.
     */
    @SuppressWarnings("unused")
    public static int updatePoolInfos(IData param, IData data) throws Exception
    {
        data.put("LOG_ID", param.getString("BATCH_CODE"));
        data.put("REMARK", param.getString("REMARK"));
        data.put("TRADE_EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        data.put("TRADE_STAFF_ID", ResDao.getVisit().getStaffId());
        data.put("TRADE_DEPART_ID", ResDao.getVisit().getDepartId());
        data.put("TRADE_CITY_CODE", ResDao.getVisit().getCityCode());
        data.put("POOL_CODE_NEW", param.getString("POOL_CODE_NEW"));
        // POOL_CODE is always forced to "0" here, overwriting any value the caller put in data
        // before the call.
        data.put("POOL_CODE", "0");
        // Returns the count from UPDATE_PHONE_ASSIGNPOOL as ResDao reports it.
        int t = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPDATE_PHONE_ASSIGNPOOL", data);

        return t;
    }

    /**
     * Like updatePoolInfos, this writes into the caller's map. It sets POOL_CODE_NEW to an empty
     * string and copies RETURN_POOL_CODE from param, and unlike updatePoolInfos it leaves
     * POOL_CODE untouched.
     */
    public static int updateBackPoolInfos(IData param, IData data) throws Exception
    {
        data.put("LOG_ID", param.getString("BATCH_CODE"));
        data.put("REMARK", param.getString("REMARK"));
        data.put("POOL_CODE_NEW", "");
        data.put("RETURN_POOL_CODE", param.getString("RETURN_POOL_CODE"));
        data.put("TRADE_EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        data.put("TRADE_STAFF_ID", ResDao.getVisit().getStaffId());
        data.put("TRADE_DEPART_ID", ResDao.getVisit().getDepartId());
        data.put("TRADE_CITY_CODE", ResDao.getVisit().getCityCode());
        int t = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPDATE_PHONE_BACKNPOOL", data);

        return t;
    }

    public static IDataset queryMphoneCodeIdleToNetPool(IData param, Pagination pagination) throws Exception
    {
        // A missing EXPORTTYPE defaults to an empty string, which is not "0", so it falls to the
        // DETAIL statement.
        String exportType = param.getString("EXPORTTYPE", "");
        if ("0".equals(exportType))
        {
            return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_CODENETPOOL", param, pagination);
        }
        else
        {
            return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_CODENETPOOL_DETAIL", param, pagination);
        }

    }

    public static IDataset queryMphoneCodeIdleToAsynPlaceCommonPool(IData param, Pagination pagination)
            throws Exception
    {
        // Here "0" selects the _EX statement and anything else, including a missing value, selects
        // SEL_PHONE_CODECOMPOOL. The pairing differs from queryMphoneCodeIdleToNetPool, where "0"
        // selects the statement without a suffix.
        String exportType = param.getString("EXPORTTYPE", "");

        if ("0".equals(exportType))
        {
            return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_CODECOMPOOL_EX", param, pagination);
        }
        else
        {
            return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_CODECOMPOOL", param, pagination);
        }
    }

    @SuppressWarnings("unused")
    public static int insertTradeSerialByLogId(IData param) throws Exception
    {
        // The caller's map is copied into a new one, so the puts below change only the copy.
        // Because putAll runs first, every later put overrides the caller's value for that key.
        IData data = new DataMap();
        data.putAll(param);
        data.put("TRADE_ID", param.getString("TRADE_ID"));
        // The key is spelled EAPRCHY_CODE, and the statement binds to that spelling. Both it and
        // TRADE_EAPRCHY_CODE take EPARCHY_CODE, falling back to the staff's eparchy code when it
        // is absent.
        data.put("EAPRCHY_CODE", param.getString("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode()));
        data.put("TRADE_EAPRCHY_CODE", param.getString("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode()));
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        data.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());
        // The value is read from X_GETMODE but stored under X_GETMOD, defaulting to "0";
        // TRADE_TYPE_CODE defaults to "X".
        data.put("X_GETMOD", param.getString("X_GETMODE", "0"));
        data.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE", "X"));

        int qryList = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "INS_PHONE_FOR_WRITE_LOG", data);

        return qryList;
    }

    @SuppressWarnings("unused")
    public static int insertTradeSerialUseByLogId(IData param) throws Exception
    {
        // Builds the same map as insertTradeSerialByLogId, including the EAPRCHY_CODE and X_GETMOD
        // spellings and the same defaults.
        IData data = new DataMap();
        data.putAll(param);
        data.put("TRADE_ID", param.getString("TRADE_ID"));
        data.put("EAPRCHY_CODE", param.getString("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode()));
        data.put("TRADE_EAPRCHY_CODE", param.getString("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode()));
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        data.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());
        data.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE", "X"));
        data.put("X_GETMOD", param.getString("X_GETMODE", "0"));

        // The statement code is the same as in insertTradeSerialByLogId, but it is looked up under
        // TF_R_MPHONECODE_USE, so a different statement runs.
        int qryList = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "INS_PHONE_FOR_WRITE_LOG", data);

        return qryList;
    }

    /**
     * 更新TF_R_MPHONECODE_IDLE表
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public static int updatePhoneIdleInfos(IData data) throws Exception
    {
        int i = 0;
        // Both the "0" and "1" branches run UPD_IDLE_BY_LOGID. Any other X_GETMODE, or a missing
        // one, skips the database and returns 0; for example "2" gives 0.
        String x_getmode = data.getString("X_GETMODE");
        if ("0".equals(x_getmode))
        {
            i = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_IDLE_BY_LOGID", data);
        }
        else if ("1".equals(x_getmode))
        {
            i = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_IDLE_BY_LOGID", data);
        }
        return i;
    }

    public static int updPhoneBrandByRange(IData data) throws Exception
    {
        int i = 0;
        i = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_IDLE_BRAND_BY_RANGE", data);

        return i;
    }

    public static int updPhoneBrandByImport(IData data) throws Exception
    {
        int i = 0;
        i = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_IDLE_BRAND_BY_IMPORT", data);

        return i;
    }

    /**
     * 根据logid更新手机品牌
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public static int updPhoneBrandByTradeId(IData data) throws Exception
    {
        int i = 0;
        // The statement is keyed by the code UPD_IDLE_BRAND_BY_STR4 even though the method takes
        // its condition from the trade id.
        i = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_IDLE_BRAND_BY_STR4", data);

        return i;
    }

    /**
     * 根据logid更新占用时间
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public static int updPhoneOccupyTagByTradeId(IData data) throws Exception
    {
        int i = 0;
        i = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_OCCUPY_TIME_BY_LOGID", data);

        return i;
    }

    /**
     * 中心退库时 新增销毁纪录
     */
    public static int returnDestroyMphonecode(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "INS_BY_RETURN_DEC", param);
    }

    public static int updateTagForSpecialNumByTemp(String resKindCode, String tradeID, String eparchyCode)
            throws Exception
    {
        // Packs the three arguments into a new map, so a null argument is stored as a null value
        // rather than being rejected here.
        IData param = new DataMap();
        param.put("RES_KIND_CODE", resKindCode);
        param.put("TRADE_ID", tradeID);
        param.put("EPARCHY_CODE", eparchyCode);
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_TAG_FOR_TIETNUM", param);
    }

    public static int modifyStateIdleForOneCardManyNum(IData param, String codeStateCode) throws Exception
    {
        // 一卡多号锁定 及其释放
        if ("B".equals(codeStateCode))
        {

            return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "LOCK_ONEMORE_MPHONECODE_IDLE", param);
        }
        else
        {
            return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UNLOCK_ONEMORE_MPHONECODE_IDLE", param);
        }

    }

    public static int insertMphonecodeByLog(String LogId) throws Exception
    {
        IData param = new DataMap();
        // The argument is bound under TRADE_ID, not under a LOG_ID key.
        param.put("TRADE_ID", LogId);
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "INS_BY_USE_LOGID", param);
    }

    /**
     * 临时占用
     * 
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryPhoneTempoccupy1(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_POOL", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneTempoccupy11(IData param, Pagination pagination) throws Exception
    {
        // The methods whose names end in 1 differ from their partners only in the statement code,
        // which carries the same name with a trailing 1; the paging and the map passed are the
        // same.
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_POOL1", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneTempoccupy2(IData param, Pagination pagination) throws Exception
    {
        // Same pattern with the _SPE statement, and with the _SPE1 statement in
        // queryPhoneTempoccupy21.
        IDataset qryList = ResDao
                .qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_POOL_SPE", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneTempoccupy21(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao
                .qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_POOL_SPE1", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneTempoccupy3(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao
                .qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_DEPART", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneTempoccupy31(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_DEPART1", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneTempoccupy4(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_DEPART_SPE", param,
                pagination);
        return qryList;
    }

    public static IDataset queryPhoneTempoccupy41(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_SER_INFO_BY_DEPART_SPE1", param,
                pagination);
        return qryList;
    }

    /**
     * 根据手机号码更新费用资费规则
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static int updPhoneFeeRuleBySerail(IData param) throws Exception
    {
        int qryList = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_FEERULE_BY_SERIAL", param);
        return qryList;
    }

    /**
     * 根据批量手机号码更新费用资费规则
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static int updPhoneFeeRuleByBatSerail(IData param) throws Exception
    {
        int qryList = ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_FEERULE_BY_SERIAL_BAT", param);
        return qryList;
    }

    public static IDataset querySpecialPhoneByUpd(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_SEPCIAL_PHONE_BYUPD", param);
        return qryList;
    }

    public static IDataset querySpecialPhoneByRangeUpd(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_SEPCIAL_PHONE_BYUPD_RANG", param);
        return qryList;
    }

    /**
     * 靓号降级
     * 
     * @param params
     * @throws Exception
     */
    public static int[] updSpecialPhoneByRowID(IDataset params) throws Exception
    {
        // Batch update keyed by row id: the first array names POOL_CODE, RES_STATE, CLASS_ID,
        // UPDATE_TIME, TRADE_ID and REMARK, and the second names ROWID, so each row in params is
        // expected to carry those keys.
        int[] numIdleCount = ResDao.update("TF_R_MPHONECODE_IDLE", params, new String[]
        { "POOL_CODE", "RES_STATE", "CLASS_ID", "UPDATE_TIME", "TRADE_ID", "REMARK" }, new String[]
        { "ROWID" });

        return numIdleCount;
    }

    /**
     * 按批量临时表中的号码分配号池
     * 
     * @param params
     * @param param 更新值（UPD_*）和条件（CON_*）
     * @return
     * @throws Exception
     */
    public static int assignSpecialPool(IDataset params, IData param) throws Exception
    {
        // Bind names prefixed UPD_ hold new values and names prefixed CON_ hold match conditions,
        // so one column can be both set and filtered; for example city_code takes UPD_CITY_CODE
        // but must first equal CON_CITY_CODE.
        SQLParser parser = new SQLParser(param);
        parser.addSQL(" update   tf_r_mphonecode_idle idle ");
        parser.addSQL(" set    idle.pool_code =:UPD_POOL_CODE ");
        parser.addSQL(" ,idle.city_code   = :UPD_CITY_CODE ");
        // In SQL, the right-hand sides of a SET clause read the row's values from before the
        // update, so origin_stock receives the old stock_id even though stock_id is reassigned in
        // the same statement.
        parser.addSQL(" ,idle.origin_stock=idle.stock_id , idle.stock_id = :UPD_STOCK_ID ");
        parser.addSQL(" ,idle.STOCK_LEVEL = :UPD_STOCK_LEVEL ");
        parser.addSQL(" ,idle.RES_STATE =:UPD_CODE_STATE_CODE ");
        parser.addSQL(" ,idle.TRADE_ID = :UPD_LOG_ID ");
        // The timestamp comes from the database clock through sysdate, not from TimeUtil as in the
        // methods that take it from Java.
        parser.addSQL(" ,idle.update_time = sysdate ");
        parser.addSQL(" ,idle.remark = :UPD_REMARK ");
        parser.addSQL(" ,idle.update_staff_id = :UPD_STAFF_ID ");

        // A row changes only if its state, pool, stock level, stock, eparchy and city all equal
        // the CON_ values; a row differing in any one of them is left alone.
        parser.addSQL(" where  idle.RES_STATE=:CON_CODE_STATE_CODE ");
        parser.addSQL(" and      idle.pool_code =:CON_POOL_CODE ");
        parser.addSQL(" and      idle.stock_level=:CON_STOCK_LEVEL ");
        parser.addSQL(" and      idle.stock_id = :CON_STOCK_ID ");
        parser.addSQL(" and      idle.eparchy_code = :CON_EPARCHY_CODE ");
        parser.addSQL(" and      idle.city_code = :CON_CITY_CODE ");
        // The number must also appear in TF_B_RES_BATCH_TMP under CON_LOG_ID, so those batch rows
        // have to be written before this runs, or the update matches nothing.
        parser.addSQL(" and     exists (select  1  from  TF_B_RES_BATCH_TMP tmp  where tmp.TRADE_ID=:CON_LOG_ID and tmp.res_no = idle.serial_number ) ");

        // Returns the number of rows the single UPDATE statement affected, as reported by
        // ResDao.executeUpdate.
        return ResDao.executeUpdate(parser);
    }

    public static IDataset queryPhoneDestroyBack(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_DESTROY", param, pagination);
        return qryList;
    }

    public static int updPhoneNumberModifyByRange(IData data) throws Exception
    {
        // Reads the matching rows first, then writes those same rows back keyed by ROWID. The
        // values set are whatever the query returned in the seven named columns.
        IDataset queryInfos = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_IDLE_NUMBER_BY_RANGE", data);
        // A null or empty result skips the update and returns 0.
        if (queryInfos != null && queryInfos.size() >= 1)
        {
            int[] i = ResDao.update("TF_R_MPHONECODE_IDLE", queryInfos, new String[]
            { "TRADE_ID", "RES_KIND_CODE", "RES_STATE", "NET_TYPE_CODE", "BRAND_CODE", "UPDATE_TIME", "REMARK" },
                    new String[]
                    { "ROWID" });
            // Returns the length of the result array, not the sum of its elements; for example,
            // four queried rows give 4 whatever each row update reports.
            return i.length;
        }
        return 0;
    }

    public static int updPhoneNumberModifyByImport(IData data) throws Exception
    {
        // Same read-then-write pattern as updPhoneNumberModifyByRange, except that the rows come
        // from SEL_IDLE_NUMBER_BY_IMPORT.
        IDataset queryInfos = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_IDLE_NUMBER_BY_IMPORT", data);
        if (queryInfos != null && queryInfos.size() >= 1)
        {
            int[] i = ResDao.update("TF_R_MPHONECODE_IDLE", queryInfos, new String[]
            { "TRADE_ID", "RES_KIND_CODE", "RES_STATE", "NET_TYPE_CODE", "BRAND_CODE", "UPDATE_TIME", "REMARK" },
                    new String[]
                    { "ROWID" });
            return i.length;
        }
        return 0;
    }

    public static IDataset queryPhoneQuantityQuery(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_QUANTITY_BY_STOCK", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneLocationQuery(IData param, Pagination pagination) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_LOCALSTATE_BY_NUM", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneDistubuteQuery(IData param, Pagination pagination) throws Exception
    {
        // Runs the same statement, SEL_LOCALSTATE_BY_NUM, as queryPhoneLocationQuery, so the two
        // methods give the same rows.
        IDataset qryList = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_LOCALSTATE_BY_NUM", param, pagination);
        return qryList;
    }

    public static IDataset queryPhoneNumberQuery(IData param, Pagination pagination) throws Exception
    {
        // For staff whose eparchy code is not "HNAN", EPARCHY_CODE in the caller's map is
        // overwritten with the staff's own code, limiting the query to it. For "HNAN" staff,
        // whatever EPARCHY_CODE the caller set is kept, or none.
        if(!"HNAN".equals(ResDao.getVisit().getStaffEparchyCode()))
        {
        	param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
        }
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_SUM", param, pagination);
    }

    public static IDataset queryPhoneNumberQuery(IData param) throws Exception
    {
        // Same eparchy override as the paged overload, but the query runs with no Pagination.
        if(!"HNAN".equals(ResDao.getVisit().getStaffEparchyCode()))
        {
        	param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
        }
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_SUM", param);
    }

    public static IDataset queryCardNumberQuery(IData param, Pagination pagination) throws Exception
    {
        // Same eparchy override for the card-based statement SEL_PHONE_BY_CARD; this also writes
        // into the caller's map.
        if(!"HNAN".equals(ResDao.getVisit().getStaffEparchyCode()))
        {
        	param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
        }
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_CARD", param, pagination);
    }

    public static IDataset queryCardNumberQuery(IData param) throws Exception
    {
        if(!"HNAN".equals(ResDao.getVisit().getStaffEparchyCode()))
        {
        	param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
        }
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_CARD", param);
    }

    public static IDataset queryDepartNumberQuery(IData param, Pagination pagination) throws Exception
    {
        // Same eparchy override for the department statement SEL_PHONE_BY_DEPART.
        if(!"HNAN".equals(ResDao.getVisit().getStaffEparchyCode()))
        {
        	param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
        }
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_DEPART", param, pagination);
    }

    public static IDataset queryDepartNumberQuery(IData param) throws Exception
    {
        if(!"HNAN".equals(ResDao.getVisit().getStaffEparchyCode()))
        {
        	param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
        }
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_DEPART", param);
    }

    /**
     * 销毁的时候，更新号码的状态为3
     * 
     * @param phoneInfo
     * @param occupyTime
     * @param isPre
     * @throws Exception
     */
    public static void changePhoneIdleByTypeCode(IData phoneInfo, String occupyTime, boolean isPre) throws Exception
    {
        // 未到销毁时间的做预约，使用occupyTime做为预约时间
        if (isPre)
        {
            phoneInfo.put("RES_STATE", "3");
            phoneInfo.put("UPDATE_TIME", TimeUtil.getSysTime());
            ResDao.update("TF_R_MPHONECODE_IDLE", phoneInfo, new String[]
            { "ROWID" });
        }
        else
        {
            // With isPre false, only OCCUPY_TIME is written, set to occupyTime for the row whose
            // ROWID is taken from phoneInfo; phoneInfo itself is not changed.
            IData param = new DataMap();
            param.put("OCCUPY_TIME", occupyTime);
            ResDao.update("TF_R_MPHONECODE_IDLE", param, new String[]
            { "OCCUPY_TIME" }, new String[]
            { "ROWID" }, new String[]
            { phoneInfo.getString("ROWID") });
        }

    }

    /**
     * 更新OccupyTime属性为空
     * 
     * @param phoneInfo
     * @throws Exception
     */
    public static int[] clearPhoneInfoBySerial(IDataset phoneInfo) throws Exception
    {
        // Runs DEL_OCCUPY_TIME_BY_RESNO once per element of the dataset as a batch and returns the
        // per-element results.
        return ResDao.executeBatchByCodeCode("TF_R_MPHONECODE_IDLE", "DEL_OCCUPY_TIME_BY_RESNO", phoneInfo);
    }

    /**
     * 根据号码和地州查询手机空闲表
     * 
     * @param serialNumber
     * @param eparchyCode
     * @throws Exception
     */
    public static IData qryMphoneIdleBySysdate(String serialNumber, String eparchyCode) throws Exception
    {

        IData params = new DataMap();
        params.put("SERIAL_NUMBER", serialNumber);
        params.put("EPARCHY_CODE", eparchyCode);

        IDataset infos = ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_SYSDATE", params);
        // Returns the first row, or null when there is none, so callers must check for null before
        // reading fields.
        return infos != null && infos.size() > 0 ? infos.getData(0) : null;

    }

    /**
     * 删除号码
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static boolean delPhoneByRowID(IData params) throws Exception
    {
        // Deletes by the ROWID held in params and passes back the boolean ResDao.delete returns.
        return ResDao.delete("TF_R_MPHONECODE_IDLE", params, new String[]
        { "ROWID" });
    }

    /**
     * 根据主键删除
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static int delPhoneByPK(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "DEL_BY_PK", param);
    }

    /**
     * 查询待激活的
     */
    public static IData qryMphoneIdleByOccupy(String serialNumber, String eparchyCode, String staffID) throws Exception
    {
        IData params = new DataMap();
        params.put("SERIAL_NUMBER", serialNumber);
        params.put("EPARCHY_CODE", eparchyCode);
        params.put("TRADE_STAFF_ID", staffID);
        // Binds the staff id under TRADE_STAFF_ID; as in the other single-row lookups, a missing
        // row gives null.
        IDataset infos = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_OCCUPY", params);
        return infos != null && infos.size() > 0 ? infos.getData(0) : null;
    }

    public static IDataset querySimCardPreClear(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_INFOS_BY_SIMPRE_CLEAR", param);
        return qryList;
    }

    public static IDataset querySimCardPreRange(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_INFOS_BY_SIMPRE_RANG", param);
        return qryList;
    }

    public static IDataset querySimCardPreImport(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_INFOS_BY_SIMPRE_IMPORT", param);
        return qryList;
    }

    /**
     * 取卡更新 手机号码副卡信息
     * 
     * @param params
     * @throws Exception
     */
    public static int[] updSimCardPreRange(IDataset params) throws Exception
    {
        return ResDao.executeBatchByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_PHONE_BY_CARD_PRE", params);
    }

    /**
     * 查询手机空闲表主键
     * 
     * @param serialNumber 号码
     * @throws Exception
     */
    public static IData qryMphoneIdleByNo(String serialNumber) throws Exception
    {

        IData params = new DataMap();
        params.put("SERIAL_NUMBER", serialNumber);
        IDataset infos = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_PK", params);
        // Same statement as getMphoneCodeIdleByPK, but it returns only the first row or null
        // instead of the dataset.
        return infos != null && infos.size() > 0 ? infos.getData(0) : null;
    }

    /**
     * 查询临时号码信息
     */
    public static IData qryTempSN(String serialNumber) throws Exception
    {
        IData params = new DataMap();
        params.put("SERIAL_NUMBER", serialNumber);
        IDataset infos = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_TEMPSN_BY_SN", params);
        // Returns the first row or null, like the other single-row lookups.
        return infos != null && infos.size() > 0 ? infos.getData(0) : null;
    }

    public static int insertMphonecodeByCancel(IData param) throws Exception
    {
        // Passes the caller's map straight to INS_BY_USE_CANCEL and returns its count.
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "INS_BY_USE_CANCEL", param);
    }

    /**
     * 手机号码卡基本信息更新
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static int updateMphoneSimInfo(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPDATE_SIM_IMSI", param);
    }

    /**
     * 查询TF_R_MPHONECODE_IDLE表是否存在改池代码的配置
     */
    public static IDataset getMphoneDepRoutePoolNumInfo(IData param) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_BY_POOL_ROUTE", param);
    }

    public static IDataset queryNetSelPhoneByHnan(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_SELPHONE_HNAN", param);
        return qryList;
    }

    public static IDataset queryNetSelPhoneByNew(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_NETSELECT_NEW", param);
        return qryList;
    }

    public static IDataset queryNetSelPhoneByQrySele(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_NETSELECTFQRYSELE", param);
        return qryList;
    }

    public static IDataset queryNetSelPhoneBy4Asc(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_NETSELECT4_ASC", param);
        return qryList;
    }

    public static IDataset queryNetSelPhoneByAllAsc(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_NETSELECTALL_ASC", param);
        return qryList;
    }

    public static IDataset queryNetSelPhoneByQryAsc(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_NETSELECTFQRY_ASC", param);
        return qryList;
    }

    public static IDataset queryNetSelPhoneBy4Desc(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_NETSELECT4_DESC", param);
        return qryList;
    }

    public static IDataset queryNetSelPhoneByAllDesc(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_NETSELECTALL_DESC", param);
        return qryList;
    }

    public static IDataset queryNetSelPhoneByQryDesc(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_NETSELECTFQRY_DESC", param);
        return qryList;
    }

    public static IDataset queryPhoneByPK(IData param) throws Exception
    {
        // Unlike getMphoneCodeIdleByPK, the caller's map is passed whole to SEL_BY_PK, so extra
        // keys reach the statement too.
        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_BY_PK", param);
        return qryList;
    }

    @SuppressWarnings("unused")
    public static IDataset queryPhonePoolSegByAgent(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_POOL_BY_AGENT", param, pagination);
    }

    public static IDataset queryPhonePoolSegByStock(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_POOL_BY_STOCK", param, pagination);
    }

    public static IDataset queryPhoneDestroyBackRegain(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "SEL_PHONE_BY_REGAIN", param, pagination);
    }

    /**
     * 超过提醒时间的待销毁的更新state状态
     */
    public static int destroyTempSerialNumber(IData param) throws Exception
    {
        // Returns the count of rows UPD_STATE_FOR_DESTROY changed, as reported by ResDao.
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_STATE_FOR_DESTROY", param);
    }

    /**
     * @Description: 获取可以预开户的临时号码的数据
     * @param tradeID
     * @return IDataset
     */
    public static IDataset fetchCanPreOpenNum(String tradeID) throws Exception
    {
        IData param = new DataMap();
        // Only TRADE_ID is bound, through the Parser path, for CHECK_TEMP_PREOPEN_NUM.
        param.put("TRADE_ID", tradeID);
        return ResDao.qryByCodeParser("TF_R_MPHONECODE_IDLE", "CHECK_TEMP_PREOPEN_NUM", param);
    }

    /**
     * 根据号码更新状态
     */
    public static int updateState(String serialNumber, String state, String staffID, String remark) throws Exception
    {
        // The four arguments are bound under fixed keys, with the staff id going to
        // UPDATE_STAFF_ID rather than being taken from the visit.
        IData param = new DataMap();
        param.put("SERIAL_NUMBER", serialNumber);
        param.put("RES_STATE", state);
        param.put("UPDATE_STAFF_ID", staffID);
        param.put("REMARK", remark);

        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_STATE_BY_NUM", param);
    }

    /**
     * @Description: 根据serial_number批量修改状态
     * @param params
     * @return int[]
     * @throws Exception
     */
    public static int[] updPreOpenTempSN(IDataset params) throws Exception
    {

        // Runs UPD_PREOPEN_BY_RESNO once per element of params as a batch.
        return ResDao.executeBatchByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_PREOPEN_BY_RESNO", params);
    }

    /**
     * 查询TF_R_MPHONECODE_IDLE表是否存在MOFFICE_ID的配置
     */
    public static String getTempMphone(String mofficeId) throws Exception
    {
        IData param = new DataMap();
        param.put("MOFFICE_ID", mofficeId);

        IDataset resultList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_TEMPSN_BY_MOFFICE", param);
        // Only the SERIAL_NUMBER of the first row is returned; null means no row matched this
        // MOFFICE_ID.
        if (resultList != null && resultList.size() > 0)
        {
            return resultList.first().getString("SERIAL_NUMBER");
        }
        else
        {
            return null;
        }
    }

    /**
     * 查询TF_R_MPHONECODE_IDLE表是否存在MOFFICE_ID的配置
     */
    public static String getTempMphoneAll(String mofficeId) throws Exception
    {
        IData param = new DataMap();
        param.put("MOFFICE_ID", mofficeId);

        // Same as getTempMphone but runs the _ALL statement; the first row's SERIAL_NUMBER is
        // returned, or null when there are no rows.
        IDataset resultList = ResDao.qryByCode("TF_R_MPHONECODE_IDLE", "SEL_TEMPSN_BY_MOFFICE_ALL", param);
        if (resultList != null && resultList.size() > 0)
        {
            return resultList.first().getString("SERIAL_NUMBER");
        }
        else
        {
            return null;
        }
    }

    /**
     * 更新从系统取的simid和imsi
     */
    public static int updTempSnPre(IData param) throws Exception
    {
        // Passes the caller's map straight to UPD_TEMPSN_SIMINFO and returns the count.
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_TEMPSN_SIMINFO", param);
    }

}
