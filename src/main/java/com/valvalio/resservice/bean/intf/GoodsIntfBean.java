/*
 * Moves item stock of resource type "C" between three states: idle, preoccupied for a sale trade,
 * and occupied. It keeps each stock instance's counters in step with its item rows. Preoccupy and
 * release switch idle-table rows between STATE_IDLE and STATE_PREOCCUPY and add or delete
 * temporary-occupation records, occupy moves rows from the idle table to the use table, and the
 * return paths move them back, possibly under a different stock instance. Each entry point writes
 * defaults into the caller's param map (STOCK_ID falls back to TRADE_DEPART_ID, EPARCHY_CODE comes
 * from TRADE_EPARCHY_CODE), and the helpers read and extend that same map with keys such as
 * MIN_PRE_NUM, TRADE_TYPE_CODE and REMARK. The preoccupy, occupy, count-based release and return
 * paths end in addOperLogs or addBackOperLogs, which register one main trade and stamp its id onto
 * the touched instance and item rows.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizcommon.util.SysDateMgr;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResGoodsException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.GoodsIdleDao;
import com.valvalio.resservice.dao.info.GoodsInstanceDao;
import com.valvalio.resservice.dao.info.GoodsUseDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeGoodsDao;
import com.valvalio.resservice.dao.trade.ResTradeInstanceDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

/**
 * 物品进销存
 */
public class GoodsIntfBean extends ResBizBean
{
	/**
	 * Idle-table RES_STATE for an item reserved against a SALE_TRADE_ID; the preoccupy paths set
	 * it, and the occupy and release paths filter on it to find the reserved rows.
	 */
	static final String STATE_PREOCCUPY = "7";// 7 预占

	/**
	 * RES_STATE of rows copied into the use table; transferIdleToUse writes the same value as the
	 * number 8, and the return paths search the use table with the string "8".
	 */
	static final String STATE_OCCUPY = "8";// 8 占用

	/**
	 * RES_STATE of freely available rows in the idle table; both preoccupy paths select only rows
	 * in this state, and release and return write the value 1 back.
	 */
	static final String STATE_IDLE = "1";// 1 库存

	/**
	 * RES_STATE_CODE given to temporary-occupation records by goodsTempOccupy; those records are
	 * deleted when the item is later occupied or released.
	 */
	static final String TEMP_PREOCCUPY_STATE = "3";// 3 临时预占

	/**
	 * 预占接口 保证批量业务原子性
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public boolean preOccupyGoods(IData param) throws Exception
	{
		// X_GETMODE selects the path: "0", the default, reserves OPER_NUM units spread over
		// matching instances, "1" reserves exactly one item row, and any other value is reported
		// as RES_GOODS_5020.
		String xMode = param.getString("X_GETMODE", "0");
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		// The defaults are written back into param because preOccupyGoodsNum, preOccupyGoodsDetail
		// and addOperLogs build their queries and log rows from these keys.
		param.put("STOCK_ID", param.getString("STOCK_ID", param.getString("TRADE_DEPART_ID")));
		param.put("EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
		// 销售单编号
		param.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID"));
		if ("0".equals(xMode))
		{
			int num = this.preOccupyGoodsNum(param);
			return num > 0;
		}
		else if ("1".equals(xMode))
		{
			// Forcing OPER_NUM to 1 makes the operation count that addOperLogs records match the
			// single row reserved.
			param.put("OPER_NUM", 1);
			return preOccupyGoodsDetail(param);
		}
		else
		{
			CSAppException.apperr(ResGoodsException.RES_GOODS_5020);
		}

		return false;
	}

	/**
	 * 按数量 预占物品
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */

	public int preOccupyGoodsNum(IData param) throws Exception
	{
		// 判断总预占数量
		if (!this.checkGoodsPreOccupySum(param))
		{
			return 0;
		}
		// 操作数量
		long operNum = param.getLong("OPER_NUM", 0);
		// 查找物品 满足可用数量＞0
		param.put("MIN_AVAIL_AMOUNT", "0");
		// MIN_AVAIL_AMOUNT "0" is passed as the lower bound on AVAIL_AMOUNT in the instance query,
		// and the loop below drains the returned instances in order.
		IDataset goodsList = GoodsInstanceDao.queryGoodsInstance(param);
		IDataset preInstanceList = new DatasetList();
		IDataset preGoodsList = new DatasetList();// 记录需要进行修改状态的物品集

		// Greedy fill: each instance gives min(AVAIL_AMOUNT, remaining). Example: OPER_NUM 5 with
		// instances holding 3 and 4; the first gives 3, leaving 2, the second is asked for 2, and
		// the loop stops at 0.
		for (int j = 0, size = goodsList.size(); j < size && operNum > 0; j++)// 按照计划找到所有库存物品集
		{
			long dealNum = 0;
			IData tempData = goodsList.getData(j);
			long tempNum = tempData.getLong("AVAIL_AMOUNT", 0);
			if (tempNum <= operNum)
			{
				dealNum = this.dealGoodsPreOccupy(param, tempData, tempNum, preGoodsList);
			}
			else
			{
				dealNum = this.dealGoodsPreOccupy(param, tempData, operNum, preGoodsList);
			}
			// dealNum is the count the helper reports as updated, not the count asked for, so any
			// shortfall carries over to the next instance.
			operNum = operNum - dealNum;
			preInstanceList.add(tempData);// 记录以便统计
		}
		// Any amount still unreserved after every instance has been tried is reported as
		// RES_GOODS_5005 with the kind code.
		if (operNum > 0)
		{
			CSAppException.apperr(ResException.RES_GOODS_5005, param.getString("RES_KIND_CODE", ""));
		}
		// 1430 is the trade type recorded for preoccupy; addOperLogs reads TRADE_TYPE_CODE and
		// REMARK from param.
		param.put("TRADE_TYPE_CODE", "1430");
		param.put("REMARK", "物品接口预占");
		// 添加 log;
		this.addOperLogs(param, preInstanceList, preGoodsList);
		// Returns the requested OPER_NUM, not the sum of the dealNum values.
		return param.getInt("OPER_NUM", 0);
	}

