/*
 * Moves special phone numbers between stock points and pools as one of ten transfer types chosen
 * by RES_TRADE_CODE. Numbers arrive as a range or a comma list and are staged in the batch temp
 * table under one trade id. specialPhoneOperPoint builds one parameter map, with CON_ keys for the
 * lookup of movable numbers and UPD_ keys for the values written to them. fetchCanOperSpecialNum
 * and assignSpecialPool then run in that order, a trade log is written if any number changed, and
 * the staged rows are deleted by trade id.
 */
package com.valvalio.resservice.bean.phone.phonespecial;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

public class SpecialPhoneOperPointBean extends ResBizBean {
	/**
	 * Each constant is a RES_TRADE_CODE value with its own branch in specialPhoneOperPoint. They
	 * come in assign/return pairs (37/38, 39/40, 41/42, 43/44, 45/46), and in each pair the return
	 * swaps the pool and state codes of the assign.
	 */
	public static final String BRN_SPECIALPOOL_ASSIGN_SAME_LEV ="37";//电话号码库存点入2厅店同级库存点
	public static final String BRN_SPECIALPOOL_RETURN_SAME_LEV="38";//电话号码库存点退2厅店同级库存点
	public static final String BRN_SPECIALPOOL_ASSIGN_DIF_LEV="39";//电话号码2厅店出库存点入下级库存点
	public static final String BRN_SPECIALPOOL_RETURN_DIF_LEV="40";//电话号码库存点退2厅店下级库存点到2厅店
	public static final String BRN_SPECIALPOOL_ASSIGN_E_CSTID="41";// 电话号码入2厅店库存点到电话号码库存点
	public static final String BRN_SPECIALPOOL_RETURN_CSTID_E="42";// 电话号码库存点退2厅店到电话号码库存点
	public static final String BRN_SPECIALPOOL_ASSIGN_C_STID="43";// 电话号码入下级库存点到2厅店库存点
	public static final String BRN_SPECIALPOOL_RETURN_STUD_C="44";// 电话号码下级库存点退2厅店下级库存点到2厅店
	public static final String BRN_SPECIALPOOL_ASSIGN_SAME_LEV_C="45";// 电话号码2厅店库存点入下级营业厅店
	public static final String BRN_SPECIALPOOL_RETURN_SAME_LEV_C="46";// 电话号码下级营业厅退出2厅店

	/**
	 * Paged lookup for the operation-point screen, delegated to
	 * MphoneCodeIdleDao.queryPhoneByOperPoint without changes.
	 */
	public IDataset querySpecialPhoneOperPoint(IData data, Pagination pagination) throws Exception {
		IDataset queryInfos = MphoneCodeIdleDao.queryPhoneByOperPoint(data, pagination);
		return queryInfos;
	}

