/*
 * Enters WLAN cards for a start/end number range into the idle value-card store. The range is
 * staged in a temp batch table under a new trade id and run through three checks whose failures
 * feed an error file. The cards StkpDao reports as valid are inserted, StkpDao's deal state is
 * updated, and trade logs are written. getWlanCardData turns each valid card into an insert row
 * plus shared values, while addWlanCardLogData and addWlanLogInIdle write the main, segment and
 * value-card logs. The temp rows are removed on both exit paths of saveData.
 */
package com.valvalio.resservice.bean.entitycard.wlancard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.StkpDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;

public class WlanCardInBean extends ResBizBean {

	/**
	 * 保存前台页面传入的数据
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IData saveData(IData params) throws Exception {
		IData retData = new DataMap();
		String starNos = params.getString("X_RES_NO_S");
		String endNos = params.getString("X_RES_NO_E");
		// The trade id returned by staging keys the temp rows, the checks, the logs and the final
		// cleanup.
		String tradeId = ResBatchTmpDao.insTempTableByNos(starNos, endNos);
		params.put("TRADE_ID", tradeId);
		retData.put("TRADE_ID", tradeId);
		// Each check returns a failure count and the counts are summed, so 2, 0 and 1 give 3,
		// which the error message then shows.
		int failNum = 0;
		failNum += StkpDao.checkWlanCardNotExist(params);
		failNum += StkpDao.checkWlanCardValid(params);
		failNum += ValueCardIdleDao.checkWlanCardExist(params);
		if (failNum > 0) {
			IDataset errData = ResBatchTmpDao.exportErrorList(params);
			String errInfo = getErrorDataInfo(errData, failNum);
			retData.put("ERR_INFO", errInfo);
		}

		// Valid cards are loaded even when some checks failed. If there are none, the temp rows
		// are cleared and the reply holds TRADE_ID and possibly ERR_INFO, but no SUCC_NUM.
		IDataset validCard = StkpDao.getValidWlanCard(params);
		if (validCard.size() <= 0) {
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
			return retData;
		}
		IDataset insertWlanCard = getWlanCardData(validCard, params);
		// SUCC_NUM and OPER_NUM take the length of the returned int array, not the sum of its
		// elements. OPER_NUM is set before addWlanCardLogData reads it from params.
		int[] succNum = ValueCardIdleDao.insertWlanCard(insertWlanCard);
		retData.put("SUCC_NUM", succNum.length);
		params.put("OPER_NUM", succNum.length);
		StkpDao.updStkpDealState(params);
		IData logData = addWlanCardLogData(params);
		addWlanLogInIdle(logData);
		ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
		return retData;
	}

	/**
	 * 组装日志表存入数据
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	private IData addWlanCardLogData(IData params) throws Exception {
		// Kind and type are the last and second-to-last entries from getResKindInfo, so that array
		// must hold at least two entries.
		IData logData = new DataMap();
		String[] resKindCode = StringUtil.getResKindInfo(params.getString("RES_KIND_CODE"));
		logData.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
		logData.put("RES_TYPE_CODE", resKindCode[resKindCode.length - 2]);
		logData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		logData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		logData.put("TRADE_ID", params.getString("TRADE_ID"));
		logData.put("OPER_TYPE", "0");
		logData.put("BEG_ID", params.getString("X_RES_NO_S"));
		logData.put("END_ID", params.getString("X_RES_NO_E"));
		logData.put("OPER_NUM", params.getString("OPER_NUM"));
		logData.put("OPER_FLAG", "0");
		logData.put("TRADE_STATE", "1");
		logData.put("TRADE_TYPE_CODE", "3001");

		return logData;
	}

	/**
	 * @param params
	 * @return
	 * @throws Exception
	 *             准备插入单个值卡号信息
	 */
	private IDataset getWlanCardData(IDataset validCard, IData params) throws Exception {
		// Each valid card yields a row whose PARTITION_ID is the last two characters of WLAN_SEQ,
		// so 1000457 gives 57. A WLAN_SEQ shorter than two characters makes substring throw.
		IDataset wlanCard = new DatasetList();
		for (int i = 0; i < validCard.size(); i++) {
			IData card = validCard.getData(i);
			String resNo = card.getString("WLAN_SEQ", "");
			IData temp = new DataMap();
			temp.put("VALUE_CARD_NO", resNo);
			temp.put("PARTITION_ID", resNo.substring(resNo.length() - 2));
			temp.put("START_DATE", card.getString("EFF_TIME"));
			temp.put("END_DATE", card.getString("INEFF_TIME"));
			wlanCard.add(temp);
		}
		// These common insert values are handed to StringUtil.addDataToDataset with the per-card
		// rows. YEAR_ID is the first four characters of the system date.
		IData data = new DataMap();
		data.put("TRADE_ID", params.getString("TRADE_ID"));
		data.put("BATCH_CODE", params.getString("TRADE_ID"));
		data.put("REMARK", params.getString("REMARK"));
		data.put("STOCK_LEVEL", "P");
		data.put("FACTORY_CODE", params.getString("FACTORY_CODE"));
		data.put("USE_TAG", "0");
		data.put("FEE_TAG", "0");
		data.put("SALE_TAG", "0");
		data.put("STOCK_ID", "HNAN");
		data.put("IN_TIME", TimeUtil.getSysTime());
		data.put("IN_STAFF_ID", getVisit().getStaffId());
		data.put("UPDATE_TIME", TimeUtil.getSysTime());
		data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		String[] resKindCode = StringUtil.getResKindInfo(params.getString("RES_KIND_CODE"));
		data.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
		data.put("RES_TYPE_CODE", resKindCode[resKindCode.length - 2]);
		data.put("RES_STATE", "1");
		data.put("MANAGE_STATE", "0");
		data.put("YEAR_ID", TimeUtil.getSysDate().substring(0, 4));
		return StringUtil.addDataToDataset(data, wlanCard);
	}

	/**
	 * @param params
	 * @throws Exception
	 * 
	 *             操作资源日志表和值卡操作日志表
	 */
	private void addWlanLogInIdle(IData params) throws Exception {
		// The segment id returned by regResSegTrade is put into params before the value-card log
		// call, which receives that same map.
		String tradeId = params.getString("TRADE_ID");
		ResMainTradeDao.regResMainTrade(params);
		String tradeSegId = ResTradeSegDao.regResSegTrade(params);
		params.put("TRADE_SEG_ID", tradeSegId);
		ResTradeValueCardDao.regResValueCardTradeByTempTab(tradeId, params);
	}

	/**
	 * 获取出错信息
	 * 
	 * @param dataset
	 * @param errCount
	 * @return
	 * @throws Exception
	 */
	public String getErrorDataInfo(IDataset dataset, int errCount) throws Exception {
		// The single error dataset is wrapped in an array for createErrorDataTxtURL. The file id
		// taken from the URL gets a status entry holding the same HTML message that is returned.
		IDataset[] errList = { dataset };
		String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml",
				"wlancard");
		String errFileId = StringUtil.getErrorFileId(url);
		String errInfo = "<span class='e_red'>[" + errCount + "]条失败</span>，请<a href='" + url
				+ "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
		ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
		return errInfo;
	}
}
