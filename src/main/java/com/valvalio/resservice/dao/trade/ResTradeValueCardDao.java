/*
 * Reads and writes the TF_B_RES_TRADE_VALUECARD table through ResDao, plus one read of
 * TF_B_RES_TRADE_FEE. Registering one row or a batch keeps the caller's TRADE_ID or takes a new
 * one from SeqUtilDao, inserts, and returns that id. Most remaining methods share one shape: fill
 * ACCEPT_MONTH from the trade id when absent, put TRADE_ID into the caller's map, and run a named
 * statement of the value-card table, returning its affected-row count; they differ only in
 * statement code. The two queries by trade id pass a caller map to ResDao, one of them with a
 * Pagination.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;

import org.apache.log4j.Logger;

public class ResTradeValueCardDao {
	
	public static final Logger log = Logger.getLogger(ResTradeValueCardDao.class);
	
    /**
     * Only the two key fields are copied into a fresh map, so extra keys in param never reach
     * SEL_BY_PK.
     */
    public static IDataset getResTradeValueCardByPK(IData param) throws Exception {

        IData tempData = new DataMap();
        tempData.put("TRADE_ID", param.getString("TRADE_ID"));
        tempData.put("TRADE_SEG_ID", param.getString("TRADE_SEG_ID"));

        IDataset qryList = ResDao.qryByCode("TF_B_RES_TRADE_VALUECARD", "SEL_BY_PK", tempData);
        return qryList;
    }

    public static String regResValueCardTrade(IData data) throws Exception {
        // An absent or empty TRADE_ID gets a new id, written back into data so the caller's map,
        // the inserted row and the return value share it.
        String tradeId = data.getString("TRADE_ID", "");
        if (tradeId.equals("")) {
        	tradeId = SeqUtilDao.getResTradeId();
            data.put("TRADE_ID", tradeId);
        }

        IData tradeData = new DataMap();
        tradeData.put("TRADE_ID", data.getString("TRADE_ID", ""));
        // The month default is evaluated by Java before getString runs, so getAcceptMonthById is
        // called even when the caller supplies ACCEPT_MONTH; its result is used only when data has
        // none.
        tradeData.put("ACCEPT_MONTH", data.getString("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId)));
        // TRADE_SEG_ID defaults to an empty string here, not to the trade id, so a row registered
        // without it has key pair (T, "") rather than (T, T) when looked up by
        // getResTradeValueCardByPK.
        tradeData.put("TRADE_SEG_ID", data.getString("TRADE_SEG_ID", ""));
        // Each remaining business column defaults to an empty string, so the insert map carries
        // the full column set regardless of what the caller filled in.
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE", ""));
        tradeData.put("VALUE_CARD_NO", data.getString("VALUE_CARD_NO", ""));
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE", ""));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE", ""));
        tradeData.put("VALUE_CODE", data.getString("VALUE_CODE", ""));
        tradeData.put("USE_TAG", data.getString("USE_TAG", ""));
        tradeData.put("FACTORY_CODE", data.getString("FACTORY_CODE", ""));
        tradeData.put("CARD_PASSWD", data.getString("CARD_PASSWD", ""));
        tradeData.put("YEAR_ID", data.getString("YEAR_ID", ""));
        tradeData.put("BATCH_CODE", data.getString("BATCH_CODE", ""));
        tradeData.put("RES_STATE", data.getString("RES_STATE", ""));
        tradeData.put("MANAGE_STATE", data.getString("MANAGE_STATE", ""));
        tradeData.put("START_DATE", data.getString("START_DATE", ""));
        tradeData.put("END_DATE", data.getString("END_DATE", ""));
        tradeData.put("EPARCHY_CODE", data.getString("EPARCHY_CODE", ""));
        tradeData.put("CITY_CODE", data.getString("CITY_CODE", ""));
        tradeData.put("AREA_CODE", data.getString("AREA_CODE", ""));
        tradeData.put("STOCK_ID", data.getString("STOCK_ID", ""));
        tradeData.put("DEPOT_CODE", data.getString("DEPOT_CODE", ""));
        tradeData.put("STOCK_ID_O", data.getString("STOCK_ID_O", ""));
        tradeData.put("RECEIVER_ID", data.getString("RECEIVER_ID", ""));
        tradeData.put("AGENT_ID", data.getString("AGENT_ID", ""));
        tradeData.put("STOCK_LEVEL", data.getString("STOCK_LEVEL", ""));
        tradeData.put("IN_TIME", data.getString("IN_TIME", ""));
        tradeData.put("IN_STAFF_ID", data.getString("IN_STAFF_ID", ""));
        tradeData.put("COST", data.getString("COST", ""));
        tradeData.put("ADVISE_PRICE", data.getString("ADVISE_PRICE", ""));
        tradeData.put("SALE_TAG", data.getString("SALE_TAG", ""));
        tradeData.put("SALE_TIME", data.getString("SALE_TIME", ""));
        tradeData.put("SALE_STAFF_ID", data.getString("SALE_STAFF_ID", ""));
        tradeData.put("SALE_MONEY", data.getString("SALE_MONEY", ""));
        tradeData.put("AGENT_FEE", data.getString("AGENT_FEE", ""));
        tradeData.put("DISCOUNT", data.getString("DISCOUNT", ""));
        tradeData.put("FEE_TAG", data.getString("FEE_TAG", ""));
        tradeData.put("CANCEL_SALE_TIME", data.getString("CANCEL_SALE_TIME", ""));
        tradeData.put("CANCEL_STAFF_ID", data.getString("CANCEL_STAFF_ID", ""));
        tradeData.put("FILL_TIME", data.getString("FILL_TIME", ""));
        tradeData.put("CALL_PHONE", data.getString("CALL_PHONE", ""));
        tradeData.put("FILL_PHONE", data.getString("FILL_PHONE", ""));
        tradeData.put("SALE_TRADE_ID", data.getString("SALE_TRADE_ID", ""));
        tradeData.put("BOX_CODE", data.getString("BOX_CODE", ""));
        tradeData.put("PACKAGE_CODE", data.getString("PACKAGE_CODE", ""));
        // Audit columns default to the current system time and to the staff and department of
        // ResDao.getVisit(); these defaults are computed on every call, whether used or not.
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
        tradeData.put("REMARK", data.getString("REMARK", ""));
        tradeData.put("RSRV_TAG1", data.getString("RSRV_TAG1", ""));
        tradeData.put("RSRV_TAG2", data.getString("RSRV_TAG2", ""));
        tradeData.put("RSRV_NUM1", data.getString("RSRV_NUM1", ""));
        tradeData.put("RSRV_DATE1", data.getString("RSRV_DATE1", ""));
        tradeData.put("RSRV_DATE2", data.getString("RSRV_DATE2", ""));
        tradeData.put("RSRV_STR1", data.getString("RSRV_STR1", ""));
        tradeData.put("RSRV_STR2", data.getString("RSRV_STR2", ""));
        tradeData.put("RSRV_STR3", data.getString("RSRV_STR3", ""));
        tradeData.put("RSRV_STR4", data.getString("RSRV_STR4", ""));
        tradeData.put("RSRV_STR5", data.getString("RSRV_STR5", ""));

        ResDao.insert("TF_B_RES_TRADE_VALUECARD", tradeData);
        // Returns the id actually inserted, whether supplied or generated.
        return tradeId;
    }

    /**
     * Only the first row's TRADE_ID decides whether a new id is made; if it is set, the rows are
     * inserted unchanged, so other rows must carry their own ids. If it is empty, a one-key map
     * with the new id goes with the rows to StringUtil.addDataToDataset before the insert. With no
     * rows nothing is inserted and an empty string is returned.
     */
    public static String regResValueCardTradeBatch(IDataset params) throws Exception {
    	String tradeId = "";
    	if (params.size() > 0) {
    		tradeId = params.getData(0).getString("TRADE_ID", "");
    		if (tradeId.equals("")) {
    			tradeId = SeqUtilDao.getResTradeId();
    			IData data = new DataMap();
    			data.put("TRADE_ID", tradeId);
    			StringUtil.addDataToDataset(data, params);
    		}
    		// All rows are passed to ResDao.insert in a single call.
    		ResDao.insert("TF_B_RES_TRADE_VALUECARD", params);
    	}
    	
        return tradeId;
    }

    public static int regResValueCardTradeByTempTab(String tradeId, IData param) throws Exception {
    	// A caller-supplied ACCEPT_MONTH is kept; a missing or empty one is derived from tradeId.
    	// The put of TRADE_ID overwrites any value already in param, so the caller's map reflects
    	// the trade id used by the statement.
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INSERT_VALUECARD_LOGDETAIL", param);
    }

    /**
     * Same steps as regResValueCardTradeByTempTab, differing only in running
     * INSERT_VALUECARD_LOGDETAIL1.
     */
    public static int regResValueCardTradeByTempTab1(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INSERT_VALUECARD_LOGDETAIL1", param);
    }
    
    /**
     * Same steps, running INSERT_VALUECARD_LOGDETAILUSE; the TempOther method below differs again
     * only in statement code.
     */
    public static int regResValueCardUseTradeByTempTab(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INSERT_VALUECARD_LOGDETAILUSE", param);
    }
    
    public static int regResValueCardTradeByTempOther(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INSERT_LOGDETAIL_TMPOTHER", param);
    }
    
    /**
     * The two delay methods repeat the same month and trade-id filling, choosing the _DELAY
     * statement codes for the plain and use inserts.
     */
    public static int regDelayValueCardTradeByTempTab(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INSERT_VALUECARD_LOGDETAIL_DELAY", param);
    }
    
    public static int regDelayValueCardUseTradeByTempTab(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INSERT_VALUECARD_LOGDETAILUSE_DELAY", param);
    }
    
    /**
     * Same steps, running INSERT_VALUECARD_LOGDETAILIMP.
     */
    public static int regResValueCardTradeByInrecTab(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INSERT_VALUECARD_LOGDETAILIMP", param);
    }

    /**
     * param and page go straight to qryByCodeParser; unlike the register methods, nothing is added
     * to param here.
     */
    public static IDataset queryLogByTradeId(IData param, Pagination page) throws Exception {
        IDataset ids = ResDao.qryByCodeParser("TF_B_RES_TRADE_VALUECARD", "SEL_BY_TRADE_ID", param, page);
        return ids;
    }
    
    /**
     * The two LogID methods repeat the month and trade-id filling and differ only in running the
     * IDLE or USE sale-log statement.
     */
    public static int regResValueCardTradeByLogIDIdle(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INS_SALELOG_BY_LOGID_IDLE", param);
    }
    
    public static int regResValueCardTradeByLogIDUse(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_VALUECARD", "INS_SALELOG_BY_LOGID_USE", param);
    }
    
    /**
     * trade_id overwrites any TRADE_ID already in param before the query, which reads
     * TF_B_RES_TRADE_FEE rather than the value-card table.
     */
    public static IDataset querySaleMoneyByTradeId(String trade_id, IData param) throws Exception {
		param.put("TRADE_ID", trade_id);
		return ResDao.qryByCode("TF_B_RES_TRADE_FEE", "SEL_SALEMONEY_1_BY_TRADE_ID", param);
    }
}
