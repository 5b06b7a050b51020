/*
 * Assigns tickets to a staff member, or recovers tickets from one, inside that staff member's
 * department, and logs each batch as a trade. assignToStaff is the entry point, and its steps run
 * in order. First, checkStaffDepart resolves and authorises the target department. Next,
 * insertTempTable loads the ticket ids under one trade id, checkTicket counts failures, and
 * assignRecoverStaff updates the manage state. Finally, the log is written and the temp rows are
 * deleted. The stock location does not change, so the old and new stock data in the log are the
 * same department's record. X_GETMODE "0" means the tickets come as number ranges in FORM_DATA;
 * any other value means an id list in GOODS_ID_LIST.
 */
package com.valvalio.resservice.bean.newticket;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResTicketException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.config.StaffDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpTicketDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketAssignStaffBean extends ResBizBean
{

    /**
     * Keeps only the last element of StringUtil.getResKindInfo's result as RES_KIND_CODE before
     * the paged idle-ticket query. A null result leaves the caller's code unchanged.
     */
    public IDataset queryTicketInfos(IData idata, Pagination page) throws Exception
    {
        String[] paramsForResKind = StringUtil.getResKindInfo(idata.getString("RES_KIND_CODE"));
        if (paramsForResKind != null)
            idata.put("RES_KIND_CODE", paramsForResKind[paramsForResKind.length - 1]);

        IDataset resinfos = TicketIdleDao.queryIdleTickets_1(idata, page);
        return resinfos;
    }

    /**
     * Returns TRADE_ID, ERR_INFO and SUCC_NUM. The department check runs before any temp rows are
     * written, so a rejected staff member leaves nothing to clean up. Failed checks do not block
     * the update step. Logging and the final cleanup happen only when at least one ticket was
     * updated.
     */
    public IData assignToStaff(IData idata) throws Exception
    {
        String operType = idata.getString("OPER_TYPE");
        String taxNo = idata.getString("TAX_NO");
        String staffId = idata.getString("STAFF_ID");
        String remark = idata.getString("REMARK");
        String resmime = idata.getString("RES_KIND_CODE");
        String xMode = idata.getString("X_GETMODE");
        
        // In id mode, the last element of the resolved array becomes the kind code and the
        // second-to-last becomes the type code. resmime is replaced too, so the check step uses
        // the converted kind.
        if (!"0".equals(xMode))
        {
            String[] paramsForResKind = StringUtil.getResKindInfo(resmime);
            idata.put("RES_KIND_CODE", paramsForResKind[paramsForResKind.length - 1]);
            idata.put("RES_TYPE_CODE", paramsForResKind[paramsForResKind.length - 2]);
            resmime = paramsForResKind[paramsForResKind.length - 1];
        }

        IData result = new DataMap();

        String departId = checkStaffDepart(staffId);//查询所分配到的员工是否属于该营业厅
        String tradeId = insertTempTable(idata);
        result.put("TRADE_ID", tradeId);

        String errInfo = checkTicket(operType, tradeId, taxNo, staffId, resmime, departId);
        result.put("ERR_INFO", errInfo);

        int succNum = assignRecoverStaff(tradeId, remark, taxNo);
        result.put("SUCC_NUM", succNum);

        // The temp rows must be deleted on this early return as well, because the cleanup below is
        // skipped.
        if (succNum == 0)
        {
            ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
            return result;
        }

        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf(5));

        //员工分配与回收不改变库存位置，新旧库存信息相同
        IData oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, departId);
        IData newData = oldData;

        IData logmap = addCrmAssignLogData(idata, oldData, newData, tradeId, succNum);
        addCrmLogInIdle(logmap);

        ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);

        return result;
    }

    /**
     * Sets MANAGE_STATE "1" on the tickets of this trade id whatever OPER_TYPE is. The returned
     * row count decides whether the batch is logged.
     */
    private int assignRecoverStaff(String tradeId, String remark, String taxNo) throws Exception
    {
        IData param = new DataMap();
        param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        param.put("TRADE_ID", tradeId);
        param.put("MANAGE_STATE", "1");
        param.put("REMARK", remark);
        param.put("TAX_NO", taxNo);
        int result = TicketIdleDao.udpateTicketManageState(param);
        return result;
    }

    /**
     * Registers the main trade and stores its id back as TRADE_ID. In range mode, each range gets
     * a segment row with a fresh segment id and OPER_NUM taken from AMOUNT. logIData keeps the
     * last range's values when the ticket rows are registered. In id mode, the segment id is the
     * main trade id.
     */
    public void addCrmLogInIdle(IData logIData) throws Exception
    {
        String tradeId = ResMainTradeDao.regResMainTrade(logIData);
        logIData.put("TRADE_ID", tradeId);
        String xMode = logIData.getString("X_GETMODE");
        if ("0".equals(xMode))
        {
            String formData = logIData.getString("FORM_DATA");
            IDataset ticketList = new DatasetList(formData);
            for (int i = 0; i < ticketList.size(); i++)
            {
                String temp_seg_id = SeqUtilBean.getTradeId();
                IData temp = ticketList.getData(i);
                logIData.put("BEG_ID", temp.getString("BEG_ID"));
                logIData.put("END_ID", temp.getString("END_ID"));
                logIData.put("OPER_NUM", temp.getString("AMOUNT"));
                logIData.put("TRADE_SEG_ID", temp_seg_id);
                ResTradeSegDao.regResSegTrade(logIData);
            }

            ResTradeTicketDao.regResTicketTradeByTempTab_2(tradeId, logIData);
        }
        else
        {
            logIData.put("TRADE_SEG_ID", tradeId);
            ResTradeTicketDao.regResTicketTradeByTempTab_2(tradeId, logIData);
        }
    }

    /**
     * Trade type and target staff depend on OPER_TYPE. "0" logs STAFF_ID as N_STAFF_ID, and any
     * other value uses DEAL_ID. Either defaults to an empty string. RSRV_STR1 records the acting
     * staff. RSRV_STR2 is "S" for assignment and "C" otherwise.
     */
    private IData addCrmAssignLogData(IData idata, IData oldData, IData newData, String tradeId, int resultNum) throws Exception {
    	IData logmap=new DataMap();
    	String operType=idata.getString("OPER_TYPE");//操作类型：0分配；1回收
    	if("0".equals(operType)){
    		logmap.put("TRADE_TYPE_CODE","1641");
    		logmap.put("N_STAFF_ID", idata.getString("STAFF_ID",""));
        }
    	else{
    		logmap.put("TRADE_TYPE_CODE","1642");
    		logmap.put("N_STAFF_ID", idata.getString("DEAL_ID",""));
        }    	
    	logmap.put("TRADE_ID", tradeId);
    	logmap.put("TAX_NO", idata.getString("TAX_NO"));
    	logmap.put("REMARK", idata.getString("REMARK"));    	
    	logmap.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
    	logmap.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
    	String operFlag=idata.getString("X_GETMODE");
        // OPER_FLAG is "0" only when X_GETMODE is "0". Any other value, null included, gives "1".
        logmap.put("OPER_FLAG",("0".equals(operFlag))?operFlag:"1");
        logmap.put("X_GETMODE",operFlag);
        
        logmap.put("O_EPARCHY_CODE",oldData.getString("EPARCHY_CODE"));
        logmap.put("O_STOCK_ID", oldData.getString("STOCK_ID"));
        logmap.put("O_CITY_CODE", oldData.getString("CITY_CODE"));
        logmap.put("N_EPARCHY_CODE",newData.getString("EPARCHY_CODE"));
        logmap.put("N_STOCK_ID", newData.getString("STOCK_ID"));
        logmap.put("N_CITY_CODE", newData.getString("CITY_CODE"));
        logmap.put("RES_TYPE_CODE",idata.getString("RES_TYPE_CODE"));
        logmap.put("RES_KIND_CODE",idata.getString("RES_KIND_CODE"));
    	logmap.put("TRADE_STATE", "0");
        logmap.put("RSRV_DATE",TimeUtil.getSysTime());
        logmap.put("RSRV_STR1",getVisit().getStaffId());
        logmap.put("RSRV_STR2","0".equals(idata.getString("OPER_TYPE"))?"S":"C");

    	logmap.put("FORM_DATA",idata.getString("FORM_DATA"));
    	return logmap;
    }

    /**
     * The target department is passed as STOCK_ID, so the DAO checks work against that
     * department's stock and staff. An OPER_TYPE other than "0" or "1" runs no check and yields an
     * empty ERR_INFO. A positive errNum exports the failing rows into a download message.
     */
    private String checkTicket(String operType, String tradeId, String taxNo, String staffId, String resKindCode,
            String stockId) throws Exception
    {
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("STOCK_ID", stockId);
        param.put("STAFF_ID", staffId);
        param.put("RES_KIND_CODE", resKindCode);
        int errNum = 0;

        if ("0".equals(operType))
        {
            errNum = ResBatchTmpTicketDao.checkTicketAssignToStaff_1(param);
        }
        else if ("1".equals(operType))
        {
            errNum = ResBatchTmpTicketDao.checkTicketBackFromStaff_1(param);
        }

        String errInfo = "";
        if (errNum > 0)
        {
        	IDataset errList = ResBatchTmpTicketDao.exportErrorList(param); 

            errInfo = getErrorDataInfo(errList, errNum);
        }
        return errInfo;
    }
    
    /**
     * Puts the error rows in a one-element array and writes them to a downloadable error file. It
     * returns an HTML message with the failure count and link, and stores that message as the
     * import/export status for the file id.
     */
    public String getErrorDataInfo(IDataset errList, int errNum) throws Exception
    {
        IDataset[] errorList = new IDataset[1];
        errorList[0] = errList;
        String fileURL = ResTaskUtil.createErrorDataTxtURL(errorList, getVisit(), "resserv", "export/error.xml", "ticket");
        String fileId = StringUtil.getErrorFileId(fileURL);
        String res = "<span class='e_red'>[" + errNum + "]"+
                "条失败</span>，" +
                        "请<a href='" + fileURL + "'><i class='e_ico-download'></i>点击下载"+
                        "</a>，修改后重新操作。";
        ImpExpUtil.getImpExpManager().setStatus(fileId, "100", res, "", "", fileURL);
        return res;
    }

    /**
     * Reads the first row of the target staff member's department lookup, with DEPART_ID
     * defaulting to an empty string.
     */
    private String checkStaffDepart(String staffId)
            throws Exception
    {
        IData param = new DataMap();
        param.put("STAFF_ID", staffId);
        IDataset departSet = StaffDao.getStaffDepart(param);
        String departId = departSet.getData(0).getString("DEPART_ID","");

        // The check is skipped when the acting staff id is "SUPERUSR" or the staff eparchy code is
        // "HNAN" or "07XX". Otherwise, the acting staff's department must equal the target's, or
        // RES_TICKET_5081 is raised with the target department.
        if (!"SUPERUSR".equals(getVisit().getStaffId()) && !"HNAN".equals(getVisit().getStaffEparchyCode()) && !"07XX".equals(getVisit().getStaffEparchyCode())
                && !(getVisit().getDepartId().equals(departId)))
        {
        	CSAppException.apperr(ResTicketException.RES_TICKET_5081,departId);
        }

        return departId;
    }

    /**
     * In range mode, a new trade id comes from SeqUtilBean, and each BEG_ID/END_ID pair parsed
     * from FORM_DATA is inserted under it. In id mode, the DAO inserts the TICKET_ID values from
     * GOODS_ID_LIST and returns the trade id. Every later step finds its tickets through this id.
     */
    private String insertTempTable(IData idata) throws Exception{
		String tradeId="";
    	String xMode=idata.getString("X_GETMODE");//接入方式:0按号段 其他按ID
        if("0".equals(xMode)){
            tradeId=SeqUtilBean.getTradeId();
         	String formData=idata.getString("FORM_DATA");
         	IDataset ticketList=new DatasetList(formData);
         	for(int i=0;i<ticketList.size();i++){
         		IData temp=ticketList.getData(i);
         		String starNoStr=temp.getString("BEG_ID");
         		String endNoStr=temp.getString("END_ID");
         		ResBatchTmpTicketDao.insTempTableByNos(starNoStr,endNoStr,tradeId);
         	}
            
        }else{
            IDataset ticketList=idata.getDataset("GOODS_ID_LIST");
            tradeId = ResBatchTmpTicketDao.insTempTableBySet(ticketList, "TICKET_ID");
        }
		return tradeId;
	}

}
