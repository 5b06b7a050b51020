/*
 * Adds blank cards into stock and moves them between the central stock and a target stock, then
 * writes trade logs and an error file. Single-entry paths put number ranges into a batch temp
 * table keyed by a trade id, while file paths parse sheets, encrypt each KI and insert the rows.
 * DAO checks then count the failing rows, the main insert or transfer reports a success count, and
 * trade logging runs only when that count is positive. The trade id doubles as LOG_ID, links the
 * temp rows, logs and error export, and keys the temp-row delete at the end. The methods pass
 * their state mostly as keys put into the shared param map, and the card mode comes from the
 * card's KI/OPC or from a commpara lookup on the card number.
 */
package com.valvalio.resservice.bean.emptycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.KIFunc;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardInrecDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;

public class EmptyCardCenAddBean extends ResBizBean {

	/**
	 * 查询局免实例入库端
	 * 
	 */
	public IDataset queryCenEmptyCardInfo(IData param, Pagination page) throws Exception {
		// Filters are chosen by precedence: a non-empty CITY wins and scopes the query to the
		// staff's eparchy through TRADE_EPARCHY_CODE, else a non-empty QUERY picks the second
		// variant, else the unconditioned query runs; a missing key counts as empty through the ""
		// default.
		if (StringUtil.isNotNull(param.getString("RES_KIND_CODE"))) {
			StringUtil.getResKind(param);
		}
		if (!"".equals(param.getString("CITY", ""))) {
			param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
			return EmptyCardIdleDao.queryEmptyCardByNoCond1(param, page);
		}
		if (!"".equals(param.getString("QUERY", ""))) {
			return EmptyCardIdleDao.queryEmptyCardByNoCond2(param, page);
		}
		return EmptyCardIdleDao.queryEmptyCardByNoCond(param, page);
	}

	/**
	 * Assignment and return listings call the same DAO query, so any difference between the two
	 * lists has to come from the keys in param.
	 */
	public IDataset queryCenAssignEmptyCardInfo(IData param, Pagination pagination) throws Exception {
		return EmptyCardIdleDao.queryEmptyInfoDuan(param, pagination);
	}

	public IDataset queryCenBackEmptyCardInfo(IData param, Pagination pagination) throws Exception {
		return EmptyCardIdleDao.queryEmptyInfoDuan(param, pagination);
	}

