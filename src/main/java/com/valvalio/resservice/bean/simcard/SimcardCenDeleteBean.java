/*
 * Deletes SIM cards from group stock in one batch, taking card numbers either from typed ranges
 * (X_GETMODE "0") or from an uploaded file parsed through an import template (X_GETMODE "1"). Both
 * paths fill a temp table under a log id. deleteCenSimcard then validates the rows, counts those
 * that pass, logs them as trade type 421, deletes the cards, reports failures as a downloadable
 * file and clears the temp rows. The request map carries LOG_ID, SUCCNUM, BEG_ID and END_ID
 * between these steps.
 */
package com.valvalio.resservice.bean.simcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;

public class SimcardCenDeleteBean extends ResBizBean {
    // 删除集团SIM卡
    public IData deleteCenSimcard(IData param) throws Exception {
        String X_GETMODE = param.getString("X_GETMODE");
        IData retMap = new DataMap();
        int succSimNum = 0; // 成功数
        int succSimTempNum = 0;
        String logId = "";
        // 批量导入情况 数据前台处理完毕后放入临时表
        if ("0".equals(X_GETMODE)) {
            // 自动获取号码生成日志
            logId = SeqUtilBean.getTradeId();
            // For manual entry, a new trade id keys the temp rows built from each typed range.
            addTemp(param, logId);
        } else if ("1".equals(X_GETMODE)) {
            // For a file import, the parsed rows go in under SIM_CARD_NO, and the temp DAO returns
            // the log id that keys them.
            IDataset dataset = new DatasetList();
            recordFileInfo(param, dataset);
            logId = ResBatchTmpDao.insTempTableBySet(dataset, "SIM_CARD_NO");
            int totalNum = dataset.size();
        }
        // 生成日志
        param.put("LOG_ID", logId);
        param.put("TRADE_ID", logId);
        // 校验
        int errCount = SimCardIdleDao.simDelCheck(param);
        // Logging is sized by the fit count read before deletion, so the trade log is written
        // before any card is removed; the count that is returned comes from the delete itself.
        int fitCount = ResBatchTmpDao.getFitCount(param);
        // 回写总成功条数
        param.put("SUCCNUM", fitCount);
        if (fitCount > 0) {
            // 成功数据写入日志业务表
            regLogByTTableLogid(param);
        }
        // 删除正常资源
        succSimNum = SimCardIdleDao.simCenDel(param);
        // The error rows are exported to a text file and registered with the import/export manager
        // under status "100"; for example, 2 exported rows give "[2]条操作失败" with a download link.
        if (errCount > 0) {
            // 错误信息提交给前台
            IDataset errData = ResBatchTmpDao.exportErrorList(param);
            IDataset[] errList = new IDataset[] { errData };
            String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "智能卡");
            String errFileId = StringUtil.getErrorFileId(url);
            String errInfo = "<span class='e_red'>[" + errData.size() + "]条操作失败</span>，请<a href='" + url
                    + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
            // 插入错误数据表
            ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
            retMap.put("ERR_INFO", errInfo);
        }
        // 删除临时表此次页面的数据
        ResBatchTmpDao.deleteResTempBatchByLogId(logId);
        // SUCCNUM here is the number of cards deleted; OPER_TYPE_NAME is passed back from the
        // request unchanged.
        retMap.put("SUCCNUM", succSimNum);
        retMap.put("LOG_ID", logId);
        retMap.put("OPER_TYPE_NAME", param.getString("OPER_TYPE_NAME"));
        return retMap;
    }

    // 通过资源临时表记录日志
    public void regLogByTTableLogid(IData data) throws Exception {
        // Manual entry logs one segment per typed range and then the per-card details; a file
        // import writes no segment rows and instead uses LOG_ID as TRADE_SEG_ID on the detail
        // rows.
        IData logData = this.initMainLog(data);
        logData.put("TRADE_ID", data.getString("LOG_ID"));
        ResMainTradeDao.regResMainTrade(logData);
        if ("0".equals(data.getString("X_GETMODE"))) {
            // 登记资源交易分段表(手工录入情况根据输入内容记录分段日志)
            IDataset orderList = new DatasetList(data.getString("INPUTLIST"));
            // logData is reused across ranges, so each pass replaces BEG_ID, END_ID, OPER_NUM and
            // a fresh TRADE_SEG_ID before the segment row is written.
            for (int i = 0; i < orderList.size(); i++) {
                String tradeSegId = SeqUtilDao.getResTradeId();
                String begId = (String) orderList.get(i, "BEG_ID");
                String endId = (String) orderList.get(i, "END_ID");
                String amoumt = (String) orderList.get(i, "AMOUNT");
                logData.put("BEG_ID", begId);
                logData.put("END_ID", endId);
                logData.put("TRADE_SEG_ID", tradeSegId);
                logData.put("OPER_NUM", amoumt);
                ResTradeSegDao.regResSegTrade(logData);
            }
            // 登记资源交易明细(手工录入情况根据临时表记录交易明细)
            ResTradeSimCardDao.regResSimCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
        } else {
            // A file import has no typed ranges, so the log id stands in as the single segment id.
            logData.put("TRADE_SEG_ID", data.getString("LOG_ID"));
            // 登记资源交易明细(文件导入情况根据临时表记录交易明细)
            ResTradeSimCardDao.regResSimCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
        }
    }

    /**
     * Builds the delete (421) main trade record: OPER_FLAG comes from the request and TRADE_STATE
     * defaults to "1". The origin eparchy and the staff come from the session, and STOCK_ID_OLD
     * goes into O_DEPART_ID, defaulting to empty.
     */
    private IData initMainLog(IData data) throws Exception {
        IData tradeData = new DataMap();
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", "421");
        tradeData.put("OPER_FLAG", data.getString("OPER_FLAG"));
        tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
        tradeData.put("O_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        tradeData.put("O_DEPART_ID", data.getString("STOCK_ID_OLD", ""));
        tradeData.put("N_STAFF_ID", this.getVisit().getStaffId());
        tradeData.put("BEG_ID", data.getString("BEG_ID"));
        tradeData.put("END_ID", data.getString("END_ID"));
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("OPER_NUM", data.getString("SUCCNUM"));
        // 可用资源数量先预存到备用字段1
        tradeData.put("RSRV_NUM1", data.getString("SUCCNUM"));
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", this.getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", this.getVisit().getDepartId()));
        tradeData.put("REMARK", data.getString("REMARK"));
        return tradeData;
    }

    // 拼接输入的起始卡号，生成临时表数据
    private int addTemp(IData param, String logId) throws Exception {
        // Writes the temp rows for each range under logId and returns the summed AMOUNT values;
        // because each pass overwrites them, param ends up holding the BEG_ID and END_ID of the
        // last range only.
        IDataset dataset = param.getDataset("INPUTLIST");
        int operNum = 0;
        for (int i = 0; i < dataset.size(); i++) {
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

    // 解析导入文件
    private void recordFileInfo(IData data, IDataset dataset) throws Exception {
        // Flattens the rows of every sheet into the caller's dataset, keeping sheet order and row
        // order.
        IDataset[] dataArray = this.importDataByFile(data);
        for (int i = 0; i < dataArray.length; i++) {
            for (int j = 0; j < dataArray[i].size(); j++) {
                dataset.add(dataArray[i].get(j));
            }
        }
    }

    // 根据文件路径解析配置文件
    public IDataset[] importDataByFile(IData data) throws Exception {
        // The session is set on the file action before importing; FILE_PATH is then parsed with
        // the sheet layout from the SIM card template, and only the sheets under "right" are
        // returned.
        String filePath = data.getString("FILE_PATH");
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(this.getVisit());
        IData impData = ImpExpUtil.beginImport(null, filePath, ExcelConfig.getSheets("upload/simcard/simcardassign/simcard.xml"));
        IDataset[] array = (IDataset[]) impData.get("right");
        if (array.length > 0) {
        }
        return array;
    }

}
