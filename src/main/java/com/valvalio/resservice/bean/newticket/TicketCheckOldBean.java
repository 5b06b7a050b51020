/*
 * Checks a batch of paper invoices and then either marks them as returned or as destroyed.
 * checkOldAndDestory stages the submitted ticket ids in a temporary batch table under a new trade
 * id, and every later DAO call selects that batch by TRADE_ID. For OPER_TYPE "0" it also finds out
 * whether the batch sits in the idle table or the use table, and that choice drives the check,
 * update and log branches of the helper methods. A trade log is written only when at least one row
 * changed, and the temporary batch is deleted on both normal return paths.
 */
package com.valvalio.resservice.bean.newticket;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResTicketException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.TicketUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpTicketDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketCheckOldBean extends ResBizBean
{
    /**
     * 纸质发票缴回存根联时验核并销毁
     * @param param
     * @return
     * @throws Exception
     */
    public IData checkOldAndDestory(IData param) throws Exception
    {
        String operType = param.getString("OPER_TYPE");
        String taxNo = param.getString("TAX_NO");
        String stockId = param.getString("STOCK_ID");
        String resKindCode = param.getString("RES_KIND_CODE");
        String useMonth = param.getString("USE_MONTH");

        // The last element is used as RES_KIND_CODE and the second-last as RES_TYPE_CODE, so
        // addCrmLogData needs at least two elements.
        String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
        String remark = param.getString("REMARK");
        IData result = new DataMap();

        // This must run first, because the checks, updates and logs all find their rows through
        // this trade id.
        String tradeId = insertTempTable(param);
        param.put("TRADE_ID", tradeId);
        result.put("TRADE_ID", tradeId);

        IDataset idleList = null;
        IDataset useList = null;
        // Only operType "0" loads the two lists; otherwise they stay null, and each helper checks
        // operType before it touches them.
        if ("0".equals(operType))
        {
            param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
            idleList = TicketIdleDao.checkTicketInIdleTab_1(param);
            useList = TicketUseDao.checkTicketInUseTab_1(param);
            // Exactly one of the two tables may hold matches: none at all, or matches in both, is
            // rejected through apperr.
            if (idleList.isEmpty() && useList.isEmpty())
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5501);
            }
            else if (idleList.size() > 0 && useList.size() > 0)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5502);
            }
        }
        // Failed rows are only reported in ERR_INFO; the update below still runs on the same
        // batch.
        String errInfo = checkTicketCheckOldAndDestory(idleList, useList, operType, tradeId, taxNo, stockId,
                resKindCodeArr, useMonth);
        result.put("ERR_INFO", errInfo);

        int succNum = dealCheckOldAndDestroy(idleList, useList, tradeId, remark, taxNo, operType);
        result.put("SUCC_NUM", succNum);
        // When nothing was updated, no trade log is written and only ERR_INFO and SUCC_NUM 0 are
        // returned.
        if (succNum == 0)
        {
            ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
            return result;
        }

        // Log data is built from the caller's param, so STOCK_ID, TAX_NO, USE_MONTH and REMARK
        // come from the original request.
        IData logData = addCrmLogData(param, tradeId, resKindCodeArr, succNum);
        addCrmLog(idleList, useList, logData, operType);
        ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
        return result;
    }

    /**
     * 处理验核并销毁
     * @param idleList
     * @param useList
     * @param tradeId
     * @param remark
     * @param taxNo
     * @param operType
     * @return
     * @throws Exception
     */
    private int dealCheckOldAndDestroy(IDataset idleList, IDataset useList, String tradeId, String remark,
            String taxNo, String operType) throws Exception
    {
        IData param = new DataMap();
        param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        param.put("TRADE_ID", tradeId);
        param.put("REMARK", remark);
        param.put("TAX_NO", taxNo);

        int updateNum = 0;
        // Return check: rows found only in the idle table are inserted into the use table with
        // RES_STATE "4" and TAX_STATE "1" and then deleted from idle. The count returned is the
        // insert count.
        if ("0".equals(operType))
        {
            param.put("TAX_STATE", "1");
            if ((idleList.size() > 0) && (useList.size() <= 0))
            {
                param.put("RES_STATE", "4");
                updateNum = TicketUseDao.insUseFromIdle_1(param);
                TicketIdleDao.deleteTicket(param);
            }
            else
            {
                // Rows already in the use table only get TAX_STATE "1".
                updateNum = TicketUseDao.updateTicketTaxState(param);
            }
        }
        else
        {
            // Any operType other than "0" sets TAX_STATE "2" in the use table.
            param.put("TAX_STATE", "2");
            updateNum = TicketUseDao.updateTicketTaxState(param);
        }
        return updateNum;
    }

    /**
     * 写日志
     * @param idleList
     * @param useList
     * @param param
     * @param operType
     * @return void
     * @throws Exception
     */
    public void addCrmLog(IDataset idleList, IDataset useList, IData param, String operType) throws Exception
    {
        // TRADE_ID and TRADE_SEG_ID in the log data are replaced by the id returned here, and the
        // same id is passed to the ticket detail registration.
        String tradeId = ResMainTradeDao.regResMainTrade(param);
        param.put("TRADE_ID", tradeId);
        param.put("TRADE_SEG_ID", tradeId);
        // This follows the same branching as dealCheckOldAndDestroy: the idle-path batch is logged
        // with _2, and the use path and destroy with _1.
        if ("0".equals(operType))
        {
            if ((idleList.size() > 0) && (useList.size() <= 0))
            {
                ResTradeTicketDao.regResTicketTradeByTempTab_2(tradeId, param);
            }
            else
            {
                ResTradeTicketDao.regResUseTicketByTempTab_1(tradeId, param);
            }
        }
        else
        {
            ResTradeTicketDao.regResUseTicketByTempTab_1(tradeId, param);
        }
    }

    /**
     * 日志信息
     * @param data
     * @param tradeId
     * @param resKindCodeArr
     * @param resultNum
     * @return
     * @throws Exception
     */
    private IData addCrmLogData(IData data, String tradeId, String[] resKindCodeArr, int resultNum) throws Exception
    {
        IData param = new DataMap();
        String operType = data.getString("OPER_TYPE");
        // An operType other than "0" or "1" leaves TRADE_TYPE_CODE unset.
        if ("0".equals(operType))
        {
            param.put("TRADE_TYPE_CODE", "1668");
        }
        else if ("1".equals(operType))
        {
            param.put("TRADE_TYPE_CODE", "1669");
        }
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(),
                String.valueOf(5));
        // The origin eparchy, stock and city recorded as O_* fields come from this rule lookup for
        // the request's STOCK_ID, not from the request itself.
        IData tempData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, data.getString("STOCK_ID"));
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", data.getString("TAX_NO"));
        param.put("USE_MONTH", data.getString("USE_MONTH"));
        param.put("REMARK", data.getString("REMARK"));
        param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        param.put("OPER_FLAG", "1");
        param.put("O_EPARCHY_CODE", tempData.getString("EPARCHY_CODE"));
        param.put("O_STOCK_ID", tempData.getString("STOCK_ID"));
        param.put("O_CITY_CODE", tempData.getString("CITY_CODE"));

        param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        param.put("RES_TYPE_CODE", resKindCodeArr[resKindCodeArr.length - 2]);
        param.put("RSRV_DATE", TimeUtil.getSysTime());
        param.put("TRADE_STATE", "1");
        return param;
    }

    /**
     * 验核处理是否正确
     * @param idleList
     * @param useList
     * @param operType
     * @param tradeId
     * @param taxNo
     * @param stockId
     * @param resKindCodeArr
     * @param useMonth
     * @return
     * @throws Exception
     */
    private String checkTicketCheckOldAndDestory(IDataset idleList, IDataset useList, String operType, String tradeId,
            String taxNo, String stockId, String[] resKindCodeArr, String useMonth) throws Exception
    {
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        param.put("STOCK_ID", stockId);

        int failNum = 0;
        // The check statement matches the branch the update will take: idle without USE_MONTH, use
        // with USE_MONTH, and destroy with USE_MONTH. Any other operType leaves failNum at 0.
        if ("0".equals(operType))
        {
            if ((idleList.size() > 0) && (useList.size() <= 0))
            {
                failNum = ResBatchTmpTicketDao.checkTicketOldInIdle(param);
            }
            else
            {
                param.put("USE_MONTH", useMonth);
                failNum = ResBatchTmpTicketDao.checkTicketOldInUse(param);
            }
        }
        else if ("1".equals(operType))
        {
            param.put("USE_MONTH", useMonth);
            failNum = ResBatchTmpTicketDao.checkTicketDestroy(param);
        }
        String errInfo = "";
        if (failNum > 0)
        {
            // The same param, carrying this batch's TRADE_ID, selects the error rows written to
            // the file.
            IDataset errData = ResBatchTmpTicketDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, failNum);
        }
        return errInfo;
    }

    /**
     * Writes the error rows to a downloadable text file, records it as a finished export (status
     * "100"), and returns an HTML message. For example, errCount 3 gives "[3]条失败" followed by a
     * download link.
     */
    public String getErrorDataInfo(IDataset dataset, int errCount) throws Exception
    {
        IDataset[] errList = new IDataset[]
        { dataset };
        String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "ticket");
        String errFileId = StringUtil.getErrorFileId(url);
        String errInfo = "<span class='e_red'>[" + errCount + "]条失败</span>，请<a href='" + url
                + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
        ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
        return errInfo;
    }

    /**
     * 插数据到临时表
     * @param param
     * @return
     * @throws Exception
     */
    private String insertTempTable(IData param) throws Exception
    {
        String tradeId = "";
        IDataset ticketList = param.getDataset("TICKET_LIST");
        // Each row's TICKET_ID is staged, and the returned batch id becomes the trade id for the
        // whole run.
        tradeId = ResBatchTmpTicketDao.insTempTableBySet(ticketList, "TICKET_ID");
        return tradeId;
    }
}
