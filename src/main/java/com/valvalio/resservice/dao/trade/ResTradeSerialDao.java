/*
 * Static helpers that read and write rows of the TF_B_RES_TRADE_SERIAL resource trade serial table
 * through ResDao, always naming the table plus a statement code. Reads either pass the two key
 * columns or hand the caller's map and pagination to a named paged query. Writes either map caller
 * data into one full row, insert a prepared dataset in one call, or run named insert statements
 * driven by temporary-table data. Most write paths draw a new trade id from SeqUtilDao when none
 * is given. They derive the accept month from the trade id when ACCEPT_MONTH is absent.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;

import org.apache.log4j.Logger;

/**
 * 资源的流水表，流水的业务数据统一放入该表，其特点是业务可以独立，也可以共用，不包含关联性表。
 */
public class ResTradeSerialDao {
    public static final Logger log = Logger.getLogger(ResTradeSerialDao.class);

    /**
     * 根据主键条件查询资源流水日志表信息
     * 
     * @param param
     *            :条件参数
     * @return 资源日志信息
     * @throws Exception
     *             异常信息
     */
    public static IDataset getResTradeSerialByPK(IData param) throws Exception {
    	// Only TRADE_ID and TRADE_SEG_ID are copied into a fresh map, so other keys in param never
    	// reach SEL_BY_PK and the caller's map is left untouched.
    	IData tempData= new DataMap();
    	tempData.put("TRADE_ID",param.getString("TRADE_ID"));
    	tempData.put("TRADE_SEG_ID",param.getString("TRADE_SEG_ID"));
        IDataset qryList = ResDao.qryByCode("TF_B_RES_TRADE_SERIAL", "SEL_BY_PK", tempData);

        return qryList;
    }

    /**
     * 查询号码分配日志表 主功能查询
     * 
     * @param param
     *            :条件参数
     * @param pagination
     *            :分页信息
     * @return 号码分配日志信息
     * @throws Exception
     *             :异常
     */
    public static IDataset queryPhoneAssignLogQuery(IData param, Pagination pagination) throws Exception {
        // Unlike the key lookup, the whole param map is passed on, so the SEL_BY_ASSIGN_LOG
        // statement decides which keys act as filters; pagination limits the rows returned.
        IDataset qryList = ResDao.qryByCodeParser("TF_B_RES_TRADE_SERIAL", "SEL_BY_ASSIGN_LOG", param, pagination);

        return qryList;
    }

    /**
     * 查询号码分配日志表明细查询
     * 
     * @param param
     *            :条件参数
     * @param pagination
     *            :分页信息
     * @return 号码分配日志表明细信息
     * @throws Exception
     *             :异常
     */
    public static IDataset queryPhoneAssignLogDetail(IData param, Pagination pagination) throws Exception {
        // Same pattern as the summary query, but with the SEL_BY_ASSIGN_LOG_DETAIL statement code
        // for the detail rows.
        IDataset qryList = ResDao.qryByCodeParser("TF_B_RES_TRADE_SERIAL", "SEL_BY_ASSIGN_LOG_DETAIL", param, pagination);

        return qryList;
    }

