/*
 * Assigns blank cards to a new stock. Cards arrive as typed number ranges or as rows from an
 * uploaded spreadsheet, and are staged in a batch temp table under one log id. emptyCardAssgin
 * then counts invalid entries, merges the target stock's rule data into the input, assigns the
 * batch, writes trade logs, reports failures as a downloadable file and deletes the staged rows.
 * The input map is changed in place and carries LOG_ID, TRADE_ID, SUCCNUM and the stock fields
 * into the later DAO calls.
 */
package com.valvalio.resservice.bean.emptycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.bean.intf.ResIntfCheckBean;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpSimCardDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.service.bean.BeanManager;

public class EmptyCardAssignBean extends ResBizBean {

    /**
     * 查询白卡/白卡号码资源 白卡
     * @param input
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryEmptyCardInfo(IData input, Pagination pagination) throws Exception {
        // Passes the query map and paging straight to the DAO.
        return EmptyCardIdleDao.queryEmptyInfoDuan2(input, pagination);

    }

    /**
     * 白卡分配
     * @param input
     * @return
     * @throws Exception
     */
    public IData emptyCardAssgin(IData input) throws Exception {

        // If X_GETMODE is neither "0" nor "1", nothing is staged and logId stays an empty string
        // for every later call.
        String logId = "";
        String xGetMode = input.getString("X_GETMODE");
        String operType = input.getString("OPERATE_TYPE");

        IData retMap = new DataMap();
        int succNum = 0; // 操作成功
        int operNum = 0; // 总数量
        int errCount = 0; // 失败数量

        if ("0".equals(xGetMode)) { // 手工录入
            // 产生LOG_ID
            logId = SeqUtilBean.getTradeId();
            operNum = addTemp(input, logId);
        }
        else if ("1".equals(xGetMode)) { // 文件导入

            // 文件导入逻辑
            IDataset dataset = new DatasetList();
            recordFileInfo(input, dataset);

            // In file mode the DAO stages the collected rows keyed by EMPTY_CARD_ID and returns
            // the log id it used.
            logId = ResBatchTmpSimCardDao.insTempTableBySet(dataset, "EMPTY_CARD_ID");
            operNum = dataset.size();
        }

        // The same id is stored as LOG_ID and TRADE_ID, so the checks, the assignment and the logs
        // all address one staged batch.
        input.put("LOG_ID", logId);
        input.put("TRADE_ID", logId);

        ResIntfCheckBean checkBean = (ResIntfCheckBean) BeanManager.createBean(ResIntfCheckBean.class); // 判断分配人员是否是集团员工
        // The staff check with code "6" chooses which check runs; either way the result is the
        // count of entries that fail.
        if (checkBean.isAssignStaff("6")) {
            errCount = ResBatchTmpSimCardDao.assinCheck1(input);
        }
        else {
            errCount = ResBatchTmpSimCardDao.assinCheck(input); // 错误资源号码的个数
        }
        // This throws when the new stock has no assignment rule, so nothing is assigned into an
        // unconfigured stock.
        IData data = getStockInfo(input);
        input.put("TRADE_STAFF_ID", getVisit().getStaffId());

        // Rule fields are merged into the input; any key they share with the input replaces the
        // input's value.
        input.putAll(data); // 放到INPUT里
        // The count returned is kept as SUCCNUM, which initMainLog later records as OPER_NUM.
        succNum = ResBatchTmpSimCardDao.assignEmptyCard(input); // 分配成功的数量
        input.put("SUCCNUM", succNum);
        // Trade logs are written only when at least one card was assigned.
        if (succNum > 0) {
            regLogByTTableLogid(input); // 插表
        }

        if (errCount > 0) {

            /** 写错误信息XML */
            IDataset errData = ResBatchTmpSimCardDao.exportErrorList(input);
            IDataset[] errList = new IDataset[]{
                errData
            };
            String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "白卡");
            String errFileId = StringUtil.getErrorFileId(url);
            // The message counts the rows of the exported list, not errCount.
            String errInfo = "<span class='e_red'>[" + errData.size()
                    + "]条操作失败</span>，请<a href='" + url + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
            // Marks the error file as finished (status "100"), storing the message and download
            // link.
            ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
            retMap.put("ERR_INFO", errInfo);
        }
        // Staged rows for this log id are removed only if no earlier step threw.
        ResBatchTmpSimCardDao.deleteResTempBatchByLogId(logId);

