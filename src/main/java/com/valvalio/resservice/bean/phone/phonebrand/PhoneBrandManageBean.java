/*
 * Updates the brand fields of idle phone numbers and records the change. phoneBrandManage gets a
 * trade id, runs the update through updatePhoneIdleInfos, writes a trade log when any row changed,
 * then deletes the temp batch. In batch mode ("1") the comma list in RES_NO_LIST is staged in a
 * temp table under the trade id. For selected numbers ("0") a fresh sequence id is used and
 * nothing is staged.
 */
package com.valvalio.resservice.bean.phone.phonebrand;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

/**
 * 号码品牌管理.
 */
public class PhoneBrandManageBean extends ResBizBean
{
    /**
     * queryPhoneBrandManage.
     */
    public IDataset queryPhoneBrandManage(IData param, Pagination pagination) throws Exception
    {
        return MphoneCodeIdleDao.queryPhoneBrandManage(param, pagination);
    }

    /**
     * phoneBrandManage.
     */
    public IData phoneBrandManage(IData data) throws Exception
    {
        String x_getmode = data.getString("X_GETMODE");// 0选中 1批量
        String trade_id = "";
        IDataset params = new DatasetList();
        // Batch mode takes its trade id from the staging call, so the import update can find the
        // staged numbers through TRADE_ID.
        if ("1".equals(x_getmode))
        {
            params = StringUtil.arrayToDataset(data.getString("RES_NO_LIST").split(","), "RES_NO");
            trade_id = ResBatchTmpDao.insTempTableBySet(params, "RES_NO");
        }
        else
        {
            trade_id = SeqUtilBean.getTradeId();

        }
        // Both update paths and the follow-up update by trade id read this id from data.
        data.put("TRADE_ID", trade_id);
        int i = updatePhoneIdleInfos(data);
        if (i > 0)
        {
            writeLog(data, trade_id);
        }
        // The count is stored as a string in the same map that is returned to the caller.
        data.put("SUCCESS_COUNT", String.valueOf(i));
        // Runs in both modes; for selected numbers no rows were staged under the sequence id.
        ResBatchTmpDao.deleteResTempBatchByLogId(trade_id);
        return data;
    }

    /**
     * writeLog.
     */
    private void writeLog(IData data, String trade_id) throws Exception
    {
        // 进入记流水流程
        PhoneWriteLog bean = new PhoneWriteLog();
        // The returned trade id is not kept, so TRADE_ID in the result stays the staging or
        // sequence id.
        bean.writeTradeLog(data, "SERIAL");
    }

    /**
     * updatePhoneIdleInfos.
     */
    private int updatePhoneIdleInfos(IData data) throws Exception
    {
        String x_getmode = data.getString("X_GETMODE");// 0选中 1批量
        // The staff and department of the current visit are recorded on the updated rows.
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        int i = 0;
        // Any other mode leaves the count at 0, so no second update and no log follow.
        if ("0".equals(x_getmode))
        {
            i = MphoneCodeIdleDao.updPhoneBrandByRange(data);
        }
        else if ("1".equals(x_getmode))
        {
            i = MphoneCodeIdleDao.updPhoneBrandByImport(data);
        }
        if (i > 0)
        {
            // The checkbox list text is flattened into RSRV_STR4, e.g. "[a, b]" becomes "ab".
            // MyCheckbox must be present whenever rows were updated.
            data.put("RSRV_STR4", data.getString("MyCheckbox").replace("[", "").replace("]", "").replace(", ", ""));
            MphoneCodeIdleDao.updPhoneBrandByTradeId(data);
        }
        return i;
    }
}
