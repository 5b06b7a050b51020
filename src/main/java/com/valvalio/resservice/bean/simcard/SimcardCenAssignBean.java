/*
 * Assigns SIM cards from group stock and takes them back, as batch jobs staged in a temp table
 * keyed by a generated log id. assignSimcard and getBackCenSimcard run the same steps in order:
 * expand each entered range into temp rows, put LOG_ID and TRADE_ID on the request, count failing
 * rows, apply the stock change, log the rows that succeeded, build a downloadable error report if
 * any row failed, then clear the temp rows. The request map is state shared by these steps:
 * addTemp and the callers write BEG_ID, END_ID, LOG_ID and SUCCNUM into it, and the DAO and
 * logging calls read them back. Two paged queries list the cards for the screens.
 */
package com.valvalio.resservice.bean.simcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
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

//集团分配SIM卡
public class SimcardCenAssignBean extends ResBizBean {
    // 分页查询集团在库的SIM卡列表
    public IDataset querySimcardList(IData param, Pagination pagination) throws Exception {
        // StringUtil.getResKind is given the whole request map, and only when a kind code is
        // present; a blank kind filter skips it.
        if (StringUtil.isNotNull(param.getString("RES_KIND_CODE"))) {
            StringUtil.getResKind(param);
        }
        return SimCardIdleDao.getSimCardIdleByPK(param, pagination);
    }

    // 集团分配SIM卡
    public IData assignSimcard(IData param) throws Exception {
        IData retMap = new DataMap();
        String logId = SeqUtilBean.getTradeId();
        int succNum = 0;
        // 自动获取号码生成日志

        logId = SeqUtilBean.getTradeId();
        // The temp rows must exist before validation and the stock update, since both run against
        // this batch; addTemp also leaves the last range's BEG_ID and END_ID in param, which
        // initMainLog later copies into the main trade record.
        addTemp(param, logId);

        // LOG_ID and TRADE_ID hold the same value, so the main trade, its segments, its detail
        // rows and the temp batch all share one id.
        param.put("LOG_ID", logId);
        param.put("TRADE_ID", logId);
        // 校验
        int errCount = getErrorCount(param);
        // 处理正常资源表入库
        succNum = SimCardIdleDao.simCenAssign(param);
        // 回写总成功条数
        param.put("SUCCNUM", succNum);
        // The update count is stored as SUCCNUM before logging because initMainLog copies it into
        // OPER_NUM and RSRV_NUM1; when nothing succeeded no trade is logged at all.
        if (succNum > 0) {
            // 成功数据写入日志业务表
            regLogByTTableLogid(param, "403");
        }
        // Error rows are read back from the temp batch and written to a text file through the
        // export template, then registered with the import/export manager under status "100"; the
        // HTML message shows errData.size(), e.g. 3 rows gives "[3]条操作失败", followed by a download
        // link.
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
        // SUCCNUM reports only rows the stock update changed; failures come back only through
        // ERR_INFO, which is absent when the error count is zero.
        retMap.put("SUCCNUM", succNum);
        retMap.put("LOG_ID", logId);
        return retMap;
    }

    // 集团回收SIM卡
    public IData getBackCenSimcard(IData param) throws Exception {
        IData retMap = new DataMap();
        String logId = SeqUtilBean.getTradeId();
        int succNum = 0;
        // 自动获取号码生成日志

        logId = SeqUtilBean.getTradeId();
        // Recovery follows the same steps as assignment, but validation is the single checkCenBack
        // count, and success is logged with code "409", which makes regLogByTTableLogid build the
        // record with initMainLogBack.
        addTemp(param, logId);

        param.put("LOG_ID", logId);
        param.put("TRADE_ID", logId);
        // 校验
        int errCount = SimCardIdleDao.checkCenBack(param);
        // 处理正常资源表回收
        succNum = SimCardIdleDao.simCenBack(param);
        // 回写总成功条数
        param.put("SUCCNUM", succNum);
        if (succNum > 0) {
            // 成功数据写入日志业务表
            regLogByTTableLogid(param, "409");
        }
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
        retMap.put("SUCCNUM", succNum);
        retMap.put("LOG_ID", logId);
        return retMap;
    }

    // 通过资源临时表记录日志
    public void regLogByTTableLogid(IData data, String resTradeId) throws Exception {
        IData logData = null;
        // 登记业务主表,根据输入参数确认业务主表
        if ("403".equals(resTradeId)) {
            // Only "403" selects the assignment record; any other code, "409" included, gets the
            // recovery record.
            logData = this.initMainLog(data);
        } else {
            logData = this.initMainLogBack(data);
        }
        // TRADE_ID is set from LOG_ID so the main trade row carries the temp batch's id.
        logData.put("TRADE_ID", data.getString("LOG_ID"));
        ResMainTradeDao.regResMainTrade(logData);
        // 登记资源交易分段表
        IDataset orderList = new DatasetList(data.getString("INPUTLIST"));
        // INPUTLIST is parsed again from its string form to give one segment row per entered
        // range; logData is reused, and each pass replaces BEG_ID, END_ID, OPER_NUM and a fresh
        // TRADE_SEG_ID. After the loop, the per-card detail rows are written from the temp table
        // while logData still holds the last range's fields.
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
        // 通过临时表记录分段交易明细
        // 登记资源交易明细
        ResTradeSimCardDao.regResSimCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
    }

