/*
 * Exposes port resource operations. Each of the six methods runs the inherited
 * checkInParamIsNotKey, gets a ResPortIntfBean from BeanManager and calls the matching bean
 * method. It then wraps the bean's result in a new DatasetList, so every method returns an
 * IDataset. The class keeps no state, so the order of pre-occupy, occupy and release steps is left
 * to callers and the bean.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.intf.ResPortIntfBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 端口资源接口
 *
 */
public class ResPortIntfSvc extends ResBizService 
{
	/**
	 * The service method name differs from the bean's autoGetValidPort, so callers must use the
	 * service spelling.
	 */
	public IDataset autoGetValiPort(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResPortIntfBean bean = (ResPortIntfBean)BeanManager.createBean(ResPortIntfBean.class);
		// The bean's result is handed to the DatasetList constructor, so the returned object is
		// always a DatasetList.
		return new DatasetList(bean.autoGetValidPort(params));
	}
	
	/**
	 * Across portPreOccupy, portPreRelease, portOccupy, portOccupyRelease and portRelease the
	 * service keeps no record of earlier steps, and each call goes straight to its own bean
	 * method.
	 */
	public IDataset portPreOccupy(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResPortIntfBean bean = (ResPortIntfBean)BeanManager.createBean(ResPortIntfBean.class);
		return new DatasetList(bean.portPreOccupy(params));
	}
	
	public IDataset portPreRelease(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResPortIntfBean bean = (ResPortIntfBean)BeanManager.createBean(ResPortIntfBean.class);
		return new DatasetList(bean.portPreRelease(params));
	}
	
	
	public IDataset portOccupy(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResPortIntfBean bean = (ResPortIntfBean)BeanManager.createBean(ResPortIntfBean.class);
		return new DatasetList(bean.portOccupy(params));
	}
	
	public IDataset portOccupyRelease(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResPortIntfBean bean = (ResPortIntfBean)BeanManager.createBean(ResPortIntfBean.class);
		return new DatasetList(bean.portOccupyRelease(params));
	}
	
	public IDataset portRelease(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResPortIntfBean bean = (ResPortIntfBean)BeanManager.createBean(ResPortIntfBean.class);
		return new DatasetList(bean.portRelease(params));
	}
}
