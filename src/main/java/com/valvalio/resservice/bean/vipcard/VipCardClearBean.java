/*
 * Deletes a selection of VIP cards from stock after recording the clearing as trade data.
 * vipCardClearNum selects the cards with getVipCardInfos, which puts the range or de-duplicated
 * list into a temp batch table and writes the batch id into param. It then logs through
 * addVipCardLogs, deletes the cards with delVipCardInfos and clears the temp rows. Logging runs
 * before the delete and reads the kind code and stock from the first selected card.
 */
package com.valvalio.resservice.bean.vipcard;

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

public class VipCardClearBean extends ResBizBean {

	public IData vipCardClearNum(IData param) throws Exception {
		IData retMap = new DataMap();
		// 1.查询需要清除的VIP卡信息
		IDataset vipInfoList = this.getVipCardInfos(param);
		// This is the number of selected rows, and it goes into the log. The returned OPER_NUM is
		// the delete count, so the two can differ.
		int operNum = vipInfoList.size();
		// The early return also protects addVipCardLogs, which reads getData(0) and needs at least
		// one row.
		if (operNum <= 0) {
			retMap.put("OPER_NUM", 0);
			return retMap;
		}

		// 2.写清除日志
		param.put("OPER_NUM", operNum);
		this.addVipCardLogs(param, vipInfoList);

		// 3.清除VIP卡的库存信息
		int clearNum = this.delVipCardInfos(vipInfoList);

		// 4.清除TempTable中的数据
		ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));

		// BATCH_CODE is the batch id that getVipCardInfos wrote into LOG_ID.
		retMap.put("OPER_NUM", clearNum);
		retMap.put("BATCH_CODE", param.getString("LOG_ID"));

		return retMap;
	}

	/**
	 * 读取需清除的卡信息(根据卡号段/通过批量方式)
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset getVipCardInfos(IData param) throws Exception {
		IDataset vipInfoList = new DatasetList();
		IDataset vipNoList = null;
		// A missing OPER_TAG means range mode; any other value means list mode.
		String OPER_TAG = param.getString("OPER_TAG", "0");

		// 卡号段方式
		if ("0".equals(OPER_TAG)) {
			// 1.关于卡的卡号段写入临时表，由系统自动生成LOG_ID，TRADE_ID，BATCH_CODE
			String logId = ResBatchTmpDao.insTempTableByNos(param.getString("X_RES_NO_S"), param.getString("X_RES_NO_E"));
			// The temp-table delete in vipCardClearNum reads TRADE_ID from param, so it must be
			// set here.
			param.put("LOG_ID", logId);
			param.put("TRADE_ID", logId);
			param.put("BATCH_CODE", logId);
			// 2.关联查询将要清除的VIP卡信息
			vipInfoList = VipCardDao.queryVipCard(param);
		}
		else {
			// 1.接收批量方式的VIP卡资源号码
			String vipResNoStr = param.getString("VIPCARD_RESNO_LIST");

			// 2.将前台传来的逗号分隔的号码字串转成数据集形式
			IDataset tempVipList = StringUtil.parseStrToDataset(vipResNoStr, ",", "RES_NO");

			// 3.将VIP卡资源号码去重
			vipNoList = fliterRepeatResNo(tempVipList);

			// 4.将VIP卡资源号码写入临时表，单次的TRADE_ID 归到同一个批次中
			String logId = ResBatchTmpDao.insTempTableBySet(vipNoList, null);

			// 5.为关联查询VIP卡信息时，组装查询条件
			IData idata = new DataMap();
			idata.put("LOG_ID", logId);
			idata.put("TRADE_ID", logId);
			idata.put("BATCH_CODE", logId);
			// List mode restricts the query to the old stock and kind given in param.
			idata.put("STOCK_ID_OLD", param.getString("STOCK_ID_OLD"));
			idata.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));

			// 6.将Dateset unionAll合并
			StringUtil.addDataToDataset(idata, vipNoList);

			// 7.查询VIP卡信息
			vipInfoList = VipCardDao.queryVipCard(idata);

			// The batch id is copied into param because the query used a separate map.
			param.put("LOG_ID", logId);
			param.put("TRADE_ID", logId);
			param.put("BATCH_CODE", logId);
		}

		return vipInfoList;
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
		// The first occurrence of each RES_NO is kept and order is preserved. For example, 1,2,1
		// gives [1,2].
		IDataset newResNoList = new DatasetList();
		IData tempResNo = new DataMap();

		for (int i = 0; i < params.size(); i++) {
			String resNo = params.getData(i).getString("RES_NO");
			if (!tempResNo.containsKey(resNo)) {
				tempResNo.put(resNo, resNo);
				IData idata = new DataMap();
				idata.put("RES_NO", resNo);
				newResNoList.add(idata);
			}
		}

		return newResNoList;
	}

	/**
	 * 删除VIP卡库存信息
	 * 
	 * @param vipInfoList
	 * @return
	 * @throws Exception
	 */
	public int delVipCardInfos(IDataset vipInfoList) throws Exception {
		// The DAO's row count is what vipCardClearNum returns as OPER_NUM.
		return VipCardDao.delVipCardInfo(vipInfoList);
	}

	/**
	 * 保存VIP卡清除日志
	 * 
	 * @param param
	 * @param vipInfoList
	 * @throws Exception
	 */
	public void addVipCardLogs(IData param, IDataset vipInfoList) throws Exception {

		// 1.为登记RES_MAND_TRADE表，组装信息
		param.put("OPER_NUM", param.getString("OPER_NUM", "0"));
		param.put("RSRV_NUM1", param.getString("OPER_NUM", "0"));
		param.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
		// --操作标记：0：已提交，1：已受理，2：已取消
		param.put("OPER_FLAG", "0");
		param.put("RES_TYPE_CODE", "V");
		// Kind and stock come from the first selected card, so a batch that spans several stocks
		// or kinds is logged under the first card's values.
		param.put("RES_KIND_CODE", vipInfoList.getData(0).getString("RES_KIND_CODE", ""));
		param.put("TRADE_STATE", "1");
		IData stockInfo = StockOrgUtil.getAssginRuleInfo("3", vipInfoList.getData(0).getString("STOCK_ID"));
		param.put("O_EPARCHY_CODE", stockInfo.getString("EPARCHY_CODE"));
		param.put("O_STOCK_ID", stockInfo.getString("STOCK_ID"));
		param.put("O_CITY_CODE", stockInfo.getString("AREA_CODE"));

		// 2.登记RES_MAND_TRADE表
		String tradeId = ResMainTradeDao.regResMainTrade(param);

		String tradeSegId = tradeId;

		// 3.卡号段方式为登记RES_TRADE_SEG，获取卡的号码段
		if ("0".equals(param.getString("OPER_TAG", "0"))) {
			param.put("BEG_ID", param.getString("X_RES_NO_S", ""));
			param.put("END_ID", param.getString("X_RES_NO_E", ""));

			// 4.登记RES_TRADE_SEG
			tradeSegId = ResTradeSegDao.regResSegTrade(param);
		}

		// 5.登记RES_TRADE_OTHERS
		IData tradeOtherMap = new DataMap();
		tradeOtherMap.put("TRADE_SEG_ID", tradeSegId);
		// Each card row gets the main trade id but keeps its own stock fields, unlike the assign
		// log, which overwrites them with the old stock.
		tradeOtherMap.put("TRADE_ID", tradeId);
		tradeOtherMap.put("PACKAGE_FLAG", "0");
		for (int j = 0; j < vipInfoList.size(); j++) {
			vipInfoList.getData(j).putAll(tradeOtherMap);
		}

		// 6.批量操作RES_TRADE_OTHERS
		ResOtherTradeDao.regResOtherTradeBatch(vipInfoList);
	}
}
