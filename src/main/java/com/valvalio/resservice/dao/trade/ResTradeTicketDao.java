/*
 * Reads and writes rows of the TF_B_RES_TRADE_TICKET table through ResDao, keyed by TRADE_ID and
 * TRADE_SEG_ID. Single-row and batch registration either keep the caller's TRADE_ID or draw a new
 * one from SeqUtilDao, insert, and return that id so later steps refer to the same trade. The
 * TempTab-style methods run named statements of the same table with a caller-supplied trade id,
 * first filling ACCEPT_MONTH from that id when it is absent. They write TRADE_ID, and in the use
 * and bad-ticket variants also LOG_ID, back into the caller's map, so that map is changed after
 * the call.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;

import org.apache.log4j.Logger;

public class ResTradeTicketDao {

	public static final Logger log = Logger.getLogger(ResTradeTicketDao.class);

    /**
     * Copies only TRADE_ID and TRADE_SEG_ID into a fresh map, so any other keys in param never
     * reach the SEL_BY_PK statement.
     */
    public static IDataset getResTradeTicketByPK(IData param) throws Exception {

        IData tempData = new DataMap();
        tempData.put("TRADE_ID", param.getString("TRADE_ID"));
        tempData.put("TRADE_SEG_ID", param.getString("TRADE_SEG_ID"));

        IDataset qryList = ResDao.qryByCode("TF_B_RES_TRADE_TICKET", "SEL_BY_PK", tempData);
        return qryList;
    }

    public static String regResTicketTrade(IData data) throws Exception {
        // An absent or empty TRADE_ID makes this call allocate a new one, and writing it back into
        // data keeps the caller's map, the inserted row and the returned id in agreement.
        String tradeId = data.getString("TRADE_ID", "");
        if (tradeId.equals("")) {
        	tradeId = SeqUtilDao.getResTradeId();
            data.put("TRADE_ID", tradeId);
        }

        IData tradeData = new DataMap();
        tradeData.put("TRADE_ID", data.getString("TRADE_ID", ""));
        // Java evaluates the default argument before getString runs, so getAcceptMonthById is
        // called even when ACCEPT_MONTH is supplied; its result is used only when data has no
        // month.
        tradeData.put("ACCEPT_MONTH", data.getString("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId)));
        // The segment id falls back to the trade id, so a new id T with no TRADE_SEG_ID yields the
        // key pair (T, T), which getResTradeTicketByPK can then look up.
        tradeData.put("TRADE_SEG_ID", data.getString("TRADE_SEG_ID", tradeData.getString("TRADE_ID")));
        // Each remaining column defaults to an empty string, so the insert map always carries the
        // full column set whether or not the caller supplied it.
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE", ""));
        tradeData.put("TICKET_ID", data.getString("TICKET_ID", ""));
        tradeData.put("TAX_NO", data.getString("TAX_NO", ""));
        tradeData.put("BOOK_ID", data.getString("BOOK_ID", ""));
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE", ""));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE", ""));
        tradeData.put("USE_TAG", data.getString("USE_TAG", ""));
        tradeData.put("YEAR_ID", data.getString("YEAR_ID", ""));
        tradeData.put("END_DATE", data.getString("END_DATE", ""));
        tradeData.put("RES_STATE", data.getString("RES_STATE", ""));
        tradeData.put("MANAGE_STATE", data.getString("MANAGE_STATE", ""));
        tradeData.put("COST", data.getString("COST", ""));
        tradeData.put("EPARCHY_CODE", data.getString("EPARCHY_CODE", ""));
        tradeData.put("CITY_CODE", data.getString("CITY_CODE", ""));
        tradeData.put("AREA_CODE", data.getString("AREA_CODE", ""));
        tradeData.put("DEPOT_CODE", data.getString("DEPOT_CODE", ""));
        tradeData.put("STOCK_ID", data.getString("STOCK_ID", ""));
        tradeData.put("STOCK_ID_O", data.getString("STOCK_ID_O", ""));
        tradeData.put("RECEIVER_ID", data.getString("RECEIVER_ID", ""));
        tradeData.put("AGENT_ID", data.getString("AGENT_ID", ""));
        tradeData.put("STOCK_LEVEL", data.getString("STOCK_LEVEL", ""));
        tradeData.put("IN_STAFF_ID", data.getString("IN_STAFF_ID", ""));
        tradeData.put("IN_TIME", data.getString("IN_TIME", ""));
        tradeData.put("SALE_STAFF_ID", data.getString("SALE_STAFF_ID", ""));
        tradeData.put("SALE_TIME", data.getString("SALE_TIME", ""));
        tradeData.put("SALE_TRADE_ID", data.getString("SALE_TRADE_ID", ""));
        // Audit columns default to the current system time and to the staff and department of
        // ResDao.getVisit(); like the month default, these are computed on every call.
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
        tradeData.put("PACKAGE_CODE", data.getString("PACKAGE_CODE", ""));
        tradeData.put("BOX_CODE", data.getString("BOX_CODE", ""));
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
        tradeData.put("TAX_STATE", data.getString("TAX_STATE", ""));

        ResDao.insert("TF_B_RES_TRADE_TICKET", tradeData);
        // Returns the id that was inserted, whether the caller supplied it or it was generated
        // above.
        return tradeId;
    }
    
    /**
     * Only the first row's TRADE_ID is checked: when it is non-empty the rows go to the insert as
     * given, so other rows must already carry their own ids. When it is empty, a new id is placed
     * in a one-key map that is passed with the rows to StringUtil.addDataToDataset before the
     * insert. An empty dataset skips the insert and returns an empty string.
     */
    public static String regResTicketTradeBatch(IDataset params) throws Exception {
    	String tradeId = "";
    	if (params.size() > 0) {
    		tradeId = params.getData(0).getString("TRADE_ID", "");
    		if (tradeId.equals("")) {
    			tradeId = SeqUtilDao.getResTradeId();
    			IData data = new DataMap();
    			data.put("TRADE_ID", tradeId);
    			StringUtil.addDataToDataset(data, params);
    		}
    		// The whole dataset is handed to a single ResDao.insert call rather than inserted row
    		// by row.
    		ResDao.insert("TF_B_RES_TRADE_TICKET", params);
    	}
    	
        return tradeId;
    }

	 /* 插入票据日志表
     * @param tradeId
     * @param param
     * @throws Exception
     */
    public static int regResTicketTradeByTempTab(String tradeId, IData param) throws Exception {
    	// A caller-supplied month is kept; only a missing or empty ACCEPT_MONTH is derived from
    	// tradeId. tradeId then overwrites any TRADE_ID already in param, and the statement's
    	// affected-row count is returned.
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
    	
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_TICKET", "INSERT_TICKET_LOGDETAIL", param);
    }
    
    /**
     * Same steps as regResTicketTradeByTempTab, but runs INS_IDLE_TICKET_LOGDETAIL_1; the _2 and
     * TempOther methods below differ only in the statement code.
     */
    public static int regResTicketTradeByTempTab_1(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
    	
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_TICKET", "INS_IDLE_TICKET_LOGDETAIL_1", param);
    }
    
    public static int regResTicketTradeByTempTab_2(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
    	
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_TICKET", "INS_IDLE_TICKET_LOGDETAIL_2", param);
    }
    
    public static int regResTicketTradeByTempOther(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
    	
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_TICKET", "INSERT_LOGDETAIL_TMPOTHER", param);
    }


	/**
	 * Follows the TempTab steps but also sets LOG_ID to the trade id, so the statement gets the
	 * same value under both keys; the bad-ticket and _1 use variants below repeat this with other
	 * statement codes.
	 */
	public static int regResUseTicketByTempTab(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
    	param.put("LOG_ID", tradeId);
    	
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_TICKET", "INS_USE_TICKET_LOGDETAIL", param);
    }
	
	public static int regResBadTicketByTempTab(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
    	param.put("LOG_ID", tradeId);
    	
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_TICKET", "INS_BAD_TICKET_LOGDETAIL", param);
    }
	
	public static int regResUseTicketByTempTab_1(String tradeId, IData param) throws Exception {
    	String acceptMonth = param.getString("ACCEPT_MONTH", "");
    	if(null == acceptMonth || "".equals(acceptMonth)) {
    		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	}
    	param.put("TRADE_ID", tradeId);
    	param.put("LOG_ID", tradeId);
    	
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_TICKET", "INS_USE_TICKET_LOGDETAIL_1", param);
    }

}
