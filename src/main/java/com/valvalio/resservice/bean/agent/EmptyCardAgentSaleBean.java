/*
 * Agent sale and return of cards of resource type 6, run as a two-step flow. A query method loads
 * the chosen cards into a temporary batch keyed by TRADE_ID, either as a number range or as an
 * explicit list. It checks the batch and fills count and price fields back into the parameter map.
 * The matching sale or return method then updates the idle card rows, checks how many changed, and
 * writes the main trade, segment, card and fee records. Last, it deletes the temporary batch.
 */
package com.valvalio.resservice.bean.agent;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResAgentException;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpSimCardDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeFeeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;

public class EmptyCardAgentSaleBean extends ResBizBean {
	/**
	 * X_GETMODE "0" loads the range X_RES_NO_S..X_RES_NO_E, and "2" loads the EMPTY_CARD_ID values
	 * of EMPTY_LIST. The returned batch log id is used as TRADE_ID. Any other mode is reported
	 * through CSAppException.apperr, and the result is then empty.
	 */
	public String initTempData(IData param) throws Exception{
		String xGetMode = param.getString("X_GETMODE");
		String logId = ""; 
		if("0".equals(xGetMode)){
			logId = ResBatchTmpSimCardDao.insTempTableByNos(param.getString("X_RES_NO_S"), param.getString("X_RES_NO_E"));
		}else if("2".equals(xGetMode)){
			logId = ResBatchTmpSimCardDao.insTempTableBySet(param.getDataset("EMPTY_LIST"), "EMPTY_CARD_ID");
		}  else {
			CSAppException.apperr(ResException.RES_COMMON_9000,"X_GETMODE");
		}
		return logId;
	}
	
    public IDataset queryEmptycardPage(IData param, Pagination p) throws Exception {
        IDataset simcardList = EmptyCardIdleDao.queryEmptyIdleBySale(param, p);
        return simcardList;
    }
    
