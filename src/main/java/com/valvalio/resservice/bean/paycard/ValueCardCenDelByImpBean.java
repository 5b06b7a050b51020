/*
 * Scraps value cards centrally. The cards come either from typed segments or from an imported file
 * and are staged in a temp batch under a trade id, where they are checked against the stored
 * cards. If any cards pass, it writes a main trade log plus segment or per-card logs, copies the
 * cards into the bad-card table and removes them from the idle data. The batch is deleted at the
 * end, and SUC_NUM returns the count reported by the clean-up.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;
import com.valvalio.service.bean.BeanManager;

/**
 * 价值卡集中报废
 * 
 * 
 */
public class ValueCardCenDelByImpBean extends ResBizBean
{

    public IData valueCardCenDel(IData param) throws Exception
    {
        String logId = "";
        int operNum = 0;
        int sucNum = 0;
        // Segment mode ("0") creates its own trade id and loads each range into the batch during
        // validation. File mode ("1") lets insTempTableBySet create the id and counts one card per
        // file row.
        if ("0".equals(param.getString("OPER_FLAG")))
        {
            logId = SeqUtilBean.getTradeId();
            IDataset orderList = new DatasetList(param.getString("DATA"));
            operNum = validateCardsInfoExists(param, orderList, logId);
        }
        else if ("1".equals(param.getString("OPER_FLAG")))
        {
            IDataset dataset = new DatasetList();
            recordFileInfo(param, dataset);
            logId = ResBatchTmpDao.insTempTableBySet(dataset, "VALUE_CARD_NO");
            operNum = dataset.size();
        }
        param.put("TRADE_ID", logId);
        param.put("OPER_NUM", operNum);
        // errorNum is subtracted from operNum. For example, 100 requested cards with 3 errors log
        // 97 as SUC_NUM; when every card fails, nothing is written.
        int errorNum = ResBatchTmpDao.ValidateCardInfoExists(param);
        if (operNum - errorNum > 0)
        {
            param.put("SUC_NUM", operNum - errorNum);
            regLogByTTableLogId(param);
            // The cards are copied to the bad-card table first, then removed by the idle clean-up.
            ValueCardIdleDao.insertIdleInfoTOBad(param);
            sucNum = ValueCardIdleDao.vitualcardDataClean(param);
        }
        ResBatchTmpDao.deleteResTempBatchByLogId(logId);
        // The returned SUC_NUM is replaced by the clean-up's count, or by 0 when no card passed.
        param.put("SUC_NUM", sucNum);
        return param;
    }

    /**
     * Rejects kinds starting with "30" (error 3039) and any manage state other than "0" (error
     * 3027). It makes no stock check, because the existence check runs once afterwards over the
     * whole batch. MANAGE_STATE and RES_KIND_CODE of the last row stay in param.
     */
    private int validateCardsInfoExists(IData param, IDataset orderList, String logId) throws Exception
    {
        int operNum = 0;
        for (int i = 0; i < orderList.size(); i++)
        {
            String begId = (String) orderList.get(i, "BEG_ID");
            String endId = (String) orderList.get(i, "END_ID");
            String stockId = (String) orderList.get(i, "STOCK_ID");
            String mgrState = (String) orderList.get(i, "MANAGE_STATE");
            String resKindCode = (String) orderList.get(i, "RES_KIND_CODE");
            param.put("RES_KIND_CODE", resKindCode);
            param.put("MANAGE_STATE", mgrState);
            if ("30".equals(resKindCode.substring(0, 2)))
            {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_3039);
            }
            if (!"0".equals(mgrState))
            {
                CSAppException.apperr(ResException.RES_PAYCARD_3027);
            }
            operNum += Integer.valueOf(StringUtil.calculateCardsLength(begId, endId).toString()).intValue();
            ResBatchTmpDao.insTempTableByNos(begId, endId, logId);
        }
        return operNum;
    }

    /**
     * Segment mode parses DATA again to log each range with a new segment id. File mode has no
     * ranges, so it sets TRADE_SEG_ID to "-1" on param for the per-card log.
     */
    public void regLogByTTableLogId(IData param) throws Exception
    {
        IData logData = initMainLog(param);
        ResMainTradeDao.regResMainTrade(logData);
        if ("0".equals(param.getString("OPER_FLAG")))
        {
            IDataset orderList = new DatasetList(param.getString("DATA"));

            for (int i = 0; i < orderList.size(); i++)
            {
                String tradeSegId = SeqUtilDao.getResTradeId();
                String begId = (String) orderList.get(i, "BEG_ID");
                String endId = (String) orderList.get(i, "END_ID");
                logData.put("BEG_ID", begId);
                logData.put("END_ID", endId);
                logData.put("TRADE_SEG_ID", tradeSegId);
                ResTradeSegDao.regResSegTrade(logData);
            }
        }
        else
        {
            param.put("TRADE_SEG_ID", "-1");
        }
        ResTradeValueCardDao.regResValueCardTradeByTempTab(param.getString("TRADE_ID"), param);
    }

    private IData initMainLog(IData param) throws Exception
    {
        IData tradeData = new DataMap();
        // In file mode, RES_KIND_CODE comes from the request itself, not from a validated row.
        tradeData.put("RES_TYPE_CODE", param.getString("RES_KIND_CODE").substring(0, 3));
        tradeData.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
        tradeData.put("OPER_FLAG", param.getString("OPER_FLAG"));
        // The trade state defaults to "1", and the caller's STOCK_ID and EPARCHY_CODE are recorded
        // as the source.
        tradeData.put("TRADE_STATE", param.getString("TRADE_STATE", "1"));
        tradeData.put("O_STAFF_ID", getVisit().getStaffId());
        tradeData.put("O_STOCK_ID", param.getString("STOCK_ID"));
        tradeData.put("O_EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        tradeData.put("UPDATE_TIME", param.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("RSRV_NUM1", param.getString("SUC_NUM"));
        // get为空,则取默认值
        tradeData.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
        tradeData.put("REMARK", param.getString("REMARK", ""));
        tradeData.put("RSRV_STR1", param.getString("RSRV_STR1"));
        tradeData.put("TRADE_ID", param.getString("TRADE_ID"));
        return tradeData;
    }

    /**
     * 文件导入方式解析
     * 
     * @param param
     * @param dataset
     * @throws Exception
     */
    private void recordFileInfo(IData param, IDataset dataset) throws Exception
    {
        ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
        IDataset[] dataArray = bean.importDataByFile(param);
        // Merges every dataset returned by importDataByFile into one dataset, keeping their order.
        for (int i = 0; i < dataArray.length; i++)
        {
            for (int j = 0; j < dataArray[i].size(); j++)
            {
                dataset.add(dataArray[i].get(j));
            }
        }
    }

}
