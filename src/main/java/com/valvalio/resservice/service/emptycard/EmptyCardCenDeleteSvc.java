/*
 * Lists central empty-card stock and deletes entries from it through EmptyCardCenDeleteBean. The
 * listing is limited to stock level P and the staff member's region.
 */
package com.valvalio.resservice.service.emptycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.emptycard.EmptyCardCenDeleteBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class EmptyCardCenDeleteSvc extends ResBizService {
	public IDataset queryCenEmptyCardInfo(IData param) throws Exception {
		// Forces stock level P, so callers cannot list other levels here.
		param.put("STOCK_LEVEL", "P");
		String eparchyCode = getVisit().getStaffEparchyCode();
		// The staff region HNAN maps to 07XX, as in the other empty-card services.
		if("HNAN".equals(eparchyCode))
		{
			eparchyCode = "07XX";
		}
		param.put("EPARCHY_CODE",eparchyCode);
		EmptyCardCenDeleteBean bean = BeanManager.createBean(EmptyCardCenDeleteBean.class);
		return bean.queryCenEmptyCardInfo(param, getPagination());
	}

	public IDataset deleteCenEmptycard(IData param) throws Exception {
		EmptyCardCenDeleteBean bean = BeanManager.createBean(EmptyCardCenDeleteBean.class);
		// Only the bean's single result map goes back, wrapped in a one-row dataset.
		IData retMap = bean.deleteCenEmptycard(param);
		IDataset list = new DatasetList();
		list.add(retMap);
		return list;
	}
}
