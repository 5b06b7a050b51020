/*
 * Handles special-number checks, temporary occupation of special numbers and CMNET state. Each
 * method first runs checkInParamIsNotKey on the input map and then hands that same map to a newly
 * created bean. Most methods return the bean's result directly.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.intf.PhoneIntfBean;
import com.valvalio.resservice.bean.intf.ResCheckVarNumIntBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResCheckVarNumIntSvc extends ResBizService
{

	/**
	 * 靓号校验接口
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData getAdminNumInfo(IData param) throws Exception
	{
		checkInParamIsNotKey(param);

		ResCheckVarNumIntBean bean = BeanManager.createBean(ResCheckVarNumIntBean.class);
		IData data = bean.getAdminNumInfo(param);

		return data;
	}

	/**
	 * 靓号选占
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset selTempOccupyRes(IData param) throws Exception
	{
		checkInParamIsNotKey(param);

		IDataset dataset = new DatasetList();
		ResCheckVarNumIntBean bean = BeanManager.createBean(ResCheckVarNumIntBean.class);
		PhoneIntfBean phonebean = BeanManager.createBean(PhoneIntfBean.class);

		// Order of steps: the number's current occupation is released first, then the
		// special-number check runs, and only then is the temporary occupation taken.
		phonebean.releaseOccupyByNum(param);

		bean.getAdminNumInfo(param);
		bean.selTempOccupyRes(param);

		// The bean results are not passed back, so the dataset returned here is always empty.
		return dataset;
	}

	/**
	 * CMNET状态修改
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset updateCmnetModifyState(IData param) throws Exception
	{
		checkInParamIsNotKey(param);

		ResCheckVarNumIntBean bean = BeanManager.createBean(ResCheckVarNumIntBean.class);
		// The caller's map goes to the bean unchanged, and the bean's dataset is returned as is.
		IDataset dataset = bean.updateCmnetModifyState(param);
		return dataset;
	}

	/**
	 * CMNET信息查询
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset cmnetModifyStateInfo(IData param) throws Exception
	{
		checkInParamIsNotKey(param);

		ResCheckVarNumIntBean bean = BeanManager.createBean(ResCheckVarNumIntBean.class);
		IDataset dataset = bean.cmnetModifyStateInfo(param);

		return dataset;
	}
}