        retMap.put("SUCCNUM", succNum);
        retMap.put("LOG_ID", logId);
        retMap.put("OPER_TYPE_NAME", input.getString("OPER_TYPE_NAME")); // 组织 名称

        return retMap;
    }

    /**
     * 添加到临时表里
     * @param param
     * @param logId
     * @return 总数量
     * @throws Exception
     */
    private int addTemp(IData param, String logId) throws Exception {

        // Each INPUTLIST row gives BEG_ID, END_ID and AMOUNT for one range.
        IDataset dataset = param.getDataset("INPUTLIST");
        int operNum = 0;
        for (int i = 0; i < dataset.size(); i++) {
            IData data = dataset.getData(i);
            String startNo = data.getString("BEG_ID");
            String endNo = data.getString("END_ID"); // 结束号码
            int amount = data.getInt("AMOUNT"); // 数量

            // These keys are overwritten on each pass, so afterwards param holds the last range's
            // bounds.
            param.put("BEG_ID", startNo);
            param.put("END_ID", endNo);
            ResBatchTmpSimCardDao.insTempTableByNos(startNo, endNo, logId);
            // The total adds up the AMOUNT values as given rather than counting staged rows;
            // ranges with amounts 10 and 5 give 15.
            operNum = operNum + amount;
        }
        return operNum;
    }

    /**
     * 将文件导入的资源信息保存在集合中
     * @param data
     * @param dataset
     * @throws Exception
     */
    private void recordFileInfo(IData data, IDataset dataset) throws Exception {
        // 先从文件中导入资源信息
        IDataset[] dataArray = importDataByFile(data);

        // Flattens the rows of every sheet, in sheet order, into one dataset.
        for (int i = 0; i < dataArray.length; i++) {
            for (int j = 0; j < dataArray[i].size(); j++) {
                dataset.add(dataArray[i].get(j));
            }
        }
    }

    public IDataset[] importDataByFile(IData data) throws Exception {

        String filePath = data.getString("FILE_PATH");

        // The file action needs the current visit before the import begins.
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());

        // The sheet layout comes from the configured template; the "right" entry of the result
        // holds the rows that parsed correctly, one dataset per sheet.
        IData impData = ImpExpUtil.beginImport(null, filePath,
                ExcelConfig.getSheets("upload/simcard/emptycardassign/emptycard.xml"));

        IDataset[] array = (IDataset[]) impData.get("right");

        if (array.length > 0) {

        }
        return array;
    }

    /**
     * 此方法只获取新仓库的配置信息检查这个仓库的配置是否完整
     * @param data
     * @return
     * @throws Exception
     */
    private IData getStockInfo(IData data) throws Exception {

        // The rule type is looked up for the staff's eparchy with flag "0".
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(this.getVisit().getStaffEparchyCode(), "0"); // 普通资源分配配置信息
        IData stockInfoNew = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, data.getString("STOCK_ID_NEW"));
        // apperr raises the error, so a missing rule stops the whole assignment.
        if (stockInfoNew == null) {
            CSAppException.apperr(ResException.RES_SIMCARD_2141);
        }
        return stockInfoNew; // 空的话不返回 ,给出错误提示
    }

    /**
     * 保存日志到相应表中 对应导入和手工添加 一条RES_MAIN_TRADE 多条 RES_TRADE_SEG 多条
     * RES_EMPTY_CARD_TRADE
     * @param data
     * @throws Exception
     */
    public void regLogByTTableLogid(IData data) throws Exception {

        // initMainLog builds a new map, so the segment fields added below do not change the
        // caller's input.
        IData logData = initMainLog(data); // 重新new 一个IDATA
        logData.put("TRADE_ID", data.getString("LOG_ID"));

        ResMainTradeDao.regResMainTrade(logData); // 登记RES_MAIN_TRADE

        if ("0".equals(data.getString("X_GETMODE"))) { // 手工录入
            // INPUTLIST is read back as a string and parsed again into rows.
            IDataset orderList = new DatasetList(data.getString("INPUTLIST"));
            for (int i = 0; i < orderList.size(); i++) {
                // Each typed range gets its own segment id taken from the sequence.
                String tradeSegId = SeqUtilDao.getResTradeId(); // 从序列里
                String begId = (String) orderList.get(i, "BEG_ID");
                String endId = (String) orderList.get(i, "END_ID");
                String amoumt = (String) orderList.get(i, "AMOUNT");

                logData.put("BEG_ID", begId);
                logData.put("END_ID", endId);
                logData.put("TRADE_SEG_ID", tradeSegId);
                logData.put("OPER_NUM", amoumt);
                ResTradeSegDao.regResSegTrade(logData);
            }
            // Per-card trade rows are written from the temp table only after every segment row has
            // been written.
            ResBatchTmpSimCardDao.regResEmptyCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
        }
        else { // 文件导入
            // An imported file is logged as a single segment whose id is the log id itself.
            logData.put("TRADE_SEG_ID", data.getString("LOG_ID")); // 直接传入LOG_ID
            ResBatchTmpSimCardDao.regResEmptyCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
        }

    }

    /**
     * Builds the main trade record: old and new stock location, the overall number range, the
     * success count and the operator.
     */
    private IData initMainLog(IData data) throws Exception {
        IData tradeData = new DataMap();
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
        tradeData.put("OPER_FLAG", data.getString("X_GETMODE"));
        tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));

        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(this.getVisit().getStaffEparchyCode(), "0"); // 普通资源分配配置信息
        IData stockInfoOld = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, data.getString("STOCK_ID_OLD"));
        // A missing old-stock rule gives empty location fields. The new-stock lookup has no such
        // fallback; in the emptyCardAssgin flow getStockInfo has already confirmed it exists.
        if (stockInfoOld == null) { stockInfoOld = new DataMap(); }
        IData stockInfoNew = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, data.getString("STOCK_ID_NEW"));
        tradeData.put("O_STOCK_ID", data.getString("STOCK_ID_OLD", ""));

        tradeData.put("O_EPARCHY_CODE", stockInfoOld.getString("EPARCHY_CODE", ""));
        tradeData.put("O_CITY_CODE", stockInfoOld.getString("CITY_CODE", ""));
        // The rule's PART_CODE is stored as the area code.
        tradeData.put("O_AREA_CODE", stockInfoOld.getString("PART_CODE", "")); // 调拨区县
        tradeData.put("N_STOCK_ID", data.getString("STOCK_ID_NEW", ""));
        tradeData.put("N_EPARCHY_CODE", stockInfoNew.getString("EPARCHY_CODE", ""));
        tradeData.put("N_CITY_CODE", stockInfoNew.getString("CITY_CODE", ""));
        tradeData.put("N_AREA_CODE", stockInfoNew.getString("PART_CODE", ""));
        tradeData.put("BEG_ID", data.getString("X_RES_NO_S"));
        tradeData.put("END_ID", data.getString("X_RES_NO_E"));
        // Defaults to the current system time when no UPDATE_TIME is supplied.
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        // The success count fills both OPER_NUM and RSRV_NUM1.
        tradeData.put("OPER_NUM", data.getString("SUCCNUM"));
        tradeData.put("RSRV_NUM1", data.getString("SUCCNUM"));
        // Operator and department default to the current visit's staff and department.
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId())); // 获取员工信息
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId())); // 获取部门信息
        tradeData.put("REMARK", data.getString("REMARK")); // 备注
        return tradeData;
    }

}
