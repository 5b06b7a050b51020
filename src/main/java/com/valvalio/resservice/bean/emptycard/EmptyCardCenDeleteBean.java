/*
 * Deletes empty cards in bulk under a single log id. The card numbers are first staged in a temp
 * batch table, either from entered ranges (X_GETMODE "0", via addTemp) or from an uploaded
 * spreadsheet ("1", via recordFileInfo and importDataByFile). deleteCenEmptycard then checks the
 * staged rows and writes main, segment and card trade logs through regLogByTTableLogid and
 * initMainLog. It deletes the cards, builds an error file link for failures and clears the staged
 * rows. queryCenEmptyCardInfo is a paged lookup handed straight to the DAO.
 */
package com.valvalio.resservice.bean.emptycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;

public class EmptyCardCenDeleteBean extends ResBizBean
{

    public EmptyCardCenDeleteBean()
    {
    }

    public IDataset queryCenEmptyCardInfo(IData param, Pagination pagination)
        throws Exception
    {
        return EmptyCardIdleDao.queryEmptyInfoDuan(param, pagination);
    }

    public IData deleteCenEmptycard(IData param)
        throws Exception
    {
        String logId = "";
        String X_GETMODE = param.getString("X_GETMODE");
        IData retMap = new DataMap();
        int succNum = 0;
        int operNum = 0;
        int errCount = 0;
        // If X_GETMODE is neither "0" nor "1", nothing is staged and operNum stays 0.
        if ("0".equals(X_GETMODE))
        {
            // Range mode draws a fresh trade id before staging, because addTemp tags every staged
            // row with it.
            logId = SeqUtilBean.getTradeId();
            operNum = addTemp(param, logId);
        }
        else
        if ("1".equals(X_GETMODE))
        {
            IDataset dataset = new DatasetList();
            recordFileInfo(param, dataset);
            // File mode lets insTempTableBySet create the log id, and operNum is the count of
            // imported rows rather than an AMOUNT sum.
            logId = ResBatchTmpDao.insTempTableBySet(dataset, "EMPTY_CARD_ID");
            operNum = dataset.size();
        }
        param.put("LOG_ID", logId);
        param.put("TRADE_ID", logId);
        errCount = EmptyCardIdleDao.cenClearCheck(param);
        // SUCCNUM here is the staged count before failures are removed, and initMainLog copies it
        // into OPER_NUM and RSRV_NUM1.
        param.put("SUCCNUM", operNum);
        // Logs are written only when some rows pass the check. For example, 100 staged with 3
        // failures gives 97 > 0, while 5 staged with 5 failures writes no logs.
        if (operNum - errCount > 0)
            regLogByTTableLogid(param);
        // The delete runs whether or not logs were written, and the caller gets this count as
        // SUCCNUM, not operNum.
        succNum = EmptyCardIdleDao.emptyCenDel(param);
        IDataset errData;
        String url;
        String errFileId;
        String errInfo;
        if (errCount > 0)
        {
            // Failed rows go to an error text file. The file id taken from its URL gets a status
            // entry holding the HTML message with the fail count and a download link.
            errData = ResBatchTmpDao.exportErrorList(param);
            IDataset errList[] = {
                errData
            };
            url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "\u767D\u5361");
            errFileId = StringUtil.getErrorFileId(url);
            errInfo = (new StringBuilder("<span class='e_red'>[")).append(errData.size()).append("]\u6761\u64CD\u4F5C\u5931\u8D25</span>\uFF0C\u8BF7<a href='").append(url).append("'><i class='e_ico-download'></i>\u70B9\u51FB\u4E0B\u8F7D</a>\uFF0C\u4FEE\u6539\u540E\u91CD\u65B0\u64CD\u4F5C\u3002").toString();
            ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
            retMap.put("ERR_INFO", errInfo);
        }
        // The staged rows are cleared only after the check, logging, delete and export steps that
        // use this log id.
        ResBatchTmpDao.deleteResTempBatchByLogId(logId);
        retMap.put("SUCCNUM", succNum);
        retMap.put("LOG_ID", logId);
        return retMap;
    }

    /**
     * Stages each INPUTLIST range under logId and sums the AMOUNT values rather than counting
     * staged numbers, so amounts 100 and 50 return 150. BEG_ID and END_ID in param are overwritten
     * on each pass and end up holding the last range.
     */
    private int addTemp(IData param, String logId)
        throws Exception
    {
        IDataset dataset = param.getDataset("INPUTLIST");
        int operNum = 0;
        for (int i = 0; i < dataset.size(); i++)
        {
            IData data = dataset.getData(i);
            String startNo = data.getString("BEG_ID");
            String endNo = data.getString("END_ID");
            int amount = data.getInt("AMOUNT");
            param.put("BEG_ID", startNo);
            param.put("END_ID", endNo);
            ResBatchTmpDao.insTempTableByNos(startNo, endNo, logId);
            operNum += amount;
        }

        return operNum;
    }

    /**
     * Flattens the rows of every imported sheet into the given dataset, in sheet order.
     */
    private void recordFileInfo(IData data, IDataset dataset)
        throws Exception
    {
        IDataset dataArray[] = importDataByFile(data);
        for (int i = 0; i < dataArray.length; i++)
        {
            for (int j = 0; j < dataArray[i].size(); j++)
                dataset.add(dataArray[i].get(j));

        }

    }

    /**
     * Imports FILE_PATH using the sheet layout in the emptycard.xml config. The current visit is
     * set on the file action before the import starts, and only the "right" datasets are returned.
     */
    public IDataset[] importDataByFile(IData data)
        throws Exception
    {
        String filePath = data.getString("FILE_PATH");
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        IData impData = ImpExpUtil.beginImport(null, filePath, ExcelConfig.getSheets("upload/simcard/emptycardassign/emptycard.xml"));
        IDataset array[] = (IDataset[])impData.get("right");
        if (array.length > 0);
        return array;
    }

    /**
     * Registers the main trade under LOG_ID. In range mode, INPUTLIST is rebuilt from its string
     * value and each range gets its own segment id and segment record. logData is reused, so the
     * card-log call after the loop sees the last range's BEG_ID, END_ID and TRADE_SEG_ID. Any
     * other mode uses LOG_ID as the segment id and writes no segment record.
     */
    public void regLogByTTableLogid(IData data)
        throws Exception
    {
        IData logData = initMainLog(data);
        logData.put("TRADE_ID", data.getString("LOG_ID"));
        ResMainTradeDao.regResMainTrade(logData);
        if ("0".equals(data.getString("X_GETMODE")))
        {
            IDataset orderList = new DatasetList(data.getString("INPUTLIST"));
            for (int i = 0; i < orderList.size(); i++)
            {
                String tradeSegId = SeqUtilDao.getResTradeId();
                String begId = (String)orderList.get(i, "BEG_ID");
                String endId = (String)orderList.get(i, "END_ID");
                String amoumt = (String)orderList.get(i, "AMOUNT");
                logData.put("BEG_ID", begId);
                logData.put("END_ID", endId);
                logData.put("TRADE_SEG_ID", tradeSegId);
                logData.put("OPER_NUM", amoumt);
                ResTradeSegDao.regResSegTrade(logData);
            }

            ResTradeSimCardDao.regResEmptyCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
        } else
        {
            logData.put("TRADE_SEG_ID", data.getString("LOG_ID"));
            ResTradeSimCardDao.regResEmptyCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
        }
    }

    /**
     * Builds the main trade record with trade type 2002, OPER_FLAG set to the mode, and the
     * visit's staff, depart and eparchy. TRADE_STATE, UPDATE_TIME and the update staff and depart
     * supplied by the caller take precedence over the defaults.
     */
    private IData initMainLog(IData data)
        throws Exception
    {
        IData tradeData = new DataMap();
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE", ""));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE", ""));
        tradeData.put("TRADE_TYPE_CODE", "2002");
        tradeData.put("OPER_FLAG", data.getString("X_GETMODE"));
        tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
        tradeData.put("O_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        tradeData.put("O_DEPART_ID", getVisit().getDepartId());
        tradeData.put("N_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        tradeData.put("N_STAFF_ID", getVisit().getStaffId());
        tradeData.put("BEG_ID", data.getString("X_RES_NO_S"));
        tradeData.put("END_ID", data.getString("X_RES_NO_E"));
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("OPER_NUM", data.getString("SUCCNUM"));
        tradeData.put("RSRV_NUM1", data.getString("SUCCNUM"));
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
        tradeData.put("REMARK", data.getString("REMARK"));
        return tradeData;
    }
}