	public IData specialPhoneOperPoint(IData data) throws Exception {
		String x_getmode = data.getString("X_GETMODE");
		String trade_id = "";
		IDataset dataset = new DatasetList();
		// Range mode passes the start and end numbers to the temp-table insert. List mode stages
		// the comma-separated RES_NO_LIST. Any other X_GETMODE stages nothing and leaves trade_id
		// as the empty string.
		if ("0".equals(x_getmode)) {
			// 范围录入模式
			trade_id = ResBatchTmpDao.insTempTableByNos(data.getString("X_RES_NO_S"), data.getString("X_RES_NO_E"));

		} else if ("1".equals(x_getmode)) {// 列表录入模式
			// 把res_no_list重新组拼一下
			IDataset params = StringUtil.arrayToDataset(data.getString("RES_NO_LIST").split(","), "RES_NO");
			// For example "a,b,c" becomes three rows keyed RES_NO, all grouped under the returned
			// trade id.
			trade_id = ResBatchTmpDao.insTempTableBySet(params, "RES_NO");
		}
		// Stored back on data because data, not paramData, is what the trade log receives later.
		data.put("TRADE_ID", trade_id);
		IData paramData = new DataMap();
		String resTradeCode = data.getString("RES_TRADE_CODE");
		// paramData starts as a copy of every request field, then the fixed CON_ and UPD_ keys are
		// layered on top. The defaults set in this block are overwritten by whichever transfer
		// branch matches.
		paramData.putAll(data);
		paramData.put("CON_LOG_ID", trade_id);
		paramData.put("LOG_ID", trade_id);
		paramData.put("TRADE_ID", trade_id);
		paramData.put("CON_EPARCHY_CODE", getVisit().getStaffEparchyCode());
		// Codes 37 and 38 keep this default. Codes 39 and 41 replace it with the staff eparchy
		// code, and 40 and 42 use AREA_CODE without the empty fallback. Codes 43 to 46 use a city
		// looked up from STOCK_ID.
		paramData.put("CON_CITY_CODE", data.getString("AREA_CODE", ""));
		paramData.put("CON_STOCK_LEVEL", "");
		paramData.put("CON_STOCK_ID", "");
		paramData.put("UPD_CITY_CODE", "");
		paramData.put("UPD_STOCK_ID", "");
		paramData.put("UPD_STOCK_LEVEL", "");
		paramData.put("UPD_LOG_ID", trade_id);
		paramData.put("UPD_STAFF_ID", getVisit().getStaffId());
		// Every branch below sets UPD_OPER_FLAG again, so this default only shapes the map before
		// the branch runs.
		paramData.put("UPD_OPER_FLAG", "2");
		paramData.put("UPD_REMARK", data.getString("REMARK"));
		// Exactly one branch runs. equals is called on the constant, so a null RES_TRADE_CODE
		// falls through to the error branch instead of throwing NullPointerException.
		if (BRN_SPECIALPOOL_ASSIGN_SAME_LEV.equals(resTradeCode)) // 电话号码库存点入二厅店同级库存点
		{
			paramData.put("CON_POOL_CODE", "1");// 电话号码库存点
			paramData.put("CON_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("CON_STOCK_LEVEL", "");// 库存级别
			paramData.put("CON_STOCK_ID", "");// 地市资源中心
			// 修改参数
			paramData.put("UPD_POOL_CODE", "2");// 营业
			paramData.put("UPD_CITY_CODE", "");// 地市
			paramData.put("UPD_STOCK_ID", "");// 地市资源中心
			paramData.put("UPD_STOCK_LEVEL", "");// 库存级别
			paramData.put("UPD_CODE_STATE_CODE", "1");// 已回收
			paramData.put("UPD_OPER_FLAG", "2");// 出库存点
		}else if (BRN_SPECIALPOOL_RETURN_SAME_LEV.equals(resTradeCode))// 电话号码库存点退出二厅店同级库存点
		{
			paramData.put("CON_POOL_CODE", "2");// 营业库存点
			paramData.put("CON_CODE_STATE_CODE", "1");// 已回收
			paramData.put("CON_STOCK_LEVEL", "");// 库存级别
			paramData.put("CON_STOCK_ID", "");// 地市资源中心
			// 修改参数
			paramData.put("UPD_POOL_CODE", "1");// 电话号码库存点
			paramData.put("UPD_CITY_CODE", "");// 地市
			paramData.put("UPD_STOCK_ID", "");// 地市资源中心
			paramData.put("UPD_STOCK_LEVEL", "");// 库存级别
			paramData.put("UPD_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("UPD_OPER_FLAG", "2");// 出库存点

		}else if (BRN_SPECIALPOOL_ASSIGN_DIF_LEV.equals(resTradeCode))// 电话号码入二厅店下级库存点
		{
			paramData.put("CON_POOL_CODE", "1");// 电话号码库存点
			paramData.put("CON_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("CON_STOCK_LEVEL", "E");// 库存级别
			paramData.put("CON_STOCK_ID", "");// 地市资源中心
			paramData.put("CON_CITY_CODE", getVisit().getStaffEparchyCode());// 地市
			//修改参数
			paramData.put("UPD_POOL_CODE", "2");// 二厅店库存点
			paramData.put("UPD_CITY_CODE", data.getString("AREA_CODE"));// 地市
			// Target stock id is "Z" followed by the area code, so AREA_CODE "ABC" gives "ZABC";
			// code 40 filters on the same form when the numbers come back.
			paramData.put("UPD_STOCK_ID", "Z" + data.getString("AREA_CODE"));// 地市资源中心
			paramData.put("UPD_STOCK_LEVEL", "C");// 库存级别
			paramData.put("UPD_CODE_STATE_CODE", "1");// 已回收
			paramData.put("UPD_OPER_FLAG", "3");// 入库存点

		}else if (BRN_SPECIALPOOL_RETURN_DIF_LEV.equals(resTradeCode))// 电话号码二厅店下级库存点退2厅店
		{
			paramData.put("CON_CITY_CODE", data.getString("AREA_CODE"));// 地市
			paramData.put("CON_POOL_CODE", "2");// 营业库存点
			paramData.put("CON_CODE_STATE_CODE", "1");// 已回收
			paramData.put("CON_STOCK_LEVEL", "C");// 库存级别
			paramData.put("CON_STOCK_ID", "Z" + data.getString("AREA_CODE"));// 地市资源中心

			// 修改参数
			paramData.put("UPD_POOL_CODE", "1");// 空闲库存点
			// Returned numbers go back to the staff member's own eparchy, with the stock id built
			// the same Z-prefix way and the level reset to E.
			paramData.put("UPD_CITY_CODE", getVisit().getStaffEparchyCode());// 地市
			paramData.put("UPD_STOCK_ID", "Z" + getVisit().getStaffEparchyCode());// 地市资源中心
			paramData.put("UPD_STOCK_LEVEL", "E");// 库存级别
			paramData.put("UPD_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("UPD_OPER_FLAG", "3");// 入库存点

		}else if (BRN_SPECIALPOOL_ASSIGN_E_CSTID.equals(resTradeCode))// 电话号码库存点入2厅店库存点
		{
			paramData.put("CON_POOL_CODE", "1");// 电话号码库存点
			paramData.put("CON_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("CON_STOCK_LEVEL", "E");// 库存级别
			paramData.put("CON_STOCK_ID", "");// 地市资源中心
			paramData.put("CON_CITY_CODE", getVisit().getStaffEparchyCode());// 地市

			// 修改参数
			paramData.put("UPD_POOL_CODE", "0");// 正常
			paramData.put("UPD_CITY_CODE", data.getString("AREA_CODE"));// 地市
			paramData.put("UPD_STOCK_ID", "Z" + data.getString("AREA_CODE"));// 地市资源中心
			paramData.put("UPD_STOCK_LEVEL", "C");// 库存级别
			paramData.put("UPD_CODE_STATE_CODE", "1");// 已回收
			paramData.put("UPD_OPER_FLAG", "7");
		}else if (BRN_SPECIALPOOL_RETURN_CSTID_E.equals(resTradeCode))// 二厅店库存点退2电话号码库存点
		{
			// Mirror of code 41: the lookup expects the AREA_CODE city at level C under its Z
			// stock id, and the update moves the numbers to the staff eparchy at level E.
			paramData.put("CON_CITY_CODE", data.getString("AREA_CODE"));// 地市
			paramData.put("CON_POOL_CODE", "0");// 正常库存点
			paramData.put("CON_CODE_STATE_CODE", "1");// 已回收
			paramData.put("CON_STOCK_LEVEL", "C");// 库存级别
			paramData.put("CON_STOCK_ID", "Z" + data.getString("AREA_CODE"));// 地市资源中心

			// 修改参数
			paramData.put("UPD_POOL_CODE", "1");// 空闲库存点
			paramData.put("UPD_CITY_CODE", getVisit().getStaffEparchyCode());// 地市
			paramData.put("UPD_STOCK_ID", "Z" + getVisit().getStaffEparchyCode());// 地市资源中心
			paramData.put("UPD_STOCK_LEVEL", "E");// 库存级别
			paramData.put("UPD_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("UPD_OPER_FLAG", "7");
		}else if (BRN_SPECIALPOOL_ASSIGN_C_STID.equals(resTradeCode))//二厅店库存点入下级库存点
		{
			// The city comes from the stock point's assignment rule. When that lookup yields a
			// null or empty city, the request's AREA_CODE is used, and codes 44, 45 and 46 repeat
			// the same fallback.
			String cityCode = StockOrgUtil.getAssginRuleInfo("0", data.getString("STOCK_ID")).getString("CITY_CODE","");
			if(StringUtil.isNull(cityCode))
			{
				cityCode = data.getString("AREA_CODE") ;
			}
			paramData.put("CON_CITY_CODE", cityCode);// 二厅店所在地市
			paramData.put("CON_POOL_CODE", "1");// 电话号码库存点
			paramData.put("CON_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("CON_STOCK_LEVEL", "C");// 库存级别
			paramData.put("CON_STOCK_ID", "");// 地市资源中心
			// 修改
			paramData.put("UPD_POOL_CODE", "2");// 二厅店库存点
			paramData.put("UPD_CITY_CODE", "");// 地市
			// Here the destination is the caller-chosen STOCK_ID rather than a Z-prefixed city
			// stock id, and UPD_CITY_CODE stays empty.
			paramData.put("UPD_STOCK_ID", data.getString("STOCK_ID"));// 目标库存点
			paramData.put("UPD_STOCK_LEVEL", "");// 库存级别
			paramData.put("UPD_CODE_STATE_CODE", "1");// 已回收
			paramData.put("UPD_OPER_FLAG", "3");// 入库存点
		}else if (BRN_SPECIALPOOL_RETURN_STUD_C.equals(resTradeCode))//二厅店下级库存点返回二厅店
		{
			// 条件
			String cityCode = StockOrgUtil.getAssginRuleInfo("0", data.getString("STOCK_ID")).getString("CITY_CODE","");
			if(StringUtil.isNull(cityCode))
			{
				cityCode = data.getString("AREA_CODE") ;
			}
			paramData.put("CON_CITY_CODE", cityCode);// 二厅店所在地市
			paramData.put("CON_POOL_CODE", "2");// 二厅店下级库存点
			paramData.put("CON_CODE_STATE_CODE", "1");// 回收的
			paramData.put("CON_STOCK_LEVEL", "");
			paramData.put("CON_STOCK_ID", data.getString("STOCK_ID"));
			// 修改
			paramData.put("UPD_POOL_CODE", "1");// 空闲库存点
			paramData.put("UPD_CITY_CODE", "");
			// This return destination is built from the visit's city code, whereas codes 40 and 42
			// build theirs from the staff eparchy code.
			paramData.put("UPD_STOCK_ID", "Z" + getVisit().getCityCode());
			paramData.put("UPD_STOCK_LEVEL", "C");// 库存级别
			paramData.put("UPD_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("UPD_OPER_FLAG", "3");// 入库存点
		} else if(BRN_SPECIALPOOL_ASSIGN_SAME_LEV_C.equals(resTradeCode))//二厅店库存点入本库存点别的二厅店
		{
			// 地市有可能变，需要同时在修改时变换
			String cityCode = StockOrgUtil.getAssginRuleInfo("0", data.getString("STOCK_ID")).getString("CITY_CODE","");
			if(StringUtil.isNull(cityCode))
			{
				cityCode = data.getString("AREA_CODE") ;
			}
			paramData.put("CON_CITY_CODE", cityCode);
			paramData.put("CON_POOL_CODE", "1");// 电话号码库存点
			paramData.put("CON_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("CON_STOCK_LEVEL", "");
			// Unlike code 43, the lookup is restricted to the given STOCK_ID, and the update
			// leaves the stock id, city and level blank.
			paramData.put("CON_STOCK_ID", data.getString("STOCK_ID"));
			// 修改
			paramData.put("UPD_POOL_CODE", "2");// 二厅店库存点
			paramData.put("UPD_CITY_CODE", "");// 地市
			paramData.put("UPD_STOCK_ID", "");
			paramData.put("UPD_STOCK_LEVEL", "");
			paramData.put("UPD_CODE_STATE_CODE", "1");// 已回收
			paramData.put("UPD_OPER_FLAG", "2");// 出库存点
		} else if (BRN_SPECIALPOOL_RETURN_SAME_LEV_C.equals(resTradeCode))//二厅店下级库存点退出本库存点别的二厅店
		{
			// 有可能在地市间
			String cityCode = StockOrgUtil.getAssginRuleInfo("0", data.getString("STOCK_ID")).getString("CITY_CODE","");
			if(StringUtil.isNull(cityCode))
			{
				cityCode = data.getString("AREA_CODE") ;
			}
			paramData.put("CON_CITY_CODE", cityCode);// 二厅店所在地市
			paramData.put("CON_POOL_CODE", "2");// 二厅店下级库存点
			paramData.put("CON_CODE_STATE_CODE", "1");// 回收的
			paramData.put("CON_STOCK_LEVEL", "");
			paramData.put("CON_STOCK_ID", data.getString("STOCK_ID"));
			// 修改
			paramData.put("UPD_POOL_CODE", "1");// 空闲库存点
			paramData.put("UPD_CITY_CODE", "");
			// Mirror of code 45: the pool and state codes swap back, and every UPD_ location field
			// stays blank.
			paramData.put("UPD_STOCK_ID", "");
			paramData.put("UPD_STOCK_LEVEL", "");
			paramData.put("UPD_CODE_STATE_CODE", "7");// 回收的空闲
			paramData.put("UPD_OPER_FLAG", "2");// 出库存点
		}else{
			// Any other code is reported through CSAppException.apperr as RES_PHONE_1205, with the
			// offending code as its argument.
			CSAppException.apperr(ResPhoneException.RES_PHONE_1205, resTradeCode);
		}
		
		// With no operable numbers the method ends early with SUCCESS_COUNT "0" as a string, and
		// no update or log takes place.
		IDataset specialNumCanOperData = fetchCanOperSpecialNum(paramData);//获取可以操作的数据
		if (specialNumCanOperData.size() <= 0)
		{
			data.put("SUCCESS_COUNT", "0");
			return data;
		}
		// res is the count returned by the DAO. The log is written only when it is positive, and
		// SUCCESS_COUNT then holds that int.
		int res = assignSpecialPool(specialNumCanOperData,paramData);
		if(res > 0)
		{
			writeLog(data,trade_id);
		}
		
		// Staged rows for this trade id are removed after the update, whether or not any number
		// changed.
		ResBatchTmpDao.deleteResTempBatchByLogId(trade_id);
		
		data.put("SUCCESS_COUNT", res);
		return data;
	}
	private void writeLog(IData data,String trade_id) throws Exception 
	{
		// Copies the requesting staff id and audit id into the reserve fields of the caller's map
		// before it goes to the serial trade log.
		data.put("RSRV_STR2", data.getString("REQUEST_STAFF_ID"));
		data.put("RSRV_STR3", data.getString("AUDIT_ID"));
		PhoneWriteLog bean = new PhoneWriteLog();
		bean.writeTradeLog(data, "SERIAL");
	}

	
	
	/**
	 * 将号码从某个点加入某个点
	 * @param params 可操作的号码，其中的状态和pool_code是修改前的
	 * @param param 参数里的状态和pool_code是修改后的
	 * @return 处理的号码数
	 * @throws Exception 
	 */
	private int assignSpecialPool(IDataset params, IData param) throws Exception 
	{
		// The DAO receives the rows found before the move, which carry the old state and pool,
		// along with the UPD_ values in param.
		int res = 0;
		res = MphoneCodeIdleDao.assignSpecialPool(params, param);
		return res;
	}

	/**
	 * 根据输入参数,筛选应该在某个点的号码，看看哪些号码的状态可以操作
	 * @param paramData
	 * @return 可操作的号码
	 * @throws Exception 
	 */
	private IDataset fetchCanOperSpecialNum(IData paramData) throws Exception
	{
	    // Receives the whole map, including TRADE_ID for the staged batch and every CON_ key set
	    // by the chosen branch.
	    return ResBatchTmpDao.getResInfosByTradeId(paramData) ;
	}

	/**
	 * Area-level counterpart of querySpecialPhoneOperPoint, delegated with its pagination to
	 * MphoneCodeIdleDao.queryPhoneByOperArea.
	 */
	public IDataset querySpecialPhoneOperArea(IData data, Pagination pagination) throws Exception {
		IDataset queryInfos = MphoneCodeIdleDao.queryPhoneByOperArea(data, pagination);
		return queryInfos;
	}

	public IData specialPhoneOperArea(IData data) throws Exception {
		return null;
	}
	

}
