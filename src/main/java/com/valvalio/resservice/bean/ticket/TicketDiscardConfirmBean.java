/*
 * Approves the scrapping of a range of ticket numbers and lists tickets already reported as bad.
 * The approval loads the range into a temporary batch keyed by a generated trade id. Every later
 * check, the status update and the log record join against that batch through the id. Failed
 * tickets go into a downloadable error file, and the temporary rows are deleted once the approval
 * finishes. Callers get back the trade id, the error text and the success count.
 */
package com.valvalio.resservice.bean.ticket;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResTicketException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.TicketBadDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketDiscardConfirmBean extends ResBizBean{

    public TicketDiscardConfirmBean() {
    }
    
    /**
     * Narrows the resource kind to the last element of its parsed form, but only when parsing
     * gives a result. It also forces the area and city to the current staff's own, so the paged
     * query only sees that staff's scope.
     */
    public IDataset queryTicketbadInfos(IData params,Pagination pagination) throws Exception{
        String[] resKindCode = StringUtil.getResKindInfo(params.getString("RES_KIND_CODE"));
        if (resKindCode != null)
        {
            params.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }
        params.put("EPARCHY_CODE",this.getVisit().getStaffEparchyCode());
        params.put("CITY_CODE",this.getVisit().getCityCode());
        return TicketBadDao.queryTicketBadInfos(params,pagination);
    }
    
    /**
     * Runs a fixed sequence, with the temporary batch created first because every step after it is
     * keyed by its trade id. If any tickets in the range belong to another applying unit, they are
     * reported in ERR_INFO, but this method does not stop on that report.
     */
    public IData agreeDiscardTickets(IData params) throws Exception {
        String taxNo = params.getString("TAX_NO");
        String starNoStr = params.getString("TICKET_NO_S");
        String endNoStr = params.getString("TICKET_NO_E");
        String stockIdP = params.getString("STOCK_ID_P");
        String remark = params.getString("REMARK");
        String resKindCode = params.getString("RES_KIND_CODE");
        String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
        IData retData = new DataMap();
        String tradeId = ResBatchTmpDao.insTempTableByNos(starNoStr, endNoStr);
        retData.put("TRADE_ID", tradeId);
        //校验是否是同一单位待审批
        String errInfo = checkTicketAgreeInvalid(tradeId, taxNo, stockIdP, resKindCodeArr);
        retData.put("ERR_INFO", errInfo);
        //查询条码当前所属单位，必须唯一
        String stockIdOld = checkTicketStock(tradeId, taxNo, stockIdP, resKindCodeArr);
        // The stock info of the new (approving) unit is merged into params, so STOCK_LEVEL and
        // CITY_CODE below are taken from it when it exists. Otherwise they are whatever the caller
        // sent.
        IData newData = StockOrgUtil.getStockInfo(String.valueOf(5), params.getString("STOCK_ID_P"));
        IData oldData = StockOrgUtil.getStockInfo(String.valueOf(5), stockIdOld);
        if (newData != null)
        {
            params.putAll(newData);
        }
        String stockLevel = params.getString("STOCK_LEVEL");
        String cityCode = params.getString("CITY_CODE");
        //更新状态为审批通过并记录待报废的条码
        int succNum = ticketInvalidAgree(tradeId, taxNo, stockLevel, stockIdP, cityCode, remark);
        retData.put("SUCC_NUM", succNum);
        // If no row changed state, no log is written, and only the temporary batch is removed.
        if (succNum == 0)
        {
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
            return retData;
        }
        IData logData = addAgreeDiscardLogParam(tradeId, params, newData, oldData, stockIdOld, resKindCodeArr, succNum);
        // The log registration reads the temporary batch, so the deletion on the next line has to
        // come after it.
        addCrmLogInBad(logData);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        return retData;
    }
    
    /**
     * Returns the single stock that currently holds the batched tickets for this tax number,
     * applying unit and resource kind. Zero matches and more than one match are each reported
     * through their own ticket error code.
     */
    private String checkTicketStock(String tradeId, String taxNo, String stockIdP, String[] resKindCodeArr)
            throws Exception
    {
        IData param = new DataMap();

        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("STOCK_ID_P", stockIdP);
        param.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        IDataset oldStocks = TicketBadDao.getBadTicketStock(param);
        if (oldStocks.size() > 1)
        {
          CSAppException.apperr(ResTicketException.RES_TICKET_5073);
        } else if (oldStocks.size() == 0)
        {
          CSAppException.apperr(ResTicketException.RES_TICKET_5074);
        }

        String firstStock = oldStocks.getData(0).getString("STOCK_ID");

        return firstStock;
    }
    
    /**
     * Stamps the current staff and department as the updater. It returns the number of batched
     * tickets that the data layer moved to the approved state, which the caller treats as the
     * success count.
     */
    private int ticketInvalidAgree(String tradeId, String taxNo, String stockLevel, String stockIdP, String cityCode, String remark) throws Exception
    {
        IData param = new DataMap();

        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("STOCK_LEVEL", stockLevel);
        param.put("STOCK_ID_P", stockIdP);
        param.put("CITY_CODE", cityCode);
        param.put("REMARK", remark);
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        int succNum = TicketBadDao.ticketInvalidAgree(param);

        return succNum;
    }
    
    /**
     * 同一条码申请报废的申请单位必须相同
     */
    private String checkTicketAgreeInvalid(String tradeId, String taxNo, String stockIdP, String[] resKindCodeArr) throws Exception
    {
        // The resource kind is narrowed to the last element of the parsed kind array, the same as
        // in the stock check and the log record.
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("STOCK_ID_P", stockIdP);
        param.put("RES_KIND_CODE",resKindCodeArr[resKindCodeArr.length - 1]);
        String errInfo = "";
        int failNum = 0;

        failNum += TicketBadDao.checkTicketAgreeInvalid(param);

        // The error list is exported only when some tickets failed, so an empty string means every
        // ticket passed this check.
        if (failNum > 0)
        {
            IDataset errData = ResBatchTmpDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, failNum);
        }

        return errInfo;
    }
    
    /**
     * 记录orderid
     * @param params
     * @throws Exception
     */
    public void addCrmLogInBad(IData params) throws Exception{
        // 生成orderId
        String tradeId = ResMainTradeDao.regResMainTrade(params);
        String tradeSegId = "";
        String xMode = params.getString("X_GETMODE", "0");

        if ("0".equals(xMode))
        {
            // 生成tradeId
            tradeSegId = ResTradeSegDao.regResSegTrade(params);
            params.put("TRADE_SEG_ID", tradeSegId);
        }
        else
        {
            params.put("TRADE_SEG_ID", tradeId);
        }
        ResTradeTicketDao.regResBadTicketByTempTab(tradeId, params);
    }
    
    /**
     * Builds one log row that pairs the new unit (N_ fields, from STOCK_ID_P and newData) with the
     * old unit (O_ fields, from the stock found in the batch). Missing stock info leaves the city
     * and department fields null. The ticket range bounds fall back to empty strings, and OPER_NUM
     * holds the success count as text.
     */
    private IData addAgreeDiscardLogParam(String tradeId, IData params, IData newData, IData oldData, String stockIdOld,
            String[] resKindCodeArr, int operNum) throws Exception
    {
        IData logData = new DataMap();
        logData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        logData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        logData.put("TRADE_ID", tradeId);
        logData.put("TAX_NO", params.getString("TAX_NO"));
        logData.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        logData.put("REMARK", params.getString("REMARK"));
        logData.put("OPER_NUM", String.valueOf(operNum));

        logData.put("N_EPARCHY_CODE", StockOrgUtil.getStockEparchyCode(String.valueOf(5), params.getString("STOCK_ID_P")));
        logData.put("N_CITY_CODE", newData != null ? newData.getString("CITY_CODE") : null);
        logData.put("N_DEPART_CODE", newData != null ? newData.getString("PART_CODE") : null);
        logData.put("N_STOCK_ID", params.getString("STOCK_ID_P"));

        logData.put("O_EPARCHY_CODE", StockOrgUtil.getStockEparchyCode(String.valueOf(5), stockIdOld));
        logData.put("O_DEPART_CODE", oldData != null ? oldData.getString("PART_CODE") : null);
        logData.put("O_CITY_CODE", oldData != null ? oldData.getString("CITY_CODE") : null);
        logData.put("O_STOCK_ID", stockIdOld);
        logData.put("OPER_FLAG", "0");
        logData.put("TRADE_STATE", "1");
        logData.put("TRADE_TYPE_CODE", "1663");
        logData.put("RES_TYPE_CODE", 5);
        logData.put("BEG_ID", params.getString("TICKET_NO_S", ""));
        logData.put("END_ID", params.getString("TICKET_NO_E", ""));
        // The audit fields record the current staff and department as approver, with the current
        // system time and the remark as the audit text.
        logData.put("AUDIT_STATE", "2");        
        logData.put("AUDIT_DEPART_ID", this.getVisit().getDepartId());
        logData.put("AUDIT_STAFF_ID", this.getVisit().getStaffId());
        logData.put("AUDIT_DATE", TimeUtil.getSysTime());
        logData.put("AUDIT_INFO", params.getString("REMARK"));
        return logData;
    }
    
    /**
     * 导出错误数据文件
     * 
     * @param dataset
     * @param errCount
     * @throws Exception
     */
    public String getErrorDataInfo(IDataset dataset, int errCount) throws Exception
    {
        // 创建错误文件
        IDataset[] errList = new IDataset[1];
        errList[0] = dataset;

        String url = ResTaskUtil.createErrorDataTxtURL(errList,
                this.getVisit(), "resserv", "export/error.xml", "ticket");

        // 获取文件ID
        String errFileId = StringUtil.getErrorFileId(url);

        // The count is shown in red in front of a download link. For errCount 3 the text starts
        // "[3]条失败" and then asks the user to download the file, correct it and try again.
        String errInfo = "<span class='e_red'>[" + errCount + "]"
                + "条失败</span>" + "，" + "请" + "<a href='" + url
                + "'><i class='e_ico-download'></i>"
                + "点击下载" + "</a>" + "，修改后重新操作。";
        // Registers the same message and URL under the derived file id in the import/export
        // manager, so its status matches the text returned to the caller.
        ImpExpUtil.getImpExpManager().setStatus(errFileId,
                "100", errInfo, "", "", url);
        return errInfo;
    }
}
