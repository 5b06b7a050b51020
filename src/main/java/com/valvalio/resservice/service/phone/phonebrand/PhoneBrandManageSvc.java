/*
 * Serves the query and maintenance calls for premium-number brand records by delegating each one
 * to a newly created PhoneBrandManageBean. The service adds no logic of its own: the bean's
 * results go back to the caller unchanged.
 */
package com.valvalio.resservice.service.phone.phonebrand;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonebrand.PhoneBrandManageBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/***
 * 靓号品牌信息维护服务
 */

public class PhoneBrandManageSvc extends ResBizService{

	/**
	 * 靓号品牌信息查询
	 */
	public IDataset queryPhoneBrandManage(IData param) throws Exception{
			PhoneBrandManageBean bean = (PhoneBrandManageBean)BeanManager.createBean(PhoneBrandManageBean.class);
			// The pagination passed to the bean is taken from ResBizService through
			// getPagination(), not from param.
			return bean.queryPhoneBrandManage(param, getPagination());
	}
	
	/**
	 * 靓号品牌信息新增/修改
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData phoneBrandManage(IData param) throws Exception
	{
		PhoneBrandManageBean bean=(PhoneBrandManageBean) BeanManager.createBean(PhoneBrandManageBean.class);
		// Add and modify share this one entry point. Nothing here branches, so the bean decides
		// from param which of the two happens.
		return bean.phoneBrandManage(param);
	}
}
