/*
 * Registers lost cards and lifts their lost status in batches. Card numbers arrive either as a
 * start/end range or as an imported file, and they are staged in a temporary table under one trade
 * id. The records are then validated. Only when some records pass are the lost-registration rows
 * written, the card table's MANAGE_STATE changed and a main trade plus a per-type trade detail
 * logged. Failed records go to an error XML file, the staging rows are deleted, and the error and
 * success counts are put back into the same map. RES_TYPE_TAG picks the card DAO: "1"
 * SimCardIdleDao, "3" ValueCardIdleDao, "6" EmptyCardIdleDao.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.LostRegDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;
import com.valvalio.service.bean.BeanManager;

public class ResLostRegistBean extends ResBizBean {

	/**
	 * Passes the filter map and paging object straight to LostRegDao, so paging is applied by the
	 * DAO.
	 */
	public IDataset queryLostRegistInfo(IData params, Pagination page) throws Exception {
		return LostRegDao.getResLostReginfo(params, page);
	}

	public IData addResLostInfo(IData data) throws Exception {

		String tradeId = "";
		int sucNum = 0;
		int operNum = 0;
		int errorNum = 0;

		// Must run before any validation, because it puts TRADE_ID, LOG_ID and ACCEPT_MONTH on
		// data, and every later DAO call reads them from there; the returned value is the number
		// of staged records.
		operNum = insTempInfo(data, tradeId, operNum);// 将记录放到临时表
		
		// Each branch copies UPDATE_DEPART_ID under the stock key its own existence check reads;
		// any other tag skips this check, so only the lost-registration validation counts errors.
		if(data.getString("RES_TYPE_TAG").equals("1")){
			// 数据校验
			data.put("STOCK_ID_OLD", data.getString("UPDATE_DEPART_ID"));
			errorNum += SimCardIdleDao.checkSCardISExists(data);// 验证SIM卡编码是否存在
		}else if(data.getString("RES_TYPE_TAG").equals("3")){
			data.put("MANAGE_STATE", "0");
			data.put("STOCK_ID", data.getString("UPDATE_DEPART_ID"));
			errorNum += ResBatchTmpDao.ValidateValueCardInfoExists(data);// 验证充值卡编码是否存在
		}else if(data.getString("RES_TYPE_TAG").equals("6")){
			data.put("STOCK_ID_OLD", data.getString("UPDATE_DEPART_ID"));
			errorNum += EmptyCardIdleDao.assinCheck(data);
		}

		// Adds to whatever the per-type existence check already counted, so errorNum is the sum of
		// both checks.
		errorNum += ResBatchTmpDao.validResLostReginfo(data);// 验证挂失登记信息

		// Example: a range of 100 cards with 3 errors gives 100 - 3 = 97 > 0, so registration
		// runs; if every record failed, the difference is 0 and nothing is registered or logged.
		if (operNum - errorNum > 0)// 表示有可处理的记录
		{
			sucNum = LostRegDao.insertResLostReginfo(data); // 登记挂失登记记录
			
			// 更新相应表的管理状态
			data.put("MANAGE_STATE", "5");
			
			if(data.getString("RES_TYPE_TAG").equals("1")){
				SimCardIdleDao.updateLostCardInfo(data);
			}else if(data.getString("RES_TYPE_TAG").equals("3")){
				ValueCardIdleDao.updateLostCardInfo(data);
			}else if(data.getString("RES_TYPE_TAG").equals("6")){
				EmptyCardIdleDao.updateLostCardInfo(data);
			}

			// Must be set before logging, because initMainLog copies SUC_NUM into RSRV_NUM1 of the
			// main trade.
			data.put("SUC_NUM", sucNum);
			regLogByTTableLogId(data); // 登记资源订单

		}

		// The error list is read from the staging table, so it has to run before the staging rows
		// are deleted.
		if (errorNum > 0) {
			ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
			IDataset errorList = ResBatchTmpDao.getErrorInfo(data);
			data.put("XML_PATH", "export/error.xml");
			bean.getErrorInfo(data, errorList);// 生成错误清单xml文件到本地
		}

		// Runs whether or not any record succeeded, keyed by the TRADE_ID set during staging.
		ResBatchTmpDao.deleteResTempBatchByLogId(data.getString("TRADE_ID")); // 删除临时表
		data.put("ERR_NUM", errorNum);// 错误记录条数
		data.put("SUC_NUM", sucNum);// 成功记录条数

		return data;
	}

	// 将输入数据放到临时表
	private int insTempInfo(IData data, String tradeId, int operNum) throws Exception {

		// OPER_FLAG "0" means range input and "1" means file input; any other value leaves the
		// passed-in count and an empty trade id.
		if ("0".equals(data.getString("OPER_FLAG"))) {
			// 录入号码段
			Long cardNum = StringUtil.calculateCardsLength(data.getString("RES_ID_S"), data.getString("RES_ID_E"));
			// Goes from Long to Integer through its string form; a count above Integer.MAX_VALUE
			// throws NumberFormatException.
			operNum = Integer.valueOf(cardNum.toString());

			tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_ID_S"), data.getString("RES_ID_E"));
		} else if ("1".equals(data.getString("OPER_FLAG"))) {
			// 文件导入
			IDataset dataset = new DatasetList();
			recordFileInfo(data, dataset); // 处理导入数据
			// File rows are staged by their VALUE_CARD_NO column for every card type, and the
			// staging DAO returns the new trade id.
			tradeId = ResBatchTmpDao.insTempTableBySet(dataset, "VALUE_CARD_NO");

			operNum = dataset.size();
		}

		data.put("TRADE_ID", tradeId);
		data.put("LOG_ID", tradeId);
		
		// ACCEPT_MONTH is derived from the trade id just stored, so it must follow the TRADE_ID
		// put.
		data.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(data.getString("TRADE_ID")));

		return operNum;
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

	/**
	 * 登记订单
	 */
	public void regLogByTTableLogId(IData data) throws Exception {

		/** 登记主订单 **/
		IData logData = initMainLog(data); // 初始化资源订单数据
		// The main trade is written first; the detail rows below are then tied to it through the
		// same TRADE_ID.
		ResMainTradeDao.regResMainTrade(logData);

		/** 登记SIM卡/充值卡/空卡订单 **/

		if(data.getString("RES_TYPE_TAG").equals("1")){
			// Detail rows are built from the staging table by TRADE_ID; tag "6" is handled by a
			// separate check below, and any other tag logs only the main trade.
			ResTradeSimCardDao.regResSimCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
		}else if(data.getString("RES_TYPE_TAG").equals("3")){
			ResTradeValueCardDao.regResValueCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
		}
		
		if(data.getString("RES_TYPE_TAG").equals("6")){
			ResTradeSimCardDao.regResEmptyCardTradeByTempTab(logData.getString("TRADE_ID"), logData);
		}
	}

	// 初始化数据
	private IData initMainLog(IData data) throws Exception {
		// Old and new stock are both UPDATE_DEPART_ID, and both eparchies are the staff's, so the
		// trade records no transfer; TRADE_SEG_ID is fixed at "-1".
		IData tradeData = new DataMap();
		tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
		tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
		tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));
		tradeData.put("OPER_FLAG", data.getString("OPER_FLAG"));
		tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
		tradeData.put("O_EPARCHY_CODE", getVisit().getStaffEparchyCode());
		tradeData.put("O_STOCK_ID", data.getString("UPDATE_DEPART_ID"));
		tradeData.put("N_STAFF_ID", getVisit().getStaffId());
		tradeData.put("N_STOCK_ID", data.getString("UPDATE_DEPART_ID"));
		tradeData.put("N_EPARCHY_CODE", getVisit().getStaffEparchyCode());
		// Caller-supplied UPDATE_TIME, staff and depart values win; the system time and the
		// current visit fill them only when they are absent.
		tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
		tradeData.put("RSRV_NUM1", data.getString("SUC_NUM"));
		tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
		tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
		tradeData.put("REMARK", data.getString("REMARK", ""));
		tradeData.put("TRADE_ID", data.getString("TRADE_ID"));
		tradeData.put("TRADE_SEG_ID", "-1");

		return tradeData;

	}
	
	/**
	 * Mirrors addResLostInfo for lifting lost status, but it validates only with
	 * validResLostReginfo1 and runs no per-type existence check.
	 */
	public IData updResLostInfo(IData data) throws Exception{
		
		
		String tradeId = "";
		int sucNum = 0;
		int operNum = 0;
		int errorNum = 0;
		//更新取挂失状态
		
		operNum = insTempInfo(data, tradeId, operNum);// 将记录放到临时表
		
		errorNum = ResBatchTmpDao.validResLostReginfo1(data);// 验证挂失登记信息

		if (operNum - errorNum > 0)// 表示有可处理的记录
		{
			// LOST_STATE "1" is read by updResLostReginfo; the restored MANAGE_STATE is "1" for
			// tags "1" and "6" but "0" for tag "3".
			data.put("LOST_STATE", "1");
			sucNum =LostRegDao.updResLostReginfo(data);
			
			if(data.getString("RES_TYPE_TAG").equals("1")){
				data.put("MANAGE_STATE", "1");
				SimCardIdleDao.updateLostCardInfo(data);
			}else if(data.getString("RES_TYPE_TAG").equals("3")){
				data.put("MANAGE_STATE", "0");
				ValueCardIdleDao.updateLostCardInfo(data);
			}else if(data.getString("RES_TYPE_TAG").equals("6")){
				data.put("MANAGE_STATE", "1");
				EmptyCardIdleDao.updateLostCardInfo(data);
			}

			data.put("SUC_NUM", sucNum);
			regLogByTTableLogId(data); // 登记资源订单
		}
		if (errorNum > 0) {
			ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
			IDataset errorList = ResBatchTmpDao.getErrorInfo(data);
			data.put("XML_PATH", "export/error.xml");
			bean.getErrorInfo(data, errorList);// 生成错误清单xml文件到本地
		}
		ResBatchTmpDao.deleteResTempBatchByLogId(data.getString("TRADE_ID")); // 删除临时表
		data.put("ERR_NUM", errorNum);// 错误记录条数
		data.put("SUC_NUM", sucNum);// 成功记录条数
		
		return data;
		
	}

}
