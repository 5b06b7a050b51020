/*
 * Runs a value-card balance audit in three steps: it loads the requested card numbers into a
 * temporary batch table under a log id, runs one of three audit queries that read that batch
 * through TRADE_ID, and then deletes the batch rows. The card numbers come either from a start/end
 * number range or from an imported file whose parsed rows are merged into one dataset.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.PayCardCheckActDao;
import com.valvalio.resservice.dao.info.PayCardCheckChvDao;
import com.valvalio.resservice.dao.info.PayCardCheckMonthDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.service.bean.BeanManager;

/**
 * 价值卡余额稽核查询
 * 
 */
public class ValueCardBalanceQueryBean extends ResBizBean
{

    public IDataset balanceAuditQuery(IData param, Pagination pg) throws Exception
    {
        IDataset rtList = new DatasetList();

        String logId = "";
        // OPER_FLAG "0" takes the RES_NO_S to RES_NO_E range. "1" takes the uploaded file's rows,
        // which are stored under the VALUE_CARD_NO column.
        if ("0".equals(param.getString("OPER_FLAG")))
        {
            logId = ResBatchTmpDao.insTempTableByNos(param.getString("RES_NO_S"), param.getString("RES_NO_E"));
        }
        else if ("1".equals(param.getString("OPER_FLAG")))
        {
            IDataset dataset = new DatasetList();
            recordFileInfo(param, dataset);
            logId = ResBatchTmpDao.insTempTableBySet(dataset, "VALUE_CARD_NO");
        }
        // The audit queries find the batched card numbers by TRADE_ID, so the log id has to be set
        // before any query runs.
        param.put("TRADE_ID", logId);
        if ("1".equals(param.getString("MODE")))
        {
            rtList = PayCardCheckChvDao.queryAudithChargeCardInfo(param, pg);
        }
        else if ("2".equals(param.getString("MODE")))
        {
            rtList = PayCardCheckActDao.queryAudithActiveCardInfo(param, pg);
        }
        else if ("3".equals(param.getString("MODE")))
        {
            rtList = PayCardCheckMonthDao.queryMonthCardInfo(param, pg);
        }
        // The batch rows are removed after the query, whichever MODE was chosen.
        ResBatchTmpDao.deleteResTempBatchByLogId(logId);
        return rtList;
    }

    /**
     * 储蓄卡excle数据文件解析
     * 
     * @param data
     * @param rtDataset
     * @throws Exception
     */
    private void recordFileInfo(IData data, IDataset rtDataset) throws Exception
    {
        ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
        IDataset[] dataArray = bean.importDataByFile(data);
        // importDataByFile returns an array of datasets. Every row of every dataset is appended in
        // order to rtDataset.
        for (int i = 0; i < dataArray.length; i++)
        {
            for (int j = 0; j < dataArray[i].size(); j++)
            {
                rtDataset.add(dataArray[i].get(j));
            }
        }
    }

}
