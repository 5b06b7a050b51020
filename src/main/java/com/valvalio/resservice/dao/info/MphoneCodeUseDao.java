/*
 * Maintains TF_R_MPHONECODE_USE records keyed by SERIAL_NUMBER. It covers lookups, deletes by
 * serial number or TRADE_ID, lock and unlock, destroy and restore state changes, SIM updates, and
 * inserts. Most methods forward the caller's IData to ResDao under a statement code and return its
 * result. insertMphoneUse instead assembles a fresh record column by column. getMphoneCodeUseByPK
 * and qryMphoneUseByNo share the SEL_BY_PK statement: the first returns the whole dataset, the
 * second a single record or null.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class MphoneCodeUseDao
{
    public static final Logger log = Logger.getLogger(MphoneCodeUseDao.class);

    public static IDataset getMphoneCodeUseByPK(IData param)
            throws Exception
    {
        // Only SERIAL_NUMBER is copied into a new map, so other keys in param do not reach the
        // query.
        IData tempData = new DataMap();

        tempData.put("SERIAL_NUMBER", param.getString("SERIAL_NUMBER"));

        IDataset qryList = ResDao.qryByCode("TF_R_MPHONECODE_USE", "SEL_BY_PK", tempData);
        return qryList;
    }

    public static int delMphoneUseForCancel(String serialNumber) throws Exception
    {
        // Builds the key map from the bare serial number, so callers need no IData. The DEL_BY_PK
        // update count is returned as is.
        IData params = new DataMap();
        params.put("SERIAL_NUMBER", serialNumber);
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "DEL_BY_PK", params);
    }

    public static IDataset validateMainNum(IData resData) throws Exception
    {
        // The caller's map goes to CHECK_MAIN_ONEMORE_USE unchanged, and the raw dataset is
        // returned for the caller to inspect.
        return ResDao.qryByCode("TF_R_MPHONECODE_USE", "CHECK_MAIN_ONEMORE_USE", resData);
    }

    public static int modifyStateUseForOneCardManyNum(IData resData, String codeStateCode) throws Exception
    {
        // Only an exact "B" runs the lock statement. Any other code, such as "b", "A" or null,
        // runs the unlock statement. Writing "B".equals(...) keeps a null codeStateCode from
        // throwing NullPointerException.
        if ("B".equals(codeStateCode))
        {
            return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "LOCK_ONEMORE_MPHONECODE_USE", resData);
        }
        else
        {
            return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "UNLOCK_ONEMORE_MPHONECODE_USE", resData);
        }
    }

    public static int modifyStateUseForOneCardManyNumBack(IData resData) throws Exception
    {
        // Runs UNLOCK_ONEMORE_MPHONECODE, a different statement from the
        // UNLOCK_ONEMORE_MPHONECODE_USE chosen in the method above.
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "UNLOCK_ONEMORE_MPHONECODE", resData);
    }

    /**
     * 删除资源详表数据
     * 
     * @param tradeId
     * @return
     * @throws Exception
     */
    public static boolean DelByTradeId(String tradeId) throws Exception
    {
        // Rows are matched on TRADE_ID only. The boolean result comes straight from ResDao.delete.
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        return ResDao.delete("TF_R_MPHONECODE_USE", param, new String[]{ "TRADE_ID" });
    }

    public static boolean insertMphoneUse(IData params) throws Exception
    {
        // A fresh map is filled one column at a time, and params is only read. Any key in params
        // not named below is never inserted. Each copied column falls back to the "" default given
        // to getString.
        IData data = new DataMap();
        data.put("PARTITION_ID", params.getString("PARTITION_ID", ""));
        data.put("SERIAL_NUMBER", params.getString("SERIAL_NUMBER", ""));
        data.put("NET_TYPE_CODE", params.getString("NET_TYPE_CODE", ""));
        data.put("IMSI", params.getString("IMSI", ""));
        data.put("SIM_CARD_NO", params.getString("SIM_CARD_NO", ""));
        data.put("MOFFICE_ID", params.getString("MOFFICE_ID", ""));
        data.put("BRAND_CODE", params.getString("BRAND_CODE", ""));
        data.put("RES_STATE", params.getString("RES_STATE", ""));
        data.put("RES_TYPE_CODE", params.getString("RES_TYPE_CODE", ""));
        data.put("RES_KIND_CODE", params.getString("RES_KIND_CODE", ""));
        data.put("USE_TAG", params.getString("USE_TAG", ""));
        data.put("MAIN_TAG", params.getString("MAIN_TAG", ""));
        data.put("MANAGE_STATE", params.getString("MANAGE_STATE", ""));
        data.put("FEE_CODE_RULE_S", params.getString("FEE_CODE_RULE_S", ""));
        data.put("FEE_CODE_RULE_E", params.getString("FEE_CODE_RULE_E", ""));
        data.put("FEE_CODE_PAY_FLAG", params.getString("FEE_CODE_PAY_FLAG", ""));
        data.put("FEE_CODE_FEE", params.getString("FEE_CODE_FEE", ""));
        data.put("PASSWD", params.getString("PASSWD", ""));
        data.put("PRECODE_TAG", params.getString("PRECODE_TAG", ""));
        data.put("IMSI_CODE", params.getString("IMSI_CODE", ""));
        data.put("PRECODE_TIME", params.getString("PRECODE_TIME", ""));
        data.put("PREOPEN_TAG", params.getString("PREOPEN_TAG", ""));
        data.put("EPARCHY_CODE", params.getString("EPARCHY_CODE", ""));
        data.put("CITY_CODE", params.getString("CITY_CODE", ""));
        data.put("AREA_CODE", params.getString("AREA_CODE", ""));
        data.put("STOCK_ID", params.getString("STOCK_ID", ""));
        data.put("ORIGIN_STOCK", params.getString("ORIGIN_STOCK", ""));
        data.put("STOCK_LEVEL", params.getString("STOCK_LEVEL", ""));
        data.put("RECEIVER_ID", params.getString("RECEIVER_ID", ""));
        data.put("POOL_CODE", params.getString("POOL_CODE", ""));
        data.put("AGENT_ID", params.getString("AGENT_ID", ""));
        data.put("BACK_TIME", params.getString("BACK_TIME", ""));
        data.put("BACK_STAFF_ID", params.getString("BACK_STAFF_ID", ""));
        data.put("IN_TIME", params.getString("IN_TIME", ""));
        data.put("IN_STAFF_ID", params.getString("IN_STAFF_ID", ""));
        data.put("OCCUPY_TIME", params.getString("OCCUPY_TIME", ""));
        data.put("SPECIAL_FLAG", params.getString("SPECIAL_FLAG", ""));
        data.put("TRADE_ID", params.getString("TRADE_ID", ""));
        // UPDATE_TIME is stamped with the current system time instead of being read from params.
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        // The two update columns are filled from TRADE_STAFF_ID and TRADE_DEPART_ID, not from keys
        // of the same name.
        data.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID", ""));
        data.put("UPDATE_DEPART_ID", params.getString("TRADE_DEPART_ID", ""));
        data.put("OPEN_TIME", params.getString("OPEN_TIME", ""));
        data.put("PRODUCT_ID", params.getString("PRODUCT_ID", ""));
        data.put("CLASS_ID", params.getString("CLASS_ID", ""));
        data.put("SALE_TRADE_ID", params.getString("SALE_TRADE_ID", ""));
        data.put("PACKAGE_FLAG", params.getString("PACKAGE_FLAG", ""));
        data.put("PACKAGE_CODE", params.getString("PACKAGE_CODE", ""));
        data.put("BOX_CODE", params.getString("BOX_CODE", ""));
        data.put("START_DATE", params.getString("START_DATE", ""));
        data.put("END_DATE", params.getString("END_DATE", ""));
        data.put("CAMPN_ID", params.getString("CAMPN_ID", ""));
        data.put("PACKAGE_ID", params.getString("PACKAGE_ID", ""));
        data.put("MAIN_PRODUCT_ID", params.getString("MAIN_PRODUCT_ID", ""));
        data.put("REMARK", params.getString("REMARK", ""));
        data.put("RSRV_TAG1", params.getString("RSRV_TAG1", ""));
        data.put("RSRV_TAG2", params.getString("RSRV_TAG2", ""));
        data.put("RSRV_NUM1", params.getString("RSRV_NUM1", ""));
        data.put("RSRV_NUM2", params.getString("RSRV_NUM2", ""));
        data.put("RSRV_NUM3", params.getString("RSRV_NUM3", ""));
        data.put("RSRV_DATE1", params.getString("RSRV_DATE1", ""));
        data.put("RSRV_DATE2", params.getString("RSRV_DATE2", ""));
        data.put("RSRV_STR1", params.getString("RSRV_STR1", ""));
        data.put("RSRV_STR2", params.getString("RSRV_STR2", ""));
        data.put("RSRV_STR3", params.getString("RSRV_STR3", ""));
        data.put("RSRV_STR4", params.getString("RSRV_STR4", ""));
        data.put("RSRV_STR5", params.getString("RSRV_STR5", ""));

        // Inserts the single assembled record and returns the boolean ResDao.insert gives.
        return ResDao.insert("TF_R_MPHONECODE_USE", data);
    }

    public static IData qryMphoneUseByNo(String serialNumber) throws Exception
    {
        IData params = new DataMap();
        params.put("SERIAL_NUMBER", serialNumber);
        // Runs the same SEL_BY_PK statement as getMphoneCodeUseByPK, keyed only on the serial
        // number.
        IDataset infos = ResDao.qryByCode("TF_R_MPHONECODE_USE", "SEL_BY_PK", params);
        // A null or empty result gives null, otherwise only row 0 is returned. For example, two
        // matching rows still yield just the first, so callers must check for null.
        return infos != null && infos.size() > 0 ? infos.getData(0) : null;
    }

    public static int insertMphoneUseRegain(IData params) throws Exception
    {
        // params is forwarded unchanged to INS_FOR_DESTROY_REGAIN, and the int is ResDao's update
        // count.
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "INS_FOR_DESTROY_REGAIN", params);
    }

    public static int updateMphonecodeStateForDestroy(IData params) throws Exception
    {
        // Destroy and restore are two separate statements on the same table, and each receives the
        // caller's map unchanged.
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "UPD_STATE_FOR_DESTROY", params);
    }

    public static int updateMphonecodeStateForRestore(IData params) throws Exception
    {
        // Restore runs UPD_STATE_BY_NO_STATE, and the count comes straight from ResDao.
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "UPD_STATE_BY_NO_STATE", params);
    }
    
    public static int updateMphoneSimInfo(IData params) throws Exception
    {
        // The SIM and IMSI update uses whatever keys the caller put in params, since nothing is
        // copied or defaulted here.
        return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "UPDATE_SIM_IMSI", params);
    }
    
    public static int updateSimNoBySerialNum(IData params) throws Exception
    {
    	 // Like updateMphoneSimInfo, this forwards params unchanged, but under the UPD_BY_SIM
    	 // statement.
    	 return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_USE", "UPD_BY_SIM", params);
    }
}
