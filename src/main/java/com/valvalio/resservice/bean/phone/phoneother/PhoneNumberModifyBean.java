/*
 * Applies a number-segment adjustment to idle phone numbers. The numbers are chosen either by
 * range (X_GETMODE 0, under a fresh trade id) or by a comma-separated RES_NO_LIST loaded into a
 * temporary batch (X_GETMODE 1, batch cleared right after the update). The affected count is
 * returned as SUCCESS_COUNT on the same map, and a trade log is written only when at least one
 * number changed.
 */
package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

/**
 * 号码段调整BEAN。
 */
public class PhoneNumberModifyBean extends ResBizBean
{
    public IData phoneNumberModify(IData data) throws Exception
    {
        String x_getmode = data.getString("X_GETMODE");
        String trade_id = "";
        int count = 0;
        if ("0".equals(x_getmode))
        {
            // 填写号码段
            trade_id = SeqUtilBean.getTradeId();
            data.put("TRADE_ID", trade_id);
            count = MphoneCodeIdleDao.updPhoneNumberModifyByRange(data);
        }
        else if ("1".equals(x_getmode))
        {
            // 导入号码文件
            IDataset params = StringUtil.arrayToDataset(data.getString("RES_NO_LIST").split(","), "RES_NO");
            trade_id = ResBatchTmpDao.insTempTableBySet(params, "RES_NO");
            data.put("TRADE_ID", trade_id);
            count = MphoneCodeIdleDao.updPhoneNumberModifyByImport(data);
            ResBatchTmpDao.deleteResTempBatchByLogId(trade_id);
        }
        // Any other X_GETMODE leaves count 0 and trade_id empty, so nothing is logged and
        // SUCCESS_COUNT is 0.
        if (count > 0 && StringUtil.isNotNull(trade_id))
        {
            // 记录操作流程日志
            this.writeLog(data, trade_id);
        }
        data.put("SUCCESS_COUNT", count);
        return data;
    }

    private void writeLog(IData data, String trade_id) throws Exception
    {
        // The trade id reaches the log through TRADE_ID in data.
        PhoneWriteLog bean = new PhoneWriteLog();
        bean.writeTradeLog(data, "SERIAL");
    }

}
