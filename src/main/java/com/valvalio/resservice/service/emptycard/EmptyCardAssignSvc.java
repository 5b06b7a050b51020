/*
 * Lists and assigns empty cards, both through EmptyCardAssignBean. The query is limited to the
 * calling staff member's region.
 */
package com.valvalio.resservice.service.emptycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.emptycard.EmptyCardAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class EmptyCardAssignSvc extends ResBizService {
	public IDataset queryEmptyCardInfo(IData param) throws Exception {
		// The staff region always overwrites any EPARCHY_CODE the caller sent.
		String eparchyCode = getVisit().getStaffEparchyCode();
		// The region code HNAN is replaced by 07XX before the query. Every other code is passed
		// unchanged.
		if("HNAN".equals(eparchyCode))
		{
			eparchyCode = "07XX";
		}
		param.put("EPARCHY_CODE",eparchyCode);
		EmptyCardAssignBean bean = BeanManager.createBean(EmptyCardAssignBean.class);
		return bean.queryEmptyCardInfo(param, getPagination());
	}

	public IDataset emptyCardAssgin(IData param) throws Exception {
		EmptyCardAssignBean bean = BeanManager.createBean(EmptyCardAssignBean.class);
		IDataset dataset = new DatasetList();
		// The bean returns a single result map, which is wrapped as a one-row dataset.
		IData retMap = bean.emptyCardAssgin(param);
		dataset.add(retMap);
		return dataset;
	}
}
