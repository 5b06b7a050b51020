/*
 * Handles bad-ticket work: a paged query limited to the staff's eparchy and city, and an
 * invalidation apply for a range of ticket numbers. The apply stages the start and end numbers in
 * a temporary batch and gets back a trade id. That id is then passed through the check, the update
 * to the new stock, the error export, the log records and the final deletion of the batch. So
 * every later step must run after the insert and before the batch is deleted. Rows that fail the
 * check are written to a downloadable error file, and its HTML message is returned to the caller.
 */
package com.valvalio.resservice.bean.ticket;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.TicketBadDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketDistributeBean extends ResBizBean{

    public TicketDistributeBean() {
    }
    
    public IDataset queryTicketbadInfos(IData params,Pagination pagination) throws Exception{
        // When the kind code resolves to an array, only its last element is kept as the filter; a
        // null result leaves the caller's value in place.
        String[] resKindCode = StringUtil.getResKindInfo(params.getString("RES_KIND_CODE"));
        if (resKindCode != null)
        {
            params.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }
        // Eparchy and city come from the logged-in staff visit and overwrite any values the caller
        // sent.
        params.put("EPARCHY_CODE",this.getVisit().getStaffEparchyCode());
        params.put("CITY_CODE",this.getVisit().getCityCode());
        return TicketBadDao.queryTicketBadInfos(params,pagination);
    }
    
    public IData invalidTicketApply(IData params) throws Exception{
        String taxNo = params.getString("TAX_NO");
        String starNoStr = params.getString("TICKET_NO_S");
        String endNoStr = params.getString("TICKET_NO_E");
        String stockIdOld = params.getString("STOCK_ID_OLD");
        String stockIdNew = params.getString("STOCK_ID_NEW");
        String remark = params.getString("REMARK");
        String resKindCode = params.getString("RES_KIND_CODE");
        // Both the check and the log builder take the last element of this array as the resource
        // kind.
        String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
        IData retData = new DataMap();
        // The returned id keys every later step on this batch, including the deletion at the end.
        String tradeId = ResBatchTmpDao.insTempTableByNos(starNoStr, endNoStr);
        retData.put("TRADE_ID", tradeId);
        //校验是否存在未审批
        String errInfo = checkTicketInvalidApply(tradeId, taxNo, resKindCodeArr, stockIdOld);
        retData.put("ERR_INFO", errInfo);
        //更新sql
        int succNum = invalidTicketApply(tradeId, taxNo, stockIdNew, remark);
        retData.put("SUCC_NUM", succNum);
        // When no row was updated no log is written, but the temporary batch is still deleted
        // before returning.
        if (succNum == 0)
        {
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
            return retData;
        }
        //添加日志
        IData logData = addInvalidApplyLogParam(tradeId, params, resKindCodeArr, succNum);
        addCrmLogInBad(logData);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        return retData;
    }
    
    private int invalidTicketApply(String tradeId, String taxNo, String stockIdNew, String remark) throws Exception{
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("STOCK_ID_NEW", stockIdNew);
        // Matched tickets are set to manage state 5 with the new stock id, and the updated row
        // count is returned.
        param.put("MANAGE_STATE", "5");
        param.put("REMARK", remark);
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        int succNum = TicketBadDao.invalidTicketApply(param);
        return succNum;
    }
    
    private String checkTicketInvalidApply(String tradeId, String taxNo, String[] resKindCodeArr, String stockIdOld)
            throws Exception
    {
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("STOCK_ID_OLD", stockIdOld);
        param.put("RES_KIND_CODE",resKindCodeArr[resKindCodeArr.length - 1]);
        String errInfo = "";
        int failNum = 0;

        // The failure count comes only from this call; the error file is built only when it is
        // positive, otherwise an empty string is returned.
        failNum += TicketBadDao.checkTicketInvalidApply(param);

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
    public void addCrmLogInBad(IData params) throws Exception
    {
        // 生成orderId
        String tradeId = ResMainTradeDao.regResMainTrade(params);
        String tradeSegId = "";
        // X_GETMODE defaults to "0", and in that mode a separate segment id is registered. Any
        // other value reuses the main trade id as TRADE_SEG_ID, written into the caller's map.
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

    private IData addInvalidApplyLogParam(String tradeId, IData params, String[] resKindCodeArr, int operNum)
            throws Exception
    {

        // New and old stock details are both looked up with resource type 5; eparchy codes come
        // from a separate call on the same ids.
        IData newData = StockOrgUtil.getStockInfo(String.valueOf(5), params.getString("STOCK_ID_NEW"));
        IData oldData = StockOrgUtil.getStockInfo(String.valueOf(5), params.getString("STOCK_ID_OLD"));
        IData logData = new DataMap();
        logData.put("TRADE_ID", tradeId);
        logData.put("TAX_NO", params.getString("TAX_NO"));
        logData.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        logData.put("REMARK", params.getString("REMARK"));
        // The count is stored as text, so an update of 12 rows logs OPER_NUM as "12".
        logData.put("OPER_NUM", String.valueOf(operNum));

        logData.put("N_EPARCHY_CODE", StockOrgUtil.getStockEparchyCode(String.valueOf(5), params.getString("STOCK_ID_NEW")));
        logData.put("N_CITY_CODE", newData.getString("CITY_CODE"));
        logData.put("N_DEPART_CODE", newData.getString("PART_CODE"));
        logData.put("N_STOCK_ID", params.getString("STOCK_ID_NEW"));

        logData.put("O_EPARCHY_CODE", StockOrgUtil.getStockEparchyCode(String.valueOf(5), params.getString("STOCK_ID_OLD")));
        logData.put("O_DEPART_CODE", oldData.getString("PART_CODE"));
        logData.put("O_CITY_CODE", oldData.getString("CITY_CODE"));
        logData.put("O_STOCK_ID", params.getString("STOCK_ID_OLD"));
        logData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        logData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        logData.put("OPER_FLAG", "0");
        logData.put("TRADE_STATE", "1");
        logData.put("TRADE_TYPE_CODE", "1662");
        logData.put("RSRV_STR1", params.getString("DEAL_REASON"));//记录操作原因
        logData.put("RES_TYPE_CODE", 5);
        // Missing range numbers are logged as empty strings rather than null.
        logData.put("BEG_ID", params.getString("TICKET_NO_S", ""));
        logData.put("END_ID", params.getString("TICKET_NO_E", ""));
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
        // The error-file helper takes an array of datasets, so the single dataset is wrapped in a
        // one-element array.
        errList[0] = dataset;

        String url = ResTaskUtil.createErrorDataTxtURL(errList,
                this.getVisit(), "resserv", "export/error.xml", "ticket");

        // 获取文件ID
        String errFileId = StringUtil.getErrorFileId(url);

        // With errCount 3 the message reads "[3]条失败" followed by a download link to the file.
        String errInfo = "<span class='e_red'>[" + errCount + "]"
                + "条失败</span>" + "，" + "请" + "<a href='" + url
                + "'><i class='e_ico-download'></i>"
                + "点击下载" + "</a>" + "，修改后重新操作。";
        // The file id taken from the URL is marked with status "100" together with the same
        // message and URL.
        ImpExpUtil.getImpExpManager().setStatus(errFileId,
                "100", errInfo, "", "", url);
        return errInfo;
    }
}
