/*
 * Maintains automatic placement rules and their channel rows, working on a request map from the
 * caller. Adding stamps the staff's eparchy and a valid tag before checking for a duplicate
 * description. Reading loads a rule by row id and then its channels by that rule's code. Updating
 * applies per-channel actions in a batch, and deleting removes rules and then channel rows keyed
 * by the same codes; each write returns a count under SUCC_NUM.
 */
package com.valvalio.resservice.bean.paramers;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AutoPutRuleChnDao;
import com.valvalio.resservice.dao.config.ResAutoPutRuleDao;

public class AutoPutRuleMaintenBean extends ResBizBean {

	/**
	 * 查询规则编码
	 */
	public IDataset queryAutoPutRule(IData param, Pagination page) throws Exception {
		return ResAutoPutRuleDao.queryAutoPutRule(param, page);
	}

	/**
	 * 新增规则编码
	 */
	public IData addAutoPutRule(IData param) throws Exception {

		// Both values are set before the lookup, so the duplicate check is limited to valid rules
		// in the current staff's eparchy that have the same RULE_CODE_DESC.
		param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());// 获取当前操作员地州code
		param.put("VALID_TAG", "0");// 0为正常状态
		IData data = ResAutoPutRuleDao.qryAutoPutRuleByKey(param, new String[] { "RULE_CODE_DESC", "EPARCHY_CODE","VALID_TAG" });
		if (data != null) {
			String ruleCodeDesc = param.getString("RULE_CODE_DESC", "");
			CSAppException.apperr(ResException.RES_COMMON_9311, ruleCodeDesc);
		}
		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		int succNum = ResAutoPutRuleDao.addAutoPutRule(param);
		IData retData = new DataMap();
		retData.put("SUCC_NUM", succNum);
		return retData;
	}

	/**
	 * 查询规则信息及规则下的渠道信息
	 */
	public IData queryAutoPutRuleInfo(IData param) throws Exception {
		IDataset dataset = ResAutoPutRuleDao.queryAutoPutRuleByRowId(param);
		if (dataset.size() < 1) {
			CSAppException.apperr(ResException.RES_COMMON_9312);
		}
		// Only the first row is used; RULE_CODE is copied into the caller's param so that the
		// channel query returns that rule's channels.
		IData ruleInfo = dataset.getData(0);
		param.put("RULE_CODE", ruleInfo.getString("RULE_CODE"));
		IDataset chnInfos = AutoPutRuleChnDao.qryAutoPutRuleByRule_1(param);
		IData retData = new DataMap();
		retData.put("CHN_INFO", chnInfos);
		retData.put("RULE_INFO", ruleInfo);
		return retData;
	}

	/**
	 * 更新自动投放渠道信息
	 */
	public IData updateAutoPutRule(IData param) throws Exception {
		String classId = param.getString("CLASS_ID");
		String ruleCode = param.getString("RULE_CODE");
		String codeStr = param.getString("X_CODING_STR");
		// X_CODING_STR is parsed into rows that each carry a tag: "0" inserts, "1" deletes by key,
		// "2" deletes then re-inserts to replace the row, and any other tag is skipped.
		IDataset dataset = new DatasetList(codeStr);
		int result = 0;
		for (int i = 0; i < dataset.size(); i++) {
			IData param2 = dataset.getData(i);
			param2.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
			param2.put("RULE_CODE", ruleCode);
			param2.put("CLASS_ID", classId);
			String tag = param2.getString("tag");
			if ("0".equals(tag)) {// 新增
				result = AutoPutRuleChnDao.addAutoPutRuleChn_1(param2);
			} else if ("1".equals(tag)) {// 删除
				result = AutoPutRuleChnDao.delAutoPutRuleChnByKey_1(param2);
			} else if ("2".equals(tag)) {// 更新
				result = AutoPutRuleChnDao.delAutoPutRuleChnByKey_1(param2);
				result = AutoPutRuleChnDao.addAutoPutRuleChn_1(param2);
			}
		}
		IData retData = new DataMap();
		// Holds the count from the last DAO call made, or 0 when no row had a known tag.
		retData.put("SUCC_NUM", result);
		return retData;
	}

	/**
	 * 删除规则及其下的渠道信息
	 */
	public IData deleteAutoPutRule(IData param) throws Exception {
		int result = 0;
		String kindCode = param.getString("KIND_CODE", "");
		if (!"".equals(kindCode)) {
			String[] kindCodes = null;
			// 多个编码时去掉首尾括号和空白后拆分
			if (kindCode.contains(",")) {
				// For example "[A, B]" loses its first and last characters and its whitespace,
				// giving A and B; a single code with no comma is kept whole as a one-element
				// array.
				kindCodes = kindCode.substring(1, kindCode.length() - 1).replaceAll("\\s+", "").split(",");
			} else {
				kindCodes = kindCode.split(",");
			}
			IDataset dataset = StringUtil.arrayToDataset(kindCodes, "RULE_CODE");
			// The count adds the length of each returned result array; the same codes are then
			// renamed to RSRV_NUM1, the key used to delete channel rows.
			result += ResAutoPutRuleDao.deleteAutoPutRuleByKey(dataset, new String[] { "RULE_CODE" }).length;
			dataset = StringUtil.changeDatasetKeyName(dataset, "RULE_CODE", "RSRV_NUM1");
			result += AutoPutRuleChnDao.deleteAutoPutRuleChnByKey(dataset, new String[] { "RSRV_NUM1" }).length;
		}
		IData retData = new DataMap();
		retData.put("SUCC_NUM", result);
		return retData;
	}

}
