/*
 * Moves a range of tickets out of the idle table into the table of invalidated tickets.
 * invalidTickets stages the range TICKET_NO_S to TICKET_NO_E under a new trade id, then counts
 * failing rows and builds an error download message. It copies the staged tickets into the bad
 * table, registers the trade log, deletes those tickets from the idle table and finally removes
 * the staged batch. queryTicketInfos lists idle tickets to choose from.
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
import com.valvalio.resservice.dao.info.TicketBadDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

/**
 * 废单锁定
 * 
 */
@SuppressWarnings("rawtypes")
public class TicketInvalidBean extends ResBizBean {
	
    //组合查询条件
	@SuppressWarnings("unchecked")
	public IDataset queryTicketInfos(IData params, Pagination pagination) throws Exception
    {
        String resKindCode = params.getString("RES_KIND_CODE");
        String[] resKindCode_tmp=StringUtil.getResKindInfo(resKindCode);
        // Only a non-null kind-code array replaces RES_KIND_CODE, and it does so with its last
        // element.
        if(resKindCode_tmp !=null)
        {
            params.put("RES_KIND_CODE", resKindCode_tmp[resKindCode_tmp.length-1]);
        }
        return TicketIdleDao.queryIdleTickets(params, pagination);//AIRBILL待装单信息查询
    }

	/**
	 * Only range staging is used here. The result holds TRADE_ID, ERR_INFO and SUCC_NUM, and the
	 * copy runs whatever the check found.
	 */
	public IData invalidTickets(IData params) throws Exception{
		//参数定义
        String taxNo = params.getString("TAX_NO");
		String starNoStr = params.getString("TICKET_NO_S"); // 起始卡号
		String endNoStr = params.getString("TICKET_NO_E"); // 结束卡号
		// STOCK_ID feeds only the check, not the copy or the log.
		String stockId = params.getString("STOCK_ID");
        String remark = params.getString("REMARK");
        String resKindCode = params.getString("RES_KIND_CODE");
        String[] resKindCode_tmp=StringUtil.getResKindInfo(resKindCode);
		IData retData = new DataMap();
		//插入逻辑
		String tradeId = ResBatchTmpDao.insTempTableByNos(starNoStr, endNoStr);
		retData.put("TRADE_ID", tradeId);
		//客户端锁定条件检测
		String errInfo = checkTicketInvalid(tradeId,taxNo,stockId,resKindCode_tmp);
		retData.put("ERR_INFO", errInfo);
		//将AIRBILL插入废单锁定表中
		int succNum = invalidTicket(tradeId,taxNo,remark);
		retData.put("SUCC_NUM", succNum);
		//无可操作数据
		if(succNum==0)
		{
			// Nothing copied means no log and no idle deletion; only the staged batch is removed.
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
			return retData;
		}
		//在idle_tab下登记crm_log表及crm_log_seg表
		IData logData = this.addInvalidTicketLogParam(tradeId,params,succNum,resKindCode_tmp);
		this.addCrmLogInIdle(logData);
		//delete ticket data from idle tab
		this.deleteTicket(tradeId,taxNo,succNum);
		//临时表清理
		ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
		return retData;
	}
	
	//将AIRBILL从idle表插入废单锁定表
	private int invalidTicket(String tradeId,String taxNo,String remark) throws Exception{
        // Records the acting staff and department together with the tax number and remark, and
        // returns the DAO's copy count.
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        param.put("TAX_NO", taxNo);
        param.put("REMARK", remark);
        int succNum = TicketBadDao.insertFromIdleToBadTab(param);
    	return succNum;
    }
	
	private void deleteTicket(String tradeId,String taxNo,int succNum) throws Exception{
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        // Removes from the idle table the staged batch's tickets for this tax number, after the
        // copy and the log have run.
        TicketIdleDao.deleteTicketByPubTmp(param);
	}
	
