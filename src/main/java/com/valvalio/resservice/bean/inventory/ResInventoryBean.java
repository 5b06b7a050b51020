/*
 * Imports and queries inventory-count records for value cards, SIM cards and physical goods,
 * writing the detail rows through ExtNumDao. Each import reads an uploaded spreadsheet with its
 * own sheet config and checks every row against required fields and lookup tables. It then stages
 * the rows in a temporary batch under a trade id, rejects data already recorded, writes one detail
 * row per file row and deletes the staged batch. Data problems come back as rows with
 * ERROR_REASON; a finished import returns SUCC_NUM and TRADE_ID, so callers tell the two apart by
 * their keys.
 */
package com.valvalio.resservice.bean.inventory;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import org.apache.commons.lang3.StringUtils;
import com.valvalio.rescommon.common.exception.ResGoodsException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.exception.ResSimcardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResCorpDao;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.info.ExtNumDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

import java.util.HashSet;
import java.util.Set;

/**
 * Shares one pattern across the three resource groups, which differ in their inventory code (3001
 * value card, 3002 SIM, 3003 goods), their sheet config, their lookup checks and which file
 * columns map to the PARA_* fields.
 */
public class ResInventoryBean extends ResBizBean {
	/**
	 * 查询列表
	 *
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */

	public IDataset queryValueCard(IData param, Pagination pagination) throws Exception {
		// getResKindInfo splits the incoming kind code, and only its last element is sent to the
		// query; when it returns null the code is passed on unchanged.
		String[] queryCode = StringUtil.getResKindInfo(param.getString("RES_KIND_CODE"));
		if (queryCode != null) {
			String resKindCode = queryCode[queryCode.length - 1];
			param.put("RES_KIND_CODE", resKindCode);
		}

		// The caller's eparchy is always overwritten with the logged-in staff's eparchy, so a
		// query never reaches another area's records.
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());

