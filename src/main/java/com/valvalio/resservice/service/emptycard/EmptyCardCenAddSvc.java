/*
 * Queries empty-card stock at central level and records central additions and distributions, all
 * through EmptyCardCenAddBean. The three query methods pass the caller's pagination. The assign
 * and back queries first fix STOCK_LEVEL, MANAGE_STATE and the staff region in the request. Writes
 * return the bean's result map as a one-row dataset.
 */
package com.valvalio.resservice.service.emptycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.emptycard.EmptyCardCenAddBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class EmptyCardCenAddSvc extends ResBizService {
	public IDataset queryCenEmptyCardInfo(IData param) throws Exception {
		EmptyCardCenAddBean bean = BeanManager.createBean(EmptyCardCenAddBean.class);
		return bean.queryCenEmptyCardInfo(param, getPagination());
	}

	public IDataset queryCenAssignEmptyCardInfo(IData param) throws Exception {
		EmptyCardCenAddBean bean = BeanManager.createBean(EmptyCardCenAddBean.class);
		// The assign query is pinned to stock level P with manage state 1, overriding caller
		// values.
		param.put("STOCK_LEVEL", "P");
		param.put("MANAGE_STATE", "1");
		String eparchyCode = getVisit().getStaffEparchyCode();
		// The staff region HNAN is queried as 07XX. Other regions pass unchanged.
		if("HNAN".equals(eparchyCode))
		{
			eparchyCode = "07XX";
		}
		param.put("EPARCHY_CODE",eparchyCode);
		return bean.queryCenAssignEmptyCardInfo(param, getPagination());
	}

	public IDataset queryCenBackEmptyCardInfo(IData param) throws Exception {
		EmptyCardCenAddBean bean = BeanManager.createBean(EmptyCardCenAddBean.class);
		// The back query uses stock level E instead of P; the manage state and region handling are
		// the same as in the assign query.
		param.put("STOCK_LEVEL", "E");
		param.put("MANAGE_STATE", "1");
		String eparchyCode = getVisit().getStaffEparchyCode();
		if("HNAN".equals(eparchyCode))
		{
			eparchyCode = "07XX";
		}
		param.put("EPARCHY_CODE",eparchyCode);
		return bean.queryCenBackEmptyCardInfo(param, getPagination());
	}

	public IDataset emptyCardCenAdd(IData param) throws Exception {
		param.put("UPDATE_TIME", TimeUtil.getSysTime());
		// Unlike the queries, the staff region is stored here as is, without the HNAN to 07XX
		// mapping.
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		// The target region is STOCK_ID minus its first character; for a five-character STOCK_ID,
		// that leaves the last four. An empty STOCK_ID makes substring(1) throw
		// StringIndexOutOfBoundsException.
		param.put("AIM_EPARCHY_CODE", param.getString("STOCK_ID").substring(1));
		// Audit fields come from the session, so any caller-supplied values are replaced.
		param.put("UPDATE_STAFF_ID",getVisit().getStaffId());
		param.put("DEPART_ID",getVisit().getDepartId());
		EmptyCardCenAddBean bean = BeanManager.createBean(EmptyCardCenAddBean.class);
		IData retMap = bean.emptyCardCenAdd(param);
		IDataset dataset = new DatasetList();
		dataset.add(retMap);
		return dataset;
	}

	public IDataset emptyCardCenDistribute(IData param) throws Exception {
		EmptyCardCenAddBean bean = BeanManager.createBean(EmptyCardCenAddBean.class);
		IData retMap = bean.emptyCardCenDistribute(param);
		IDataset dataset = new DatasetList();
		dataset.add(retMap);
		return dataset;
	}
}