    public IData queryEmptycard(IData param) throws Exception {
    	// A repeated query first drops the batch left by the previous query, so temporary rows do
    	// not pile up under old ids.
    	String lastTradeId = param.getString("TRADE_ID");
		if(StringUtil.isNotNull(lastTradeId)){
			ResBatchTmpDao.deleteResTempBatchByLogId(lastTradeId);
		}
    	
    	String tradeId = this.initTempData(param);
		param.put("TRADE_ID",tradeId);
		
        // The first check row must report RSRV_NUM2 above zero and RSRV_NUM1 equal to "1";
        // otherwise the agent errors 7007 and 7008 are raised.
        IDataset checkList = EmptyCardIdleDao.queryCountDisBySale(param); 
        IData check = checkList.getData(0);
        String strResKindCode = check.getString("RSRV_NUM1");
        int count = check.getInt("RSRV_NUM2");
        if (count == 0) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7007);
        }
        if (!"1".equals(strResKindCode)) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7008, strResKindCode);
        }       
        IDataset emptyList = EmptyCardIdleDao.queryEmptyIdleBySaleRownum(param);
        if (emptyList == null || emptyList.size() == 0) {
        	CSAppException.apperr(ResAgentException.RES_AGENT_7007);
        }
        IData empty = emptyList.getData(0);
        // The caller's map is returned with TRADE_ID, S_COUNT and the kind of the first matching
        // card added.
        param.put("S_COUNT",count);
        param.put("RES_KIND_CODE", empty.getString("RES_KIND_CODE"));
        return param;
    }


    public IDataset queryReturnEmptycardPage(IData param, Pagination p) throws Exception {
        IDataset simcardList = EmptyCardIdleDao.queryEmptyIdleByRetSale(param, p);
        return simcardList;
    }
    
    public IData queryReturnEmptycard(IData param) throws Exception {
    	String lastTradeId = param.getString("TRADE_ID");
		if(StringUtil.isNotNull(lastTradeId)){
			ResBatchTmpDao.deleteResTempBatchByLogId(lastTradeId);
		}
    	String tradeId = this.initTempData(param);
		param.put("TRADE_ID",tradeId);         
        // Here the check row carries three values: RSRV_NUM1 and RSRV_NUM2 must each be "1", and
        // RSRV_NUM3 is the card count.
        IDataset checkList = EmptyCardIdleDao.queryCountDisByRetSale(param);       
        IData check = checkList.getData(0);
        String strResKindCode = check.getString("RSRV_NUM1");
        String strLogId = check.getString("RSRV_NUM2");
        int count = check.getInt("RSRV_NUM3");
        if (count == 0) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7009);
        } 
        if (!"1".equals(strResKindCode)) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7010, strResKindCode);
        } else if (!"1".equals(strLogId)) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7011, strLogId);
        }
        IDataset emptyList = EmptyCardIdleDao.queryEmptyIdleByRetSaleRownum(param);
        if (emptyList == null || emptyList.size() == 0) {
        	CSAppException.apperr(ResAgentException.RES_AGENT_7009);                                               
        }
        IData empty = emptyList.getData(0);
        // RSRV_NUM1 of the first card is divided by 100 for display. For example, 1500 gives 15.0,
        // and with 4 cards R_SUM_MONEY is 60.0.
        double sale_money = empty.getDouble("RSRV_NUM1") / 100;
        param.put("R_SALE_MONEY", String.valueOf(sale_money));     
        param.put("R_SUM_MONEY",String.valueOf(sale_money*count));
        param.put("R_COUNT", count);
        param.put("RES_KIND_CODE", empty.getString("RES_KIND_CODE"));
        return param;
    }



    public void validateSaleResult(IData param) throws Exception {
        // Fails when nothing was updated or when the updated count differs from COUNT, e.g. COUNT
        // 10 with 9 rows updated.
        if (param.getInt("SUCCE_NUM") == 0 || param.getInt("SUCCE_NUM") != param.getInt("COUNT")) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7012);
        }
    }

	public int saleSimcard(IData param) throws Exception {      
    	// When an assign rule exists for the trade eparchy and department, its stock level and
    	// city replace the caller's values; otherwise the caller's values are kept.
    	IData departInfo=AssignRuleDao.queryAssignRuleByPk(param.getString("TRADE_EPARCHY_CODE"), "6",param.getString("TRADE_DEPART_ID"));
		if(departInfo!=null){
			param.put("STOCK_LEVEL", departInfo.getString("STOCK_LEVEL"));
			param.put("CITY_CODE", departInfo.getString("CITY_CODE"));
    	}
        // The card update runs before validation; the trade records are written only once the
        // count matches.
        int succeNum = EmptyCardIdleDao.updateBySale(param);
        param.put("SUCCE_NUM", succeNum + "");
        validateSaleResult(param);
        param.put("TRADE_TYPE_CODE", "2009");
        this.insertResTrade(param);
        this.insertResTradeSimcard(param);
        this.insertResTradeFee(param, 1);
		// 删除临时批次数据
		String tradeId = param.getString("TRADE_ID");
		if(StringUtil.isNotNull(tradeId)){
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
		}
        return succeNum;
    }

    public void insertResTrade(IData param) throws Exception {
        String xGetMode = param.getString("X_GETMODE");
        IData trade = new DataMap();
        trade.put("TRADE_ID", param.getString("TRADE_ID"));
        trade.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
        // OPER_FLAG is "1" for list mode and "0" otherwise.
        trade.put("OPER_FLAG", "2".equals(xGetMode) ? "1" : "0");
        trade.put("RES_TYPE_CODE", "6");
        trade.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        trade.put("TRADE_STATE", "1");
        StockOrgUtil.fillEparCityInfo(trade, param.getString("AGENT_ID"), getVisit().getDepartId());
        ResMainTradeDao.regResMainTrade(trade);
        // Only range mode gets a segment record; it reuses the map just registered, adding the
        // begin and end numbers and COUNT.
        if ("0".equals(xGetMode)) {
            trade.put("BEG_ID", param.getString("X_RES_NO_S"));
            trade.put("END_ID", param.getString("X_RES_NO_E"));
            trade.put("OPER_NUM", param.getString("COUNT"));
            ResTradeSegDao.regResSegTrade(trade);
        }    
    }
 
    /**
     * Mutates the caller's map: STOCK_ID_P copies STOCK_ID, and TRADE_SEG_ID is set to the trade
     * id before the card trade rows are registered.
     */
    public void insertResTradeSimcard(IData data) throws Exception {
        String tradeId = data.getString("TRADE_ID");
        data.put("STOCK_ID_P", data.getString("STOCK_ID"));
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        data.put("STOCK_ID_P", data.getString("STOCK_ID"));
        data.put("TRADE_SEG_ID", tradeId);
        ResTradeSimCardDao.regResEmptyCardTradeByTempSCTab(tradeId, data);
        
    }

    public void insertResTradeFee(IData param, int one) throws Exception {
        IData tradeFee = new DataMap();
        String xGetMode = param.getString("X_GETMODE");
        // Amounts are multiplied by 100 and by the sign passed in. For example, SUM_MONEY 60.0
        // with one = -1 gives -6000.0, so return trades record negative fees.
        Double dSumPriceFen=param.getDouble("SUM_MONEY") * 100*one;
        Double saleMoneyFen= param.getDouble("SALE_MONEY")*100*one;
        tradeFee.put("TRADE_ID", param.getString("TRADE_ID"));
        tradeFee.put("RES_TYPE_CODE", "6");
        tradeFee.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        if ("0".equals(xGetMode)) {
            tradeFee.put("BEG_ID", param.getString("X_RES_NO_S"));
            tradeFee.put("END_ID", param.getString("X_RES_NO_E"));
        }         
        tradeFee.put("SALE_NUM", param.getString("COUNT"));
        tradeFee.put("PAY_TYPE_CODE", "0");
        tradeFee.put("STOCK_ID", param.getString("AGENT_ID"));
        // 销售无赠送
        tradeFee.put("SALE_MONEY", dSumPriceFen);
        tradeFee.put("SUM_MONEY", dSumPriceFen);
        tradeFee.put("OLD_MONEY", dSumPriceFen);
        tradeFee.put("OTHER_MONEY", "0");
        tradeFee.put("AGENT_FEE", "0");
        tradeFee.put("DISCOUNT_FEE", "0");
        tradeFee.put("ADVANCE_PAY", "0");
        tradeFee.put("SALE_PRICE", saleMoneyFen);
        tradeFee.put("RSRV_STR1", param.getString("OPER_TYPE_CODE"));
        ResTradeFeeDao.regResTradeFee(tradeFee);
    }

    public int returnSaleSimcard(IData param) throws Exception {
    	IData departInfo=AssignRuleDao.queryAssignRuleByPk(param.getString("TRADE_EPARCHY_CODE"), "6",param.getString("TRADE_DEPART_ID"));
		if(departInfo!=null){
			param.put("STOCK_LEVEL", departInfo.getString("STOCK_LEVEL"));
			param.put("CITY_CODE", departInfo.getString("CITY_CODE"));
    	}
        // Integer.parseInt makes a missing or non-numeric COUNT throw NumberFormatException. A
        // count mismatch raises agent error 7013 before any trade record is written.
        int simcardNum = EmptyCardIdleDao.updateByRetSale(param);
        if (simcardNum != Integer.parseInt(param.getString("COUNT"))) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7013);
        }
        param.put("TRADE_TYPE_CODE", "2010");
        this.insertResTrade(param);
        this.insertResTradeSimcard(param);
        // The sign -1 makes the fee record's amounts negative.
        this.insertResTradeFee(param, -1);
		// 删除临时批次数据
		String tradeId = param.getString("TRADE_ID");
		if(StringUtil.isNotNull(tradeId)){
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
		}
        return simcardNum;
    }
}
