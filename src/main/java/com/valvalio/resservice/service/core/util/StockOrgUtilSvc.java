package com.valvalio.resservice.service.core.util;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.pub.StockOrgBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class StockOrgUtilSvc extends ResBizService {
	/**
	 * @Description: 查询父级部门
	 * @param param
	 *            调用参数 DEPART_ID 供货商部门代码
	 * @return 回参 DEPART_ID 供货商部门代码 DEPART_LEVEL 类别 DEPART_NAME 供货商部门名称
	 */
	public IDataset queryParentOfDepart(IData param) throws Exception {
		StockOrgBean bean = BeanManager.createBean(StockOrgBean.class);
		return new DatasetList(bean.queryParentOfDepart(param));
	}

	/**
	 * @Description: 查询库存组织信息
	 * @param param
	 *            调用参数 RES_TYPE_CODE 资源类型 STOCK_ID 库存组织ID
	 */
	public IDataset getStockInfo(IData param) throws Exception {
		/* 资源类型 */
		String resTypeCode = param.getString("RES_TYPE_CODE");
		/* 库存组织ID */
		String stockId = param.getString("STOCK_ID");
		StockOrgBean bean = BeanManager.createBean(StockOrgBean.class);
		return new DatasetList(bean.getStockInfo(resTypeCode, stockId));
	}
	/**
	 * 查询父级部门及部门包含下级部门对应的库存组织
	 * @param param
	 *            调用参数 STOCK_ID 库存组织代码（和DEPART_ID共传）
	 * @return 回参 DEPART_ID 部门代码 DEPART_NAME 部门名称 STOCK_ID 库存组织ID STOCK_NAME 库存组织名称
	 */
	public IDataset queryStocksOfParentOnlyOneLevel(IData param) throws Exception {
		StockOrgBean bean = BeanManager.createBean(StockOrgBean.class);
		return bean.queryStocksOfParentOnlyOneLevel(param);
	}

	public IDataset getRelevantStockOfBossOrg(IData param) throws Exception {
		StockOrgBean bean = BeanManager.createBean(StockOrgBean.class);
		return new DatasetList(bean.getRelevantStockOfBossOrg(param));
	}

}