	/**
	 * 空卡入库
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData emptyCardCenAdd(IData param) throws Exception {
		// tradeId is replaced in both branches and then serves as TRADE_ID, LOG_ID and the key for
		// deleting temp rows.
		String tradeId = "";
		int errCount = 0;// 错误记录数
		int succNum = 0;// 成功记录数
		String importMode = param.getString("IMPORT_MODE");// 导入方式 0单条：1批量
		IData retMap = new DataMap();// 后台返回IDATA
		// Only "0" selects single-range entry; any other IMPORT_MODE, including a missing one,
		// takes the file branch.
		if ("0".equals(importMode)) {
			// 单条录入
			String startNo = param.getString("X_RES_NO_S");
			String endNo = param.getString("X_RES_NO_E");
			tradeId = ResBatchTmpDao.insTempTableByNos(startNo, endNo);// 根据起止号码写入临时表
			param.put("TRADE_ID", tradeId);
			param.put("LOG_ID", tradeId);
			// The check, judgeType and the insert all share one param, so the insert sees
			// TRADE_ID, LOG_ID and the card type keys set in that order; errCount counts rejected
			// rows while succNum comes from the insert.
			errCount = ResBatchTmpDao.emptyCardInCheckByTemp(param);// 判断这个资源是否存在
			// Card type is judged from the start number only, so every card in the range gets the
			// same CARD_DATA_TYPE and CARD_MODE_TYPE.
			judgeType(param, "0", startNo, null);
			succNum = EmptyCardIdleDao.addEmptyIdleByTemp(param);// 选择空闲卡入库
			// SUCCNUM is put before logging because initMainLog copies it into OPER_NUM and
			// RSRV_NUM1.
			param.put("SUCCNUM", succNum);
			if (succNum > 0) {
				regLogByTTableLogid(param);
			}
			if (errCount > 0) {
				IDataset errData = ResBatchTmpDao.exportErrorList(param);
				IDataset[] errList = new IDataset[] { errData };
				String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "白卡");// 返回文件的链接
				String errFileId = StringUtil.getErrorFileId(url);
				// The message is HTML with the error row count and a download link; status "100"
				// is recorded against the error file id parsed from the URL, and the same text is
				// returned as ERR_INFO.
				String errInfo = "<span class='e_red'>[" + errData.size() + "]条操作失败</span>，请<a href='" + url + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
				ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
				retMap.put("ERR_INFO", errInfo);
			}
		} else {
			IDataset importList = new DatasetList();
			// Rows from all sheets arrive flattened, with any KI already encrypted.
			recordFileInfo(param, importList);
			// Here the trade id comes back from the inrec insert rather than from the temp-table
			// insert used by the single branch.
			tradeId = SimCardInrecDao.insInrecEmptyTableBySet(importList, param);// 将所有记录插入到入库记录表
			param.put("TRADE_ID", tradeId);
			param.put("LOG_ID", tradeId);
			errCount = SimCardInrecDao.emptyCardInCheckByInrec(param);// 判断资源是否存在
			// Only the first imported row is inspected, so its KI/OPC presence and number decide
			// the card type for the whole file.
			judgeType(param, "1", null, importList);// 判断卡类型
			succNum = EmptyCardIdleDao.addEmptyIdleByInrec(param);
			param.put("SUCCNUM", succNum);
			if (succNum > 0) {
				regLogByTTableLogid(param);
			}
			if (errCount > 0) {
				// Errors in this branch come from the stock error query rather than the temp-table
				// export.
				IDataset errorList = SimCardIdleDao.queryInStockErrorList(param);
				IDataset[] errList = new IDataset[] { errorList };
				String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "白卡");
				String errFileId = StringUtil.getErrorFileId(url);
				String errInfo = "<span class='e_red'>[" + errorList.size() + "]条操作失败</span>，请<a href='" + url + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
				ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
				retMap.put("ERR_INFO", errInfo);
			}
		}

		// Runs only when every earlier step returns normally; it deletes by the trade id in both
		// branches.
		ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);// 删除临时表数据
		retMap.put("SUCCNUM", succNum);// 返回成功入库的记录
		retMap.put("LOG_ID", tradeId);// 返回日志编号
		return retMap;
	}

	/**
	 * 局免实例调拨
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData emptyCardCenDistribute(IData param) throws Exception {
		// Must run first: it derives origin and target stock keys from STOCK_ID, which the return
		// branch below then clears.
		initCenAssignParam(param);
		String logId = "";// 日志编号
		String X_GETMODE = param.getString("X_GETMODE");// 0：录入卡号 1：文件导入
		String OPER_TYPE = param.getString("OPER_TYPE");// 0：调拨 1：返还
		IData retMap = new DataMap();

		int succNum = 0;
		int operNum = 0;
		int errCount = 0;

		// For an X_GETMODE other than "0" or "1", logId stays empty and nothing is staged.
		if ("0".equals(X_GETMODE)) {
			// 录入
			logId = SeqUtilBean.getTradeId();// 获取一个交易ID
			operNum = addTemp(param, logId);// 录入号段写入临时表
		} else if ("1".equals(X_GETMODE)) {
			// 导入。
			IDataset dataset = new DatasetList();
			// CENASSIGN makes importDataByFile use the assignment sheet template;
			// initCenAssignParam has already set the same value.
			param.put("CENASSIGN", "1");
			recordFileInfo(param, dataset);
			// Imported rows are staged by their EMPTY_CARD_ID column, and operNum is the row
			// count.
			logId = ResBatchTmpDao.insTempTableBySet(dataset, "EMPTY_CARD_ID");
			operNum = dataset.size();
		}
		param.put("LOG_ID", logId);
		param.put("TRADE_ID", logId);
		// 检测空卡资源是否能调拨，返回错误数量
		if ("0".equals(OPER_TYPE))// 调拨
		{
			errCount = EmptyCardIdleDao.emptyCenAssignCheck(param);

		} else if ("1".equals(OPER_TYPE))// 返还
		{
			// STOCK_ID is blanked only after the return check, so the check still sees the source
			// stock.
			errCount = EmptyCardIdleDao.emptyCenBackCheck(param);
			param.put("STOCK_ID", "");
		}

		// The transfer runs whatever errCount is; only its success count drives logging.
		succNum = EmptyCardIdleDao.emptyCenAssign(param);// 调拨的主逻辑
		param.put("SUCCNUM", succNum);// 成功数量
		if (succNum > 0) {
			regLogByTTableLogidCen(param);// 登记交易流水表
		}
		if (errCount > 0) {
			IDataset errData = ResBatchTmpDao.exportErrorList(param);
			IDataset[] errList = new IDataset[] { errData };
			String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "白卡");
			String errFileId = StringUtil.getErrorFileId(url);
			String errInfo = "<span class='e_red'>[" + errData.size() + "]条操作失败</span>，请<a href='" + url + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
			ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
			retMap.put("ERR_INFO", errInfo);
		}
		ResBatchTmpDao.deleteResTempBatchByLogId(logId);
		retMap.put("SUCCNUM", succNum);// 成功数量返回到页面
		retMap.put("LOG_ID", logId);
		return retMap;
	}

	/**
	 * 记录文件导入信息记录方法
	 * 
	 * @param data
	 * @param dataset
	 * @throws Exception
	 */
	private void recordFileInfo(IData data, IDataset dataset) throws Exception {
		// Sheets are appended in order; a non-empty KI is replaced in the row itself by the
		// EncryptKI result before the row is added, and rows with an empty or missing KI pass
		// through unchanged.
		IDataset[] dataArray = importDataByFile(data);
		KIFunc kiFun = new KIFunc();
		for (int i = 0; i < dataArray.length; i++) {
			for (int j = 0; j < dataArray[i].size(); j++) {
				// 对ki进行加密处理
				String kiOld = ((IData) dataArray[i].get(j)).getString("KI", "");
				if (StringUtil.isNotNull(kiOld)) {
					String kiNew = kiFun.EncryptKI(kiOld);
					((IData) dataArray[i].get(j)).put("KI", kiNew);
				}
				dataset.add(dataArray[i].get(j));
			}
		}
	}