	/**
	 * 物品预占 具体到串号
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public boolean preOccupyGoodsDetail(IData param) throws Exception
	{
		// 空闲物品下挑一个物品
		param.put("RES_STATE", STATE_IDLE);
		// The query uses the RES_STATE set just above plus the stock and kind keys filled in by
		// the caller; an empty result returns false instead of raising an error.
		IDataset goodsList = GoodsIdleDao.queryGoodsIdleByStockKind(param);
		if (goodsList.size() <= 0)
		{
			return false;
		}
		// Only the first idle row is kept, so exactly one item is reserved and every later list
		// holds just that row.
		goodsList = new DatasetList(goodsList.getData(0));
		// 物品临时占用
		this.goodsTempOccupy(param, goodsList);
		// 更新状态 空闲->预占
		IData tempData = new DataMap();
		// The state and audit changes go onto a separate DataMap built from the row, and that copy
		// is sent to the batch update.
		tempData.putAll(goodsList.getData(0));
		tempData.put("RES_STATE", STATE_PREOCCUPY);
		tempData.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID"));
		tempData.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
		tempData.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
		tempData.put("UPDATE_TIME", TimeUtil.getSysTime());

		GoodsIdleDao.updateGoodsIdleBatByRowId(new DatasetList(tempData));

		IData goods = goodsList.getData(0);
		// The instance is fetched by the key fields carried on the item row; AVAIL_AMOUNT drops by
		// one and PRE_NUM rises by one to match the single row moved from idle to preoccupied.
		IData goodsInstance = GoodsInstanceDao.queryGoodsInstanceByPK(goods).getData(0);
		// 物品库表更新 可用数量减1，预占数量＋1
		IData updateInstance = new DataMap(goodsInstance);
		updateInstance.put("AVAIL_AMOUNT", goodsInstance.getInt("AVAIL_AMOUNT", 0) - 1);
		updateInstance.put("PRE_NUM", goodsInstance.getInt("PRE_NUM", 0) + 1);
		GoodsInstanceDao.updateGoodsInstanceByRowId(updateInstance);

		// 添加 log;
		param.put("TRADE_TYPE_CODE", "1430");
		param.put("REMARK", "物品接口预占");
		// Logs the instance as it was read before its counters changed, together with the reserved
		// item row.
		addOperLogs(param, new DatasetList(goodsInstance), goodsList);

		return true;
	}

	/**
	 * 物品占用接口
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public boolean occupyGoods(IData param) throws Exception
	{
		// Mirrors preOccupyGoods: "0" occupies OPER_NUM preoccupied units across instances, "1"
		// occupies one item row, and any other mode is reported as RES_GOODS_5021.
		String xMode = param.getString("X_GETMODE", "0");
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		param.put("STOCK_ID", param.getString("STOCK_ID", param.getString("TRADE_DEPART_ID")));
		param.put("EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
		// 销售单编号
		param.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID"));
		if ("0".equals(xMode))
		{
			int num = this.occupyGoodsNum(param);
			return num > 0;
		}
		else if ("1".equals(xMode))
		{
			param.put("OPER_NUM", 1);
			return occupyGoodsDetail(param);
		}
		else
		{
			CSAppException.apperr(ResGoodsException.RES_GOODS_5021);
		}
		return false;
	}

	/**
	 * 获取可用数量
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public long queryGoodsAvailNum(IData param) throws Exception
	{
		// Applies the same defaults as the entry points so the sum query sees the stock and
		// eparchy keys; a null summary counts as zero available.
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		param.put("STOCK_ID", param.getString("STOCK_ID", param.getString("TRADE_DEPART_ID")));
		param.put("EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));

		// 查询物品汇总数量
		IData idata = GoodsInstanceDao.queryGoodsSum(param);
		long goodsAvail = idata != null ? idata.getLong("AVAIL_SUM", 0) : 0;
		return goodsAvail;
	}

	/**
	 * 按数量 占用物品
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */

	public int occupyGoodsNum(IData param) throws Exception
	{
		// 判断总预占数量
		if (!this.checkGoodsOccupySum(param))
		{
			return 0;
		}
		// 操作数量
		long operNum = param.getLong("OPER_NUM", 0);
		// 查找物品 满足预占数量＞0
		param.put("MIN_PRE_NUM", "0");
		// With MIN_PRE_NUM "0", the instance query is bounded on PRE_NUM, and each instance gives
		// min(PRE_NUM, remaining). Example: OPER_NUM 3 with PRE_NUM values 2 and 5; the first
		// gives 2 and the second gives 1.
		IDataset goodsList = GoodsInstanceDao.queryGoodsInstance(param);
		IDataset occupyInstanceList = new DatasetList();
		IDataset occupyGoodsList = new DatasetList();

		for (int j = 0, size = goodsList.size(); j < size && operNum > 0; j++)// 按照计划找到所有库存物品集
		{
			long dealNum = 0;
			IData tempData = goodsList.getData(j);
			int tempNum = tempData.getInt("PRE_NUM", 0);
			if (tempNum <= operNum)
			{
				dealNum = this.dealGoodsOccupy(param, tempData, tempNum, occupyGoodsList);
			}
			else
			{
				dealNum = this.dealGoodsOccupy(param, tempData, operNum, occupyGoodsList);
			}
			// dealGoodsOccupy returns the number of rows inserted into the use table, so only rows
			// that were actually moved reduce operNum.
			operNum = operNum - dealNum;
			occupyInstanceList.add(tempData);// 记录以便统计
		}
		// A remainder means the sale trade has fewer reserved rows than requested; RES_GOODS_5006
		// carries the kind, stock and eparchy.
		if (operNum > 0)
		{
			CSAppException.apperr(ResException.RES_GOODS_5006, param.getString("RES_KIND_CODE", ""), param.getString("STOCK_ID", ""), param.getString("EPARCHY_CODE", ""));
		}
		// 1431 marks occupy in the trade log.
		param.put("TRADE_TYPE_CODE", "1431");
		param.put("REMARK", "物品接口占用");
		// 添加 log;
		this.addOperLogs(param, occupyInstanceList, occupyGoodsList);
		return param.getInt("OPER_NUM", 0);
	}

