/*
 * Stages ticket numbers so they can be imported into the idle ticket table or deleted from it as a
 * batch, and lists idle and in-use tickets. addTicket and deleteTicket follow one sequence.
 * insertTempTable writes the numbers into a temporary batch under a new trade id, and a check step
 * counts failing rows and turns them into a downloadable error message. The DAO operation then
 * acts on that batch, addCrmlogData and addCrmLogInIdle register the trade log, and the batch is
 * deleted last. Every step after staging is keyed by the trade id from insertTempTable, so staging
 * must come first.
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
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.TicketUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpTicketDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

@SuppressWarnings("rawtypes")
public class TicketImportBean extends ResBizBean {
    // 查询airbill
    @SuppressWarnings("unchecked")
    public IDataset queryTicketInfos(IData params, Pagination pagination) throws Exception {
        IDataset dataset = null;
        String ticketStateCode = params.getString("RES_STATE");
        // The staff member's eparchy code overwrites any EPARCHY_CODE the caller sent, so results
        // stay within that eparchy.
        params.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        // RES_KIND_CODE is replaced by the last element of the array from getResKindInfo; only a
        // null array leaves the caller's value as it is.
        String[] resKindCode = StringUtil.getResKindInfo(params.getString("RES_KIND_CODE"));
        if (resKindCode != null)
        {
            params.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }
        // An empty RES_STATE queries idle and in-use tickets together, "0" queries idle tickets
        // only, and any other value queries in-use tickets only.
        if (StringUtil.isNull(ticketStateCode))
        {
            dataset = TicketIdleDao.queryIdleAndUseTickets(params, pagination);
        }
        else if ("0".equals(ticketStateCode))
        {
            dataset = TicketIdleDao.queryIdleTickets(params, pagination);
        }
        else
        {
            dataset = TicketUseDao.queryUseTickets(params, pagination);
        }
        return dataset;
    }

    /**
     * Returns TRADE_ID, ERR_INFO and SUCC_NUM; importValidTicket runs whatever the check found,
     * and ERR_INFO only reports the failures.
     */
    public IData addTicket(IData params) throws Exception{
        //参数定义
        String taxNo = params.getString("TAX_NO");
        String resKindCode = params.getString("RES_KIND_CODE");
        String remark = params.getString("REMARK");
        IData retData = new DataMap();
        //插入逻辑
        String tradeId = this.insertTempTable(params);
        retData.put("TRADE_ID", tradeId);
        //客户端装单条件检测
        String errInfo = checkTicketImport(tradeId,taxNo);
        retData.put("ERR_INFO", errInfo);
        //合法单据装单
        int succNum = importValidTicket(tradeId,taxNo,resKindCode,remark);
        retData.put("SUCC_NUM", succNum);
        //无可操作数据
        if(succNum==0)
        {
            // With nothing imported, the staged batch is removed and no trade log is registered.
            ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
            return retData;
        }
        //在idle_tab下登记crm_log表及crm_log_seg表
        IData logData = this.addCrmlogData(params, tradeId, succNum);
        this.addCrmLogInIdle(logData);
        //临时表数据清理
        ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
        return retData;
    }
    //将合法单据信息从临时表插入到主表中
    private int importValidTicket(String tradeId,String taxNo,String resKindCode,String remark) throws Exception{
        // The last element of the resolved kind-code array is read without a null check, so
        // resKindCode must resolve to a non-empty array; the DAO's insert count is returned as
        // SUCC_NUM.
        IData param = new DataMap();
        String[] resKindCode_tmp=StringUtil.getResKindInfo(resKindCode);
        param.put("RES_KIND_CODE", resKindCode_tmp[resKindCode_tmp.length-1]);
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        // YEAR_ID is the first four characters of the system date string, and RES_TYPE_CODE is
        // fixed at "5", as it is in the log data.
        param.put("YEAR_ID", TimeUtil.getSysDate().substring(0, 4));
        param.put("RES_TYPE_CODE",String.valueOf(5));
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("IN_STAFF_ID", getVisit().getStaffId());
        param.put("REMARK", remark);
        int insertNum = TicketIdleDao.addTicket(param);
        return insertNum;
    }
    //获得可以操作的行数
    private int getOperNum(String tradeId) throws Exception{
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        // When no staged row is operable, the batch is deleted here, so the caller can return at
        // once without cleanup of its own.
        int operNum= ResBatchTmpTicketDao.getFitCount(param);
        if(operNum==0)
        {
            ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
        }
        return operNum;
    }
    //待装AIRBILL单据检测
    private String checkTicketImport(String tradeId,String taxNo) throws Exception{
    	// Staff whose eparchy code is one of these two values get RES_TICKET_5101 raised, so
    	// addTicket stops before importing anything.
    	if("HNAN".equals(getVisit().getStaffEparchyCode()) ||"07XX".equals(getVisit().getStaffEparchyCode()) ){
            CSAppException.apperr(ResTicketException.RES_TICKET_5101);
    	}
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        int failNum = 0;
        String errInfo = "";
        // Only a positive failure count triggers the error-list export and the download message.
        failNum = ResBatchTmpTicketDao.checkTicketExistInIdleTab(param);
        if (failNum > 0)
        {
            IDataset errData = ResBatchTmpTicketDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, failNum);
        }
        return errInfo;
    }
    //数据插入ticket临时表中
    private String insertTempTable(IData params) throws Exception{
        // X_GETMODE "0" stages the range TICKET_NO_S to TICKET_NO_E; any other value, a missing
        // one included, stages the TICKET_ID of each entry in GOODS_ID_LIST.
        String xMode = params.getString("X_GETMODE");
        String tradeId = "";
        if ("0".equals(xMode))
        {
            // 按号段装单
            String starNoStr = params.getString("TICKET_NO_S"); // 起始Invoice号
            String endNoStr = params.getString("TICKET_NO_E"); // 结束Invoice号
            tradeId = ResBatchTmpTicketDao.insTempTableByNos(starNoStr, endNoStr);
        }
        else
        {
            // 按集合装单
            IDataset ticketList = params.getDataset("GOODS_ID_LIST"); // 需处理的Invoice集合
            tradeId = ResBatchTmpTicketDao.insTempTableBySet(ticketList, "TICKET_ID");
        }
        return tradeId;
    }

    //AIRBILL待装单信息批量删除
    public IData deleteTicket(IData params) throws Exception{
        //参数定义
        String taxNo = params.getString("TAX_NO");
        String resKindCode = params.getString("RES_KIND_CODE");
        String[] resKindCode_tmp=StringUtil.getResKindInfo(resKindCode);
        IData retData = new DataMap();
        String tradeId = insertTempTable(params);
        retData.put("TRADE_ID", tradeId);
        String errInfo = checkTicketDelete(tradeId,taxNo,resKindCode_tmp);
        retData.put("ERR_INFO", errInfo);
        //获得可操作的行数
        int operNum = this.getOperNum(tradeId);
        // getOperNum has already removed the staged batch in this case, and SUCC_NUM is then
        // absent from the result.
        if(operNum==0)
        {
            return retData;
        }
        //在idle_tab下登记crm_log表及crm_log_seg表
        IData logData = this.addCrmlogData(params, tradeId, operNum);
        this.addCrmLogInIdle(logData);
        // 数据删除
        int deleteNum = deleteTicket(tradeId,taxNo);
        retData.put("SUCC_NUM", deleteNum);
        //临时表数据清理
        ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
        return retData;
    }
    //AIRBILL删除
    private int deleteTicket(String tradeId,String taxNo) throws Exception{
        IData param = new DataMap();
        param.put("TAX_NO", taxNo);
        param.put("TRADE_ID", tradeId);
        int deleteNum = TicketIdleDao.deleteTicket(param);
        return deleteNum;
    }
    //待删除AIRBILL的检测
    private String checkTicketDelete(String tradeId,String taxNo,String[] resKindCode) throws Exception{
        IData param = new DataMap();
        param.put("RES_KIND_CODE", resKindCode[resKindCode.length-1]);
        param.put("TAX_NO", taxNo);
        param.put("TRADE_ID", tradeId);
        int failNum = 0;
        String errInfo="";
        failNum+= ResBatchTmpTicketDao.checkTicketDelete(param);
        if(failNum >0)
        {
            IDataset errData = ResBatchTmpTicketDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData,failNum);
        }
        return errInfo;
    }
    //crmLog表中数据定义及准备
    private IData addCrmlogData(IData params,String tradeId,int operNum) throws Exception{
        String operType = params.getString("OPER_TYPE");
        IData logData = new DataMap();
        // OPER_TYPE "0" logs trade type 1601, with the staff eparchy as target and a stock id of
        // "Z" plus that eparchy code (eparchy "ABCD" gives "ZABCD"). "1" logs 1645, and any other
        // value leaves TRADE_TYPE_CODE unset.
        if("0".equals(operType))
        {
            logData.put("TRADE_TYPE_CODE", "1601");
            logData.put("N_EPARCHY_CODE", getVisit().getStaffEparchyCode());
            logData.put("N_STOCK_ID", "Z"+getVisit().getStaffEparchyCode());
        }
        else if("1".equals(operType))
        {
            logData.put("TRADE_TYPE_CODE", "1645");
        }
        String resKindCode = params.getString("RES_KIND_CODE");
        String[] resKindCode_tmp=StringUtil.getResKindInfo(resKindCode);
        logData.put("RES_KIND_CODE", resKindCode_tmp[resKindCode_tmp.length-1]);
        logData.put("TAX_NO", params.getString("TAX_NO"));
        logData.put("REMARK", params.getString("REMARK"));
        logData.put("TRADE_ID", tradeId);
        logData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        logData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        // OPER_FLAG copies X_GETMODE, defaulting to "0", and addCrmLogInIdle reads it to choose
        // range or set logging; in set mode BEG_ID and END_ID fall back to empty strings.
        logData.put("OPER_FLAG", params.getString("X_GETMODE","0"));
        logData.put("RES_TYPE_CODE",String.valueOf(5));
        logData.put("BEG_ID", params.getString("TICKET_NO_S",""));
        logData.put("END_ID", params.getString("TICKET_NO_E",""));
        logData.put("OPER_NUM", String.valueOf(operNum));
        logData.put("TRADE_STATE","1");
        return logData;
    }
    //在IDLE_TAB下登记CRM_LOG表及CRM_LOG_TICKET表
    public void addCrmLogInIdle(IData params) throws Exception{
        // regResMainTrade returns the log's own trade id, which the ticket-trade rows use, while
        // the staged batch id stays in params as TRADE_ID.
        String tradeId=ResMainTradeDao.regResMainTrade(params);
        String tradeSegId="";
        String xMode = params.getString("OPER_FLAG","0");
        // Range mode registers one segment record and links the ticket rows to it; set mode
        // registers no segment and uses the main trade id as TRADE_SEG_ID.
        if ("0".equals(xMode))
        {
            //按号段装单
            tradeSegId=ResTradeSegDao.regResSegTrade(params);
            params.put("TRADE_SEG_ID", tradeSegId);
        }
        else
        {
            //按集合装单
            params.put("TRADE_SEG_ID", tradeId);
        }
        ResTradeTicketDao.regResTicketTradeByTempTab_1(tradeId,params);
    }
    //获取批量操作异常数据并返回提示
    public String getErrorDataInfo(IDataset dataset, int errCount) throws Exception
    {
        // Wraps the one dataset in an array for createErrorDataTxtURL, derives the error file id
        // from the returned URL, and records status "100" with the message and URL under that id.
        IDataset[] errList =
        { dataset };
        String url = ResTaskUtil.createErrorDataTxtURL(errList, this.getVisit(), "resserv", "export/error.xml", "ticket");
        String errFileId = StringUtil.getErrorFileId(url);
        // The message shows the failure count in red, with a link to the error file; errCount 3
        // renders "[3]" before the failure text.
        String errInfo = "<span class='e_red'>[" + errCount + "]条失败</span>，请<a href='" + url
                + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
        ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
        return errInfo;
    }
}
