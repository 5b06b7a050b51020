/*
 * Moves phone numbers from one stock to another. It picks the stock pair that matches the trade
 * code, then gathers the numbers that exist in the source, either by range or from a comma list.
 * It also collects error rows for the request and updates the numbers, logging the trade when rows
 * change. Number lists are staged in a temp table under a generated id. The DAO queries find them
 * through TRADE_ID in the shared data map, and each batch is deleted after use. Every step
 * rewrites TRADE_ID in that one map, so the call order in phoneAssign matters. X_GETMODE "0" means
 * the range X_RES_NO_S to X_RES_NO_E, and "1" means the list in RES_NO_LIST.
 */
package com.valvalio.resservice.bean.phone.phoneassign;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpPhoneDao;

/**
 * PhoneAssign.
 */
public class PhoneAssignBean extends ResBizBean
{

    /**
     * queryPhoneInfos.
     */
    public IDataset queryPhoneInfos(IData data, Pagination pagination) throws Exception
    {
        IDataset queryInfos = MphoneCodeIdleDao.queryMphoneCodeByAssign(data, pagination);
        return queryInfos;
    }

    /**
     * phoneAssign.
     */
    public IData phoneAssign(IData data) throws Exception
    {
        IDataset queryInfos = new DatasetList();
        IData retMap = new DataMap();
        // Set up front so an early return with no usable numbers still reports a count of "0".
        retMap.put("SUCCESS_COUNT", "0");
        // Each of the three trade codes takes its stock pair from a differently suffixed field
        // set. Any other code leaves STOCK_ID_OLD and STOCK_ID_NEW as the caller sent them.
        if ("100".equals(data.getString("RES_TRADE_CODE")))
        {
            data.put("STOCK_ID_OLD", data.getString("STOCK_ID_OLD1"));
            data.put("STOCK_ID_NEW", data.getString("STOCK_ID_NEW1"));
        }
        else if ("101".equals(data.getString("RES_TRADE_CODE")))
        {
            data.put("STOCK_ID_OLD", data.getString("STOCK_ID_OLD2"));
            data.put("STOCK_ID_NEW", data.getString("STOCK_ID_NEW2"));
        }
        else if ("102".equals(data.getString("RES_TRADE_CODE")))
        {
            data.put("STOCK_ID_OLD", data.getString("STOCK_ID_OLD3"));
            data.put("STOCK_ID_NEW", data.getString("STOCK_ID_NEW3"));
        }
        // RES_TRADE_CODE wins when present; otherwise the caller's TRADE_TYPE_CODE is kept.
        data.put("TRADE_TYPE_CODE", data.getString("RES_TRADE_CODE", data.getString("TRADE_TYPE_CODE")));
        String[] serNum = getValidMixedNo(data);
        // No matching numbers means no update, no log and no errorList in the result.
        if (serNum == null || serNum.length == 0)
        {
            return retMap;
        }
        // Error rows are only reported back; they do not stop the assignment of the valid numbers.
        IDataset errorList = validSerialNumCardNo(data);
        if (errorList != null && errorList.size() > 0)
        {
            retMap.put("errorList", errorList);
        }
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // The source stock query and the update read the pair under the names STOCK_ID_O and
        // STOCK_ID.
        data.put("STOCK_ID_O", data.getString("STOCK_ID_OLD"));
        data.put("STOCK_ID", data.getString("STOCK_ID_NEW"));
        data.put("CODE_TYPE_CODE", data.getString("CODE_TYPE_CODE", ""));
        // The first row's CODE_TYPE_CODE replaces the caller's value. No row raises RES_PHONE_1050
        // and ends the assignment.
        queryInfos = MphoneCodeIdleDao.queryPhoneStockInfo(data);
        if (null != queryInfos && queryInfos.size() != 0)
        {
            data.put("CODE_TYPE_CODE", queryInfos.getData(0).getString("CODE_TYPE_CODE", ""));
        }
        else
        {
            // 原号码库号码资源信息未查到！
            CSAppException.apperr(ResException.RES_PHONE_1050);
        }

        data.put("TRADE_STAFF_ID", getVisit().getStaffId());
        data.put("OPER_STAFF_ID", getVisit().getStaffId());
        // The result is the same data map. TRADE_ID holds the log's trade id when rows changed,
        // and the staging id otherwise.
        IData result = updatePhoneIdleInfos(data, serNum);
        retMap.put("TRADE_ID", result.getString("TRADE_ID"));
        retMap.put("SUCCESS_COUNT", result.getString("SUCCESS_COUNT"));
        return retMap;
    }