		return ExtNumDao.queryValueCard(param, pagination);
	}

	public IDataset querySimCard(IData param, Pagination pagination) throws Exception {
		String[] queryCode = StringUtil.getResKindInfo(param.getString("RES_KIND_CODE"));
		if (queryCode != null) {
			String resKindCode = queryCode[queryCode.length - 1];
			param.put("RES_KIND_CODE", resKindCode);
		}

		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());

		return ExtNumDao.querySimCard(param, pagination);
	}

	public IDataset queryGoods(IData param, Pagination pagination) throws Exception {
		String[] queryCode = StringUtil.getResKindInfo(param.getString("RES_KIND_CODE"));
		if (queryCode != null) {
			String resKindCode = queryCode[queryCode.length - 1];
			param.put("RES_KIND_CODE", resKindCode);
		}

		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());

		return ExtNumDao.queryGoods(param, pagination);
	}

	/**
	 * 导入有价卡资源
	 *
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset importValueCard(IData params) throws Exception {

		// Steps must run in this order: the duplicate check works on the parsed rows, the
		// existence check needs the trade id from staging, and each return after staging deletes
		// that trade id's temporary rows.
		String stockId = params.getString("STOCK_ID");
		String filePath = params.getString("FILE_PATH");
		String remark = params.getString("REMARK");

		// 获取文件内容
		IData param = new DataMap();
		param.put("FILE_PATH", filePath);
		IDataset fileData = getValueCardFileContent(param);

		// 检查数据是否有重复
		IDataset check = checkRepeatData(fileData);
		// Duplicate START_NO values stop the import before anything is staged, so no temporary
		// rows need cleaning here.
		if (check.size() > 0) {
			return check;
		}

		// 批量数据插入临时表
		String tradeId = ResBatchTmpDao.insTempTableBySet(fileData, "START_NO");

		// 判断导入数据是否已存在
		param.clear();
		param.put("TRADE_ID", tradeId);
		param.put("RES_IMPORT_CODE", "3001");
		// Any rows returned here describe data already on record for import code 3001; the staged
		// batch is dropped and those rows are returned in place of a count.
		check = ExtNumDao.checkDataExist(param);
		if (check.size() > 0) {
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
			return check;
		}

		// 组装资源明细表主信息
		param.clear();
		// These shared header fields are copied into every detail row; VALID_TAG starts at 0 and
		// PARA_VALUE12 carries the caller's STOCK_ID.
		param.put("RES_IMPORT_CODE", "3001");
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());// 地州编码
		param.put("UPDATE_TIME", TimeUtil.getSysTime());
		param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		param.put("PARA_VALUE12", stockId);
		param.put("REMARK", remark);
		param.put("VALID_TAG", "0");

		// 组装资源明细表明细信息
		int insertNum = 0;
		// Reached only when the existence check returned no rows, so the branch always runs at
		// this point.
		if (check.size() <= 0) {
			IDataset insertSet = new DatasetList();
			for (int i = 0; i < fileData.size(); i++) {
				IData data = new DataMap();
				data.putAll(param);
				data.put("PARA_ATTR", "3001");// 有价卡盘点
				data.put("PARA_CODE1", fileData.getData(i).getString("START_NO"));// 起始串号
				data.put("PARA_CODE2", fileData.getData(i).getString("END_NO"));// 结束串号
				data.put("PARA_NAME", "有价卡资源盘点");// 资源实体描述
				data.put("PARA_VALUE1", fileData.getData(i).getString("NUM"));// 数量
				data.put("PARA_VALUE2", fileData.getData(i).getString("RES_KIND_CODE"));// 有价卡类型
				data.put("PARA_VALUE3", fileData.getData(i).getString("RES_COST"));// 面值
				data.put("PARA_VALUE4", fileData.getData(i).getString("FACTORY_CODE"));// 生产厂商
				insertSet.add(data);
			}

			// 插入资源明细表
			insertNum = ExtNumDao.insertExtNum(insertSet);

			// 清除临时表数据
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
		}

		// 组装返回参数
		IData retData = new DataMap();
		retData.put("SUCC_NUM", insertNum);
		retData.put("TRADE_ID", tradeId);

		return new DatasetList(retData);
	}

	/**
	 * Finds START_NO values that occur more than once and returns one error row per value with its
	 * total count. For each row it counts matching later rows; dataAll stores every reported value
	 * so a repeat is not reported again when the loop reaches it. Example with START_NO A, B, A:
	 * i=0 counts 2 and reports A; i=1 finds no match; i=2 is skipped because A is in dataAll. An
	 * empty input returns an empty list.
	 */
	private IDataset checkRepeatData(IDataset params) {

		IData data = null;
		String comTer = null;
		IData dataAll = new DataMap();
		IDataset dataset = new DatasetList();
		int size = params.size();
		for (int i = 0; i < size; i++) {
			IData temp1 = params.getData(i);
			comTer = temp1.getString("START_NO", "").trim();
			if (!dataAll.containsValue(comTer)) {

				int num = 1;
				for (int j = i + 1; j < size; j++) {
					IData temp2 = params.getData(j);
					data = new DataMap();
					if (comTer.equals(temp2.getString("START_NO", ""))) {
						num++;
					}

					// The report is added only once the inner loop reaches the last row, after all
					// later matches have been counted.
					if (j == size - 1 && num > 1) {
						data.put("PARA_CODE1", comTer);
						data.put("ERROR_REASON", "导入数据有重复,重复条数为: " + num);
						data.put("PROMPT", "请删除重复数据再进行入库操作!");
						dataAll.put("" + i, comTer);
						dataset.add(data);
					}
				}
			}
		}
		return dataset;
	}

	/**
	 * Parses the value-card sheet and returns every accepted row, after each one has passed
	 * checkValueCardFileDataValid.
	 */
	private IDataset getValueCardFileContent(IData param) throws Exception {
		IDataset dataset = new DatasetList();
		String filePath = param.getString("FILE_PATH");

		// The visit is set on the import file action before beginImport so the import runs in the
		// current staff's context.
		ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
		IData fileData = ImpExpUtil.beginImport(null, filePath,
				ExcelConfig.getSheets("upload/terminal/valuecard/valuecard.xml"));

		// For each row the parser placed in the error lists, apperr is called with the code for
		// the first empty field, checked in the order RESINVENTORY_TYPE, START_NO, END_NO, NUM; an
		// error row with all four filled triggers no call.
		IDataset[] errLists = (IDataset[]) fileData.get("error");
		for (IDataset error : errLists) {
			for (int i = 0; i < error.size(); i++) {
				IData data = error.getData(i);
				if (StringUtil.isNull(data.getString("RESINVENTORY_TYPE", ""))) {
					CSAppException.apperr(ResPaycardException.RES_PAYCARD_4001);
				} else if (StringUtil.isNull(data.getString("START_NO", ""))) {
					CSAppException.apperr(ResPaycardException.RES_PAYCARD_4002);
				} else if (StringUtil.isNull(data.getString("END_NO", ""))) {
					CSAppException.apperr(ResPaycardException.RES_PAYCARD_4003);
				} else if (StringUtil.isNull(data.getString("NUM", ""))) {
					CSAppException.apperr(ResPaycardException.RES_PAYCARD_4004);
				}
			}
		}
		// 校验文件数据是否正确
		IDataset[] rightLists = (IDataset[]) fileData.get("right");
		for (IDataset right : rightLists) {
			for (int i = 0; i < right.size(); i++) {
				IData data = right.getData(i);
				checkValueCardFileDataValid(data);
			}
			// A list is appended only after every row in it has been checked.
			dataset.addAll(right);
		}
		return dataset;
	}

	/**
	 * Checks one value-card row: the inventory type, that NUM equals the size of the serial range,
	 * that RES_COST is numeric, and that the kind and factory exist.
	 */
	private void checkValueCardFileDataValid(IData data) throws Exception {
		// 校验盘点类型
		String inventoryType = data.getString("RESINVENTORY_TYPE", "");
		if (!"3001".equals(inventoryType)) {
			CSAppException.apperr(ResPaycardException.RES_PAYCARD_4001);
		}

		// 校验串号是否合法
		String starResNo = data.getString("START_NO");
		String endResNo = data.getString("END_NO");
		// 起始串号截取掉相同前缀
		String prefix = StringUtil.getPrefix(starResNo, endResNo);
		// Prefix stripping happens only for start serials longer than 6 characters, keeping the
		// part that is parsed short enough for an int. Example: if getPrefix gives "1234567" for
		// start 1234567001 and end 1234567100, the remainders parse to 1 and 100, so NUM must be
		// 100.
		if (starResNo.length() > 6) {
			starResNo = starResNo.substring(prefix.length());
			endResNo = endResNo.substring(prefix.length());
		}
		String num = data.getString("NUM");
		// StringUtils.isNumeric accepts digits only, so signs, decimals, empty and null all fail.
		if (!StringUtils.isNumeric(num)) {
			CSAppException.apperr(ResPaycardException.RES_PAYCARD_4008, num);
		}
		// The range is inclusive: start 1 and end 100 give 100 - 1 + 1 = 100.
		if ((Integer.parseInt(endResNo) - Integer.parseInt(starResNo) + 1) != Integer.parseInt(num)) {
			CSAppException.apperr(ResPaycardException.RES_PAYCARD_4009, prefix + starResNo, prefix + endResNo, num);
		}

		String resCost = data.getString("RES_COST");
		if (!StringUtils.isNumeric(resCost)) {
			CSAppException.apperr(ResPaycardException.RES_PAYCARD_4007, resCost);
		}
		String resKindCode = data.getString("RES_KIND_CODE");
		IData param = new DataMap();
		param.put("RES_KIND_CODE", resKindCode);
		param.put("RES_COST", resCost);
		param.put("RES_TYPE_CODE", String.valueOf(3));
		param.put("EPARCHY_CODE1", "ZZZZ");
		param.put("EPARCHY_CODE2", getVisit().getStaffEparchyCode());
		// The kind must match this RES_KIND_CODE and RES_COST under resource type 3, with ZZZZ and
		// the staff's eparchy passed as the two eparchy values; an empty result fails the row.
		IDataset kindInfo = ResKindDao.getKindByType(param);
		if (kindInfo.size() < 1) {
			CSAppException.apperr(ResPaycardException.RES_PAYCARD_4005, resKindCode, resCost);
		}

		// 校验厂商是否正确
		String factory = data.getString("FACTORY_CODE");
		// The factory is looked up by exact keys with eparchy ZZZZ and resource type 3; only a
		// null result is treated as missing.
		IData corpInfo = ResCorpDao.qryCorpByKeys(new String[] { "CORP_NO", "EPARCHY_CODE", "RES_TYPE_CODE" },
				new String[] { factory, "ZZZZ", String.valueOf(3) });
		if (corpInfo == null) {
			CSAppException.apperr(ResPaycardException.RES_PAYCARD_4006, factory);
		}
	}

	/**
	 * Same pipeline as importValueCard under import code 3002, with SIM-specific columns mapped
	 * into the detail rows.
	 */
	public IDataset importSimCard(IData params) throws Exception {
		String stockId = params.getString("STOCK_ID");
		String filePath = params.getString("FILE_PATH");
		String remark = params.getString("REMARK");
		// 获取文件内容
		IData param = new DataMap();
		param.put("FILE_PATH", filePath);
		IDataset fileData = getSimCardFileContent(param);

		// 检查数据是否有重复
		IDataset check = checkRepeatData(fileData);
		// A duplicate START_NO returns the error rows before any staging.
		if (check.size() > 0) {
			return check;
		}

		// 批量数据插入临时表
		String tradeId = ResBatchTmpDao.insTempTableBySet(fileData, "START_NO");

		// 判断导入数据是否已存在
		param.clear();
		param.put("TRADE_ID", tradeId);
		param.put("RES_IMPORT_CODE", "3002");
		check = ExtNumDao.checkDataExist(param);
		// Rows already on record for import code 3002 abort the import after the staged batch is
		// removed.
		if (check.size() > 0) {
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
			return check;
		}
		// 组装资源明细表主信息
		param.clear();
		param.put("RES_IMPORT_CODE", "3002");
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());// 地州编码
		param.put("UPDATE_TIME", TimeUtil.getSysTime());
		param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		param.put("PARA_VALUE12", stockId);
		param.put("REMARK", remark);
		param.put("VALID_TAG", "0");

		// 组装资源明细表明细信息
		int result = 0;
		if (check.size() <= 0) {
			IDataset insertSet = new DatasetList();
			for (int i = 0; i < fileData.size(); i++) {
				IData data = new DataMap();
				data.putAll(param);
				data.put("PARA_ATTR", "3002");// sim卡盘点
				data.put("PARA_CODE1", fileData.getData(i).getString("START_NO"));// 起始串号
				data.put("PARA_CODE2", fileData.getData(i).getString("END_NO"));// 结束串号
				data.put("PARA_NAME", "SIM卡资源盘点");// 资源实体描述
				data.put("PARA_VALUE1", fileData.getData(i).getString("NUM"));// 数量
				data.put("PARA_VALUE2", fileData.getData(i).getString("SIM_TYPE_CODE"));// sim卡类型
				data.put("PARA_VALUE3", fileData.getData(i).getString("CAPACITY_TYPE_CODE"));// 容量类型
				data.put("PARA_VALUE4", fileData.getData(i).getString("FACTORY_CODE"));// 生产厂商
				// REMARK_1 to REMARK_3 from the file go straight into PARA_VALUE5 to PARA_VALUE7.
				data.put("PARA_VALUE5", fileData.getData(i).getString("REMARK_1"));
				data.put("PARA_VALUE6", fileData.getData(i).getString("REMARK_2"));
				data.put("PARA_VALUE7", fileData.getData(i).getString("REMARK_3"));
				insertSet.add(data);
			}

			// 插入资源明细表
			result = ExtNumDao.insertExtNum(insertSet);
			// 清除临时表数据
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

		}

		IData retData = new DataMap();
		retData.put("SUCC_NUM", result);
		retData.put("TRADE_ID", tradeId);

		return new DatasetList(retData);
	}

	/**
	 * Parses the SIM sheet and returns the accepted rows once each one has passed
	 * checkSimCardFileDataValid.
	 */
	private IDataset getSimCardFileContent(IData param) throws Exception {
		IDataset dataset = new DatasetList();
		String filePath = param.getString("FILE_PATH");

		ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
		IData fileData = ImpExpUtil.beginImport(null, filePath,
				ExcelConfig.getSheets("upload/terminal/simcard/simcard.xml"));

		// Error rows are checked for empty fields in the order RESINVENTORY_TYPE, START_NO,
		// END_NO, NUM, and only the first empty one is reported.
		IDataset[] errLists = (IDataset[]) fileData.get("error");
		for (IDataset err : errLists) {
			for (int i = 0; i < err.size(); i++) {
				IData data = err.getData(i);
				if (StringUtil.isNull(data.getString("RESINVENTORY_TYPE", ""))) {
					CSAppException.apperr(ResSimcardException.RES_SIMCARD_2012);// 盘点类型不能为空
				} else if (StringUtil.isNull(data.getString("START_NO", ""))) {
					CSAppException.apperr(ResSimcardException.RES_SIMCARD_2013);// 起始串号不能为空
				} else if (StringUtil.isNull(data.getString("END_NO", ""))) {
					CSAppException.apperr(ResSimcardException.RES_SIMCARD_2014);// 结束串号不能为空
				} else if (StringUtil.isNull(data.getString("NUM", ""))) {
					CSAppException.apperr(ResSimcardException.RES_SIMCARD_2015);// 盘点数量不能为空
				}
			}
		}

		// 校验文件数据是否正确
		IDataset[] rightLists = (IDataset[]) fileData.get("right");
		for (IDataset right : rightLists) {
			for (int i = 0; i < right.size(); i++) {
				IData data = right.getData(i);
				checkSimCardFileDataValid(data);
			}
			dataset.addAll(right);
		}

		return dataset;
	}

	/**
	 * Checks one SIM row: inventory type 3002, that the serial range matches NUM, and that the SIM
	 * type and factory exist under resource type 1.
	 */
	private void checkSimCardFileDataValid(IData data) throws Exception {

		// 校验盘点类型是否合法
		String inventoryType = data.getString("RESINVENTORY_TYPE");
		if (!"3002".equals(inventoryType)) {
			CSAppException.apperr(ResPaycardException.RES_PAYCARD_4001);
		}
		// 校验串号是否合法
		String starResNo = data.getString("START_NO");
		String endResNo = data.getString("END_NO");
		String num = data.getString("NUM");
		// 起始串号截取掉相同前缀
		String prefix = StringUtil.getPrefix(starResNo, endResNo);
		// As in the value-card check, the shared prefix is removed only when the start serial is
		// longer than 6 characters, before the numbers are parsed.
		if (starResNo.length() > 6) {
			starResNo = starResNo.substring(prefix.length());
			endResNo = endResNo.substring(prefix.length());
		}

		if (!StringUtils.isNumeric(num)) {
			CSAppException.apperr(ResSimcardException.RES_SIMCARD_2018, num);
		}
		// NUM must equal the inclusive range size, end - start + 1.
		if ((Integer.parseInt(endResNo) - Integer.parseInt(starResNo) + 1) != Integer.parseInt(num)) {
			CSAppException.apperr(ResSimcardException.RES_SIMCARD_2019, prefix + starResNo, prefix + endResNo, num);
		}

		// 校验sim卡类型是否合法
		String resKindCode = data.getString("SIM_TYPE_CODE");
		IData param = new DataMap();
		param.clear();
		param.put("RES_KIND_CODE", resKindCode);
		param.put("RES_TYPE_CODE", String.valueOf(1));
		param.put("EPARCHY_CODE1", "ZZZZ");
		param.put("EPARCHY_CODE2", getVisit().getStaffEparchyCode());
		// The SIM type is checked against the kind table with resource type 1 and the pair of
		// eparchy values, ZZZZ and the staff's own.
		IDataset kindInfo = ResKindDao.getKindByType(param);
		if (kindInfo.size() < 1) {
			CSAppException.apperr(ResSimcardException.RES_SIMCARD_2017, resKindCode);// SIM卡类型不存在
		}

		// 校验生产厂商是否存在
		String factory = data.getString("FACTORY_CODE");
		param.clear();
		param.put("EPARCHY_CODE1", getVisit().getStaffEparchyCode());
		param.put("EPARCHY_CODE2", "ZZZZ");
		param.put("CORP_NO", factory);
		param.put("RES_TYPE_CODE", String.valueOf(1));

		// Unlike the value-card check, the factory is found with getProductor using both eparchy
		// values, and the row fails only on an empty result.
		IDataset corpInfo = ResCorpDao.getProductor(param);
		if (corpInfo.size() < 1) {
			CSAppException.apperr(ResSimcardException.RES_SIMCARD_2016, factory);// 请确认生产厂商是否正确
		}
	}

	/**
	 * Goods rows have no START_NO duplicate check; they are staged keyed on RES_KIND_CODE and
	 * RES_TYPE_CODE, then checked for existing data and for validity inside the staged batch
	 * before anything is written.
	 */
	public IDataset importGoods(IData params) throws Exception {
		String stockId = params.getString("STOCK_ID");
		String filePath = params.getString("FILE_PATH");
		String remark = params.getString("REMARK");
		// 获取文件内容
		IData param = new DataMap();
		param.put("FILE_PATH", filePath);
		IDataset fileData = getGoodsFileContent(param);

		// 批量数据插入临时表
		String tradeId = ResBatchTmpDao.insTempTableBySet(fileData, "RES_KIND_CODE", "RES_TYPE_CODE");

		// 判断导入数据是否已存在
		param.clear();
		param.put("TRADE_ID", tradeId);
		param.put("RES_IMPORT_CODE", "3003");
		IDataset check = ExtNumDao.checkDataExist(param);
		if (check.size() > 0) {
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
			return check;
		}

		// 检验导入的数据是否合法
		param.clear();
		param.put("TRADE_ID", tradeId);
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());// 地州编码
		// checkValidGoods works on the staged rows of this trade id in the staff's eparchy; any
		// positive count makes the import return the rows listed by exportErrorList.
		int checkValid = ExtNumDao.checkValidGoods(param);
		if (checkValid > 0) {
			IData data = new DataMap();
			data.put("PROMPT", "请根据模版检查数据正确后再导入!");
			check = ResBatchTmpDao.exportErrorList(param);

			// The prompt is added to the exported error rows so the result carries a PROMPT like
			// the duplicate reports do.
			StringUtil.addDataToDataset(data, check);

			// The keys are renamed so goods errors use the same PARA_CODE1 and ERROR_REASON keys
			// as the rows built by checkRepeatData.
			check = StringUtil.changeDatasetKeyName(check, "RES_NO", "PARA_CODE1");// 起始串号
			check = StringUtil.changeDatasetKeyName(check, "CHECK_INFO", "ERROR_REASON");// 错误原因

			// The staged batch is removed before the errors are returned, so a rejected import
			// leaves no temporary rows behind.
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
			return check;
		}

		// 组装资源明细表主信息
		param.clear();
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());// 地州编码
		param.put("UPDATE_TIME", TimeUtil.getSysTime());
		param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		param.put("PARA_VALUE12", param.getString("STOCK_ID"));// 盘点批次

		param.put("RES_IMPORT_CODE", "3003");
		param.put("PARA_VALUE12", stockId);
		param.put("REMARK", remark);
		param.put("VALID_TAG", "0");

		// 组装资源明细表明细信息
		int result = 0;
		// Goods detail rows store the kind code and resource type as PARA_CODE1 and PARA_CODE2
		// rather than a serial range.
		if (check.size() <= 0) {
			IDataset insertData = new DatasetList();
			for (int i = 0; i < fileData.size(); i++) {
				IData data = new DataMap();
				data.putAll(param);
				data.put("PARA_ATTR", "3003");// 实物盘点
				data.put("PARA_CODE1", fileData.getData(i).getString("RES_KIND_CODE"));// 实物编码
				data.put("PARA_CODE2", fileData.getData(i).getString("RES_TYPE_CODE"));// 资源大类
				data.put("PARA_NAME", "实物盘点");// 资源实体描述
				data.put("PARA_VALUE1", fileData.getData(i).getString("NUM"));// 数量
				data.put("PARA_VALUE2", fileData.getData(i).getString("DATA_TYPE"));// 数据类型
				insertData.add(data);
			}

			result = ExtNumDao.insertExtNum(insertData);
			ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

		}
		IData retData = new DataMap();
		retData.put("SUCC_NUM", result);
		retData.put("TRADE_ID", tradeId);

		return new DatasetList(retData);
	}

	/**
	 * Parses the goods sheet, checks each accepted row with checkGoodsFileDataValid and returns
	 * the accepted rows.
	 */
	private IDataset getGoodsFileContent(IData param) throws Exception {
		IDataset dataset = new DatasetList();
		String filePath = param.getString("FILE_PATH");
		ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
		IData fileData = ImpExpUtil.beginImport(null, filePath,
				ExcelConfig.getSheets("upload/terminal/goods/goods.xml"));
		IDataset[] rightLists = (IDataset[]) fileData.get("right");
		IDataset[] errLists = (IDataset[]) fileData.get("error");
		// Error rows are checked for empty fields in the order RESINVENTORY_TYPE, RES_TYPE_CODE,
		// RES_KIND_CODE, NUM.
		for (IDataset err : errLists) {
			for (int i = 0; i < err.size(); i++) {
				IData data = err.getData(i);
				if (StringUtil.isNull(data.getString("RESINVENTORY_TYPE", ""))) {
					CSAppException.apperr(ResGoodsException.RES_GOODS_5001);// 盘点类型-不能为空
				} else if (StringUtil.isNull(data.getString("RES_TYPE_CODE", ""))) {
					CSAppException.apperr(ResGoodsException.RES_GOODS_5002);// 资源大类-不能为空
				} else if (StringUtil.isNull(data.getString("RES_KIND_CODE", ""))) {
					CSAppException.apperr(ResGoodsException.RES_GOODS_5003);// 实物编码-不能为空
				} else if (StringUtil.isNull(data.getString("NUM", ""))) {
					CSAppException.apperr(ResGoodsException.RES_GOODS_5004);// 数量-不能为空
				}
			}
		}

		for (IDataset right : rightLists) {
			for (int i = 0; i < right.size(); i++) {
				IData data = right.getData(i);
				checkGoodsFileDataValid(data);
			}

			// Passing through a HashSet keeps each equal row once, and the rows are added in the
			// set's iteration order, not the file's order.
			Set set = new HashSet(right);
			dataset.addAll(set);
		}
		return dataset;
	}

	/**
	 * Checks one goods row: inventory type 3003, a numeric NUM, and a DATA_TYPE listed in the
	 * parameter table.
	 */
	private void checkGoodsFileDataValid(IData data) throws Exception {
		// 校验盘点类型
		String inventoryType = data.getString("RESINVENTORY_TYPE", "");
		if (!"3003".equals(inventoryType)) {
			CSAppException.apperr(ResGoodsException.RES_GOODS_5001);
		}
		// 校验盘点数量是否合法
		String num = data.getString("NUM");
		if (!StringUtils.isNumeric(num)) {
			CSAppException.apperr(ResGoodsException.RES_GOODS_5005, num);
		}

		// 校验数据类型是否存在合法
		String dataType = data.getString("DATA_TYPE");
		// DATA_TYPE is valid only if a parameter row exists with eparchy ZZZZ, PARA_ATTR 100,
		// PARA_CODE1 GOODSDATATYPE, VALID_TAG 0 and PARA_CODE2 equal to the value; a null result
		// fails the row.
		IData paraInfo = ResParaDao.qryKindByKeys(
				new String[] { "EPARCHY_CODE", "PARA_ATTR", "PARA_CODE1", "VALID_TAG", "PARA_CODE2" },
				new String[] { "ZZZZ", "100", "GOODSDATATYPE", "0", dataType });
		if (paraInfo == null) {
			CSAppException.apperr(ResGoodsException.RES_GOODS_5006, dataType);
		}
	}

}
