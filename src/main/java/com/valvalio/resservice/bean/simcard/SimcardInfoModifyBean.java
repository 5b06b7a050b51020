/*
 * Applies a batch change to smart cards whose numbers come either from a start-to-end range or
 * from a comma-separated list posted by the page. modifySimcard stages those numbers in a batch
 * temp table under one log id, runs the checks, writes trade records when any rows pass, applies
 * the change, offers failed rows as a downloadable file and then clears the staged rows. The
 * trade-record helpers read keys that modifySimcard put on the same parameter map earlier.
 * querySimcardIdleList is a separate paged query limited to the caller's area and department.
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
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;

public class SimcardInfoModifyBean extends ResBizBean {

    /**
     * 获取号码 1、号码区间号码 2、从列表传过来的资源号码
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IData modifySimcard(IData param) throws Exception {
        // Stays empty when X_GETMODE is neither "0" nor "1", so no numbers are staged.
        String logId = "";
        int succNum = 0;
        String mode = param.getString("X_GETMODE");
        IData retMap = new DataMap();
        IDataset dataset = null;
        if ("0".equals(mode)) {
            String startNo = param.getString("X_RES_NO_S");
            String endNo = param.getString("X_RES_NO_E");

            // The DAO stages the range and returns the log id that keys these temp rows for every
            // later step.
            logId = ResBatchTmpDao.insTempTableByNos(startNo, endNo);
        }

        if ("1".equals(param.getString("X_GETMODE"))) {
            dataset = getSimCardNoList(param);
            logId = ResBatchTmpDao.insTempTableBySet(dataset, "SIM_CARD_NO");
        }
        // LOG_ID and TRADE_ID share the temp-table id so the check, count, trade and modify DAOs
        // all reach the same staged rows.
        param.put("LOG_ID", logId);
        param.put("TRADE_ID", logId);
        // 执行判断
        int errCount = SimCardIdleDao.modifyCheck(param);
        modifyCondCheck(param);

        // 判断后需要操作的容量
        int fitCount = ResBatchTmpDao.getFitCount(param);

        // 业务判断后操作容量更变
        param.put("OPER_NUM", fitCount);

        // 正确操作容量大于0才登记台帐
        if (fitCount > 0) {
            // With zero passing rows no trade records are written, but modifyData still runs.
            regLogByTTableLogid(param);
        }
        // 业务处理
        succNum = SimCardIdleDao.modifyData(param);
        if (errCount > 0) {
            IDataset errData = ResBatchTmpDao.exportErrorList(param);
            @SuppressWarnings("unchecked")
            IDataset[] errList = { errData };
            String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "智能卡");
            // 日志中生成错误信息的唯一键ID
            String errFileId = StringUtil.getErrorFileId(url);
            String errInfo = "<span class='e_red'>[" + errData.size() + "]条操作失败</span>，请<a href='" + url
                    + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";

            // The file id taken from the URL keys the status entry, so the export record carries
            // the same message and link returned in ERR_INFO.
            ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
            retMap.put("ERR_INFO", errInfo);
        }

        // 删除临时表的数据
        ResBatchTmpDao.deleteResTempBatchByLogId(logId);
        retMap.put("SUCCNUM", succNum);
        retMap.put("LOG_ID", logId);
        return retMap;
    }

    private IDataset getSimCardNoList(IData param) throws Exception {
        // Example: ",A,B," contains a comma, so one character is cut from each end, giving "A,B",
        // which becomes two SIM_CARD_NO rows; a single value with no comma is kept whole.
        String DEL_CHK = param.getString("DEL_CHK");
        // 页面check 字符串含有","时，截掉首尾各一个字符
        if (DEL_CHK.contains(","))
            DEL_CHK = DEL_CHK.substring(1, DEL_CHK.length() - 1);
        IDataset dataset = StringUtil.strToDataset(DEL_CHK, ",", "SIM_CARD_NO");
        return dataset;
    }

    /**
     * 修改条件检查，读取 RSRV_NUM1
     * 
     * @param param
     * @throws Exception
     */
    public void modifyCondCheck(IData param) throws Exception {
        IDataset paramInfo = new DatasetList();
        paramInfo = SimCardIdleDao.modifyCondCheck(param);
        if (paramInfo.size() > 0) {
            String strNum1 = paramInfo.getData(0).getString("RSRV_NUM1");
            if (Integer.parseInt(strNum1) > 1) {
                // 暂时不处理
            }

        }
    }

    // 采用临时表进行注册台帐的登记
    public void regLogByTTableLogid(IData param) throws Exception {
        IData logData = initMainLog(param);
        logData.put("TRADE_ID", param.getString("LOG_ID"));
        // 生成台帐
        String tradeId = ResMainTradeDao.regResMainTrade(logData);
        // The main trade id, not the segment id, keys the per-card trade rows built from the temp
        // table; the segment id travels in logData.
        String tradeSegId = ResTradeSegDao.regResSegTrade(logData);
        logData.put("TRADE_SEG_ID", tradeSegId);
        ResTradeSimCardDao.regResSimCardTradeByTempTab(tradeId, logData);
    }

    /**
     * Fixed trade type "416"; TRADE_STATE, UPDATE_TIME and the update staff and department fall
     * back to "1", the system time and the current visit when absent.
     */
    private IData initMainLog(IData data) throws Exception {
        IData tradeData = new DataMap();
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", "416");
        tradeData.put("OPER_FLAG", "0");
        tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
        tradeData.put("O_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        tradeData.put("O_DEPART_ID", getVisit().getDepartId());

        tradeData.put("N_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        tradeData.put("N_STAFF_ID", getVisit().getStaffId());

        tradeData.put("N_STOCK_ID", data.getString("STOCK_ID_NEW", ""));

        tradeData.put("BEG_ID", data.getString("X_RES_NO_S"));
        tradeData.put("END_ID", data.getString("X_RES_NO_E"));
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("OPER_NUM", data.getString("OPER_NUM"));
        tradeData.put("RSRV_NUM1", data.getString("SUCCNUM"));

        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));

        tradeData.put("REMARK", data.getString("REMARK"));
        return tradeData;
    }

    public IDataset querySimcardIdleList(IData param, Pagination pagination) throws Exception {
        if (StringUtil.isNotNull(param.getString("RES_KIND_CODE"))) {
            StringUtil.getResKind(param);
        }
        // Both keys are always overwritten with the caller's own area and department, so values
        // passed in cannot widen the query.
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("STOCK_ID", getVisit().getDepartId());
        return SimCardIdleDao.querySimcardIdleList(param, pagination);
    }

}