	/**
	 * 物品占用 具体到号码
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public boolean occupyGoodsDetail(IData param) throws Exception
	{
		// 预占物品下挑一个物品
		param.put("RES_STATE", STATE_PREOCCUPY);
		// Searches for a preoccupied row matching the request; when none matches, the method
		// returns false and changes nothing.
		IDataset goodsList = GoodsIdleDao.queryGoodsIdleByResNoSaleTrade(param);
		if (goodsList.size() <= 0)
		{
			return false;
		}
		// Counters change first: PRE_NUM drops by one and USE_AMOUNT rises by one on the instance
		// that owns the row.
		IData goodsInstance = GoodsInstanceDao.queryGoodsInstanceByPK(goodsList.getData(0)).getData(0);
		// 更新库存计划 预占数量 -1 占用数量＋1
		IData updateInstance = new DataMap(goodsInstance);
		updateInstance.put("PRE_NUM", updateInstance.getInt("PRE_NUM", 0) - 1);
		updateInstance.put("USE_AMOUNT", updateInstance.getInt("USE_AMOUNT", 0) + 1);
		// After this counter update, the row is copied to the use table and deleted from the idle
		// table, and then its temporary-occupation record is deleted; goodsTempOccupyDelBat
		// reports RES_GOODS_5007 if that record is missing.
		GoodsInstanceDao.updateGoodsInstanceByRowId(updateInstance);

		// 将物品从IDLE复制到USE 删除idle表中记录
		this.transferIdleToUse(param, goodsList);

		// 删除临时预占
		this.goodsTempOccupyDelBat(goodsList);

		// 添加 log;
		param.put("TRADE_TYPE_CODE", "1431");
		param.put("REMARK", "物品接口占用");
		// Logs trade type 1431 against the instance as it was read before its counters changed.
		addOperLogs(param, new DatasetList(goodsInstance), goodsList);

		return true;
	}

	/**
	 * 临时预占物品 按串号
	 * 
	 * @param comParam
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public int goodsTempOccupy(IData comParam, IDataset params) throws Exception
	{
		// Shared fields for every temporary-occupation record: resource type "C",
		// TEMP_PREOCCUPY_STATE, occupation type "1", and the trading staff, department and eparchy
		// taken from comParam.
		IData tempData = new DataMap();
		tempData.put("RES_TYPE_CODE", "C");
		tempData.put("RES_STATE_CODE", TEMP_PREOCCUPY_STATE);
		tempData.put("OCCUPY_TYPE_CODE", "1");
		tempData.put("OCCUPY_DEPART_ID", comParam.getString("TRADE_DEPART_ID"));
		tempData.put("OCCUPY_STAFF_ID", comParam.getString("TRADE_STAFF_ID"));
		tempData.put("EPARCHY_CODE", comParam.getString("TRADE_EPARCHY_CODE"));
		// The caller may supply OCCUPY_TIME; otherwise the current system time is used. VALID_TIME
		// comes from SysDateMgr.getTheLastTime().
		tempData.put("OCCUPY_TIME", comParam.getString("OCCUPY_TIME", TimeUtil.getSysTime()));
		tempData.put("VALID_TIME", SysDateMgr.getTheLastTime());

		for (int j = 0; j < params.size(); j++)
		{
			// Each row in params gets the shared fields merged over its own keys, such as RES_NO,
			// before the batch insert; the return value is the count reported by the insert DAO.
			params.getData(j).putAll(tempData);
		}

		return TempOccupyDao.insertTempOccupyBat(params);
	}

	/**
	 * 删除临时预占记录
	 * 
	 * @param param
	 * @return
	 */
	public boolean goodsTempOccupyDel(IData comParam, IData param) throws Exception
	{
		// Searches by RES_NO and RES_TYPE_CODE and deletes only the first match; no match is
		// reported as RES_GOODS_5007.
		IDataset occupyList = TempOccupyDao.qryInfoByResNo(param.getString("RES_NO"), param.getString("RES_TYPE_CODE"));
		if (occupyList.size() < 1)
		{ // 删除临时預占失败
			CSAppException.apperr(ResException.RES_GOODS_5007, param.getString("RES_NO"), param.getString("RES_TYPE_CODE"));
		}
		TempOccupyDao.deleteTempOccupyByRowId(occupyList.getData(0));
		return true;
	}

	/**
	 * 批量删除临时预占记录
	 * 
	 * @param goodsList
	 * @return
	 */
	public int goodsTempOccupyDelBat(IDataset goodsList) throws Exception
	{
		// Looks up each row's record one at a time, collects the first match for each, then
		// deletes all collected records in one batch; the result is the length of the array the
		// batch delete returns.
		IDataset delList = new DatasetList();
		for (int i = 0; i < goodsList.size(); i++)
		{
			IDataset occupyList = TempOccupyDao.qryInfoByResNo(goodsList.getData(i).getString("RES_NO"), goodsList.getData(i).getString("RES_TYPE_CODE"));
			if (occupyList.size() < 1)
			{ // 删除临时預占失败
				CSAppException.apperr(ResException.RES_GOODS_5007, goodsList.getData(i).getString("RES_NO"), goodsList.getData(i).getString("RES_TYPE_CODE"));
			}
			delList.add(occupyList.getData(0));
		}
		return TempOccupyDao.deleteTempOccupyByRowId(delList).length;
	}

	/**
	 * 判断是否大于该总预占数量
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public boolean checkGoodsPreOccupySum(IData param) throws Exception
	{
		// Compares the summed AVAIL_SUM for the stock, kind and eparchy keys in param with
		// OPER_NUM, reporting RES_GOODS_5005 when OPER_NUM is larger; a missing summary counts as
		// 0. Example: AVAIL_SUM 4 with OPER_NUM 5 fails, while 5 with 5 passes.
		IData idata = GoodsInstanceDao.queryGoodsSum(param);
		long goodsSum = idata != null ? idata.getLong("AVAIL_SUM", 0) : 0;
		long operNum = param.getLong("OPER_NUM");
		if (goodsSum < operNum)
		{
			CSAppException.apperr(ResException.RES_GOODS_5005, param.getString("RES_KIND_CODE", ""), param.getString("STOCK_ID", ""), param.getString("EPARCHY_CODE", ""));
		}
		return true;
	}

	/**
	 * 判断是否大于该总占用数量
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public boolean checkGoodsOccupySum(IData param) throws Exception
	{
		// Same check as checkGoodsPreOccupySum, but against PRE_SUM, the total already
		// preoccupied, and a shortfall is reported as RES_GOODS_5006.
		IData idata = GoodsInstanceDao.queryGoodsSum(param);
		long goodsSum = idata != null ? idata.getLong("PRE_SUM", 0) : 0;
		long operNum = param.getLong("OPER_NUM");
		if (goodsSum < operNum)
		{
			CSAppException.apperr(ResException.RES_GOODS_5006, param.getString("RES_KIND_CODE", ""), param.getString("STOCK_ID", ""), param.getString("EPARCHY_CODE", ""));
		}
		return true;
	}

	/**
	 * 修改状态集 及物品实例
	 * 
	 * @param param
	 * @param igoods
	 * @param operNum
	 * @param goodslist
	 * @return 成功的条数
	 * @throws Exception
	 */
	public long dealGoodsPreOccupy(IData param, IData igoods, long operNum, IDataset goodslist) throws Exception
	{
		// Works on a copy of the instance row, so the RES_STATE filter it sets reaches
		// getGoodsPreOccupy without being added to the caller's row, which goes to the log list.
		IData tempGoodsInstance = new DataMap(igoods);
		tempGoodsInstance.put("RES_STATE", STATE_IDLE);
		IDataset tempList = this.getGoodsPreOccupy(tempGoodsInstance, operNum);
		IDataset updateGoodsList = new DatasetList();
		if (tempList.size() > 0)
		{
			// The rows as read are collected for the log, while copies carry the new state,
			// SALE_TRADE_ID and audit fields into the batch update.
			goodslist.addAll(tempList);
			for (int i = 0; i < tempList.size(); i++)
			{
				IData tempData = new DataMap();
				tempData.putAll(tempList.getData(i));
				// 修改状态
				tempData.put("RES_STATE", STATE_PREOCCUPY);
				tempData.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID"));
				tempData.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
				tempData.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
				tempData.put("UPDATE_TIME", TimeUtil.getSysTime());
				updateGoodsList.add(tempData);
			}
			// operNum is replaced by the updated row count, so the instance update moves by the
			// rows actually reserved; those same updated rows then get temporary-occupation
			// records.
			operNum = GoodsIdleDao.updateGoodsIdleBatByRowId(updateGoodsList);
			// 记录临时预占
			this.goodsTempOccupy(param, updateGoodsList);
		}
		// 更新库存计划表
		tempGoodsInstance.put("PRE_OPER_NUM", operNum);
		// PRE_OPER_NUM carries the reserved count into the instance update; if that update affects
		// no row, the failure is reported as RES_GOODS_5023.
		int sucNum = GoodsInstanceDao.updatePreOcyInstanceByInstId(tempGoodsInstance);
		if (sucNum <= 0)
		{
			// 修改预占数量失败
			CSAppException.apperr(ResGoodsException.RES_GOODS_5023, param.getString("RES_KIND_CODE", ""));
		}
		return operNum;
	}

