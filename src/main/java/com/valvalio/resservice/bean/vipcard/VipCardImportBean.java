/*
 * Imports VIP cards into stock, either as a continuous number range (vipcardImport) or as a
 * comma-separated list of numbers (vipcardImportFile). Each path fills the shared param map with
 * stock, state and staff attributes, writes the numbers to a batch temp table under a new log ID,
 * stores the cards, then registers a main trade, an optional segment trade and an other-trade
 * record, and finally deletes the temp rows by that ID. Because param carries TRADE_ID and
 * OPER_NUM between steps, the input step must run before logging and cleanup.
 */
package com.valvalio.resservice.bean.vipcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizcommon.util.SysDateMgr;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.VipCardDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

public class VipCardImportBean extends ResBizBean {
	/**
	 * VIP导入
	 * 
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData vipcardImport(IData param) throws Exception {
		// 1. 将要入库的卡信息入库
		int succNum = this.addVipCardInput(param);

		// 2. 记录入库日志
		param.put("OPER_NUM", succNum);
		// Logging relies on OPER_NUM set just above and on LOG_ID and TRADE_ID written into param
		// by addVipCardInput.
		this.addVipCardLogs(param);

		// 3. 清除TempTable中的数据
		ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));

		// The temp rows are removed by TRADE_ID, which holds the log ID generated during input.
		IData retMap = new DataMap();
		retMap.put("succeNum", succNum);
		retMap.put("BATCH_CODE", param.getString("BATCH_CODE", ""));
		return retMap;
	}

	/**
	 * 将要入库的卡信息入库
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public int addVipCardInput(IData param) throws Exception {

		// 1.获取仓库信息
		IData assignRule = StockOrgUtil.getAssginRuleInfo("1", param.getString("STOCK_ID"));

		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		param.put("RES_TYPE_CODE", String.valueOf("V"));
		param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		param.put("FACTORY_CODE", param.getString("FACTORY_CODE"));
		param.put("STOCK_ID", param.getString("STOCK_ID"));
		param.put("OPER_TYPE_CODE", assignRule.getString("STOCK_LEVEL"));
		param.put("STOCK_LEVEL", assignRule.getString("STOCK_LEVEL"));
		param.put("EPARCHY_CODE", assignRule.getString("EPARCHY_CODE"));
		param.put("CITY_CODE", assignRule.getString("CITY_CODE"));
		param.put("PACKAGE_FLAG", "0");
		param.put("RECEIVER_ID", getVisit().getStaffId());
		param.put("RES_STATE", "1");
		// --在售标志 0：售出，1：在售（售前可用），2：销毁（无法使用，等回收）
		param.put("MANAGE_STATE", "1");
		// --库间调拨标志 0：在库，1：在路上
		param.put("ASSIGN_TAG", "0");
		// --VIP卡品牌位
		param.put("VIP_CLASS", "Z");
		// --开户年月
		String oper_date_str = String.valueOf(Integer.parseInt(SysDateMgr.getCurMonth()) + 1) + "/" + String.valueOf(SysDateMgr.getNowYear()).substring(2, 4);
		// Built as the current month value plus one, a slash, then characters 2 and 3 of the year,
		// so month 5 gives "6/" followed by the two-digit year; a non-numeric month makes parseInt
		// throw.
		param.put("OPER_DATE_STR", oper_date_str);

		// Missing range bounds default to "0" before the temp table is filled.
		String startNo = param.getString("X_RES_NO_S", "0");
		String endNo = param.getString("X_RES_NO_E", "0");

		// 2. 生成LOG_ID，并将需要入库的号码段写入临时表
		String logId = ResBatchTmpDao.insTempTableByNos(startNo, endNo);
		// The one generated ID serves as log, trade and batch code, which ties the temp rows, card
		// records and logs together.
		param.put("LOG_ID", logId);
		param.put("TRADE_ID", logId);
		param.put("BATCH_CODE", logId);

		// 3. 具体入库操作
		return VipCardDao.addVipCardInfo(param);
	}

	/**
	 * 保存VIP卡入库日志
	 * 
	 * @param param
	 * @throws Exception
	 */
	public void addVipCardLogs(IData param) throws Exception {

		// 1.为登记RES_MAND_TRADE表，组装信息
		param.put("OPER_NUM", param.getString("OPER_NUM", "0"));
		// The stored count is repeated in the reserved numeric field.
		param.put("RSRV_NUM1", param.getString("OPER_NUM", "0"));
		param.put("TRADE_TYPE_CODE", "1801");// 1801：VIP卡入库
		// --操作标记：0：已提交，1：已受理，2：已取消
		param.put("OPER_FLAG", "0");
		param.put("RES_TYPE_CODE", "V");
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
		param.put("TRADE_STATE", "1");
		param.put("O_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		param.put("O_DEPART_ID", this.getVisit().getDepartId());

		// 2.登记RES_MAND_TRADE表
		String tradeId = ResMainTradeDao.regResMainTrade(param);

		// When OPER_TAG is anything other than "0", no segment trade is registered and the main
		// trade ID stands in as the segment ID.
		String tradeSegId = tradeId;

		// 3.非快速导入方式为登记RES_TRADE_SEG，获取卡的号码段
		if ("0".equals(param.getString("OPER_TAG", "0"))) {
			// Empty strings are recorded when no range bounds were supplied.
			param.put("BEG_ID", param.getString("X_RES_NO_S", ""));
			param.put("END_ID", param.getString("X_RES_NO_E", ""));

			// 4.登记RES_TRADE_SEG
			tradeSegId = ResTradeSegDao.regResSegTrade(param);
		}

		// 5.登记RES_TRADE_OTHERS
		param.put("TRADE_SEG_ID", tradeSegId);

		// The other-trade record is tied to the main trade and gets TRADE_SEG_ID from param.
		ResOtherTradeDao.regResOtherTradeForVip(tradeId, param);

	}

	public IData vipcardImportFile(IData param) throws Exception {
		// 1. 将要入库的卡信息入库
		int succNum = this.addVipCardInputFile(param);

		// 2. 记录入库日志
		param.put("OPER_NUM", succNum);
		this.addVipCardLogs(param);

		// 3. 清除TempTable中的数据
		ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));