    /**
     * updatePhoneIdleInfos.
     */
    private IData updatePhoneIdleInfos(IData data, String[] serNum) throws Exception
    {
        String x_getmode = data.getString("X_GETMODE");
        // Valid numbers are staged under a new id that the update DAO reads from TRADE_ID.
        IDataset params = StringUtil.arrayToDataset(serNum, "SERIAL_NUMBER");
        String trade_id = ResBatchTmpPhoneDao.insTempTableBySet(params, "SERIAL_NUMBER");
        data.put("TRADE_ID", trade_id);
        int i = MphoneCodeIdleDao.updatePhoneIdleInfos(data);
        if (i > 0)
        {
            writeLog(data, trade_id);
        }
        // The staged rows are removed after logging, using the staging id kept in the local
        // variable, not data's TRADE_ID.
        ResBatchTmpPhoneDao.deleteResTempBatchByLogId(trade_id);
        // Stored as an int; phoneAssign reads it back with getString.
        data.put("SUCCESS_COUNT", i);
        return data;
    }

    /**
     * The trade id returned by writeTradeLog replaces the staging id in TRADE_ID, and phoneAssign
     * returns that value.
     */
    private void writeLog(IData data, String log_id) throws Exception
    {
        PhoneWriteLog bean = new PhoneWriteLog();
        // 进入写日志流程
        String tradeId = bean.writeTradeLog(data, "SERIAL");
        data.put("TRADE_ID", tradeId);
    }

    /**
     * validSerialNumCardNo.
     */
    private IDataset validSerialNumCardNo(IData data) throws Exception
    {
        // For any other mode no rows are staged, trade_id stays empty and an empty error list is
        // returned.
        String x_getmode = data.getString("X_GETMODE");// 0号段 1批量
        String trade_id = "";
        IDataset errList = new DatasetList();
        if ("0".equals(x_getmode))
        {
            String starNoStr = data.getString("X_RES_NO_S");
            String endNoStr = data.getString("X_RES_NO_E");
            // The range ends are staged as a batch so queryPhoneByRange can work through TRADE_ID.
            trade_id = ResBatchTmpPhoneDao.insTempTableByNos(starNoStr, endNoStr);
            data.put("TRADE_ID", trade_id);
            errList = MphoneCodeIdleDao.queryPhoneByRange(data);
        }
        else if ("1".equals(x_getmode))
        {
            IDataset params = StringUtil.arrayToDataset(data.getString("RES_NO_LIST").split(","), "RES_NO");
            trade_id = ResBatchTmpPhoneDao.insTempTableBySet(params, "RES_NO");
            data.put("TRADE_ID", trade_id);
            errList = MphoneCodeIdleDao.queryPhoneByImport(data);
        }
        // The error batch is deleted before returning, so the next step stages its own batch under
        // a new id.
        ResBatchTmpPhoneDao.deleteResTempBatchByLogId(trade_id);
        return errList;
    }

    /**
     * 按号段或批量方式查询已存在的号码
     */
    private String[] getValidMixedNo(IData data) throws Exception
    {
        IDataset dataset = new DatasetList();
        String[] serNum = new String[0];
        String x_getmode = data.getString("X_GETMODE");// 0号段 1批量
        if ("0".equals(x_getmode))
        {
            // Range mode queries straight from the data fields, with no staging.
            dataset = MphoneCodeIdleDao.queryExistsPhone(data);
        }
        else if ("1".equals(x_getmode))
        {
            IDataset params = StringUtil.arrayToDataset(data.getString("RES_NO_LIST").split(","), "RES_NO");
            String log_id = ResBatchTmpPhoneDao.insTempTableBySet(params, "RES_NO");
            data.put("TRADE_ID", log_id);
            dataset = MphoneCodeIdleDao.queryExistsPhoneByTradeId(data);
            // 删除
            ResBatchTmpPhoneDao.deleteResTempBatchByLogId(log_id);
        }
        // Only the SERIAL_NUMBER column is kept, giving the numbers that updatePhoneIdleInfos will
        // stage.
        return StringUtil.datasetToArray(dataset, "SERIAL_NUMBER");
    }
}