	//废单锁定相关条件检验
	private String checkTicketInvalid(String tradeId,String taxNo,String stockId,String[] resKindCode) throws Exception{
		IData param = new DataMap();
		param.put("TRADE_ID", tradeId);
		param.put("TAX_NO", taxNo);
		param.put("STOCK_ID", stockId);
		// The check runs within the staff eparchy and the selected kind code, which is the last
		// element of the resolved array.
		param.put("RES_KIND_CODE", resKindCode[resKindCode.length-1]);
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		String errInfo ="";
		int failNum = 0;
		// A positive failure count exports the staged batch's error list and turns it into a
		// download message.
		failNum += TicketIdleDao.checkTicketInvalid(param);
		if(failNum >0)
		{
			IDataset errData = ResBatchTmpDao.exportErrorList(param);
			errInfo = getErrorDataInfo(errData,failNum);
		}
		return errInfo;
	}
	
	private IData addInvalidTicketLogParam(String tradeId,IData params,int operNum,String[] resKindCode) throws Exception{
		IData logData = new DataMap();
		logData.put("TRADE_ID", tradeId);
        logData.put("TAX_NO", params.getString("TAX_NO"));
        logData.put("RES_KIND_CODE", resKindCode[resKindCode.length-1]);
        logData.put("REMARK", params.getString("REMARK"));
		logData.put("OPER_NUM", String.valueOf(operNum));
		logData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		logData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		// Trade type 1661 and OPER_FLAG "0" mark a range operation, and DEAL_REASON is kept in
		// RSRV_STR1.
		logData.put("TRADE_TYPE_CODE", "1661");
		logData.put("OPER_FLAG", "0");
		logData.put("TRADE_STATE","1");
		logData.put("RES_TYPE_CODE",String.valueOf(5));
		logData.put("RSRV_STR1", params.getString("DEAL_REASON"));
		logData.put("BEG_ID", params.getString("TICKET_NO_S",""));
		logData.put("END_ID", params.getString("TICKET_NO_E",""));
		return logData;
	}
	
	//在idle_tab下登记crm_log表及crm_log_seg表
    public void addCrmLogInIdle(IData params) throws Exception{
        String tradeId=ResMainTradeDao.regResMainTrade(params);
        String tradeSegId="";
        // The mode comes from X_GETMODE, defaulting to "0". The data from addInvalidTicketLogParam
        // carries no X_GETMODE, so invalidTickets takes the segment branch.
        String xMode = params.getString("X_GETMODE","0");
        if ("0".equals(xMode))
        {
            //按号段锁定
            tradeSegId=ResTradeSegDao.regResSegTrade(params);
            params.put("TRADE_SEG_ID", tradeSegId);
        }
        else
        {
            //按集合锁定
            params.put("TRADE_SEG_ID", tradeId);
        }
        // Ticket rows link to the main trade id from regResMainTrade, not to the staged batch id
        // held in TRADE_ID.
        ResTradeTicketDao.regResTicketTradeByTempTab(tradeId,params);
    }
    //在bad_tab下登记crm_log表及crm_log_seg表
    public void addCrmLogInBad(IData params) throws Exception{
        // Registers the log the same way as addCrmLogInIdle, but records the ticket rows through
        // regResBadTicketByTempTab.
        String tradeId=ResMainTradeDao.regResMainTrade(params);
        String tradeSegId="";
        String xMode = params.getString("X_GETMODE","0");
        if ("0".equals(xMode))
        {
            //按号段锁定
            tradeSegId=ResTradeSegDao.regResSegTrade(params);
            params.put("TRADE_SEG_ID", tradeSegId);
        }
        else
        {
            //按集合锁定
            params.put("TRADE_SEG_ID", tradeId);
        }
        ResTradeTicketDao.regResBadTicketByTempTab(tradeId,params);
    }
    
    //获取批量操作异常数据并返回提示
    public String getErrorDataInfo(IDataset dataset, int errCount) throws Exception
    {
        // Builds the error file URL from the one dataset, derives its file id and stores status
        // "100" with the message and URL. The returned message shows errCount in brackets, for
        // example "[2]" for two failures.
        IDataset[] errList =
        { dataset };
        String url = ResTaskUtil.createErrorDataTxtURL(errList, this.getVisit(), "resserv", "export/error.xml", "ticket");
        String errFileId = StringUtil.getErrorFileId(url);
        String errInfo = "<span class='e_red'>[" + errCount + "]条失败</span>，请<a href='" + url
                + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
        ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
        return errInfo;
    }
}