		IData retMap = new DataMap();
		retMap.put("succeNum", succNum);
		retMap.put("BATCH_CODE", param.getString("BATCH_CODE", ""));
		return retMap;
	}

	/**
	 * 将要入库的卡信息入库
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public int addVipCardInputFile(IData param) throws Exception {
		// 1.接收批量方式的VIP卡资源号码
		String vipResNoStr = param.getString("VIPCARD_RESNO_LIST");
		// Each comma-separated number becomes a row keyed by RES_NO.
		IDataset vipcardList = StringUtil.parseStrToDataset(vipResNoStr, ",", "RES_NO");

		// Duplicates are dropped before storing, so succNum counts distinct numbers only.
		IDataset checkedVipList = fliterRepeatResNo(vipcardList);

		// 1.获取仓库信息
		IData assignRule = StockOrgUtil.getAssginRuleInfo("1", param.getString("STOCK_ID"));

		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		param.put("RES_TYPE_CODE", String.valueOf("V"));
		param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		param.put("FACTORY_CODE", param.getString("FACTORY_CODE"));
		param.put("STOCK_ID", param.getString("STOCK_ID"));
		param.put("OPER_TYPE_CODE", assignRule.getString("STOCK_LEVEL"));
		param.put("STOCK_LEVEL", assignRule.getString("STOCK_LEVEL"));
		param.put("EPARCHY_CODE", assignRule.getString("EPARCHY_CODE"));
		param.put("CITY_CODE", assignRule.getString("CITY_CODE"));
		param.put("PACKAGE_FLAG", "0");
		param.put("RECEIVER_ID", getVisit().getStaffId());
		param.put("RES_STATE", "1");
		// --在售标志 0：售出，1：在售（售前可用），2：销毁（无法使用，等回收）
		param.put("MANAGE_STATE", "1");
		// --库间调拨标志 0：在库，1：在路上
		param.put("ASSIGN_TAG", "0");
		// --VIP卡品牌位
		param.put("VIP_CLASS", "Z");
		// --开户年月
		String oper_date_str = String.valueOf(Integer.parseInt(SysDateMgr.getCurMonth()) + 1) + "/" + String.valueOf(SysDateMgr.getNowYear()).substring(2, 4);
		param.put("OPER_DATE_STR", oper_date_str);

		// Merges the shared attributes built above into every deduplicated row, so each card
		// record carries them.
		StringUtil.addDataToDataset(param, checkedVipList);

		// 2. 生成LOG_ID，并将需要入库的号码写入临时表
		String logId = ResBatchTmpDao.insTempTableBySet(checkedVipList, null);

		// Both timestamps come from separate getSysTime calls, so they may differ slightly.
		IData idata = new DataMap();
		idata.put("LOG_ID", logId);
		idata.put("TRADE_ID", logId);
		idata.put("BATCH_CODE", logId);
		idata.put("IN_TIME", TimeUtil.getSysTime());
		idata.put("UPDATE_TIME", TimeUtil.getSysTime());

		StringUtil.addDataToDataset(idata, checkedVipList);

		// 3. 具体入库操作
		int succNum = VipCardDao.addVipCardInfo(checkedVipList);

		// Reads the IDs back from the first row, so the list must hold at least one number; the
		// callers then rely on these keys in param.
		param.put("LOG_ID", checkedVipList.getData(0).getString("LOG_ID"));
		param.put("TRADE_ID", checkedVipList.getData(0).getString("TRADE_ID"));
		param.put("BATCH_CODE", checkedVipList.getData(0).getString("BATCH_CODE"));
		return succNum;
	}

	/**
	 * 逻辑描述：将Dataset数据集中RES_NO相同的元素去掉进行去重
	 * 
	 * @param params
	 * 
	 * @serialData 去重复后的前台传过来的数据集。
	 * @throws Exception
	 */
	public IDataset fliterRepeatResNo(IDataset params) throws Exception {
		// Keeps the first occurrence of each number in input order; for A, B, A the result is A,
		// B.
		IDataset newResNoList = new DatasetList();
		// Used only as a set of numbers already seen.
		IData tempResNo = new DataMap();

		for (int i = 0; i < params.size(); i++) {
			String resNo = params.getData(i).getString("RES_NO");
			if (!tempResNo.containsKey(resNo)) {
				tempResNo.put(resNo, resNo);
				// A new row holding only RES_NO is built for each kept number, so any other fields
				// on the input rows are not carried over.
				IData idata = new DataMap();
				idata.put("RES_NO", resNo);
				newResNoList.add(idata);
			}
		}

		return newResNoList;
	}
}