	/**
	 * A non-empty CENASSIGN selects the assignment template; otherwise the add template is used
	 * with the extra arguments 0, 0 and a whitespace regex. Only the dataset array stored under
	 * "right" is returned.
	 */
	public IDataset[] importDataByFile(IData data) throws Exception {
		String filePath = data.getString("FILE_PATH");
		// The file action receives the current visit before the import starts.
		ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
		IData impData = null;
		if (StringUtil.isNotNull(data.getString("CENASSIGN"))) {
			impData = ImpExpUtil.beginImport(null, filePath, ExcelConfig.getSheets("upload/simcard/emptycardassign/emptycard.xml"));
		} else {
			impData = ImpExpUtil.beginImport(null, filePath, ExcelConfig.getSheets("upload/simcard/emptycardAdd/emptycard.xml"), 0, 0, "\\s+");
		}
		IDataset[] array = (IDataset[]) impData.get("right");
		return array;
	}

	/**
	 * 批量卡入库，登记流水表
	 * 
	 * @param param
	 *            SUCCNUM、IMPORT_MODE、TRADE_ID
	 * @throws Exception
	 */
	public void regLogByTTableLogid(IData param) throws Exception {
		// The main trade record is always written; segment and per-card records depend on
		// IMPORT_MODE.
		IData logData = initMainLog(param);
		String tradeId = param.getString("TRADE_ID");
		String IMPORT_MODE = param.getString("IMPORT_MODE");
		logData.put("TRADE_ID", tradeId);

		// 1.登陆资源总日志表
		ResMainTradeDao.regResMainTrade(logData);
		String tradeSegId = "";
		if ("0".equals(IMPORT_MODE)) {
			// 2.登陆资源段日志表
			tradeSegId = ResTradeSegDao.regResSegTrade(logData);
			logData.put("TRADE_SEG_ID", tradeSegId);
			// 3.登陆卡库存变更表
			ResTradeSimCardDao.regResEmptyCardTradeByTempTab(tradeId, logData);

		}

		// Example: mode "0" with segment id "S1" keeps "S1"; any other mode leaves tradeSegId
		// empty so TRADE_SEG_ID becomes the trade id, and mode "1" then overwrites it with LOG_ID,
		// which emptyCardCenAdd set to that same trade id.
		if ("".equals(tradeSegId)) {
			logData.put("TRADE_SEG_ID", tradeId);
		}
		if ("1".equals(IMPORT_MODE)) {
			logData.put("TRADE_SEG_ID", param.getString("LOG_ID"));
			ResTradeSimCardDao.regResEmptyCardTradeByInrecTab(tradeId, logData); // 卡库存变更表
		}

	}

