/*
 * Marks invoice ticket ranges as lost or voided in one batch and records the operation as a trade.
 * ticketLostInvalid drives the steps in order: it expands the submitted ranges into temporary rows
 * keyed by a new trade id, checks those rows, updates their manage state, logs the trade and then
 * clears the temporary rows. Every later step finds its rows through that shared trade id, so the
 * temporary insert has to come first. queryTicketInfos is a separate paged lookup of idle tickets.
 */
package com.valvalio.resservice.bean.newticket;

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
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpTicketDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeAuditDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

/**
 * 发票挂失/作废-Bean类
 */
public class TicketLostInvalidBean extends ResBizBean {
    /**
     * Only the last element of the array from getResKindInfo is used as the kind code, so a result
     * of {"A","B"} sends "B" (index length 2 minus 1) to the query; when the result is null the
     * submitted code is passed through unchanged.
     */
    public IDataset queryTicketInfos(IData pmData, Pagination pagination) throws Exception {
        String[] resKindCode = StringUtil.getResKindInfo(pmData.getString("RES_KIND_CODE"));
        if (resKindCode != null) {
            pmData.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }
        IDataset infos = TicketIdleDao.queryIdleTickets_1(pmData, pagination);
        return infos;
    }

    /**
     * 挂失/作废
     * 
     * @param pmData
     * @return
     * @throws Exception
     */
    public IData ticketLostInvalid(IData pmData) throws Exception {
        // The result always carries TRADE_ID, ERR_INFO and SUCC_NUM, and ERR_INFO is an empty
        // string when the check finds no bad rows.
        IData retData = new DataMap();
        // 1.插入临时表 并返回TRADE_ID
        String tradeId = insertTempData(pmData);
        retData.put("TRADE_ID", tradeId);
        // 2.检查
        String taxNo = pmData.getString("TAX_NO");
        String resKindCode = pmData.getString("RES_KIND_CODE");
        // The check only builds the error report; the flow does not stop on it and goes on to the
        // state update whether or not rows failed.
        String errInfo = checkTicket(tradeId, taxNo, resKindCode);
        retData.put("ERR_INFO", errInfo);
        // 3.挂失/作废
        String operType = pmData.getString("OPER_TYPE");
        // SUCC_NUM is the row count returned by the manage-state update, not the number of
        // temporary rows inserted.
        int succNum = lostOrInvalid(tradeId, taxNo, operType);
        retData.put("SUCC_NUM", succNum);// 成功条数
        if (succNum == 0) {// 0条成功时 直接删除临时表中的数据
            // With nothing updated, no trade is logged, but the temporary rows are still removed
            // so they do not stay under this trade id.
            ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
            return retData;
        }
        // 4.往CRM_LOG库插入日志数据
        // 4.1先封装一个IData 用于后面insret里面调用
        IData logData = addCrmlogData(pmData, tradeId, succNum);
        // 4.2插入CRM_LOG库
        addCrmLogInIdle(logData);
        // 5.删除临时表数据
        ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
        return retData;
    }

    /**
     * 将前台页面的表格数据 批量插入TMP临时表
     * 
     * @param pmData
     * @return
     * @throws Exception
     */
    private String insertTempData(IData pmData) throws Exception {
        // The same sequence that issues trade ids supplies the key shared by every temporary row
        // of this request.
        String logId = SeqUtilBean.getTradeId();// 获取日志ID
        String dataTab = pmData.getString("FORM_DATA");
        IDataset ticketSet = new DatasetList(dataTab);
        // Each FORM_DATA row gives a BEG_ID to END_ID range, and each range is inserted as a batch
        // under the one log id; an empty dataset inserts nothing but still returns a new id.
        for (int i = 0; i < ticketSet.size(); i++) {
            IData temp = ticketSet.getData(i);
            String starNoStr = temp.getString("BEG_ID");
            String endNoStr = temp.getString("END_ID");
            // 按号段批量插入表格数据
            ResBatchTmpTicketDao.insTempTableByNos(starNoStr, endNoStr, logId);
        }
        return logId;
    }

