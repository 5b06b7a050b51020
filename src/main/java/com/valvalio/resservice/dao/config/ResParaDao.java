/*
 * Static lookups and updates over the resource parameter table TD_M_RES_PARA, plus a few over
 * TD_M_RES_CORP, TD_B_PRODUCT and TF_M_EXT_NUM. Each method delegates to ResDao with a table name
 * and a named SQL reference. Most single-parameter lookups build a fresh map of EPARCHY_CODE,
 * PARA_ATTR, PARA_CODE1 and PARA_CODE2 and run SEL_BY_GET_COMMPARA, then reduce the rows to one
 * value with a fallback. The eparchy comes from the caller, from the logged-in staff via
 * ResDao.getVisit(), or from the fixed code ZZZZ. Apart from the logger, the class holds no state,
 * so the methods can be called in any order.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 * 资源参数表(TD_M_RES_PARA)数据访问
 */
public class ResParaDao {
	public static final Logger log = Logger.getLogger(ResParaDao.class);

	/**
	 * 根据主键查询参数 出参：IData，无记录返回null
	 */
	public static IData qryKindByKeys(String[] keys, String[] values) throws Exception {
		// Hands the caller's key names and values straight to ResDao.qryByPK; nothing here checks
		// that the two arrays match in length.
		return ResDao.qryByPK("TD_M_RES_PARA", keys, values);
	}

	/**
	 * 按调用方给定的SQL_REF查询公共参数
	 */
	public static IDataset queryResCommParamByCode(IData param, String sqlRef) throws Exception {
		// Unlike the fixed-reference lookups below, the SQL reference comes from the caller, so
		// any statement registered under TD_M_RES_PARA can be run with param.
		return ResDao.qryByCodeParser("TD_M_RES_PARA", sqlRef, param);
	}