    // 判断入库资源是否存在
    private int getErrorCount(IData param) throws Exception {
        // 校验输入的号码是否存在（智能卡表）
        int errCount = SimCardIdleDao.checkSCardNotExists(param);// 校验已存在的智能卡是否被占用
        // The validation result is the sum of the two DAO counts: cards not found and cards
        // already in use.
        int errCount2 = SimCardIdleDao.checkSimInUse(param);
        return errCount + errCount2;
    }

    /**
     * Builds the assignment (403) main trade record: the origin side uses fixed eparchy and stock
     * codes, and the target side comes from EPARCHY_CODE_NEW, STOCK_ID_NEW and the current staff.
     * Update time, staff and department fall back to the system time and session values when the
     * request lacks them.
     */
    private IData initMainLog(IData data) throws Exception {
        IData tradeData = new DataMap();
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", "403");
        tradeData.put("OPER_FLAG", "0");
        tradeData.put("TRADE_STATE", "0");
        tradeData.put("O_EPARCHY_CODE", "07XX");
        tradeData.put("O_STOCK_ID", "Z07XX");
        tradeData.put("N_EPARCHY_CODE", data.getString("EPARCHY_CODE_NEW"));
        tradeData.put("N_STAFF_ID", this.getVisit().getStaffId());
        tradeData.put("N_STOCK_ID", data.getString("STOCK_ID_NEW"));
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

    /**
     * The recovery (409) record reverses the assignment: the fixed codes move to the target side,
     * and the origin comes from O_EPARCHY_CODE and STOCK_ID_OLD. TRADE_STATE is "1", and staff and
     * department are taken from TRADE_STAFF_ID and TRADE_DEPART_ID with no session fallback.
     */
    private IData initMainLogBack(IData data) throws Exception {
        IData tradeData = new DataMap();
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", "409");
        tradeData.put("OPER_FLAG", "0");
        tradeData.put("TRADE_STATE", "1");
        tradeData.put("O_EPARCHY_CODE", data.getString("O_EPARCHY_CODE"));
        tradeData.put("O_STOCK_ID", data.getString("STOCK_ID_OLD"));
        tradeData.put("N_EPARCHY_CODE", "07XX");
        tradeData.put("N_STOCK_ID", "Z07XX");
        tradeData.put("N_STAFF_ID", data.getString("TRADE_STAFF_ID"));
        tradeData.put("BEG_ID", data.getString("BEG_ID"));
        tradeData.put("END_ID", data.getString("END_ID"));
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("OPER_NUM", data.getString("SUCCNUM"));
        // 可用资源数量先预存到备用字段1
        tradeData.put("RSRV_NUM1", data.getString("SUCCNUM"));
        tradeData.put("UPDATE_STAFF_ID", data.getString("TRADE_STAFF_ID"));
        tradeData.put("UPDATE_DEPART_ID", data.getString("TRADE_DEPART_ID"));
        tradeData.put("REMARK", data.getString("REMARK"));
        return tradeData;
    }

    // 分页查询集团已分配的SIM卡列表
    public IDataset querySimcardIdleList(IData param, Pagination pagination) throws Exception {
        // Handles the kind code the same way as querySimcardList, but reads the list of cards
        // already assigned out of group stock.
        if (StringUtil.isNotNull(param.getString("RES_KIND_CODE"))) {
            StringUtil.getResKind(param);
        }
        return SimCardIdleDao.querySimcardCenBackList(param, pagination);
    }

    // 分配时根据起止号拼接智能卡
    private IDataset getResNos(IData param) throws Exception {
        // Expands each range into single card numbers: the last five characters of BEG_ID are
        // parsed as an int and incremented AMOUNT times, and the rest is kept as a prefix. For
        // example, BEG_ID "ABC12345" with AMOUNT 2 gives ABC12345 and ABC12346. Returns null when
        // INPUTLIST is absent.
        IDataset dataset = param.getDataset("INPUTLIST");
        IDataset resNos = null;
        if (dataset != null) {
            resNos = new DatasetList();
            for (int i = 0; i < dataset.size(); i++) {
                IData data = dataset.getData(i);
                String resNoStart = data.getString("BEG_ID");
                String start = resNoStart.substring(0, resNoStart.length() - 5);
                int end = Integer.parseInt(resNoStart.substring(resNoStart.length() - 5));
                int amount = data.getInt("AMOUNT");
                for (int j = 0; j < amount; j++) {
                    IData resNoData = new DataMap();
                    resNoData.put("RES_NO", start + (end + j));
                    resNos.add(resNoData);
                }
            }
        }
        return resNos;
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
}
