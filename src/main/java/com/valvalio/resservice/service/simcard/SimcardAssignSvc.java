/*
 * Moves idle SIM cards between stock houses. getSimCardIdleByPK lists idle cards for the staff's
 * region and city. assignSimcard fills in the trade fields, then calls initParam to turn
 * OPERATE_TYPE into source and target stock ids, a trade id, a label and the target's stock level
 * and region, and finally calls SimcardAssignBean. Region "HNAN" is treated as "07XX" for the
 * region fields set here. initParam depends on COMPARE_RES_TYPE already being in the request.
 */
package com.valvalio.resservice.service.simcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.bean.simcard.SimcardAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimcardAssignSvc extends ResBizService {
	public IDataset getSimCardIdleByPK(IData param) throws Exception {
		String eparchyCode = getVisit().getStaffEparchyCode();
		if ("HNAN".equals(eparchyCode)) {
			eparchyCode = "07XX";
		}
		param.put("EPARCHY_CODE", eparchyCode);
		param.put("CITY_CODE", getVisit().getCityCode());

		SimcardAssignBean simcardAssignBean = (SimcardAssignBean) BeanManager.createBean(SimcardAssignBean.class);
		return simcardAssignBean.getSimCardIdleByPK(param, getPagination());
	}

	public IDataset assignSimcard(IData param) throws Exception {
		// COMPARE_RES_TYPE must be set before initParam, which passes it to
		// StockOrgUtil.getAssginRuleInfo to look up the target stock's rule.
		param.put("COMPARE_RES_TYPE", ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), "1"));
		String eparchyCode = getVisit().getStaffEparchyCode();
		if ("HNAN".equals(eparchyCode)) {
			eparchyCode = "07XX";
		}
		param.put("TRADE_EPARCHY_CODE", eparchyCode);
		param.put("TRADE_STAFF_ID", getVisit().getStaffId());
		this.initParam(param);
		SimcardAssignBean bean = (SimcardAssignBean) BeanManager.createBean(SimcardAssignBean.class);
		IData retMap = bean.assignSimcard(param);
		IDataset list = new DatasetList();
		list.add(retMap);
		return list;
	}

	public void initParam(IData param) throws Exception {

		IData temp = null;

		// Each operate type reads its stock ids from fields with a matching suffix. Type 1 reads
		// STOCK_ID_OLD1 and STOCK_ID_NEW1 for trade "405" (transfer), type 2 uses trade "404"
		// (issue) and type 3 uses trade "406" (recycle). An unknown type does no rule lookup and
		// sets no trade id.
		if ("2".equals(param.getString("OPERATE_TYPE"))) {
			param.put("STOCK_ID_OLD", param.getString("STOCK_ID_OLD2"));
			param.put("STOCK_ID_NEW", param.getString("STOCK_ID_NEW2"));
			temp = StockOrgUtil.getAssginRuleInfo(param.getString("COMPARE_RES_TYPE"), param.getString("STOCK_ID_NEW"));
			param.put("STOCK_LEVEL_NEW", temp.getString("STOCK_LEVEL"));
			param.put("RES_TRADE_ID", "404");
			param.put("OPER_TYPE_NAME", "下发");
			param.put("N_EPARCHY_CODE", temp.getString("EPARCHY_CODE"));
		} else if ("3".equals(param.getString("OPERATE_TYPE"))) {
			param.put("STOCK_ID_OLD", param.getString("STOCK_ID_OLD3"));
			param.put("STOCK_ID_NEW", param.getString("STOCK_ID_NEW3"));
			temp = StockOrgUtil.getAssginRuleInfo(param.getString("COMPARE_RES_TYPE"), param.getString("STOCK_ID_NEW"));
			// For recycling, both the old city code and the old part code are taken from the
			// target stock's city in the rule info.
			param.put("CITY_CODE_OLD", temp.getString("CITY_CODE"));
			param.put("PART_CODE_OLD", temp.getString("CITY_CODE"));
			param.put("STOCK_LEVEL_NEW", temp.getString("STOCK_LEVEL"));
			param.put("RES_TRADE_ID", "406");
			param.put("OPER_TYPE_NAME", "回收");
			param.put("N_EPARCHY_CODE", temp.getString("EPARCHY_CODE"));
		} else if ("4".equals(param.getString("OPERATE_TYPE"))) {
			// Type 4 (return, trade "407") has no suffixed fields, so the caller must already
			// supply STOCK_ID_OLD and STOCK_ID_NEW.
			temp = StockOrgUtil.getAssginRuleInfo(param.getString("COMPARE_RES_TYPE"), param.getString("STOCK_ID_NEW"));
			param.put("STOCK_LEVEL_NEW", temp.getString("STOCK_LEVEL"));
			param.put("RES_TRADE_ID", "407");
			param.put("OPER_TYPE_NAME", "回退");
			// X_GETMODE must be present when OPERATE_TYPE is "4".
			if (param.getString("X_GETMODE").equals("1")) {
				param.put("STOCK_ID", param.getString("STOCK_ID_NEW"));
			}
			param.put("N_EPARCHY_CODE", temp.getString("EPARCHY_CODE"));
		} else if ("1".equals(param.getString("OPERATE_TYPE"))) {
			param.put("STOCK_ID_OLD", param.getString("STOCK_ID_OLD1"));
			param.put("STOCK_ID_NEW", param.getString("STOCK_ID_NEW1"));
			temp = StockOrgUtil.getAssginRuleInfo(param.getString("COMPARE_RES_TYPE"), param.getString("STOCK_ID_NEW"));
			param.put("STOCK_LEVEL_NEW", temp.getString("STOCK_LEVEL"));
			param.put("RES_TRADE_ID", "405");
			param.put("OPER_TYPE_NAME", "调拨");
			param.put("N_EPARCHY_CODE", temp.getString("EPARCHY_CODE"));
		}

		// The old stock id "00001" is rewritten to "Z07XX" after the type branch, whatever the
		// operate type.
		if ("00001".equals(param.getString("STOCK_ID_OLD"))) {
			param.put("STOCK_ID_OLD", "Z07XX");
		}
		// STOCK_ID ends up equal to STOCK_ID_NEW for every operate type.
		param.put("STOCK_ID", param.getString("STOCK_ID_NEW"));
	}
}