	/**
	 * 修改状态集
	 * 
	 * @param comData
	 * @param igoods
	 * @param operNum
	 * @param goodslist
	 * @return 成功的条数
	 * @throws Exception
	 */
	public long dealGoodsOccupy(IData comData, IData igoods, long operNum, IDataset goodslist) throws Exception
	{
		// The copy is given STATE_PREOCCUPY and the caller's SALE_TRADE_ID so that getGoodsOccupy
		// picks only rows reserved for this sale trade.
		IData tempGoodsInstance = new DataMap(igoods);
		tempGoodsInstance.put("RES_STATE", STATE_PREOCCUPY);
		tempGoodsInstance.put("SALE_TRADE_ID", comData.getString("SALE_TRADE_ID", ""));
		IDataset tempList = this.getGoodsOccupy(tempGoodsInstance, operNum);
		IDataset updateGoodsList = new DatasetList();
		if (tempList.size() > 0)
		{
			goodslist.addAll(tempList);
			for (int i = 0; i < tempList.size(); i++)
			{
				IData tempData = new DataMap();
				tempData.putAll(tempList.getData(i));
				// 修改状态
				tempData.put("RES_STATE", STATE_OCCUPY);
				tempData.put("UPDATE_TIME", TimeUtil.getSysTime());
				tempData.put("UPDATE_STAFF_ID", comData.getString("TRADE_STAFF_ID"));
				tempData.put("UPDATE_DEPART_ID", comData.getString("TRADE_DEPART_ID"));
				updateGoodsList.add(tempData);
			}
			// 新增到占用表
			operNum = GoodsUseDao.addGoodsUseBat(updateGoodsList);
			// 从空闲表删除
			GoodsIdleDao.delGoodsIdleBatByRowId(tempList);
			// 删除临时预占的数据
			this.goodsTempOccupyDelBat(tempList);
		}
		// 更新库存计划表
		tempGoodsInstance.put("OCY_OPER_NUM", operNum);
		// Order of steps: rows are inserted into the use table (that count replaces operNum),
		// deleted from the idle table using the original rows, and have their temporary-occupation
		// records removed before OCY_OPER_NUM is applied to the instance. An instance update that
		// affects no row is reported as RES_GOODS_5024.
		int sucNum = GoodsInstanceDao.updateOcyInstanceByInstId(tempGoodsInstance);
		if (sucNum <= 0)
		{
			// 修改占用数量失败
			CSAppException.apperr(ResGoodsException.RES_GOODS_5024, igoods.getString("RES_KIND_CODE", ""));
		}
		return operNum;

	}

	/**
	 * 将物品从IDLE复制到USE 删除idle表中记录 按串号
	 * 
	 * @param comData
	 * @param params
	 * @return 成功的条数
	 * @throws Exception
	 */
	public long transferIdleToUse(IData comData, IDataset params) throws Exception
	{
		// Copies each row, sets the occupied state and audit fields, inserts the copies into the
		// use table, then deletes them from the idle table by row id.
		IDataset updateGoodsList = new DatasetList();
		for (int i = 0; i < params.size(); i++)
		{
			IData tempData = new DataMap();
			tempData.putAll(params.getData(i));
			// 修改状态
			tempData.put("RES_STATE", 8);
			tempData.put("UPDATE_TIME", TimeUtil.getSysTime());
			tempData.put("UPDATE_STAFF_ID", comData.getString("TRADE_STAFF_ID"));
			tempData.put("UPDATE_DEPART_ID", comData.getString("TRADE_DEPART_ID"));
			updateGoodsList.add(tempData);
		}
		// 新增到占用表
		long insertNum = GoodsUseDao.addGoodsUseBat(updateGoodsList);
		// 从空闲表删除
		GoodsIdleDao.delGoodsIdleBatByRowId(updateGoodsList);
		// Returns the insert count, not the delete count.
		return insertNum;
	}

	/**
	 * 获得预占数量的空闲物品
	 * 
	 * @param param
	 * @param operNum
	 * @return 空闲物品集合
	 * @throws Exception
	 */
	public IDataset getGoodsPreOccupy(IData param, long operNum) throws Exception
	{
		// 查找物品
		IDataset goodslist = GoodsIdleDao.queryGoodsIdleByIDAndState(param);
		// An empty query result yields an empty list; otherwise at most operNum rows are returned.
		// A longer list is cut by StringUtil.subList, and a shorter or equal one is returned
		// whole. Example: 10 idle rows with operNum 4 give 4 rows, while 3 rows with operNum 4
		// give all 3, and the caller treats the missing 1 as a shortfall.
		IDataset tempList = new DatasetList();
		if (goodslist.size() > 0 && goodslist.size() > operNum)// 大于执行数量
		{
			tempList = StringUtil.subList(goodslist, (int) operNum);
		}
		else if (goodslist.size() > 0 && goodslist.size() <= operNum)// 小于或者等于
		{
			tempList = goodslist;
		}
		return tempList;
	}

	/**
	 * 按销售单获得操作数量的预占物品
	 * 
	 * @param param
	 * @param operNum
	 * @return 预占物品集合
	 * @throws Exception
	 */
	public IDataset getGoodsOccupy(IData param, long operNum) throws Exception
	{
		// 查找物品
		IDataset goodslist = GoodsIdleDao.queryGoodsIdleByTradeId(param);
		// Same trimming as getGoodsPreOccupy, but over rows found by queryGoodsIdleByTradeId using
		// the RES_STATE and SALE_TRADE_ID the caller set on param; the occupy and release paths
		// both use it.
		IDataset tempList = new DatasetList();
		if (goodslist.size() > 0 && goodslist.size() > operNum)
		{
			tempList = StringUtil.subList(goodslist, (int) operNum);
		}
		else if (goodslist.size() > 0 && goodslist.size() <= operNum)
		{
			tempList = goodslist;
		}
		return tempList;
	}

	/**
	 * 根据物品种类ID 以及工号(业务受理前台)将占用物品退回库存
	 */
	public int goodsReturnBack(IData param) throws Exception
	{
		// 验证 可操作数量如果大于可占用数量则报错
		if (!this.checkGoodsUseSum(param))
		{
			return 0;
		}
		// 操作数量
		long operNum = param.getLong("OPER_NUM", 0);
		// 查找物品 满足占用数量＞0
		param.put("MIN_USE_AMOUNT", "0");
		// MIN_USE_AMOUNT "0" bounds the instance query on USE_AMOUNT, and each instance then
		// returns min(USE_AMOUNT, remaining). Example: OPER_NUM 4 with instances holding 1 and 6
		// returns 1 and then 3.
		IDataset goodsList = GoodsInstanceDao.queryGoodsInstance(param);
		IDataset returnInstanceList = new DatasetList();
		IDataset returnGoodsList = new DatasetList();
		for (int i = 0, size = goodsList.size(); i < size && operNum > 0; i++)
		{
			IData idata = goodsList.getData(i);
			long useNum = idata.getLong("USE_AMOUNT", 0);
			long operAmount = 0;
			if (useNum <= operNum)
			{
				operAmount = useNum;
			}
			else
			{
				operAmount = operNum;
			}
			this.dealReback(param, operAmount, idata, returnGoodsList);
			// The remainder drops by the amount requested from dealReback, which reports its own
			// failures; the total was already checked against USE_SUM by checkGoodsUseSum.
			operNum = operNum - operAmount;
			// 给物品库存 占用数量信息 添加操作数量 以便记录
			returnInstanceList.add(idata);
		}
		// 添加 log;
		param.put("TRADE_TYPE_CODE", "1432");
		// 1432 marks a return in the trade log.
		param.put("REMARK", "物品接口返销");
		this.addOperLogs(param, returnInstanceList, returnGoodsList);

		return param.getInt("OPER_NUM", 0);
	}