	/**
	 * 按地州、参数属性、编码1、编码2(、值1)查询公共参数
	 */
	public static IDataset queryCommparaByGet(IData param) throws Exception {
		// SEL_BY_GET_COMMPARA is shared by this method and the six pass-through wrappers after it;
		// they differ only in name, so the filter applied depends solely on which keys the caller
		// puts into param.
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 按参数属性、编码1、编码2查询参数
	 */
	public static IDataset queryResCommonByCode12(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 按参数属性、编码1、编码2查询资源信息参数
	 */
	public static IDataset getResInfoByCode12(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 按地州、参数属性、编码1、编码2查询参数信息
	 */
	public static IDataset getParaInfo(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 提供给其他系统的参数查询(地州、参数属性、编码1)
	 */
	public static IDataset getParaValue(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 查询环节相关参数值
	 */
	public static IDataset getResPara(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 按地州、参数属性、编码1查询参数(如一次可查询的号码数)
	 */
	public static IDataset getMaxQueryMphoneNum(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 按参数属性、编码1查询当前工号地州的参数
	 */
	public static IDataset queryResParaByAttrCode1(String paraAttr, String paraCode1) throws Exception {
		IData param = new DataMap();
		// The eparchy is taken from the current staff session rather than from an argument, so the
		// same call returns different rows for staff of different eparchies.
		param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
		param.put("PARA_ATTR", paraAttr);
		param.put("PARA_CODE1", paraCode1);
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 查询单条分配公共参数 出参：IData，未配置返回null
	 */
	public static IData getCommAssignParaSingleInfo(String eparchyCode, int paraAttr, String paraCode1, String paraCode2)
			throws Exception {
		IData param = new DataMap();
		param.put("EPARCHY_CODE", eparchyCode);
		// PARA_ATTR is stored as a string, so an int such as 1003 is put as "1003", the same form
		// the fixed-attribute lookups below use.
		param.put("PARA_ATTR", String.valueOf(paraAttr));
		param.put("PARA_CODE1", paraCode1);
		param.put("PARA_CODE2", paraCode2);
		IDataset dataset = ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
		// When several rows match, only the first is kept; an empty result gives null, so callers
		// must null-check.
		return dataset.size() > 0 ? dataset.getData(0) : null;
	}

	/**
	 * 取资源分配所用的资源类型编码(分配参数1003/ASSIGN_RES_TYPE的值1)，未配置时即为传入的资源类型
	 */
	public static String getAssignResTypeCode(String eparchyCode, String resTypeCode) throws Exception {
		IData param = new DataMap();
		param.put("EPARCHY_CODE", eparchyCode);
		param.put("PARA_ATTR", "1003");
		param.put("PARA_CODE1", "ASSIGN_RES_TYPE");
		param.put("PARA_CODE2", resTypeCode);
		IDataset dataset = ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
		if (dataset.size() > 0) {
			// The default covers a matched row without PARA_VALUE1 as well as the no-row case
			// below; for example, resTypeCode "A" with nothing configured comes back as "A".
			return dataset.getData(0).getString("PARA_VALUE1", resTypeCode);
		}
		return resTypeCode;
	}

	/**
	 * 取资源占用时长(分钟，参数1003/OCCUPY_TIME的值9)，未配置时默认30分钟
	 */
	public static int getOccupyTime(String eparchyCode) throws Exception {
		IData param = new DataMap();
		param.put("EPARCHY_CODE", eparchyCode);
		param.put("PARA_ATTR", "1003");
		param.put("PARA_CODE1", "OCCUPY_TIME");
		// PARA_CODE2 is pinned to "0", so one configured row per eparchy is expected for the
		// occupy time.
		param.put("PARA_CODE2", "0");
		IDataset dataset = ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
		if (dataset.size() > 0) {
			// Minutes are read from PARA_VALUE9, not PARA_VALUE1; 30 is passed as getInt's default
			// here and is also returned below when no row matches.
			return dataset.getData(0).getInt("PARA_VALUE9", 30);
		}
		return 30;
	}

	/**
	 * 取价值卡平台配置项(ZZZZ/1000/VC_CONFIG，编码2为配置项编号)的值1，未配置返回null
	 */
	public static String getVcConfigParaInfo(String paraCode) throws Exception {
		IData param = new DataMap();
		// The fixed eparchy code ZZZZ is used instead of the caller's or the session's, so this
		// configuration is read the same way for every eparchy.
		param.put("EPARCHY_CODE", "ZZZZ");
		param.put("PARA_ATTR", "1000");
		param.put("PARA_CODE1", "VC_CONFIG");
		param.put("PARA_CODE2", paraCode);
		IDataset dataset = ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
		// Returns PARA_VALUE1 of the first matching row, or null when nothing is configured for
		// paraCode.
		return dataset.size() > 0 ? dataset.getData(0).getString("PARA_VALUE1") : null;
	}

	/**
	 * 取操作原因(ZZZZ/1000/DEAL_REASON，编码2为原因编码)
	 */
	public static IDataset getDealReason(String dealReason) throws Exception {
		IData param = new DataMap();
		param.put("EPARCHY_CODE", "ZZZZ");
		param.put("PARA_ATTR", "1000");
		param.put("PARA_CODE1", "DEAL_REASON");
		param.put("PARA_CODE2", dealReason);
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 取价值卡最大延期天数配置(1000/VC_MAX_DELAY_DAY，天数在编码2)
	 */
	public static IDataset getConfigDelayTime(IData data) throws Exception {
		IData param = new DataMap();
		// The eparchy comes from the session, and no PARA_CODE2 is set; the delay days are read by
		// the caller from the returned rows.
		param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
		param.put("PARA_ATTR", "1000");
		param.put("PARA_CODE1", "VC_MAX_DELAY_DAY");
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BY_GET_COMMPARA", param);
	}

	/**
	 * 计算延期截止日期超出最大延期天数的天数(TIME_LENGTH)
	 */
	public static IDataset calConfigDelayTime(IData data) throws Exception {
		// Passes data unchanged to SEL_DELAY_TIME_LENGTH through qryByCode, so the inputs it needs
		// are those that statement binds.
		return ResDao.qryByCode("TD_M_RES_PARA", "SEL_DELAY_TIME_LENGTH", data);
	}

	/**
	 * 大屏选号临时占用参数
	 */
	public static IDataset getTempOccupyParam(IData data) throws Exception {
		return ResDao.qryByCode("TD_M_RES_PARA", "SEL_TEMP_OCCUPY_PARAM", data);
	}

	/**
	 * 查询靓号收费规则(1032)列表
	 */
	public static IDataset getFeeRule1032(IData data) throws Exception {
		IData param = new DataMap();
		// Only EPARCHY_CODE is copied from data into a fresh map, with PARA_ATTR fixed to 1032;
		// other fields in data do not reach the query.
		param.put("EPARCHY_CODE", data.getString("EPARCHY_CODE"));
		param.put("PARA_ATTR", "1032");
		return ResDao.qryByCode("TD_M_RES_PARA", "SEL_FEE_RULE_1032", param);
	}

	/**
	 * 按号码查询1032收费信息(无匹配规则时为默认收费信息)
	 */
	public static IDataset getFeeRule1032ByPara(IData data) throws Exception {
		return ResDao.qryByCode("TD_M_RES_PARA", "SEL_FEE_RULE_1032_BY_MPHONE", data);
	}

	/**
	 * 按号码查询靓号编码及费用 出参：IData，无匹配返回null
	 */
	public static IData getFeeCodeRule(String eparchyCode, String serialNumber) throws Exception {
		IData param = new DataMap();
		param.put("EPARCHY_CODE", eparchyCode);
		param.put("SERIAL_NUMBER", serialNumber);
		IDataset dataset = ResDao.qryByCode("TD_M_RES_PARA", "SEL_FEE_CODE_RULE_BY_SN", param);
		// Only the first matching row is returned, or null when the number matches no rule.
		return dataset.size() > 0 ? dataset.getData(0) : null;
	}

	/**
	 * 获取营业类型
	 */
	public static IDataset getOperType(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_OPER_TYPE", param);
	}

	/**
	 * 获取锁定类型
	 */
	public static IDataset getLockType(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_LOCK_TYPE", param);
	}

	/**
	 * 获取卡销毁原因
	 */
	public static IDataset getCardDiscardReason(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_CARD_DISCARD_REASON", param);
	}

	/**
	 * 获取部门(库存)级别
	 */
	public static IDataset getDepartLevel(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_DEPART_LEVEL", param);
	}

	/**
	 * 获取地市电子卡实例厂商
	 */
	public static IDataset getCityCorp(IData param) throws Exception {
		// This query and the provincial one below read TD_M_RES_CORP, not TD_M_RES_PARA.
		return ResDao.qryByCodeParser("TD_M_RES_CORP", "SEL_CITY_CORP", param);
	}

	/**
	 * 获取省级电子卡实例厂商
	 */
	public static IDataset getProvCorp(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_CORP", "SEL_PROV_CORP", param);
	}

	/**
	 * 获取产品信息
	 */
	public static IDataset getProductInfos(IData param) throws Exception {
		// Reads TD_B_PRODUCT, although it sits in the parameter DAO.
		return ResDao.qryByCodeParser("TD_B_PRODUCT", "SEL_PRODUCT_INFOS", param);
	}

	/**
	 * 常量参数维护：查询参数
	 */
	public static IDataset queryResCommon(IData param, Pagination page) throws Exception {
		// A paged query; page is passed through to ResDao with the parsed statement.
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_RES_COMMON", param, page);
	}

	/**
	 * 常量参数维护：进入页面查询可维护的参数类别
	 */
	public static IDataset queryResCommonInfo(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_RES_COMMON_INFO", param);
	}

	/**
	 * 常量参数维护：检查参数是否已存在
	 */
	public static IDataset checkExists(IData param) throws Exception {
		// The caller decides by whether the returned dataset is empty; nothing is reduced to a
		// boolean here.
		return ResDao.qryByCode("TD_M_RES_PARA", "SEL_COMMON_PARAM_EXISTS", param);
	}

	/**
	 * 常量参数维护：新增参数
	 */
	public static int addCommonParam(IData param) throws Exception {
		// Returns the update count from executeUpdateByCodeCode for the single inserted record.
		return ResDao.executeUpdateByCodeCode("TD_M_RES_PARA", "INS_COMMON_PARAM", param);
	}

	/**
	 * 常量参数维护：修改参数
	 */
	public static int updateCommonParam(IDataset params) throws Exception {
		// Returns the length of the batch result array, which is the number of entries submitted,
		// not the sum of rows each one changed.
		return ResDao.executeBatchByCodeCode("TD_M_RES_PARA", "UPD_COMMON_PARAM", params).length;
	}

	/**
	 * 常量参数维护：按ROWID将参数置为无效
	 */
	public static int deleteResCommonParam(IDataset params) throws Exception {
		// Each record in params must carry the four columns to set (VALID_TAG and the update
		// staff, depart and time) plus ROWID as the match key; the result is again the array
		// length.
		return ResDao.update("TD_M_RES_PARA", params, new String[] { "VALID_TAG", "UPDATE_STAFF_ID",
				"UPDATE_DEPART_ID", "UPDATE_TIME" }, new String[] { "ROWID" }).length;
	}

	/**
	 * 号码库存比率：按地市查询(1034)
	 */
	public static IDataset queryPhoneStoragePrecentByArea(IData param, Pagination page) throws Exception {
		// Paged like the stock and agent variants below; the three differ only in the SQL
		// reference.
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_STORAGE_PRECENT_BY_AREA", param, page);
	}

	/**
	 * 号码库存比率：按营业厅查询(1035)
	 */
	public static IDataset queryPhoneStoragePrecentByStock(IData param, Pagination page) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_STORAGE_PRECENT_BY_STOCK", param, page);
	}

	/**
	 * 号码库存比率：按代理商查询(1035)
	 */
	public static IDataset queryPhoneStoragePrecentByAgent(IData param, Pagination page) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_STORAGE_PRECENT_BY_AGENT", param, page);
	}

	/**
	 * 号码库存比率：新增
	 */
	public static int insStoragePrecent(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_M_RES_PARA", "INS_STORAGE_PRECENT", param);
	}

	/**
	 * 号码库存比率：修改
	 */
	public static int updStoragePrecent(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_M_RES_PARA", "UPD_STORAGE_PRECENT", param);
	}

	/**
	 * 号码库存比率：按主键删除
	 */
	public static int[] delStoragePrecent(IDataset params) throws Exception {
		// Returns the raw per-entry results array, unlike updateCommonParam, which returns only
		// its length.
		return ResDao.executeBatchByCodeCode("TD_M_RES_PARA", "DEL_BY_PK", params);
	}

	/**
	 * 号码品牌规则维护：查询
	 */
	public static IDataset queryBrandRuleMaintain(IData param, Pagination page) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_BRAND_RULE", param, page);
	}

	/**
	 * 号码品牌规则维护：新增
	 */
	public static int insBrandRuleMaintain(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_M_RES_PARA", "INS_BRAND_RULE", param);
	}

	/**
	 * 号码品牌规则维护：修改
	 */
	public static int updBrandRuleMaintain(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_M_RES_PARA", "UPD_BRAND_RULE", param);
	}

	/**
	 * 号码品牌规则维护：按主键置为无效
	 */
	public static int[] delBrandRuleMaintain(IDataset params) throws Exception {
		// Uses UPD_INVALID_BY_PK, the same reference as delSpecialEndFeeRule, so both mark rows
		// invalid through an update keyed by primary key.
		return ResDao.executeBatchByCodeCode("TD_M_RES_PARA", "UPD_INVALID_BY_PK", params);
	}

	/**
	 * 特殊尾号收费规则(1032)：查询
	 */
	public static IDataset querySpecialEndFeeRule(IData param, Pagination page) throws Exception {
		return ResDao.qryByCodeParser("TD_M_RES_PARA", "SEL_SPECIAL_END_FEE_RULE", param, page);
	}

	/**
	 * 特殊尾号收费规则(1032)：检查是否已存在
	 */
	public static IDataset querySpecialEndFeeRuleExits(IData param) throws Exception {
		return ResDao.qryByCode("TD_M_RES_PARA", "SEL_SPECIAL_END_FEE_RULE_EXISTS", param);
	}

	/**
	 * 特殊尾号收费规则(1032)：新增
	 */
	public static int insertSpecialEndFeeRule(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_M_RES_PARA", "INS_SPECIAL_END_FEE_RULE", param);
	}

	/**
	 * 特殊尾号收费规则(1032)：修改
	 */
	public static int updSpecialEndFeeRule(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_M_RES_PARA", "UPD_SPECIAL_END_FEE_RULE", param);
	}

	/**
	 * 特殊尾号收费规则(1032)：按主键置为无效
	 */
	public static int[] delSpecialEndFeeRule(IDataset params) throws Exception {
		return ResDao.executeBatchByCodeCode("TD_M_RES_PARA", "UPD_INVALID_BY_PK", params);
	}

	/**
	 * 一卡多号：校验号码可否入库，号码(9300/ONECARD_MANYNUM_INLAND_DATA)已存在时返回false
	 */
	public static boolean checkOneCardManyNumExist(IData data) throws Exception {
		IData param = new DataMap();
		param.put("EPARCHY_CODE", data.getString("EPARCHY_CODE"));
		param.put("PARA_ATTR", "9300");
		param.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
		param.put("PARA_CODE2", data.getString("SERIAL_NUMBER"));
		// Queries TF_M_EXT_NUM, not TD_M_RES_PARA, with the number as PARA_CODE2; true means zero
		// rows matched, so the number may be stocked, and false means it already exists.
		return ResDao.qryByCode("TF_M_EXT_NUM", "SEL_BY_PK", param).size() == 0;
	}

	/**
	 * 一卡多号：批量入库
	 */
	public static int instockOneCardManyNum(IDataset params) throws Exception {
		// Returns the number of batch entries, as updateCommonParam does.
		return ResDao.executeBatchByCodeCode("TF_M_EXT_NUM", "INS_ONECARD_MANYNUM", params).length;
	}

	/**
	 * 一卡多号：查询
	 */
	public static IDataset queryOneCardManyNum(IData param, Pagination page) throws Exception {
		// Paged query over TF_M_EXT_NUM with param passed through unchanged.
		return ResDao.qryByCodeParser("TF_M_EXT_NUM", "SEL_ONECARD_MANYNUM", param, page);
	}
}
