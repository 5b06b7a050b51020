/*
 * Records and queries resource trade log rows in TF_B_RES_TRADE. Registration builds a fixed
 * column map from the caller's data and inserts it with ResDao.insert. Gaps are filled with a
 * generated trade id, a month derived from it, the current system time, and the visiting staff and
 * department. The batch form inserts caller rows as they are. Most other methods hand a map, often
 * with paging, to a named TF_B_RES_TRADE statement through ResDao and return its result.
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

/**
 * 资源业务日志查询Dao
 */
public class ResMainTradeDao {
	
	public static final Logger log = Logger.getLogger(ResMainTradeDao.class);
	/**
	 * 功能描述：通过表主键查询表记录
	 * 参数说明：
	 * 返回结果：记录IDataset
	 * @param param
	 * @return
	 */
	public static IDataset getResTradeByPK(IData param) throws Exception
	{
		// The lookup uses both TRADE_ID and ACCEPT_MONTH; every other key of param is dropped.
		IData tempData = new DataMap();
		tempData.put("TRADE_ID", param.getString("TRADE_ID"));
		tempData.put("ACCEPT_MONTH", param.getString("ACCEPT_MONTH"));
		IDataset qryList = ResDao.qryByCode("TF_B_RES_TRADE", "SEL_BY_PK", tempData);
		return qryList;
	}
	
