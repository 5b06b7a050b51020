/*
 * Imports paper invoices into idle stock or deletes them from it, as one batch. addOrDelTicket
 * stages ticket numbers in a temporary table, either from a numbered range or from a list, and
 * gets back a trade id. It then runs a DAO check that counts failed rows and exports them to an
 * error file, and applies the insert or the delete. A trade log is written only when rows changed,
 * and the temporary batch is removed on both return paths.
 */
package com.valvalio.resservice.bean.newticket;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpTicketDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketImportBean extends ResBizBean
{
    /**
     * 纸质发票 导入 或删除
     * @param param
     * @return
     * @throws Exception
     */
    public IData addOrDelTicket(IData param) throws Exception
    {
        String operType = param.getString("OPER_TYPE");
        String taxNo = param.getString("TAX_NO");
        String resKindCode = param.getString("RES_KIND_CODE");
        String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
        String eparchyCode = param.getString("EPARCHY_CODE");
        String cityCode = param.getString("CITY_CODE");
        String stockId = param.getString("STOCK_ID");
        String remark = param.getString("REMARK");
        IData info = new DataMap();

        String tradeId = insertTempTable(param);
        info.put("TRADE_ID", tradeId);

        // The check only reports failures; the add or delete below still runs on the staged batch.
        String errInfo = checkTicket(operType, tradeId, taxNo, resKindCodeArr);
        info.put("ERR_INFO", errInfo);

        int succNum = 0;
        // Only "0" adds; every other operType deletes.
        if ("0".equals(operType))
        {
            succNum = addTicket(tradeId, taxNo, resKindCodeArr, eparchyCode, cityCode, stockId, remark);
        }
        else
        {
            succNum = delTicket(tradeId, taxNo, remark);
        }
        info.put("SUCC_NUM", succNum);
        // With zero changed rows, no trade log is written.
        if (succNum == 0)
        {
            ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
            return info;
        }

        IData logData = addCrmlogData(param, tradeId, eparchyCode, cityCode, stockId, succNum);
        addCrmLogInIdle(logData);
        ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
        return info;
    }
    
    /**
     * 记录日志
     * @param param
     * @throws Exception
     */
    private void addCrmLogInIdle(IData param) throws Exception
    {
        String tradeId = ResMainTradeDao.regResMainTrade(param);
        String tradeSegId = "";
        // addCrmlogData sets OPER_FLAG to "0" only in range mode. Then a separate segment trade is
        // registered for TRADE_SEG_ID; otherwise the main trade id is reused.
        String xMode = param.getString("OPER_FLAG", "0");
        if ("0".equals(xMode))
        {
            tradeSegId = ResTradeSegDao.regResSegTrade(param);
            param.put("TRADE_SEG_ID", tradeSegId);
        }
        else
        {
            param.put("TRADE_SEG_ID", tradeId);
        }
        ResTradeTicketDao.regResTicketTradeByTempTab_2(tradeId, param);
    }
    
    private IData addCrmlogData(IData param, String tradeId, String eparchyCode, String cityCode, String stockId,
            int operNum) throws Exception
    {
        IData data = new DataMap();
        String resKindCode = param.getString("RES_KIND_CODE");
        // RES_KIND_CODE is parsed again from the request, so the array must have at least two
        // elements.
        String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
        data.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        data.put("RES_TYPE_CODE", resKindCodeArr[resKindCodeArr.length - 2]);
        String operType = param.getString("OPER_TYPE");
        if ("0".equals(operType))
        {
            data.put("TRADE_TYPE_CODE", "1601");
            // This picks the target stock as in addTicket: the given stock, else "Z" plus the city
            // code, else "Z" plus the eparchy code. For example, city "A1" with no stock gives
            // N_STOCK_ID "ZA1". The eparchy fallback records no N_CITY_CODE.
            if (StringUtil.isNotNull(stockId))
            {
                data.put("N_CITY_CODE", cityCode);
                data.put("N_STOCK_ID", stockId);
            }
            else if (StringUtil.isNotNull(cityCode))
            {
                data.put("N_CITY_CODE", cityCode);
                data.put("N_STOCK_ID", "Z" + cityCode);
            }
            else
            {
                data.put("N_STOCK_ID", "Z" + eparchyCode);
            }
            data.put("N_EPARCHY_CODE", eparchyCode);
        }
        else
        {
            // Deletes are logged as 1645, with no target N_* fields.
            data.put("TRADE_TYPE_CODE", "1645");
        }
        data.put("TAX_NO", param.getString("TAX_NO"));
        data.put("REMARK", param.getString("REMARK"));
        data.put("TRADE_ID", tradeId);
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());

        String operFlag = param.getString("X_GETMODE");
        // Any X_GETMODE other than "0", including null, is logged as "1".
        data.put("OPER_FLAG", "0".equals(operFlag) ? operFlag : "1");
        // The range bounds are present only in range mode; list mode logs empty strings.
        data.put("BEG_ID", param.getString("TICKET_NO_S", ""));
        data.put("END_ID", param.getString("TICKET_NO_E", ""));
        data.put("OPER_NUM", String.valueOf(operNum));
        data.put("TRADE_STATE", "1");
        data.put("RSRV_DATE", TimeUtil.getSysTime());
        return data;
    }
    
    /**
     * 执行添加
     * @param tradeId
     * @param taxNo
     * @param resKindCodeArr
     * @param eparchyCode
     * @param cityCode
     * @param stockId
     * @param remark
     * @throws Exception
     */
    private int addTicket(String tradeId, String taxNo, String[] resKindCodeArr, String eparchyCode,
            String cityCode, String stockId, String remark) throws Exception
    {
        int result = 0;
        IData param = new DataMap();
        param.put("TAX_NO", taxNo);
        param.put("TRADE_ID", tradeId);
        param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        param.put("RES_TYPE_CODE", resKindCodeArr[resKindCodeArr.length - 2]);
        // YEAR_ID is the first four characters of the system date string.
        param.put("YEAR_ID", TimeUtil.getSysDate().substring(0, 4));
        param.put("EPARCHY_CODE", eparchyCode);
        param.put("IN_STAFF_ID", getVisit().getStaffId());
        param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        param.put("REMARK", remark);
        // STOCK_LEVEL is "C" when a stock or city is given, and "E" when the tickets go to the
        // eparchy-level "Z" plus eparchy code stock. The stock choice must match the N_STOCK_ID
        // logic in addCrmlogData so that the log records where the tickets went.
        if (StringUtil.isNotNull(stockId))
        {
            param.put("CITY_CODE", cityCode);
            param.put("STOCK_LEVEL", "C");
            param.put("STOCK_ID", stockId);
        }
        else if (StringUtil.isNotNull(cityCode))
        {
            param.put("CITY_CODE", cityCode);
            param.put("STOCK_LEVEL", "C");
            param.put("STOCK_ID", "Z" + cityCode);
        }
        else
        {
            param.put("STOCK_LEVEL", "E");
            param.put("STOCK_ID", "Z" + eparchyCode);
        }
        // The insert count becomes SUCC_NUM and the log's OPER_NUM.
        result = TicketIdleDao.addTicket_1(param);
        return result;
    }
    
    private int delTicket(String tradeId, String taxNo, String remark) throws Exception
    {
        IData param = new DataMap();
        param.put("TAX_NO", taxNo);
        param.put("TRADE_ID", tradeId);
        param.put("REMARK", remark);
        // This deletes the staged batch's rows from the idle table and returns the count.
        return TicketIdleDao.deleteTicket(param);
    }
    
    /**
     * 校验
     * @param operType
     * @param tradeId
     * @param taxNo
     * @param resKindCodeArr
     * @throws Exception
     */
    private String checkTicket(String operType, String tradeId, String taxNo, String[] resKindCodeArr)
            throws Exception
    {
        String errInfo = "";
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        int failNum = 0;
        // Adding checks against the idle table with TRADE_ID and TAX_NO only; deleting also passes
        // RES_KIND_CODE to the delete check.
        if ("0".equals(operType))
        {
            failNum = ResBatchTmpTicketDao.checkTicketExistInIdleTab(param);
        }
        else
        {
            param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
            failNum = ResBatchTmpTicketDao.checkTicketDelete(param);
        }
        if (failNum > 0)
        {
            // This param, holding the batch's TRADE_ID, also selects the rows for the error file.
            IDataset errData = ResBatchTmpTicketDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, failNum);
        }
        return errInfo;
    }
    
    /**
     * 插数据到临时表，返回批次流水号
     * @param param
     * @return
     * @throws Exception
     */
    private String insertTempTable(IData param) throws Exception
    {
        String xMode = param.getString("X_GETMODE");
        String tradeId = "";
        // X_GETMODE "0" stages every number from TICKET_NO_S to TICKET_NO_E; any other mode stages
        // the TICKET_ID of each GOODS_ID_LIST row.
        if ("0".equals(xMode))
        {
            String starNoStr = param.getString("TICKET_NO_S");
            String endNoStr = param.getString("TICKET_NO_E");
            tradeId = ResBatchTmpTicketDao.insTempTableByNos(starNoStr, endNoStr);
        }
        else
        {
            IDataset ticketList = param.getDataset("GOODS_ID_LIST");
            tradeId = ResBatchTmpTicketDao.insTempTableBySet(ticketList, "TICKET_ID");
        }
        return tradeId;
    }
    
    /**
     * Writes the error rows to a downloadable file, marks that export as status "100", and returns
     * an HTML message with the failure count and the download link.
     */
    private String getErrorDataInfo(IDataset dataset, int errCount) throws Exception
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
}