	/**
	 * 物品返销接口 保证批量业务原子性
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public int goodsReturnForSale(IData param) throws Exception
	{
		// Mode "0" returns OPER_NUM units of a sale trade to stock, possibly under another
		// instance, while mode "1" returns one item by RES_NO; any other mode returns 0 and
		// changes nothing.
		String xMode = param.getString("X_GETMODE", "0");
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		param.put("STOCK_ID", param.getString("STOCK_ID", param.getString("TRADE_DEPART_ID")));
		param.put("EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
		param.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID"));
		if ("0".equals(xMode))
		{
			// OPER_NUM is normalised to an int that defaults to 0, so a missing or non-positive
			// count is reported as RES_GOODS_5008 before any stock is touched.
			param.put("OPER_NUM", param.getInt("OPER_NUM", 0));
			if (0 >= param.getInt("OPER_NUM"))
			{
				CSAppException.apperr(ResException.RES_GOODS_5008, param.getString("RES_KIND_CODE", ""));
			}
			int sucNum = this.dealGoodsUseSumBySaleTrade(param);
			return sucNum;
		}
		else if ("1".equals(xMode))
		{
			param.put("RES_NO", param.getString("RES_NO", ""));
			// Reports 1 once goodsReturnBackByResNo completes.
			this.goodsReturnBackByResNo(param);
			return 1;
		}

		return 0;
	}

	/**
	 * 根据串号将物品退回库存
	 * 
	 * @param param
	 * @throws Exception
	 */
	public void goodsReturnBackByResNo(IData param) throws Exception
	{
		// 查询占用记录
		param.put("RES_STATE", "8");// 8代表占用
		// Searches for the occupied (state "8") use-table row for RES_NO; no match is reported as
		// RES_GOODS_5011.
		IDataset useGoodsList = GoodsUseDao.getGoodsUseByResNo(param);
		if (useGoodsList.size() <= 0)
		{
			CSAppException.apperr(ResException.RES_GOODS_5011, param.getString("RES_NO", ""));
		}
		IData iUseGoods = useGoodsList.getData(0);
		// 修改占用库信息
		IData updateUseGoods = new DataMap(iUseGoods);
		// The copy goes back to the idle state with SALE_TRADE_ID cleared; it is inserted into the
		// idle table and then deleted from the use table by row id.
		updateUseGoods.put("RES_STATE", "1");
		updateUseGoods.put("SALE_TRADE_ID", "");
		updateUseGoods.put("UPDATE_TIME", TimeUtil.getSysTime());
		updateUseGoods.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
		updateUseGoods.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));

		IDataset tempList = new DatasetList();
		tempList.add(updateUseGoods);

		// 新增到空闲表
		GoodsIdleDao.addGoodsBatch(tempList);
		// 删除占用表记录
		GoodsUseDao.delGoodsUseBatByRowId(tempList);

		// 查找库存计划表
		IDataset instList = GoodsInstanceDao.queryGoodsInstanceByPK(iUseGoods);
		// The instance is looked up from the original use row after the move; if none is found,
		// RES_GOODS_5012 is reported.
		if (instList.size() <= 0)
		{
			CSAppException.apperr(ResException.RES_GOODS_5012, param.getString("RES_NO", ""));
		}

		IData instanceData = new DataMap(instList.getData(0));
		// 库存表更新 可用数量加1，占用数量-1
		instanceData.put("AVAIL_AMOUNT", instanceData.getLong("AVAIL_AMOUNT", 0) + 1);
		// AVAIL_AMOUNT rises by one and USE_AMOUNT drops by one, matching the single row moved
		// back.
		instanceData.put("USE_AMOUNT", instanceData.getLong("USE_AMOUNT", 0) - 1);
		instanceData.put("UPDATE_TIME", TimeUtil.getSysTime());
		instanceData.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
		instanceData.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
		GoodsInstanceDao.updateGoodsInstanceByRowId(instanceData);

		// 添加 log;
		param.put("TRADE_TYPE_CODE", "1432");
		param.put("REMARK", "物品接口返销");
		// Logs the instance as it was read before its counters changed and the use row as it was
		// read before its state changed.
		addOperLogs(param, instList, useGoodsList);

	}

	/**
	 * 获得返销的物品
	 * 
	 * @param param(用户入参)
	 * @param operAmount(操作数量)
	 * @param iGoodsUse(物品信息)
	 * @param goodslist(批量物品信息列表)
	 * @throws Exception
	 */
	public void dealReback(IData param, long operAmount, IData iGoodsUse, IDataset goodslist) throws Exception
	{
		// Instance counters are adjusted first through BACK_OPER_NUM; if that update affects no
		// row, RES_GOODS_5025 is reported before any item row moves.
		IData iGoodsIlde = new DataMap(iGoodsUse);
		iGoodsIlde.put("BACK_OPER_NUM", operAmount);
		int sucNum = GoodsInstanceDao.updateRebackInstanceByInstId(iGoodsIlde);
		if (sucNum <= 0)
		{
			// 修改返销数量失败
			CSAppException.apperr(ResGoodsException.RES_GOODS_5025, param.getString("RES_KIND_CODE", ""));
		}
		// The copy then serves as the filter for occupied use rows of this instance that carry the
		// request's SALE_TRADE_ID.
		iGoodsIlde.put("RES_STATE", "8");
		iGoodsIlde.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID", ""));
		IDataset useGoodsList = GoodsUseDao.getGoodsUseByInstId(iGoodsIlde);
		IDataset updateGoodsList = new DatasetList();
		// 操作条数大于列表条数则报错 否则 对操作条数按顺序进行修改
		if (useGoodsList.size() > 0 && useGoodsList.size() < operAmount)
		{
			// Finding fewer rows than operAmount is reported as RES_GOODS_5009; when no rows match
			// at all, nothing moves and no error is raised here.
			CSAppException.apperr(ResException.RES_GOODS_5009, param.getString("RES_KIND_CODE", ""));
		}
		else if (useGoodsList.size() > 0)
		{
			// 返销物品 (批量更新)
			goodslist.addAll(StringUtil.subList(useGoodsList, (int) operAmount));
			// Exactly the first operAmount rows move: each copy goes back to the idle state in the
			// request's STOCK_ID with SALE_TRADE_ID cleared, is inserted into the idle table, and
			// is then deleted from the use table. The rows as read go to goodslist for the log.
			for (int j = 0; j < operAmount; j++)
			{
				IData paramData = new DataMap();
				paramData.putAll(useGoodsList.getData(j));
				paramData.put("RES_STATE", "1");
				paramData.put("SALE_TRADE_ID", "");
				paramData.put("STOCK_ID", param.getString("STOCK_ID"));
				paramData.put("UPDATE_TIME", TimeUtil.getSysTime());
				paramData.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
				paramData.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
				updateGoodsList.add(paramData);
			}
			// 新增到空闲表
			GoodsIdleDao.addGoodsBatch(updateGoodsList);
			// 删除占用库记录
			GoodsUseDao.delGoodsUseBatByRowId(updateGoodsList);
		}
	}

	/**
	 * 判断是否大于该总占用数量
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */

	public boolean checkGoodsUseSum(IData param) throws Exception
	{
		// Sums USE_SUM for the request's keys and reports RES_GOODS_5010 when OPER_NUM is larger;
		// a missing summary counts as 0.
		IData idata = GoodsInstanceDao.queryGoodsSum(param);
		long goodsSum = idata != null ? idata.getLong("USE_SUM", 0) : 0;
		long operNum = param.getLong("OPER_NUM");
		if (goodsSum < operNum)
		{
			CSAppException.apperr(ResException.RES_GOODS_5010, param.getString("RES_KIND_CODE", ""), param.getString("STOCK_ID", ""), param.getString("EPARCHY_CODE", ""));
		}
		return true;
	}

	/**
	 * 根据物品种类ID与销售编号 更新物品库存实例中返销数量、并添加到物品实例中
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public int dealGoodsUseSumBySaleTrade(IData param) throws Exception
	{
		// 先查询销售实例记录
		IDataset saleLogList = ResTradeInstanceDao.queryGoodsInfoSale(param);
		// The sale record is located from the request's keys; if none is found, RES_GOODS_5026 is
		// reported with the kind code and SALE_TRADE_ID.
		if (saleLogList.size() <= 0)
		{
			// 销售记录未找到
			CSAppException.apperr(ResGoodsException.RES_GOODS_5026, param.getString("RES_KIND_CODE", ""), param.getString("SALE_TRADE_ID", ""));
		}

		// Only the first sale record is used; its key fields locate the instance the items were
		// sold from.
		IData saleLog = saleLogList.getData(0);
		// 先查询老实例
		IData oldInstance = GoodsInstanceDao.queryGoodsInstanceByPK(saleLog).getData(0);
		// 修改老实例信息
		IData upOldInstance = new DataMap();
		// updateReBackOldByInstId receives only OPER_NUM and RES_INST_ID; if it affects no row,
		// RES_GOODS_5027 is reported.
		upOldInstance.put("OPER_NUM", param.getInt("OPER_NUM", 0));
		upOldInstance.put("RES_INST_ID", oldInstance.getString("RES_INST_ID", ""));
		int sucNum = GoodsInstanceDao.updateReBackOldByInstId(upOldInstance);
		if (sucNum <= 0)
		{
			// 老实例修改失败
			CSAppException.apperr(ResGoodsException.RES_GOODS_5027, param.getString("RES_KIND_CODE", ""), oldInstance.getString("RES_INST_ID", ""), param.getString("OPER_NUM", "0"));
		}
		// 根据工号获得 地域类型
		String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
		// The assignment rule for the staff's eparchy and the target STOCK_ID supplies the
		// eparchy, area code and stock level that the returned items, and any new instance, take
		// on.
		IData assignRule = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, param.getString("STOCK_ID"));
		IData tempdata = new DataMap();
		// 再查询物品实例存在不存在 不存在要新增否则更新
		IData querydata = new DataMap();
		// An existing instance is reused only when its eparchy, stock, kind, plan, cost, start
		// date and end date all match the old instance placed in the new location.
		querydata.put("EPARCHY_CODE", assignRule.getString("EPARCHY_CODE"));
		querydata.put("STOCK_ID", param.getString("STOCK_ID"));
		querydata.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		querydata.put("PLAN_ID", oldInstance.getString("PLAN_ID"));
		querydata.put("COST", oldInstance.getInt("COST", 0));
		querydata.put("START_DATE", oldInstance.getString("START_DATE"));
		querydata.put("END_DATE", oldInstance.getString("END_DATE"));
		IDataset sameInstance = GoodsInstanceDao.querySameInstance(querydata);
		if (sameInstance.size() > 0)
		{
			IData upNew = sameInstance.getData(0);
			// 修改新物品实例信息和原物品实例信息相同时只修改数量
			upNew.put("OPER_NUM", param.getString("OPER_NUM"));
			int sucNewNum = GoodsInstanceDao.updateReBackNewByInstId(upNew);
			if (sucNewNum <= 0)
			{
				// 新实例修改失败
				CSAppException.apperr(ResGoodsException.RES_GOODS_5028, param.getString("RES_KIND_CODE", ""), sameInstance.getData(0).getString("RES_INST_ID", ""), param.getString("OPER_NUM", "0"));
			}

			// When the match is the old instance itself, the old row is logged and its id goes
			// onto the items; otherwise the matched instance is used.
			if (oldInstance.getString("RES_INST_ID", "").equals(upNew.getString("RES_INST_ID", "")))
			{
				tempdata.putAll(oldInstance);
			}
			else
			{
				tempdata.putAll(upNew);
			}
		}
		else
		{
			// 新增
			IData newInstance = createFirstInputParam(param, oldInstance);
			// With no match, a new instance is inserted with INST_AMOUNT and AVAIL_AMOUNT equal to
			// OPER_NUM; the copy kept for the log has both amounts set to 0.
			GoodsInstanceDao.insertGoodsInstance(newInstance);
			tempdata.putAll(newInstance);
			tempdata.put("INST_AMOUNT", 0);
			tempdata.put("AVAIL_AMOUNT", 0);
		}
		IDataset goodslist = new DatasetList();
		// 根据销售编号 从占用表中获得对应的数据
		IData iGoodsIdle = new DataMap(oldInstance);
		// Use rows are searched on the old instance with state "8" and this SALE_TRADE_ID. The
		// first OPER_NUM of them move to the idle table under the chosen instance's RES_INST_ID
		// and the rule's area, level and eparchy. Finding fewer rows than OPER_NUM is reported as
		// RES_GOODS_5009, and finding none moves nothing.
		iGoodsIdle.put("RES_STATE", "8");
		iGoodsIdle.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID", ""));
		IDataset useGoodsList = GoodsUseDao.getGoodsUseByInstId(iGoodsIdle);
		int operAmount = param.getInt("OPER_NUM", 0);
		IDataset updateGoodsList = new DatasetList();
		// 操作条数大于列表条数则报错 否则 对操作条数按顺序进行修改
		if (useGoodsList.size() > 0 && useGoodsList.size() < operAmount)
		{
			CSAppException.apperr(ResException.RES_GOODS_5009, param.getString("RES_KIND_CODE", ""));
		}
		else if (useGoodsList.size() > 0)
		{
			// 返销物品 (批量更新)
			goodslist.addAll(StringUtil.subList(useGoodsList, operAmount));
			for (int j = 0; j < operAmount; j++)
			{
				IData paramData = new DataMap();
				paramData.putAll(useGoodsList.getData(j));
				paramData.put("RES_INST_ID", tempdata.getString("RES_INST_ID", ""));
				paramData.put("RES_STATE", "1");
				paramData.put("SALE_TRADE_ID", "");
				paramData.put("STOCK_ID", param.getString("STOCK_ID"));
				paramData.put("CITY_CODE", assignRule.getString("AREA_CODE"));
				paramData.put("STOCK_LEVEL", assignRule.getString("STOCK_LEVEL"));
				paramData.put("EPARCHY_CODE", assignRule.getString("EPARCHY_CODE"));
				paramData.put("UPDATE_TIME", TimeUtil.getSysTime());
				paramData.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
				paramData.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
				updateGoodsList.add(paramData);
			}
			// 新增到空闲表
			GoodsIdleDao.addGoodsBatch(updateGoodsList);
			// 删除占用表记录
			GoodsUseDao.delGoodsUseBatByRowId(updateGoodsList);
		}

		// 添加log 返销记录
		param.put("TRADE_TYPE_CODE", "1432");
		param.put("REMARK", "物品接口返销");
		// addBackOperLogs records the old location from oldInstance and the new one from param,
		// with the chosen instance as the only instance row; the method returns OPER_NUM.
		addBackOperLogs(param, oldInstance, new DatasetList(tempdata), goodslist);
		return operAmount;
	}

	/**
	 * 释放预占物品接口 保证批量业务原子性
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public int releaseGoodsPreOccupy(IData param) throws Exception
	{
		String xMode = param.getString("X_GETMODE", "0");
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		param.put("STOCK_ID", param.getString("STOCK_ID", param.getString("TRADE_DEPART_ID")));
		param.put("EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
		param.put("SALE_TRADE_ID", param.getString("SALE_TRADE_ID"));
		if ("0".equals(xMode))
		{
			// Mode "0" rejects a missing or non-positive count as RES_GOODS_5018 before
			// releaseGoodsNum touches any stock.
			param.put("OPER_NUM", param.getInt("OPER_NUM", 0));
			if (0 >= param.getInt("OPER_NUM"))
			{
				CSAppException.apperr(ResGoodsException.RES_GOODS_5018, param.getString("RES_KIND_CODE", ""));
			}
			int sucNum = this.releaseGoodsNum(param);
			return sucNum;
		}
		else if ("1".equals(xMode))
		{
			return 1;
		}

		return 0;
	}

	/**
	 * 按数量 释放预占物品
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */

	public int releaseGoodsNum(IData param) throws Exception
	{
		// 操作数量
		long operNum = param.getLong("OPER_NUM", 0);
		// 查找物品 满足预占数量＞0
		param.put("MIN_PRE_NUM", "0");
		// Each instance with PRE_NUM above 0 gives min(PRE_NUM, remaining), and any amount left
		// unreleased after the loop is reported as RES_GOODS_5019.
		IDataset goodsList = GoodsInstanceDao.queryGoodsInstance(param);
		IDataset releaseInstanceList = new DatasetList();
		IDataset releaseGoodsList = new DatasetList();

		for (int j = 0; j < goodsList.size() && operNum > 0; j++)// 按照计划找到所有库存物品集
		{
			long dealNum = 0;
			IData tempData = goodsList.getData(j);
			int tempNum = tempData.getInt("PRE_NUM", 0);
			if (tempNum <= operNum)
			{
				dealNum = this.dealGoodsRelease(param, tempData, tempNum, releaseGoodsList);
			}
			else
			{
				dealNum = this.dealGoodsRelease(param, tempData, operNum, releaseGoodsList);
			}
			// dealGoodsRelease reports the rows it actually updated, so an instance with fewer
			// rows reserved for this sale trade leaves a remainder for the next instance.
			operNum = operNum - dealNum;
			releaseInstanceList.add(tempData);// 记录以便统计
		}
		if (operNum > 0)
		{
			CSAppException.apperr(ResGoodsException.RES_GOODS_5019, param.getString("RES_KIND_CODE", ""));
		}

		// 添加 log;
		param.put("TRADE_TYPE_CODE", "1433");
		// 1433 marks a preoccupy release in the trade log.
		param.put("REMARK", "物品接口预占释放");
		this.addOperLogs(param, releaseInstanceList, releaseGoodsList);
		return param.getInt("OPER_NUM", 0);
	}

	/**
	 * 修改状态集
	 * 
	 * @param comData
	 * @param igoods
	 * @param operNum
	 * @param goodslist
	 * @return 成功的条数
	 * @throws Exception
	 */
	public long dealGoodsRelease(IData comData, IData igoods, long operNum, IDataset goodslist) throws Exception
	{
		// STATE_PREOCCUPY and the caller's SALE_TRADE_ID on the copy make getGoodsOccupy return
		// only rows reserved for this sale trade.
		IData releaseIntance = new DataMap(igoods);
		releaseIntance.put("RES_STATE", STATE_PREOCCUPY);
		releaseIntance.put("SALE_TRADE_ID", comData.getString("SALE_TRADE_ID", ""));
		IDataset tempList = this.getGoodsOccupy(releaseIntance, operNum);
		IDataset updateGoodsList = new DatasetList();
		if (tempList.size() > 0)
		{
			goodslist.addAll(tempList);
			for (int i = 0; i < tempList.size(); i++)
			{
				IData tempData = new DataMap();
				tempData.putAll(tempList.getData(i));
				// 修改状态为空闲
				tempData.put("RES_STATE", 1);
				tempData.put("SALE_TRADE_ID", "");
				tempData.put("UPDATE_TIME", TimeUtil.getSysTime());
				tempData.put("UPDATE_STAFF_ID", comData.getString("TRADE_STAFF_ID"));
				tempData.put("UPDATE_DEPART_ID", comData.getString("TRADE_DEPART_ID"));
				updateGoodsList.add(tempData);
			}
			// The update count replaces operNum, and then the released rows' temporary-occupation
			// records are deleted; a missing record is reported as RES_GOODS_5007.
			operNum = GoodsIdleDao.updateGoodsIdleBatByRowId(updateGoodsList);
			// 删除临时预占记录
			this.goodsTempOccupyDelBat(updateGoodsList);
		}
		// 更新库存计划表 预占 减少 可用增加
		releaseIntance.put("PRE_NUM", releaseIntance.getLong("PRE_NUM", 0) - operNum);
		// Counters are computed from the instance row read earlier and written back as a whole
		// row. Example: PRE_NUM 5 and AVAIL_AMOUNT 10 with 2 rows released become 3 and 12.
		releaseIntance.put("AVAIL_AMOUNT", releaseIntance.getLong("AVAIL_AMOUNT", 0) + operNum);
		releaseIntance.put("UPDATE_STAFF_ID", comData.getString("TRADE_STAFF_ID"));
		releaseIntance.put("UPDATE_DEPART_ID", comData.getString("TRADE_DEPART_ID"));
		GoodsInstanceDao.updateGoodsInstanceByRowId(releaseIntance);

		return operNum;
	}

	/**
	 * 释放物品 预占状态转空闲状态
	 * 
	 * @param comData
	 * @param params
	 * @return 成功的条数
	 * @throws Exception
	 */
	public long releaseGoods(IData comData, IDataset params) throws Exception
	{
		// 默认数据
		IData tempData = new DataMap();
		// Sets every row in params to the idle state with an empty SALE_TRADE_ID and fresh audit
		// fields, then updates them in one batch; instance counters and temporary-occupation
		// records are left as they are.
		tempData.put("RES_STATE", 1);
		tempData.put("SALE_TRADE_ID", "");
		tempData.put("UPDATE_TIME", TimeUtil.getSysTime());
		tempData.put("UPDATE_STAFF_ID", comData.getString("TRADE_STAFF_ID"));
		tempData.put("UPDATE_DEPART_ID", comData.getString("TRADE_DEPART_ID"));
		for (int i = 0; i < params.size(); i++)
		{
			params.getData(i).putAll(tempData);
		}
		long operNum = GoodsIdleDao.updateGoodsIdleBatByRowId(params);
		return operNum;
	}

	/**
	 * 添加操作历史记录
	 * 
	 * @param param
	 * @param instanceList
	 * @param goodsList
	 * @throws Exception
	 */
	public void addOperLogs(IData param, IDataset instanceList, IDataset goodsList) throws Exception
	{
		// The main trade row starts as a copy of param, so every request key goes with it,
		// overlaid with the log fields: flag "0", type "C", state "1", the origin eparchy and
		// stock, and SALE_TRADE_ID in RSRV_NUM1.
		IData tempData1 = new DataMap(param);
		tempData1.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
		tempData1.put("OPER_FLAG", "0");
		tempData1.put("RES_TYPE_CODE", "C");
		tempData1.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
		tempData1.put("TRADE_STATE", "1");
		tempData1.put("O_EPARCHY_CODE", param.getString("EPARCHY_CODE"));
		tempData1.put("O_STOCK_ID", param.getString("STOCK_ID"));
		tempData1.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
		tempData1.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
		tempData1.put("RSRV_NUM1", param.getString("SALE_TRADE_ID"));
		tempData1.put("REMARK", param.getString("REMARK"));
		// The id returned by regResMainTrade links the detail rows, and ACCEPT_MONTH is derived
		// from it through StringUtil.getAcceptMonthById.
		String tradeId = ResMainTradeDao.regResMainTrade(tempData1);

		IData tempData2 = new DataMap();
		tempData2.put("TRADE_ID", tradeId);
		tempData2.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
		// OPER_NUM is the whole request count, so every detail row carries the total rather than
		// its own share.
		tempData2.put("OPER_NUM", param.getString("OPER_NUM", "0"));
		tempData2.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		tempData2.put("TRADE_SEG_ID", tradeId);

		// Instance rows are registered unconditionally, while item rows are registered only when
		// their list is non-empty.
		StringUtil.addDataToDataset(tempData2, instanceList);
		ResTradeInstanceDao.regResGoodsTradeBatch(instanceList);
		if (goodsList.size() > 0)
		{
			for (int i = 0, size = goodsList.size(); i < size; i++)
			{
				goodsList.getData(i).putAll(tempData2);
			}
			ResTradeGoodsDao.regResGoodsTradeBatch(goodsList);
		}
	}

	/**
	 * 退回
	 * 
	 * @param param
	 * @param oldInstance
	 * @param instanceList
	 * @param goodsList
	 * @throws Exception
	 */
	public void addBackOperLogs(IData param, IData oldInstance, IDataset instanceList, IDataset goodsList) throws Exception
	{
		// Same as addOperLogs, except the O_ fields come from oldInstance and N_EPARCHY_CODE and
		// N_STOCK_ID come from param, so the log shows where returned items came from and where
		// they went.
		IData tempData1 = new DataMap(param);
		tempData1.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
		tempData1.put("OPER_FLAG", "0");
		tempData1.put("RES_TYPE_CODE", "C");
		tempData1.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
		tempData1.put("TRADE_STATE", "1");
		tempData1.put("O_EPARCHY_CODE", oldInstance.getString("EPARCHY_CODE"));
		tempData1.put("O_STOCK_ID", oldInstance.getString("STOCK_ID"));
		tempData1.put("N_EPARCHY_CODE", param.getString("EPARCHY_CODE"));
		tempData1.put("N_STOCK_ID", param.getString("STOCK_ID"));
		tempData1.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
		tempData1.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
		tempData1.put("RSRV_NUM1", param.getString("SALE_TRADE_ID"));
		tempData1.put("REMARK", param.getString("REMARK"));
		String tradeId = ResMainTradeDao.regResMainTrade(tempData1);

		IData tempData2 = new DataMap();
		tempData2.put("TRADE_ID", tradeId);
		tempData2.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
		tempData2.put("OPER_NUM", param.getString("OPER_NUM", "0"));
		tempData2.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		tempData2.put("TRADE_SEG_ID", tradeId);

		StringUtil.addDataToDataset(tempData2, instanceList);
		ResTradeInstanceDao.regResGoodsTradeBatch(instanceList);

		if (goodsList.size() > 0)
		{
			for (int i = 0, size = goodsList.size(); i < size; i++)
			{
				goodsList.getData(i).putAll(tempData2);
			}
			ResTradeGoodsDao.regResGoodsTradeBatch(goodsList);
		}

	}

	/**
	 * Builds, without inserting, the instance row for a return into a stock that has no matching
	 * instance. It gets a new RES_INST_ID from SeqUtilDao, sets INST_AMOUNT and AVAIL_AMOUNT to
	 * OPER_NUM, takes the location fields from the assignment rule for the staff's eparchy and the
	 * target stock, and copies plan, cost, dates and remark from oldInstance.
	 */
	public IData createFirstInputParam(IData param, IData oldInstance) throws Exception
	{
		// 根据工号获得地域类型以及数据所属的 省 市
		String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
		IData assignRule = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, param.getString("STOCK_ID"));
		// 物品初始化
		IData newInstance = new DataMap();
		String resInstId = SeqUtilDao.getInstId();
		newInstance.put("RES_INST_ID", resInstId);
		newInstance.put("RES_TYPE_CODE", "C");
		newInstance.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		newInstance.put("INST_AMOUNT", param.getString("OPER_NUM"));
		newInstance.put("AVAIL_AMOUNT", param.getString("OPER_NUM"));
		newInstance.put("STOCK_ID", param.getString("STOCK_ID"));
		newInstance.put("CITY_CODE", assignRule.getString("AREA_CODE"));
		newInstance.put("STOCK_LEVEL", assignRule.getString("STOCK_LEVEL"));
		newInstance.put("EPARCHY_CODE", assignRule.getString("EPARCHY_CODE"));
		newInstance.put("COST", oldInstance.getString("COST"));
		newInstance.put("PLAN_ID", oldInstance.getString("PLAN_ID"));
		newInstance.put("START_DATE", oldInstance.getString("START_DATE"));
		newInstance.put("END_DATE", oldInstance.getString("END_DATE"));
		newInstance.put("REMARK", oldInstance.getString("REMARK"));
		return newInstance;
	}

}