	/**
	 * 业务日志注册
	 * @param data
	 * @return
	 * @throws Exception
	 */
    public static String regResMainTrade(IData data) throws Exception
    {
    	// A missing or empty TRADE_ID is replaced by a new id from SeqUtilDao and written back
    	// into data, so the caller sees the id that was inserted.
    	String tradeId = data.getString("TRADE_ID","");
    	if(tradeId.equals(""))
        {
    		tradeId = SeqUtilDao.getResTradeId();
    		data.put("TRADE_ID", tradeId);
        }
        // Only the keys listed below reach the insert; any other key in data is ignored. Absent
        // keys default to empty strings unless another default is given.
        IData tradeData = new DataMap();
        tradeData.put("TRADE_ID", data.getString("TRADE_ID",""));
        // When ACCEPT_MONTH is not supplied it is derived from the trade id with
        // StringUtil.getAcceptMonthById.
        tradeData.put("ACCEPT_MONTH", data.getString("ACCEPT_MONTH",StringUtil.getAcceptMonthById(tradeId)));
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE", ""));
        tradeData.put("OPER_FLAG", data.getString("OPER_FLAG", ""));
        tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE", ""));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE", ""));
        tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", ""));
        tradeData.put("O_EPARCHY_CODE", data.getString("O_EPARCHY_CODE", ""));
        tradeData.put("O_CITY_CODE", data.getString("O_CITY_CODE", ""));
        tradeData.put("O_AREA_CODE", data.getString("O_AREA_CODE", ""));
        tradeData.put("O_STOCK_ID", data.getString("O_STOCK_ID", ""));
        tradeData.put("N_EPARCHY_CODE", data.getString("N_EPARCHY_CODE", ""));
        tradeData.put("N_CITY_CODE", data.getString("N_CITY_CODE", ""));
        tradeData.put("N_AREA_CODE", data.getString("N_AREA_CODE", ""));
        tradeData.put("N_STOCK_ID", data.getString("N_STOCK_ID", ""));
        tradeData.put("N_STAFF_ID", data.getString("N_STAFF_ID", ""));
        tradeData.put("AUDIT_STATE", data.getString("AUDIT_STATE", ""));
        tradeData.put("AUDIT_DEPART_ID", data.getString("AUDIT_DEPART_ID", ""));
        tradeData.put("AUDIT_STAFF_ID", data.getString("AUDIT_STAFF_ID", ""));
        tradeData.put("AUDIT_DATE", data.getString("AUDIT_DATE", ""));
        tradeData.put("AUDIT_INFO", data.getString("AUDIT_INFO", ""));
        // Java evaluates each default argument before the call, so getSysTime runs for every time
        // field even when the key is present, and separate calls can yield different times.
        tradeData.put("ACCEPT_TIME", data.getString("ACCEPT_TIME", TimeUtil.getSysTime()));
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        // getVisit() is called for these defaults on every registration, so a visit must be
        // available even when the caller supplies the staff and depart ids.
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
        tradeData.put("REMARK", data.getString("REMARK", ""));
        // RSRV_STR1 defaults to the visiting staff id rather than to an empty string.
        tradeData.put("RSRV_STR1", data.getString("RSRV_STR1", ResDao.getVisit().getStaffId()));
        tradeData.put("RSRV_STR2", data.getString("RSRV_STR2", ""));
        tradeData.put("RSRV_STR3", data.getString("RSRV_STR3", ""));
        tradeData.put("RSRV_STR4", data.getString("RSRV_STR4", ""));
        tradeData.put("RSRV_STR5", data.getString("RSRV_STR5", ""));
        tradeData.put("RSRV_STR6", data.getString("RSRV_STR6", ""));
        tradeData.put("RSRV_STR7", data.getString("RSRV_STR7", ""));
        tradeData.put("RSRV_TAG1", data.getString("RSRV_TAG1", ""));
        tradeData.put("RSRV_NUM1", data.getString("RSRV_NUM1", ""));
        tradeData.put("RSRV_DATE", data.getString("RSRV_DATE", TimeUtil.getSysTime()));
        ResDao.insert("TF_B_RES_TRADE", tradeData);
        return tradeId;
    }
    
    /**
     * 批量业务日志注册
     * @param params
     * @return
     * @throws Exception
     */
    public static String regResMainTradeBatch(IDataset params) throws Exception
    {
    	String tradeId = "";
    	// An empty dataset inserts nothing and returns the empty string.
    	if(params.size()>0){
    		// Only the first row's TRADE_ID decides whether a new id is drawn; that first value is
    		// also what the method returns when present.
    		tradeId = params.getData(0).getString("TRADE_ID","");
	    	if(tradeId.equals(""))
	        {
	    		tradeId = SeqUtilDao.getResTradeId();
	            // The new id is wrapped in a map and given to StringUtil.addDataToDataset with
	            // params before the insert. No ACCEPT_MONTH, time or staff defaults are filled
	            // here, unlike regResMainTrade.
	            IData data = new DataMap();
	            data.put("TRADE_ID", tradeId);
	            StringUtil.addDataToDataset(data, params);
	        }
	        ResDao.insert("TF_B_RES_TRADE",params);
    	}
    	return tradeId;
    }
    
    /**
     * 功能描述：查询业务流水主表语句
     * 参数说明：
     * 返回结果：IDataset
     * @param data
     * @return
     * @throws Exception
     */
    public static IDataset queryMainLogInfo(IData data) throws Exception
    {
        // Only TRADE_ID is passed to QUERY_MAINLOG_INFO; other keys of data are ignored.
        IData param = new DataMap();
        param.put("TRADE_ID", data.getString("TRADE_ID"));
        return ResDao.qryByCode("TF_B_RES_TRADE", "QUERY_MAINLOG_INFO", param);
    }
    
    /**
     * 功能描述：更新业务流水主表语句
     * 参数说明：
     * 返回结果：更新的记录数
     * @param data
     * @return
     * @throws Exception
     */
    public static int updateMainLogInfo(IData data) throws Exception
    {
        // As in queryMainLogInfo, only TRADE_ID reaches the named update, and the int comes back
        // from ResDao.executeUpdateByCodeCode unchanged.
        IData param = new DataMap();
        param.put("TRADE_ID", data.getString("TRADE_ID"));
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE", "UPDATE_MAINLOG_INFO", param);
    }
    
    /**
     * 编辑冲正状态
     * @param param
     * @throws Exception
     */
    public static void updateResMainTradeState(IData param) throws Exception
    {
    	// The caller's map is modified in place: the visiting staff and department overwrite any
    	// UPDATE_STAFF_ID and UPDATE_DEPART_ID it held. The statement's int result is discarded.
    	param.put("UPDATE_STAFF_ID",ResDao.getVisit().getStaffId());
    	param.put("UPDATE_DEPART_ID",ResDao.getVisit().getDepartId());
    	ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE", "UPDATE_TRADE_STATE",param);
    }
    
    /**
     * 查询资源业务流水主表信息
     * @param param
     * @param page
     * @return
     */
    public static IDataset queryMainLog(IData param,Pagination page) throws Exception
    {
    	// param and page go to the named statement unchanged; the other paged queries in this
    	// class differ only in the statement code they name.
    	return ResDao.qryByCodeParser("TF_B_RES_TRADE", "SEL_BY_COND", param,page);
    }
    
    /**
     * 查询资源工单信息
     * @param param
     * @param page
     * @return
     */
    public static IDataset queryVipMainTradeInfo(IData param,Pagination page) throws Exception
    {
    	return ResDao.qryByCodeParser("TF_B_RES_TRADE", "SELECT_VIP_TRADEINFO", param,page);
    }
    
    /**
     * 营销包订单管理
     * @param param
     * @param page
     * @return
     * @throws Exception
     */
    public static IDataset queryValueCardOrderMgr(IData param,Pagination page) throws Exception
    {
    	return ResDao.qryByCodeParser("TF_B_RES_TRADE", "QRY_ORDERINFO", param,page);
    }
    
    /**
     * 营销包订单管理
     * @param data
     * @return
     * @throws Exception
     */
    public static int insNewMainOrderInfo(IData data) throws Exception
    {
    	// The whole data map is handed to the statement as is; nothing is defaulted or generated
    	// here as in regResMainTrade.
    	return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE", "INSERT_MAINORDER_INFO", data);
    }
    
    /**
     * 收取单据页面查询
     */
    public static IDataset queryTicketBills(IData params, Pagination pagination) throws Exception{
    	// A QRY_TAG of exactly "1" selects SEL_RES_TRADE_2. Any other value, including a missing
    	// tag, falls through to SEL_RES_TRADE_1, the same statement queryTicketStaffBills uses.
    	String queryTag=params.getString("QRY_TAG");
		if ("1".equals(queryTag)) {//全部查询
			return ResDao.qryByCodeParser("TF_B_RES_TRADE","SEL_RES_TRADE_2",params, pagination);
		}
		//默认查询条件
		return ResDao.qryByCodeParser("TF_B_RES_TRADE","SEL_RES_TRADE_1",params, pagination);
	};
	/**
     * 收取单据页面查询
     */
    public static IDataset queryStaffTicketBills(IData params, Pagination pagination) throws Exception{
		//默认查询条件
		return ResDao.qryByCodeParser("TF_B_RES_TRADE","SEL_RES_STAFFTRADE_1",params, pagination);
	};
	
	/**
     * 查询资源下发单据page页面按钮查询
     */
    public static IDataset queryStaffBills(IData params, Pagination pagination) throws Exception{
		//默认查询条件
		return ResDao.qryByCodeParser("TF_B_RES_TRADE","SEL_RES_STAFFTRADE_3",params, pagination);
	};
	
	/**
     * 查询资源退库单据page页面按钮查询
     */
    public static IDataset queryStaffBackBills(IData params, Pagination pagination) throws Exception{
		//默认查询条件
		return ResDao.qryByCodeParser("TF_B_RES_TRADE","SEL_RES_STAFFTRADE_4",params, pagination);
	};
	
	/**
     * 票资省级回收查询使用
     */
    public static IDataset queryTicketStaffBills(IData  params, Pagination pagination) throws Exception{
		//默认查询条件
		return ResDao.qryByCodeParser("TF_B_RES_TRADE","SEL_RES_TRADE_1",params, pagination);
	};
	
	/**
	 * 资源月表批量更新by pk
	 * @param opers
	 * @param des
	 * @param pks
	 * @throws Exception
	 */
	public static int[] updateMainLogByKeys(IDataset opers,String[] des,String[] pks) throws Exception{
		// opers, des and pks go straight to ResDao.update, and its int array is returned
		// unchanged.
		return ResDao.update("TF_B_RES_TRADE", opers, des, pks);
	}
}
