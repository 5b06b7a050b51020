/*
 * Assigns or recovers a batch of tickets between stock organisations and records each batch as a
 * logged trade. ticketAssignBack is the entry point, and its steps run in order. First,
 * insertTempData loads the ticket ids into a temp table under one trade id. Next, checkTicket
 * counts the failing rows, assignRecoverTicket updates their manage state, and addCrmAssignLogData
 * with addCrmLogInIdle writes the trade log. Every later step finds its tickets through that
 * shared trade id, and the temp rows are deleted on both exit paths. X_GETMODE "0" means the
 * tickets come as number ranges in FORM_DATA; any other value means an id list in GOODS_ID_LIST.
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
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpTicketDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

public class TicketAssignBean extends ResBizBean
{

    /**
     * Keeps only the last element of StringUtil.getResKindInfo's result as RES_KIND_CODE before
     * the paged idle-ticket query. When the helper returns null, the caller's code is passed
     * through unchanged.
     */
    public IDataset queryTicketInfos(IData idata, Pagination page) throws Exception
    {

    	String[] paramsForResKind = StringUtil.getResKindInfo(idata.getString("RES_KIND_CODE"));
    	if(paramsForResKind!=null)
    		idata.put("RES_KIND_CODE",paramsForResKind[paramsForResKind.length-1]);
    	IDataset resinfos = TicketIdleDao.queryIdleTickets_1(idata, page);
        return resinfos;
    }

    /**
     * Returns TRADE_ID, ERR_INFO and SUCC_NUM. ERR_INFO is an empty string when no row fails.
     * Failed checks do not stop the update step, so a batch can report errors and a positive
     * success count together. Stock lookup, logging and the final cleanup run only when at least
     * one ticket was updated.
     */
    public IData ticketAssignBack(IData idata) throws Exception
    {
    	
    	String operType=idata.getString("OPER_TYPE");//操作类型：0分配；1回收
    	String taxNo=idata.getString("TAX_NO");
    	String resKindCode=idata.getString("RES_KIND_CODE");
    	String stockIdO=idata.getString("STOCK_ID_O");
        String xMode=idata.getString("X_GETMODE");//接入方式:0按号段 其他按ID
        
        //按ID类型的操作 参数需要转换为资源小类和资源类型
      if(!"0".equals(xMode)){
        	String[] paramsForResKind = StringUtil.getResKindInfo(resKindCode);
          	idata.put("RES_KIND_CODE",paramsForResKind[paramsForResKind.length-1]);
          	idata.put("RES_TYPE_CODE",paramsForResKind[paramsForResKind.length-2]);
          
          	resKindCode=paramsForResKind[paramsForResKind.length-1];
        }
      	
        IData result = new DataMap();
        
        //插入临时表
        String tradeId=insertTempData(idata);
        result.put("TRADE_ID",tradeId);
        
        //校验并返回结果包含的信息
        String errInfo=checkTicket(tradeId,taxNo,stockIdO,resKindCode,operType);
        result.put("ERR_INFO", errInfo);

        //分配或回收并返回成功数
        int succNum=assignRecoverTicket(tradeId,idata);
        result.put("SUCC_NUM", succNum);
        
        //成功数为0时 清空临时表并直接返回
        if(succNum==0){
        	ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
            return result;
        }

        //写入分配或回收日志
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf(5));
        IData oldData=null;
        IData newData=null;
    	// Any OPER_TYPE other than "0" is treated as recovery.
    	if("0".equals(operType)){
    		//分配时
    		oldData=StockOrgUtil.getAssginRuleInfo(assignResTypeCode, idata.getString("STOCK_ID_O"));
    		newData=StockOrgUtil.getAssginRuleInfo(assignResTypeCode, idata.getString("STOCK_ID_P"));
        }else{
        	//回收时 取上级库存，非E级则再往上取一级
        	oldData=StockOrgUtil.getAssginRuleInfo(assignResTypeCode, idata.getString("STOCK_ID_O"));
        	newData=StockOrgUtil.getAssginRuleInfo(assignResTypeCode, oldData.getString("PARENT_STOCK_ID"));
        	if(!"E".equals(newData.getString("STOCK_LEVEL"))){
        		newData=StockOrgUtil.getAssginRuleInfo(assignResTypeCode, newData.getString("PARENT_STOCK_ID"));
        	}
        }
        IData logmap=addCrmAssignLogData(idata,newData,oldData,tradeId,succNum);
        
        //写入分配或回收台账
        addCrmLogInIdle(logmap);
        
        //清空临时表
        ResBatchTmpTicketDao.deleteResTempBatchByLogId(tradeId);
        
        return result;
    }
    
    //分配或回收并返回成功数
    private int assignRecoverTicket(String tradeId,IData idata) throws Exception{
    	
    	IData param=new DataMap();
    	param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
    	param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
    	param.put("TRADE_ID",tradeId);
    	param.put("TAX_NO",idata.getString("TAX_NO"));
    	param.put("REMARK", idata.getString("REMARK"));
    	param.put("MANAGE_STATE","1");
        int result=TicketIdleDao.udpateTicketManageState(param);
        
        return result;
    }
    
    //校验并返回结果包含的信息
    private String checkTicket(String tradeId,String taxNo,String stockIdO,String resKindCode,String operType) throws Exception{
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("STOCK_ID_O", stockIdO);
        param.put("RES_KIND_CODE", resKindCode);
        
        int errNum=0;
        String errInfo="";
        if("1".equals(operType)){
        	errNum += ResBatchTmpTicketDao.checkTicketBack_1(param);//校验是否能回收
        }else{
        	errNum += ResBatchTmpTicketDao.checkTicketAssign_1(param);//校验是否能分配
        }

        if (errNum > 0)
        {
        	IDataset errList = ResBatchTmpTicketDao.exportErrorList(param);        	
            errInfo = getErrorDataInfo(errList, errNum);
        }
        return errInfo;
    }
    
 
    /**
     * Builds the flat log map that the trade registration DAOs read. TRADE_TYPE_CODE is set only
     * for OPER_TYPE "0" or "1"; other values leave it absent.
     */
    private IData addCrmAssignLogData(IData idata,IData newData,IData oldData,String tradeId,int resultNum) throws Exception{
    	IData logmap=new DataMap();
    	String operType=idata.getString("OPER_TYPE");//操作类型：0分配；1回收
    	if("0".equals(operType)){
    		logmap.put("TRADE_TYPE_CODE","1602");
        }
    	if("1".equals(operType)){
    		logmap.put("TRADE_TYPE_CODE","1603");
        }    	
    	logmap.put("FORM_DATA",idata.getString("FORM_DATA"));
    	logmap.put("TAX_NO",idata.getString("TAX_NO"));
        logmap.put("X_GETMODE",idata.getString("X_GETMODE"));
        logmap.put("REMARK",idata.getString("REMARK"));
        
    	logmap.put("TRADE_ID", tradeId);
    	logmap.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
    	logmap.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
    	String operFlag=idata.getString("X_GETMODE");
        // OPER_FLAG stays "0" only when X_GETMODE is "0". Any other value, null included, becomes
        // "1".
        logmap.put("OPER_FLAG",("0".equals(operFlag))?operFlag:"1");
        
        logmap.put("O_EPARCHY_CODE",oldData.getString("EPARCHY_CODE"));
        logmap.put("O_STOCK_ID", oldData.getString("STOCK_ID"));
        logmap.put("O_CITY_CODE", oldData.getString("CITY_CODE"));
        logmap.put("N_EPARCHY_CODE",newData.getString("EPARCHY_CODE"));
        String stockIdP=idata.getString("STOCK_ID_P");
        // Uses the caller's STOCK_ID_P when it is present. When it is empty, as on a recovery
        // request, it falls back to the stock resolved from the parent chain.
        logmap.put("N_STOCK_ID", ((StringUtil.isNull(stockIdP))?newData.getString("STOCK_ID"):stockIdP));
        logmap.put("N_CITY_CODE", newData.getString("CITY_CODE"));
        logmap.put("RES_KIND_CODE",idata.getString("RES_KIND_CODE"));
        logmap.put("RES_TYPE_CODE",idata.getString("RES_TYPE_CODE"));
    	logmap.put("TRADE_STATE", "0");
    	logmap.put("RSRV_DATE",TimeUtil.getSysTime());
    	logmap.put("RSRV_STR2",newData.getString("STOCK_LEVEL"));
    	
    	return logmap;
    }
    
    //插入临时表
    private String insertTempData(IData idata) throws Exception{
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
    
    /**
     * Registers the main trade, then the ticket-level trade rows under the main trade id it
     * returns. In range mode, each range gets its own segment row with a fresh segment id and
     * OPER_NUM taken from AMOUNT. Because logIData is mutated inside the loop, it still holds the
     * last range's values when the ticket rows are registered. In id mode, the segment id is the
     * main trade id.
     */
    public void addCrmLogInIdle(IData logIData) throws Exception {		
        String tradeId = ResMainTradeDao.regResMainTrade(logIData);
        String xMode=logIData.getString("X_GETMODE");//接入方式:0按号段 其他按ID
        if("0".equals(xMode)){
        	String formData=logIData.getString("FORM_DATA");
        	IDataset ticketList=new DatasetList(formData);
        	for(int i=0;i<ticketList.size();i++){
        		String temp_seg_id=SeqUtilBean.getTradeId();
        		IData temp=ticketList.getData(i);
        		logIData.put("BEG_ID",temp.getString("BEG_ID"));
        		logIData.put("END_ID",temp.getString("END_ID"));
        		logIData.put("OPER_NUM",temp.getString("AMOUNT"));
                logIData.put("TRADE_SEG_ID",temp_seg_id);
                ResTradeSegDao.regResSegTrade(logIData);
        	}
            
        	ResTradeTicketDao.regResTicketTradeByTempTab_2(tradeId,logIData);
        }else{
            logIData.put("TRADE_SEG_ID",tradeId);
        	ResTradeTicketDao.regResTicketTradeByTempTab_2(tradeId,logIData);
        }
    }
    
    /**
     * Wraps the error rows in a one-element array, writes them to a downloadable error text file,
     * and builds an HTML message with the failure count and the download link. It then records
     * that message as the import/export status for the file id.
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

}
