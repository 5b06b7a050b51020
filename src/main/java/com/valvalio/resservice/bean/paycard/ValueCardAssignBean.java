/*
 * Assigns value cards to a new stock. Ranges given as a DATA list string, or card numbers from an
 * imported file, are staged under one trade id and then validated by one of two queries chosen by
 * the staff check. Passing cards are updated from the staging table. A main trade, one segment
 * trade per range and card-level trade rows are then logged. Failed records go to an error XML
 * file, and the counts are returned in the input map.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.intf.ResIntfCheckBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpValueCardDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;
import com.valvalio.service.bean.BeanManager;

public class ValueCardAssignBean extends ResBizBean {

	/**
	 * 查询号码段充值卡信息
	 * 
	 * @throws Exception
	 */
	public IDataset queryValueCardInfo(IData params, Pagination page) throws Exception {
		
		// Passes the filter and paging object straight to ValueCardIdleDao.
		return ValueCardIdleDao.getValueCardIdleSegInfo1(params, page);
	}

	/**
	 * 充值卡分配处理
	 */
	public IData valueCardAssign(IData data) throws Exception {
		String tradeId = "";
		int sucNum = 0;
		int operNum = 0;
		int errorNum = 0;

		// 1 记录放入临时表----------------------------
		if ("0".equals(data.getString("OPER_FLAG"))) {
			// 录入号码段
			tradeId = SeqUtilBean.getTradeId();
			// DATA is parsed into a list whose entries carry BEG_ID, END_ID, STOCK_ID,
			// MANAGE_STATE and RES_KIND_CODE for each range.
			IDataset orderList = new DatasetList(data.getString("DATA"));
			// Ranges are checked in order, and each one is staged right after its own checks pass.
			operNum = validateCardsInfoExists(data, orderList, tradeId); // 临时表记录

		} else if ("1".equals(data.getString("OPER_FLAG"))) {
			// 文件导入
			IDataset dataset = new DatasetList();
			recordFileInfo(data, dataset); // 处理导入数据
			// In file mode, the staging DAO creates and returns the trade id instead of
			// SeqUtilBean.
			tradeId = ResBatchTmpValueCardDao.insTempTableBySet(dataset, "VALUE_CARD_NO");
			operNum = dataset.size();
		}
		data.put("TRADE_ID", tradeId); 

		// 2 校验号码-------------------
		ResIntfCheckBean checkBean = (ResIntfCheckBean) BeanManager.createBean(ResIntfCheckBean.class);
		// The boolean result picks which of the two validation queries counts the failing staged
		// cards.
		if (checkBean.isAssignStaff("3")) {
			errorNum = ResBatchTmpValueCardDao.ValidateValueCardInfoExists2(data);
		} else {
			errorNum = ResBatchTmpValueCardDao.ValidateValueCardInfoExists(data);
		}

		if (operNum - errorNum > 0)// 表示有可处理的记录
		{
			// 把正确的记录分配
			sucNum = ValueCardIdleDao.updateCardIdleByTable(tradeId, data);
			data.put("SUC_NUM", sucNum);
			regLogByTTableLogId(data); // 登记资源订单
		}

		// 3 生成错误文件---------------------
		if (errorNum > 0) {
			ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
			IDataset errorList = ResBatchTmpValueCardDao.getErrorInfo(data); // 获取记录
			data.put("XML_PATH", "export/error.xml");
			bean.getErrorInfo(data, errorList);// 生成错误清单xml文件到本地
		}
		data.put("ERR_NUM", errorNum);
		data.put("SUC_NUM", sucNum);

		return data;
	}

	/**
	 * 登记订单
	 */
	public void regLogByTTableLogId(IData data) throws Exception {

		// 登记主订单
		IData logData = initMainLog(data); // 初始化资源订单数据
		ResMainTradeDao.regResMainTrade(logData); // 插入主订单
		// Segment trades are written only in range mode. DATA is parsed again here, so the same
		// string must still be on data.
		if ("0".equals(data.getString("OPER_FLAG"))) {

			IDataset orderList = new DatasetList(data.getString("DATA"));
			for (int i = 0; i < orderList.size(); i++) {
				// logData is reused across iterations, so each segment gets a fresh TRADE_SEG_ID,
				// and BEG_ID/END_ID are overwritten before every insert.
				String tradeSegId = SeqUtilDao.getResTradeId();
				String begId = (String) orderList.get(i, "BEG_ID");
				String endId = (String) orderList.get(i, "END_ID");
				logData.put("BEG_ID", begId);
				logData.put("END_ID", endId);
				logData.put("TRADE_SEG_ID", tradeSegId);
				ResTradeSegDao.regResSegTrade(logData); // 插入从订单
			}
		}

		// Card-level trade rows come from the staging table and receive data itself, not the built
		// logData.
		ResTradeValueCardDao.regResValueCardTradeByTempTab1(data.getString("TRADE_ID"), data);
	}

	// 校验号码段并将输入数据放到临时表
	private int validateCardsInfoExists(IData data, IDataset orderList, String tradeId) throws Exception {
		// sucNum here is the total card count across all ranges, the sum of calculateCardsLength
		// for each range.
		int sucNum = 0;
		for (int i = 0; i < orderList.size(); i++) {
			String begId = (String) orderList.get(i, "BEG_ID");
			String endId = (String) orderList.get(i, "END_ID");
			String stockId = (String) orderList.get(i, "STOCK_ID");
			String mgrState = (String) orderList.get(i, "MANAGE_STATE");
			String resKindCode = (String) orderList.get(i, "RES_KIND_CODE");
			// These keys are overwritten on every iteration, so after the loop data holds the last
			// range's kind and state, which initMainLog later reads.
			data.put("RES_KIND_CODE", resKindCode);
			data.put("MANAGE_STATE", mgrState);

			// Trade type 7032 requires MANAGE_STATE "2" and every other trade type requires "0";
			// the range must also belong to the STOCK_ID on data, and each rule reports its error
			// through CSAppException.apperr.
			if (data.getString("TRADE_TYPE_CODE").equals("7032") && !"2".equals(mgrState)) {// 业务类型7032时管理状态必须为2
				CSAppException.apperr(ResPaycardException.RES_PAYCARD_3030);
			} else if (!data.getString("TRADE_TYPE_CODE").equals("7032") && !"0".equals(mgrState)) {// 其他业务类型管理状态必须为0
				CSAppException.apperr(ResException.RES_PAYCARD_3027);
			}
			if (!data.getString("STOCK_ID").equals(stockId)) {// 号码段须属于当前库存
				CSAppException.apperr(ResException.RES_PAYCARD_3029);
			}
			sucNum += Integer.valueOf(StringUtil.calculateCardsLength(begId, endId).toString());
			ResBatchTmpValueCardDao.insTempTableByNos(begId, endId, tradeId);
		}

		return sucNum;
	}

	// 初始化数据
	private IData initMainLog(IData data) throws Exception {
		IData tradeData = new DataMap();
		// RES_TYPE_CODE is the first three characters of RES_KIND_CODE; a shorter code throws
		// StringIndexOutOfBoundsException.
		tradeData.put("RES_TYPE_CODE", data.getString("RES_KIND_CODE").substring(0, 3));
		tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
		tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));
		tradeData.put("OPER_FLAG", data.getString("OPER_FLAG"));
		tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
		tradeData.put("O_EPARCHY_CODE", getVisit().getStaffEparchyCode());
		tradeData.put("O_STOCK_ID", data.getString("STOCK_ID"));
		tradeData.put("N_STAFF_ID", getVisit().getStaffId());
		tradeData.put("N_STOCK_ID", data.getString("STOCK_ID_NEW"));
		// The new eparchy is read from the stock record of STOCK_ID_NEW, looked up with type "3".
		tradeData.put("N_EPARCHY_CODE",
				(AssignRuleDao.getStockInfo("3", data.getString("STOCK_ID_NEW")).getString("EPARCHY_CODE")));
		tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
		tradeData.put("RSRV_NUM1", data.getString("SUC_NUM"));
		tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
		tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
		tradeData.put("REMARK", data.getString("REMARK", ""));
		tradeData.put("RSRV_STR1", data.getString("RSRV_STR1"));
		tradeData.put("TRADE_ID", data.getString("TRADE_ID"));
		return tradeData;
	}

	/**
	 * 处理导入文件，将记录汇总到数据集
	 * 
	 * @throws Exception
	 */
	private void recordFileInfo(IData data, IDataset dataset) throws Exception {

		ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
		IDataset[] dataArray = bean.importDataByFile(data);

		// Flattens every dataset returned by the import into one list, keeping file order.
		for (int i = 0; i < dataArray.length; i++) {
			for (int j = 0; j < dataArray[i].size(); j++) {
				dataset.add(dataArray[i].get(j));
			}
		}

	}

}