    /**
     * 封装addCRMLog实体 方法保存到表中
     * 
     * @param pmData
     * @param tradeId
     * @param succNum
     * @return
     * @throws Exception
     */
    private IData addCrmlogData(IData pmData, String tradeId, int succNum) throws Exception {
        IData logData = new DataMap();
        String operType = pmData.getString("OPER_TYPE");// 0:挂失 1:作废
        // Any OPER_TYPE other than "0" is treated as a void, matching the branch in lostOrInvalid.
        if ("0".equals(operType)) {
            logData.put("TRADE_TYPE_CODE", "1667");// 挂失类型
        } else {
            logData.put("TRADE_TYPE_CODE", "1661");// 作废类型
        }
        logData.put("FORM_DATA", pmData.getString("FORM_DATA"));// 表单数据
        logData.put("TAX_NO", pmData.getString("TAX_NO"));// 索取发票单位
        logData.put("AUDIT_STAFF", pmData.getString("AUDIT_STAFF"));// 审核员
        logData.put("TRADE_ID", tradeId);
        // OPER_NUM starts as the success count, but addCrmLogInIdle overwrites it with each
        // segment's AMOUNT.
        logData.put("OPER_NUM", succNum);// 成功条数
        logData.put("OPER_FLAG", "0");// 操作标识
        logData.put("RES_TYPE_CODE", pmData.getString("RES_TYPE_CODE"));
        logData.put("RES_KIND_CODE", pmData.getString("RES_KIND_CODE"));
        logData.put("N_EPARCHY_CODE", pmData.getString("EPARCHY_CODE"));// 新地州编码
        logData.put("N_CITY_CODE", pmData.getString("CITY_CODE"));// 新地市编码
        logData.put("N_STOCK_ID", pmData.getString("STOCK_ID"));// 新仓库管理

        // The old location fields are filled from the same request values as the new ones, so both
        // sides of the logged move are identical.
        logData.put("O_EPARCHY_CODE", pmData.getString("EPARCHY_CODE"));// 旧地州编码
        logData.put("O_CITY_CODE", pmData.getString("CITY_CODE"));// 旧地市编码
        logData.put("O_STOCK_ID", pmData.getString("STOCK_ID"));// 旧仓库管理
        logData.put("BEG_ID", pmData.getString("BEG_ID"));// 起始号码
        logData.put("END_ID", pmData.getString("END_ID"));// 结束号码
        logData.put("TRADE_STATE", "0");// 业务状态：初始为0
        logData.put("AUDIT_LEVEL", "1");// 审核等级

        logData.put("REMARK", pmData.getString("REMARK"));
        // The staff and department come from the current session rather than from the request
        // data.
        logData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        logData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        logData.put("RSRV_DATE", TimeUtil.getSysTime());
        return logData;
    }

    /**
     * 插入CRM_LOG库
     * 
     * @param pmData
     * @throws Exception
     */
    public void addCrmLogInIdle(IData pmData) throws Exception {
        // The id returned by the main trade registration is the one handed to ticket registration
        // below, while segment and audit rows get pmData, which still holds the TRADE_ID set by
        // the caller.
        String tradeId = ResMainTradeDao.regResMainTrade(pmData);

        String dataTab = pmData.getString("FORM_DATA");
        IDataset ticketSet = new DatasetList(dataTab);
        for (int i = 0; i < ticketSet.size(); i++) {
            // Each range gets its own segment id from the shared sequence.
            String tradeSegId = SeqUtilBean.getTradeId();
            IData temp = ticketSet.getData(i);
            // pmData is modified in place, so after the loop BEG_ID, END_ID and OPER_NUM hold the
            // values of the last range, and those are what the ticket and audit registrations see.
            pmData.put("BEG_ID", temp.getString("BEG_ID"));
            pmData.put("END_ID", temp.getString("END_ID"));
            pmData.put("OPER_NUM", temp.getString("AMOUNT"));
            pmData.put("TRADE_SEG_ID", tradeSegId);
            // 登记号段
            ResTradeSegDao.regResSegTrade(pmData);
        }

        // 访问临时表
        ResTradeTicketDao.regResTicketTradeByTempTab_2(tradeId, pmData);
        // 登记审核信息
        ResTradeAuditDao.regResTradeAudit(pmData);
    }

    /**
     * 更新发票管理状态
     * 
     * @param tradeId
     * @param taxNo
     * @param operType
     * @return
     * @throws Exception
     */
    private int lostOrInvalid(String tradeId, String taxNo, String operType) throws Exception {
        IData param = new DataMap();
        // MANAGE_STATE is "3" only for OPER_TYPE "0"; every other value, null included, gives "5".
        if ("0".equals(operType)) {
            param.put("MANAGE_STATE", "3");// 挂失
        } else {
            param.put("MANAGE_STATE", "5");// 作废
        }
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        // The update is scoped by TRADE_ID and TAX_NO, so only tickets matched through this
        // request's temporary rows are touched.
        return TicketIdleDao.udpateTicketManageState(param);
    }

    /**
     * 检查发票状态
     * 
     * @param tradeId
     * @param taxNo
     * @param resKindCode
     * @return
     * @throws Exception
     */
    private String checkTicket(String tradeId, String taxNo, String resKindCode) throws Exception {
        String errInfo = "";
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("RES_KIND_CODE", resKindCode);
        // The DAO returns a count of problem rows, and any count above zero triggers the error
        // export.
        int result = ResBatchTmpTicketDao.checkTicketInvalid_1(param);
        if (result > 0) {
            // 如果有错误,下载错误数据文件
            IDataset errData = ResBatchTmpTicketDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, result);
        }
        return errInfo;
    }

    /**
     * Produces an HTML message showing the failure count and a download link for the exported
     * rows, and sets the import/export status for that file id.
     */
    public String getErrorDataInfo(IDataset errorData, int count) throws Exception {
        // The file builder takes an array of datasets, so the single error set is wrapped in a
        // one-element array.
        IDataset[] errlist = new IDataset[1];
        errlist[0] = errorData;
        String errorUrl = ResTaskUtil.createErrorDataTxtURL(errlist, getVisit(), "resserv", "export/error.xml",
                "ticket");
        String errfileId = StringUtil.getErrorFileId(errorUrl);
        // With count 3 the message begins "[3]条失败", followed by a link to errorUrl.
        String info = "<span class='e_red'>[" + count + "]条失败</span>，请<a href='" + errorUrl
                + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
        ImpExpUtil.getImpExpManager().setStatus(errfileId, "100", info, "", "", errorUrl);
        return info;

    }
}
// END TicketLostInvalidBean
