/*
 * Moves a selection of VIP cards from one stock point to another and records the move as trade
 * data. assignVipcardNew runs four steps in a fixed order. First, getVipCardInfos writes the
 * chosen card numbers into a temp batch table: either a start/end range when OPER_TAG is "0", or a
 * comma-separated list that fliterRepeatResNo de-duplicates. It stores the returned id in param as
 * LOG_ID, TRADE_ID and BATCH_CODE and reads back the matching cards. Next, updateVipCardInfos
 * stamps the new stock fields onto each card. Then addVipCardLogs writes the main, segment and
 * per-card trade records. Last, the temp rows are deleted. The steps share the mutated param map,
 * so later steps depend on keys written by earlier ones.
 */
package com.valvalio.resservice.bean.vipcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.VipCardDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

public class VipCardAssignBean extends ResBizBean {
	/**
	 * Hands the filter map and pagination straight to the DAO, with no temp table or logging.
	 */
	public IDataset queryVipCard(IData param, Pagination pagination) throws Exception {

		return VipCardDao.queryVipCardInfo(param, pagination);
	}

	public IData assignVipcardNew(IData param) throws Exception {

		IData retMap = new DataMap();
		// 1.查询需要调拨的VIP卡信息
		IDataset vipInfoList = getVipCardInfos(param);
		// An empty selection returns only OPER_NUM 0, with no BATCH_CODE and no trade records.
		if (vipInfoList.size() <= 0) {
			retMap.put("OPER_NUM", 0);
			return retMap;
		}

		// 2.更新VIP卡的库点信息
		int operNum = this.updateVipCardInfos(param, vipInfoList);
		// The DAO's update count is stored in param so addVipCardLogs can copy it into OPER_NUM
		// and RSRV_NUM1 of the main trade record.
		param.put("OPER_NUM", operNum);

		// 3.写调拨日志
		this.addVipCardLogs(param, vipInfoList);

		// 4.清除TempTable中的数据
		ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));
		// TRADE_ID and LOG_ID hold the same batch id set in getVipCardInfos, so the BATCH_CODE
		// returned here names the batch that was just cleared from the temp table.
		retMap.put("OPER_NUM", operNum);
		retMap.put("BATCH_CODE", param.getString("LOG_ID"));
		return retMap;
	}

	/**
	 * 读取需调拨的卡信息(根据卡号段/通过批量方式)
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset getVipCardInfos(IData param) throws Exception {
		IDataset vipInfoList = new DatasetList();
		IDataset vipNoList = null;
		// A missing OPER_TAG means range mode; any value other than "0" selects list mode.
		String OPER_TAG = param.getString("OPER_TAG", "0");

		// 卡号段方式
		if ("0".equals(OPER_TAG)) {
			// 1.关于卡的卡号段写入临时表，由系统自动生成LOG_ID，TRADE_ID，BATCH_CODE
			String logId = ResBatchTmpDao.insTempTableByNos(param.getString("X_RES_NO_S"), param.getString("X_RES_NO_E"));
			// The later steps read these keys from param: the update, the logs and the temp-table
			// delete in assignVipcardNew.
			param.put("LOG_ID", logId);
			param.put("TRADE_ID", logId);
			param.put("BATCH_CODE", logId);
			// 2.关联查询将要调拨的VIP卡信息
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
			// List mode queries with a separate map holding only the batch id, the old stock and
			// the kind, whereas range mode passes the whole param.
			idata.put("STOCK_ID_OLD", param.getString("STOCK_ID_OLD"));
			idata.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));

			// 6.将Dateset unionAll合并
			StringUtil.addDataToDataset(idata, vipNoList);

			// 7.查询VIP卡信息
			vipInfoList = VipCardDao.queryVipCard(idata);

			// The id is copied back into param because the query map above is not seen by the
			// caller.
			param.put("LOG_ID", logId);
			param.put("TRADE_ID", logId);
			param.put("BATCH_CODE", logId);
		}

		return vipInfoList;
	}

	/**
	 * 更新VIP卡的库存信息
	 * 
	 * @param param
	 * @param vipInfoList
	 * @return
	 * @throws Exception
	 */
	public int updateVipCardInfos(IData param, IDataset vipInfoList) throws Exception {

		// 1.获取新库点的库存调拨规则信息
		IData newStock = StockOrgUtil.getAssginRuleInfo("3", param.getString("STOCK_ID_NEW"));

		// 2.组装调拨信息
		IData tempData = new DataMap();
		// Location values come from the new stock's rule record (type "3"), not from param, so
		// STOCK_ID_NEW must resolve to a record.
		tempData.put("STOCK_LEVEL", newStock.getString("STOCK_LEVEL"));// 调拨后的库存级别
		tempData.put("STOCK_ID", newStock.getString("STOCK_ID"));// 调拨后的库点编码
		tempData.put("CITY_CODE", newStock.getString("AREA_CODE"));
		tempData.put("EPARCHY_CODE", newStock.getString("EPARCHY_CODE"));
		tempData.put("STOCK_ID_P", "");
		// The old stock id is carried on each row as STOCK_ID_O.
		tempData.put("STOCK_ID_O", param.getString("STOCK_ID_OLD"));
		tempData.put("RECEIVER_ID", getVisit().getStaffId());
		tempData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		tempData.put("ASSIGN_TIME", TimeUtil.getSysTime());
		tempData.put("UPDATE_TIME", TimeUtil.getSysTime());
		tempData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		tempData.put("REMARK", param.getString("REMARK", ""));
		tempData.put("LOG_ID", param.getString("LOG_ID", ""));
		tempData.put("TRADE_ID", param.getString("LOG_ID", ""));
		tempData.put("BATCH_CODE", param.getString("LOG_ID", ""));

		// 3.用仓库信息覆盖
		IDataset updateSet = new DatasetList(vipInfoList);
		// putAll overwrites matching keys already on each card row, so these stock, staff and
		// batch values replace what the query returned.
		for (int i = 0; i < updateSet.size(); i++) {
			updateSet.getData(i).putAll(tempData);
		}

		// The DAO's count becomes OPER_NUM in both param and the result of assignVipcardNew.
		return VipCardDao.updateVipCardInfo(updateSet);
	}

	/**
	 * 保存VIP卡调拨日志
	 * 
	 * @param param
	 * @param vipInfoList
	 * @throws Exception
	 */
	public void addVipCardLogs(IData param, IDataset vipInfoList) throws Exception {

		// 1.为登记RES_MAND_TRADE表，组装信息
		param.put("OPER_NUM", param.getString("OPER_NUM", "0"));
		// OPER_NUM arrives as an int and is read back as a string, defaulting to "0".
		param.put("RSRV_NUM1", param.getString("OPER_NUM", "0"));
		param.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
		// --操作标记：0：已提交，1：已受理，2：已取消
		param.put("OPER_FLAG", "0");
		param.put("RES_TYPE_CODE", "V");
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
		param.put("TRADE_STATE", "1");
		// 获取原库点信息
		IData oldStock = StockOrgUtil.getAssginRuleInfo("3", param.getString("STOCK_ID_OLD"));
		param.put("O_EPARCHY_CODE", oldStock.getString("EPARCHY_CODE"));
		param.put("O_STOCK_ID", oldStock.getString("STOCK_ID"));
		param.put("O_CITY_CODE", oldStock.getString("AREA_CODE"));
		// 获取新库点信息
		IData newStock = StockOrgUtil.getAssginRuleInfo("3", param.getString("STOCK_ID_NEW"));
		param.put("N_EPARCHY_CODE", newStock.getString("EPARCHY_CODE"));
		param.put("N_CITY_CODE", newStock.getString("AREA_CODE"));
		param.put("N_STOCK_ID", newStock.getString("STOCK_ID"));

		// 2.登记RES_MAND_TRADE表
		String tradeId = ResMainTradeDao.regResMainTrade(param);

		// 3.为登记RES_TRADE_SEG，获取卡的号码段
		String tradeSegId = tradeId;
		// Only range mode records a segment with BEG_ID/END_ID. In list mode TRADE_SEG_ID stays
		// equal to the main trade id.
		if ("0".equals(param.getString("OPER_TAG", "0"))) {
			param.put("BEG_ID", param.getString("X_RES_NO_S", ""));
			param.put("END_ID", param.getString("X_RES_NO_E", ""));

			// 4.登记RES_TRADE_SEG
			tradeSegId = ResTradeSegDao.regResSegTrade(param);
		}

		// 5.登记RES_TRADE_OTHERS
		IData tradeOtherMap = new DataMap();
		tradeOtherMap.put("TRADE_SEG_ID", tradeSegId);
		tradeOtherMap.put("PACKAGE_FLAG", "0");
		// Per-card trade rows carry the old stock's location, while the card update above used the
		// new one.
		tradeOtherMap.put("EPARCHY_CODE", oldStock.getString("EPARCHY_CODE"));
		tradeOtherMap.put("STOCK_ID", oldStock.getString("STOCK_ID"));
		tradeOtherMap.put("CITY_CODE", oldStock.getString("AREA_CODE"));
		// The rows of vipInfoList are changed in place before the batch insert.
		for (int j = 0; j < vipInfoList.size(); j++) {
			vipInfoList.getData(j).putAll(tradeOtherMap);
		}

		// 6.批量操作RES_TRADE_OTHERS
		ResOtherTradeDao.regResOtherTradeBatch(vipInfoList);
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
		// tempResNo serves as a set of numbers already seen, so the first occurrence wins and
		// order is kept. For example, A,B,A gives [A,B]. Output rows keep only RES_NO.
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
}
