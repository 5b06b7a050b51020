/*
 * Manages the stock-organisation tree used by resource assignment rules: loading a root node,
 * listing child departments, creating a child stock under a parent, and removing stocks in bulk.
 * Most reads go straight to AssignRuleDao. loadDepartTreeRoot and createDepart first look up a
 * stock with queryStock and then reuse the same params map for later queries, so keys written
 * early (PARENT_DEPART_ID, DEPART_ID, STOCK_LEVEL) steer the later calls. Removal resolves each
 * department's region through StockOrgUtil before issuing one batch delete.
 */
package com.valvalio.resservice.bean.paramers;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.bizcommon.util.SysDateMgr;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.config.ResTradeDao;

public class ResAssignRuleBean extends ResBizBean {

	public ResAssignRuleBean() {
	}

	public IDataset queryDepartsByParent(IData data) throws Exception {
		return AssignRuleDao.queryDepartsByParent(data);
	}

	public IData loadDepartTreeRoot(IData params) throws Exception {
		IData retData = new DataMap();
		IData stock;
		// The root is whatever stock queryStock finds for the caller's params; a missing row
		// raises RES_COMMON_9201 instead of building a node.
		stock = queryStock(params);
		if (stock == null) {
			CSAppException.apperr(ResException.RES_COMMON_9201);
		} else {
			retData = loadDepartTreeRoot(params, stock);
		}
		return retData;
	}

	private IData loadDepartTreeRoot(IData params, IData stock) throws Exception {
		// This is written into params before queryDepartsByParent runs below, so NODE_COUNT counts
		// the root's direct children.
		params.put("PARENT_DEPART_ID", stock.getString("DEPART_ID"));
		IData root = new DataMap();
		root.put("DEPART_ID", stock.getString("DEPART_ID"));
		// The label has the form code|level text|name, where the level text is looked up in
		// TD_M_RES_PARA by fixed keys plus the stock's STOCK_LEVEL. For example, code D01 and name
		// North with 3 children give DEPART_TEXT "D01|<level text>|North" and NODE_COUNT "3".
		root.put("DEPART_TEXT", stock.getString("DEPART_CODE", "") + "|"
				+ StaticUtil.getStaticValueDataSource(getVisit(), "res", "TD_M_RES_PARA", new String[] {
						"EPARCHY_CODE", "PARA_ATTR", "PARA_CODE1", "PARA_CODE2" }, "PARA_VALUE1", new String[] {
						"ZZZZ", "1000", "STOCK_LEVEL", stock.getString("STOCK_LEVEL", "") }) + "|"
				+ stock.getString("DEPART_NAME", ""));
		root.put("NODE_COUNT", String.valueOf(queryDepartsByParent(params).size()));
		return root;
	}

	public IData queryStock(IData params) throws Exception {
		return AssignRuleDao.queryStock(params);
	}

	public IDataset queryResTradeCode(IData params) throws Exception {
		// This overrides any caller value, so only trade code 3012 is queried.
		params.put("RES_TRADE_CODE", "3012");
		return ResTradeDao.getRestrade(params);
	}

	public IDataset queryDepartInfo(IData params) throws Exception {
		IData father = AssignRuleDao.queryStock(params);
		// Replaces the caller's filter with the looked-up stock's own parent id, or blank if it
		// has none.
		params.put("PARENT_DEPART_ID", father.getString("PARENT_DEPART_ID", ""));
		return AssignRuleDao.queryDepartInfo(params);
	}

	public IData createDepart(IData params) throws Exception {
		params.put("DEPART_ID", params.getString("STOCK_ID", ""));
		IData retData = new DataMap();
		IData stock = AssignRuleDao.queryStock(params);
		// An existing stock with the requested STOCK_ID short-circuits with SUCC_NUM -1 and no
		// insert.
		if (stock != null) {
			retData.put("SUCC_NUM", "-1");
			return retData;
		}
		params.put("DEPART_ID", params.getString("PARENT_DEPART_ID", ""));
		IData parentDepart = AssignRuleDao.queryStock(params);
		String parentLevel = parentDepart.getString("STOCK_LEVEL");
		String stockLevel = params.getString("STOCK_LEVEL");
		// Without an explicit level, the child takes the level below its parent: parent P gives E,
		// parent E gives C, and any other parent level gives C.
		if (StringUtil.isNull(stockLevel)) {
			if (parentLevel.equals("P")) {
				stockLevel = "E";
			} else if (parentLevel.equals("E")) {
				stockLevel = "C";
			} else {
				stockLevel = "C";
			}
		}
		params.put("STOCK_LEVEL", stockLevel);
		String departId = params.getString("STOCK_ID", "");
		IData depart = AssignRuleDao.queryDepart(params);
		if (depart == null) {
			CSAppException.apperr(ResException.RES_COMMON_9202, departId);
		}
		// Validity runs to SysDateMgr.getTheLastTime(), and the operator's staff, department and
		// region are recorded as the trade source.
		params.put("END_DATE", SysDateMgr.getTheLastTime());
		params.put("TRADE_STAFF_ID", getVisit().getStaffId());
		params.put("TRADE_DEPART_ID", getVisit().getDepartId());
		params.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
		int succNum = AssignRuleDao.createDepart(params);

		retData.put("SUCC_NUM", succNum);
		return retData;
	}

	public IData removeDepart(IData param) throws Exception {
		String key = param.getString("KIND_CODE", "");
		String[] departs = null;
		// 多个部门时去掉首尾括号和空白后拆分
		if (key.contains(",")) {
			// For example, "[D1, D2]" becomes D1 and D2, while a single id such as D1 is used
			// whole because its split yields one element.
			departs = key.substring(1, key.length() - 1).replaceAll("\\s+", "").split(",");
		} else {
			departs = key.split(",");
		}
		String resTypeCode = param.getString("RES_TYPE_CODE");
		String[] eparchyCodes = getEparchyCodes(departs, resTypeCode);

		// Rows line up by index, so departs[i] is paired with eparchyCodes[i]; the resource type
		// is then added.
		IDataset dataset = StringUtil.arrayToDataset(departs, "DEPART_ID");
		dataset = StringUtil.addArrayToDataset(dataset, eparchyCodes, "EPARCHY_CODE");
		StringUtil.addStrToDataset(dataset, param.getString("RES_TYPE_CODE"), "RES_TYPE_CODE");
		int result = AssignRuleDao.deleteDepartByKey(dataset);
		IData retData = new DataMap();
		retData.put("SUCC_NUM", result);
		return retData;
	}

	/**
	 * Returns one region per department in the same order, trimming each id before lookup. An
	 * unmatched id or an empty array raises RES_COMMON_9201.
	 */
	private String[] getEparchyCodes(String[] departs, String resTypeCode) throws Exception {
		String[] eparchyCodes = null;
		if (departs != null && departs.length > 0) {
			eparchyCodes = new String[departs.length];
			for (int i = 0; i < departs.length; i++) {
				IData data = StockOrgUtil.getAssginRuleInfo(resTypeCode, departs[i].trim());
				if (data == null) {
					CSAppException.apperr(ResException.RES_COMMON_9201);
				}
				eparchyCodes[i] = data.getString("EPARCHY_CODE");
			}
		}
		if (eparchyCodes == null) {
			CSAppException.apperr(ResException.RES_COMMON_9201);
		}
		return eparchyCodes;
	}

	public IDataset queryDepart(IData param, Pagination pagination) throws Exception {
		return AssignRuleDao.queryDepart(param, pagination);
	}

}
