/*
 * Queries empty cards, resource type 6, for the staff member's region, either as plain rows or
 * enriched for export. Both queries go through EmptyCardInfoQueryBean with the caller's
 * pagination. The export path then adds display names to each row through StaticUtil lookups.
 * queryEmptyCardUserNumber passes the request unchanged.
 */
package com.valvalio.resservice.service.emptycard;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.emptycard.EmptyCardInfoQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 空卡信息查询
 */
public class EmptyCardInfoQuerySvc extends ResBizService {
	public IDataset queryEmptyCardInfo(IData param) throws Exception {
		// Region and resource type are overwritten from the session and the constant 6. Unlike the
		// other empty-card services, HNAN is not mapped.
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		param.put("RES_TYPE_CODE", "6");
		EmptyCardInfoQueryBean bean = BeanManager.createBean(EmptyCardInfoQueryBean.class);
		return bean.queryEmptyCardInfo(param, getPagination());
	}

	/**
	 * 空卡信息(导出文件)
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset exportEmptyCardInfo(IData param) throws Exception {
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		param.put("RES_TYPE_CODE", "6");
		EmptyCardInfoQueryBean bean = BeanManager.createBean(EmptyCardInfoQueryBean.class);
		IDataset list = bean.queryEmptyCardInfo(param, getPagination());
		// A null or empty result is returned as is, with no lookups.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				IData emptyInfo = list.getData(i);
				// The state name is keyed by resource type 6 and the row's RES_STATE in
				// TD_S_RESSTATE on the res data source.
				String RES_STATE_NAME = StaticUtil.getStaticValueDataSource(getVisit(), "res", "TD_S_RESSTATE", new String[] { "RES_TYPE_CODE", "RES_STATE_CODE" }, "RES_STATE_NAME", new String[] { "6", emptyInfo.getString("RES_STATE") });
				emptyInfo.put("RES_STATE_NAME", RES_STATE_NAME);
				// STOCK_ID is looked up as a DEPART_ID in TD_M_DEPART to get a display name.
				String STOCK_NAME = StaticUtil.getStaticValue(getVisit(), "TD_M_DEPART", new String[] { "DEPART_ID" }, "DEPART_NAME", new String[] { emptyInfo.getString("STOCK_ID") });
				emptyInfo.put("STOCK_NAME", STOCK_NAME);
				// The kind name is looked up with the region fixed to ZZZZ rather than the staff
				// region, plus the row's type and kind codes.
				String RES_KIND_NAME = StaticUtil.getStaticValueDataSource(getVisit(), "res", "TD_S_RESKIND", new String[] { "EPARCHY_CODE", "RES_TYPE_CODE", "RES_KIND_CODE" }, "RES_KIND_NAME", new String[] { "ZZZZ", emptyInfo.getString("RES_TYPE_CODE"), emptyInfo.getString("RES_KIND_CODE") });
				emptyInfo.put("RES_KIND_NAME", RES_KIND_NAME);
				// Each row is changed in place, so the returned list is the bean's list with four
				// name columns added.
				String IN_STAFF_NAME = StaticUtil.getStaticValue(getVisit(), "TD_M_STAFF", new String[] { "STAFF_ID" }, "STAFF_NAME", new String[] { emptyInfo.getString("IN_STAFF_ID") });
				emptyInfo.put("IN_STAFF_NAME", IN_STAFF_NAME);
			}
		}
		return list;
	}

	/**
	 * 空卡信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset queryEmptyCardUserNumber(IData param) throws Exception {
		// Unlike the other queries, no region or type is forced; the caller's param decides the
		// filter.
		EmptyCardInfoQueryBean bean = BeanManager.createBean(EmptyCardInfoQueryBean.class);
		return bean.queryEmptyCardUserNumber(param, getPagination());
	}

}