    /**
     * 号码资源的相关流水数据登记
     * 
     * @param data
     *            :流水数据
     * @return 流水号
     * @throws Exception
     *             :异常
     */
    public static String regResSerialTrade(IData data) throws Exception {
        // A missing TRADE_ID and an empty one both come back as "" through the default, so either
        // case leads to generating a new id.
        String tradeId = data.getString("TRADE_ID", "");

        if (tradeId.equals("")) {
            tradeId = SeqUtilDao.getResTradeId();
            // The generated id is written back into the caller's map, so the caller can see it and
            // the TRADE_ID copy below reads the new value, not "".
            data.put("TRADE_ID", tradeId);
        }

        // A new map is built column by column instead of inserting data directly, so only these
        // columns reach the insert and any absent field is stored as an empty string.
        IData tradeData = new DataMap();
        tradeData.put("TRADE_ID", data.getString("TRADE_ID", ""));
        // The default is computed before getString runs, so getAcceptMonthById is called even when
        // ACCEPT_MONTH is supplied; the supplied value still wins.
        tradeData.put("ACCEPT_MONTH", data.getString("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId)));
        tradeData.put("TRADE_SEG_ID", data.getString("TRADE_SEG_ID", ""));
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE", ""));

        tradeData.put("SERIAL_NUMBER", data.getString("SERIAL_NUMBER", ""));
        tradeData.put("NET_TYPE_CODE", data.getString("NET_TYPE_CODE", ""));
        tradeData.put("IMSI", data.getString("IMSI", ""));
        tradeData.put("SIM_CARD_NO", data.getString("SIM_CARD_NO", ""));
        tradeData.put("MOFFICE_ID", data.getString("MOFFICE_ID", ""));
        tradeData.put("BRAND_CODE", data.getString("BRAND_CODE", ""));
        tradeData.put("RES_STATE", data.getString("RES_STATE", ""));
        tradeData.put("MANAGE_STATE", data.getString("MANAGE_STATE", ""));
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE", ""));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE", ""));
        tradeData.put("USE_TAG", data.getString("USE_TAG", ""));

        tradeData.put("MAIN_TAG", data.getString("MAIN_TAG", ""));
        tradeData.put("FEE_CODE_RULE_S", data.getString("FEE_CODE_RULE_S", ""));
        tradeData.put("FEE_CODE_RULE_E", data.getString("FEE_CODE_RULE_E", ""));
        tradeData.put("FEE_CODE_PAY_FLAG", data.getString("FEE_CODE_PAY_FLAG", ""));
        tradeData.put("BEAUTIFUAL_TAG", data.getString("BEAUTIFUAL_TAG", ""));
        tradeData.put("SELECT_MODE", data.getString("SELECT_MODE", ""));
        tradeData.put("FEE_CODE_FEE", data.getString("FEE_CODE_FEE", ""));
        tradeData.put("PASSWD", data.getString("PASSWD", ""));

        tradeData.put("PRECODE_TAG", data.getString("PRECODE_TAG", ""));
        tradeData.put("IMSI_CODE", data.getString("IMSI_CODE", ""));
        tradeData.put("PRECODE_TIME", data.getString("PRECODE_TIME", ""));
        tradeData.put("PREOPEN_TAG", data.getString("PREOPEN_TAG", ""));
        tradeData.put("EPARCHY_CODE", data.getString("EPARCHY_CODE", ""));
        tradeData.put("CITY_CODE", data.getString("CITY_CODE", ""));
        tradeData.put("AREA_CODE", data.getString("AREA_CODE", ""));
        tradeData.put("STOCK_LEVEL", data.getString("STOCK_LEVEL", ""));

        tradeData.put("STOCK_ID", data.getString("STOCK_ID", ""));
        tradeData.put("RES_STORE_ID", data.getString("RES_STORE_ID", ""));
        tradeData.put("ORIGIN_STOCK", data.getString("ORIGIN_STOCK", ""));
        tradeData.put("POOL_CODE", data.getString("POOL_CODE", ""));
        tradeData.put("RECEIVER_ID", data.getString("RECEIVER_ID", ""));
        tradeData.put("AGENT_ID", data.getString("AGENT_ID", ""));
        tradeData.put("BACK_TIME", data.getString("BACK_TIME", ""));
        tradeData.put("BACK_STAFF_ID", data.getString("BACK_STAFF_ID", ""));

        tradeData.put("IN_TIME", data.getString("IN_TIME", ""));
        tradeData.put("IN_STAFF_ID", data.getString("IN_STAFF_ID", ""));
        tradeData.put("OCCUPY_TIME", data.getString("OCCUPY_TIME", ""));
        tradeData.put("SPECIAL_FLAG", data.getString("SPECIAL_FLAG", ""));
        tradeData.put("OPEN_TIME", data.getString("OPEN_TIME", ""));
        tradeData.put("CAMPN_ID", data.getString("CAMPN_ID", ""));
        tradeData.put("MAIN_PRODUCT_ID", data.getString("MAIN_PRODUCT_ID", ""));
        tradeData.put("PRODUCT_ID", data.getString("PRODUCT_ID", ""));

        tradeData.put("PACKAGE_ID", data.getString("PACKAGE_ID", ""));
        tradeData.put("CLASS_ID", data.getString("CLASS_ID", ""));
        tradeData.put("SALE_TRADE_ID", data.getString("SALE_TRADE_ID", ""));
        tradeData.put("BOX_CODE", data.getString("BOX_CODE", ""));
        tradeData.put("PACKAGE_CODE", data.getString("PACKAGE_CODE", ""));
        tradeData.put("START_DATE", data.getString("START_DATE", ""));
        tradeData.put("END_DATE", data.getString("END_DATE", ""));
        // An absent UPDATE_TIME defaults to the current system time.
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));

        // Java evaluates the default arguments first, so ResDao.getVisit() is called on every
        // invocation even when both staff and depart ids are supplied.
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));

        tradeData.put("REMARK", data.getString("REMARK", ""));
        tradeData.put("RSRV_TAG1", data.getString("RSRV_TAG1", ""));
        tradeData.put("RSRV_TAG2", data.getString("RSRV_TAG2", ""));
        tradeData.put("RSRV_NUM1", data.getString("RSRV_NUM1", ""));
        tradeData.put("RSRV_DATE1", data.getString("RSRV_DATE1", ""));
        tradeData.put("RSRV_DATE2", data.getString("RSRV_DATE2", ""));
        tradeData.put("RSRV_STR1", data.getString("RSRV_STR1", ""));
        tradeData.put("RSRV_STR2", data.getString("RSRV_STR2", ""));
        tradeData.put("RSRV_STR3", data.getString("RSRV_STR3", ""));
        tradeData.put("RSRV_STR4", data.getString("RSRV_STR4", ""));
        tradeData.put("RSRV_STR5", data.getString("RSRV_STR5", ""));

        // One row is inserted; the returned id is either the caller's TRADE_ID or the generated
        // one.
        ResDao.insert("TF_B_RES_TRADE_SERIAL", tradeData);
        return tradeId;
    }

    /**
     * 号码资源的相关流水数据登记
     * 
     * @param params
     *            :流水数据
     * @return 流水号
     * @throws Exception
     *             :异常
     */
    public static String regResSerialTradeBatch(IDataset params) throws Exception {

        // An empty dataset skips all work, inserts nothing and returns "".
        String tradeId = "";

        if (params.size() > 0) {
            // Only the first row's TRADE_ID is examined. For rows [{TRADE_ID: ""}, {TRADE_ID:
            // "X"}], a new id is generated because row 0 is empty. If row 0 already has an id,
            // that id is returned and the rows are inserted as given.
            tradeId = params.getData(0).getString("TRADE_ID", "");
            if (tradeId.equals("")) {
                tradeId = SeqUtilDao.getResTradeId();

                // A map holding just the new TRADE_ID is passed with params to
                // StringUtil.addDataToDataset before the insert.
                IData data = new DataMap();
                data.put("TRADE_ID", tradeId);
                StringUtil.addDataToDataset(data, params);
            }
            // The whole dataset goes to ResDao.insert in one call, with no column mapping or
            // defaults, unlike the single-row method.
            ResDao.insert("TF_B_RES_TRADE_SERIAL", params);
            
        }
        return tradeId;
    }

    /**
     * 使用临时表数据插入到日志流水表中
     */
    public static int regResSerialTradeByTempTab(String tradeId, IData param) throws Exception {

        // An absent or empty ACCEPT_MONTH is replaced by the month derived from tradeId; a value
        // the caller supplies is kept.
        String acceptMonth = param.getString("ACCEPT_MONTH", "");

        if (null == acceptMonth || "".equals(acceptMonth))
            param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));

        // These puts change the caller's map, overwriting any TRADE_ID or LOG_ID with tradeId.
        // TRADE_SEG_ID is left as the caller set it, unlike the three variants below.
        param.put("TRADE_ID", tradeId);
        param.put("LOG_ID", tradeId);
        // Returns the int result of running the INSERT_SERIAL_LOGDETAIL statement with the
        // completed map.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SERIAL", "INSERT_SERIAL_LOGDETAIL", param);
    }

    /**
     * 使用临时表数据插入到日志流水表中(使用)
     */
    public static int regResSerialTradeByTempTabUse(String tradeId, IData param) throws Exception {
        // Same accept-month fallback as regResSerialTradeByTempTab.
        String acceptMonth = param.getString("ACCEPT_MONTH", "");

        if (null == acceptMonth || "".equals(acceptMonth))
            param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));

        // Unlike regResSerialTradeByTempTab, TRADE_SEG_ID is also forced to tradeId, so all three
        // id keys carry the same value.
        param.put("TRADE_ID", tradeId);
        param.put("TRADE_SEG_ID", tradeId);
        param.put("LOG_ID", tradeId);

        // Only the statement code INSERT_SERIAL_LOGDETAIL_USE separates this from the
        // idle-resource variants below.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SERIAL", "INSERT_SERIAL_LOGDETAIL_USE", param);
    }

    /**
     * 使用临时表数据插入到日志流水表中(闲置资源筛选)
     */
    public static int regResSerialTradeByTempTabIdle(String tradeId, IData param) throws Exception {
        // Idle-resource filtering variant; the parameter handling matches the "use" variant
        // exactly.
        String acceptMonth = param.getString("ACCEPT_MONTH", "");

        if (null == acceptMonth || "".equals(acceptMonth))
            param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));

        // Trade, segment and log ids all take tradeId, overwriting whatever the caller's map held.
        param.put("TRADE_ID", tradeId);
        param.put("TRADE_SEG_ID", tradeId);
        param.put("LOG_ID", tradeId);

        // Runs INSERT_SERIAL_LOGDETAIL_BY_TEMP and returns its int result.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SERIAL", "INSERT_SERIAL_LOGDETAIL_BY_TEMP", param);
    }

    /**
     * 使用临时表数据插入到日志流水表中(闲置资源校验)
     */
    public static int regResSerialTradeByTempPhoneIdle(String tradeId, IData param) throws Exception {
        // Idle-resource check variant; the same accept-month fallback applies.
        String acceptMonth = param.getString("ACCEPT_MONTH", "");

        if (null == acceptMonth || "".equals(acceptMonth))
            param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));

        // As in the other temporary-table variants, the three id keys are set to tradeId in the
        // caller's map.
        param.put("TRADE_ID", tradeId);
        param.put("TRADE_SEG_ID", tradeId);
        param.put("LOG_ID", tradeId);

        // Differs from the filtering variant only in the statement code,
        // INSERT_SERIAL_LOGDETAIL_BY_TEMPPHONE.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SERIAL", "INSERT_SERIAL_LOGDETAIL_BY_TEMPPHONE", param);
    }
}