	/**
	 * 初始化记录空卡资源流水
	 */
	private IData initMainLog(IData data) throws Exception {
		// Trade type is fixed at "2001" and the origin eparchy and depart come from the session;
		// SUCCNUM fills both OPER_NUM and RSRV_NUM1, and optional keys fall back to the current
		// time, staff and depart.
		IData tradeData = new DataMap();
		tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));// 资源大类
		tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));// 资源类型
		tradeData.put("TRADE_TYPE_CODE", "2001");
		tradeData.put("OPER_FLAG", data.getString("IMPORT_MODE"));// --0单条：1批量
		tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));// 流水状态

		tradeData.put("O_EPARCHY_CODE", getVisit().getStaffEparchyCode());
		tradeData.put("O_DEPART_ID", getVisit().getDepartId()); // 仓库从哪个部门取资源
		tradeData.put("N_EPARCHY_CODE", data.getString("AIM_EPARCHY_CODE"));// --目标地市
		tradeData.put("N_STAFF_ID", getVisit().getStaffId());
		tradeData.put("N_STOCK_ID", data.getString("STOCK_ID", ""));// -----目标仓库
		tradeData.put("BEG_ID", data.getString("X_RES_NO_S"));
		tradeData.put("END_ID", data.getString("X_RES_NO_E"));
		tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
		tradeData.put("OPER_NUM", data.getString("SUCCNUM"));
		tradeData.put("RSRV_NUM1", data.getString("SUCCNUM"));
		tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
		tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
		tradeData.put("REMARK", data.getString("REMARK"));
		return tradeData;
	}

	/**
	 * Example: OPER_TYPE "0" with STOCK_ID "Xabcd" gives origin "07XX"/"Z07XX" and target
	 * "abcd"/"Xabcd"; any other OPER_TYPE swaps origin and target and uses trade type "2006".
	 * STOCK_ID must be non-null and non-empty or substring(1) throws.
	 */
	private void initCenAssignParam(IData param) throws Exception {
		// EPARCHY_CODE_NEW comes from the stock organisation lookup for STOCK_ID under the assign
		// resource type found for the staff's eparchy and the literal "6".
		String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), "6");
		String eparchyCode = StockOrgUtil.getStockEparchyCode(assignResTypeCode, param.getString("STOCK_ID"));
		param.put("EPARCHY_CODE_NEW", eparchyCode);
		param.put("TRADE_DEPART_ID", getVisit().getDepartId());
		param.put("TRADE_STAFF_ID", getVisit().getStaffId());
		param.put("CENASSIGN", "1");// 标示局免实例的调拨

		String OPER_TYPE = param.getString("OPER_TYPE");// 0调拨1返还
		if ("0".equals(OPER_TYPE))// 调拨
		{
			// 当局免实例调拨为调拨时
			param.put("TRADE_TYPE_CODE", "2003");
			param.put("AIM_STOCK_LEVEL", "E");

			param.put("O_EPARCHY_CODE", "07XX");// 总仓信息
			param.put("O_STOCK_ID", "Z07XX");// 总仓信息

			// The target eparchy is STOCK_ID without its first character.
			param.put("N_EPARCHY_CODE", param.getString("STOCK_ID").substring(1));
			param.put("N_STOCK_ID", param.getString("STOCK_ID"));

		} else {
			// 当局免实例调拨为返还时
			param.put("TRADE_TYPE_CODE", "2006");
			param.put("AIM_STOCK_LEVEL", "P");

			param.put("O_EPARCHY_CODE", param.getString("STOCK_ID").substring(1));
			param.put("O_STOCK_ID", param.getString("STOCK_ID"));

			param.put("N_EPARCHY_CODE", "07XX");// 总仓信息
			param.put("N_STOCK_ID", "Z07XX");// 总仓信息
		}
	}

	// 录入数据加入到临时表
	private int addTemp(IData param, String logId) throws Exception {
		// Each entry's BEG_ID to END_ID range is staged under the shared logId and its AMOUNT
		// added, e.g. amounts 100 and 50 return 150; an empty list returns 0. BEG_ID and END_ID on
		// param are overwritten each pass, so afterwards they hold the last segment, which
		// initMainLogCen copies.
		IDataset dataset = param.getDataset("INPUTLIST");
		int operNum = 0;
		for (int i = 0; i < dataset.size(); i++) {
			IData data = dataset.getData(i);
			String startNo = data.getString("BEG_ID");
			String endNo = data.getString("END_ID");
			int amount = data.getInt("AMOUNT");
			param.put("BEG_ID", startNo);
			param.put("END_ID", endNo);
			ResBatchTmpDao.insTempTableByNos(startNo, endNo, logId);
			operNum = operNum + amount;
		}
		return operNum;
	}

	/**
	 * 空卡调拨，登记流水表
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void regLogByTTableLogidCen(IData data) throws Exception {
		// LOG_ID becomes the trade id; in entry mode one segment record per INPUTLIST entry is
		// written with a fresh segment id, its range and AMOUNT, and the per-card record follows
		// with logData still holding the last segment's values.
		IData logData = initMainLogCen(data);
		logData.put("TRADE_ID", data.getString("LOG_ID"));
		// 1.登陆资源总日志表
		ResMainTradeDao.regResMainTrade(logData);
		// 2.登陆资源段日志表
		if ("0".equals(data.getString("X_GETMODE"))) {
			// INPUTLIST is rebuilt from its string form here, whereas addTemp reads it as a
			// dataset.
			IDataset orderList = new DatasetList(data.getString("INPUTLIST"));
			for (int i = 0; i < orderList.size(); i++) {
				String tradeSegId = SeqUtilDao.getResTradeId();

				String begId = (String) orderList.get(i, "BEG_ID");
				String endId = (String) orderList.get(i, "END_ID");
				String amoumt = (String) orderList.get(i, "AMOUNT");
				logData.put("BEG_ID", begId);
				logData.put("END_ID", endId);
				logData.put("TRADE_SEG_ID", tradeSegId);
				logData.put("OPER_NUM", amoumt);
				ResTradeSegDao.regResSegTrade(logData);
			}
			ResTradeSimCardDao.regResEmptyCardTradeByTempTab(logData.getString("TRADE_ID"), logData);// 卡库存变更表
		} else {
			// For file import the whole batch is one segment identified by LOG_ID.
			logData.put("TRADE_SEG_ID", data.getString("LOG_ID"));
			ResTradeSimCardDao.regResEmptyCardTradeByTempTab(logData.getString("TRADE_ID"), logData);// 卡库存变更表
		}

	}

	/**
	 * 初始化记录空卡调拨流水
	 */
	private IData initMainLogCen(IData data) throws Exception {
		// Unlike initMainLog, trade type, origin and target come from keys set by
		// initCenAssignParam, and OPER_FLAG records X_GETMODE.
		IData tradeData = new DataMap();
		tradeData.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));// 资源大类
		tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));// 资源类型
		tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));
		tradeData.put("OPER_FLAG", data.getString("X_GETMODE"));// --0录入：1文件导入
		tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));// 流水状态
		tradeData.put("O_EPARCHY_CODE", data.getString("O_EPARCHY_CODE"));
		tradeData.put("O_STOCK_ID", data.getString("O_STOCK_ID"));
		tradeData.put("N_EPARCHY_CODE", data.getString("N_EPARCHY_CODE"));// --目标地市
		tradeData.put("N_STOCK_ID", data.getString("N_STOCK_ID"));
		tradeData.put("N_STAFF_ID", getVisit().getStaffId());
		tradeData.put("BEG_ID", data.getString("BEG_ID"));
		tradeData.put("END_ID", data.getString("END_ID"));
		tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
		tradeData.put("OPER_NUM", data.getString("SUCCNUM"));
		tradeData.put("RSRV_NUM1", data.getString("SUCCNUM"));
		tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
		tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
		tradeData.put("REMARK", data.getString("REMARK"));
		return tradeData;
	}

	/**
	 * 根据参数表判断空卡是否为3G卡
	 * 
	 * @param emptyCardId
	 * @return
	 * @throws Exception
	 */
	public int getCommparaByCode(String emptyCardId) throws Exception {
		// Looks up the commpara row for subsystem CSM, attribute 189, code 1 and the login
		// eparchy; an empty result raises RES_SIMCARD_2108, otherwise PARA_CODE18 and PARA_CODE19
		// are concatenated into the list passed to is3GCard.
		IData param = new DataMap();
		String subsysCode = "CSM";
		String paramAttr = "189";
		String paramCode = "1";
		String eparchyCode = getVisit().getLoginEparchyCode();// 通过登录的工号来获取地市编码
		param.put("SUBSYS_CODE", subsysCode);
		param.put("PARAM_ATTR", paramAttr);
		param.put("PARAM_CODE", paramCode);
		param.put("EPARCHY_CODE", eparchyCode);
		IDataset tempInfos = ResDao.qryByCodeParser("TD_S_COMMPARA", "SEL1_PK_TD_S_COMMPARA", param, "cen1");
		if (tempInfos == null || tempInfos.size() == 0) {
			CSAppException.apperr(ResException.RES_SIMCARD_2108);
		}
		IData paramInfo = tempInfos.getData(0);
		return is3GCard(emptyCardId, paramInfo.getString("PARA_CODE18", "") + paramInfo.getString("PARA_CODE19", ""));
	}

	/**
	 * Returns 1 on a match, else 0. Example: list "|ab|cd|" and a card whose characters at index 6
	 * and 7 are "cd" searches for "|cd|" and returns 1. The card number needs at least 8
	 * characters or substring throws.
	 */
	public int is3GCard(String emptyCardId, String tdscdma) {
		// 卡号第7、8位出现在 "|" 分隔的列表中即为3G卡
		if (tdscdma.indexOf("|" + emptyCardId.substring(6, 8) + "|") >= 0) {
			return 1;
		}

		return 0;
	}

	/**
	 * 根据导入方式判断卡数据类型和卡模式类型
	 * 
	 * @param param
	 * @param tag
	 * @param emptyCardId
	 * @param importList
	 * @throws Exception
	 */
	public void judgeType(IData param, String tag, String emptyCardId, IDataset importList) throws Exception {
		// Tag "0" is single entry: data type is always "2", a 20-character number raises
		// RES_SIMCARD_2107, and the mode is "2" only when the commpara check matches, else "1".
		if ("0".equals(tag)) {
			int length = emptyCardId.length();
			param.put("CARD_DATA_TYPE", "2");
			if (length == 20) {
				CSAppException.apperr(ResException.RES_SIMCARD_2107);
			} else if (getCommparaByCode(emptyCardId) > 0) {
				param.put("CARD_MODE_TYPE", "2");
			} else {
				param.put("CARD_MODE_TYPE", "1");
			}
		} else {
			// File import with a null or empty list sets neither key.
			if (importList != null && importList.size() > 0) {
				IData emptyInfo = importList.getData(0);
				String KI = emptyInfo.getString("KI", "");
				String OPC = emptyInfo.getString("OPC", "");
				emptyCardId = emptyInfo.getString("EMPTY_CARD_ID", "");
				int length = emptyCardId.length();
				// A KI makes data type "1", and OPC then picks mode "2" or "1" without a table
				// lookup; without a KI the number rule applies, with RES_SIMCARD_2109 for 20
				// characters.
				if (StringUtil.isNotNull(KI)) {
					param.put("CARD_DATA_TYPE", "1");
					if (StringUtil.isNotNull(OPC)) {
						param.put("CARD_MODE_TYPE", "2");
					} else {
						param.put("CARD_MODE_TYPE", "1");
					}
				} else {
					param.put("CARD_DATA_TYPE", "2");
					if (length == 20) {
						CSAppException.apperr(ResException.RES_SIMCARD_2109);
					}
					if (getCommparaByCode(emptyCardId) > 0) {
						param.put("CARD_MODE_TYPE", "2");
					} else {
						param.put("CARD_MODE_TYPE", "1");
					}
				}

			}
		}
	}

}
