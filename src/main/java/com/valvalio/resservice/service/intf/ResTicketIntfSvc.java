/*
 * Exposes invoice resource operations. Each method runs the inherited checkInParamIsNotKey, gets a
 * ResTicketIntfBean from BeanManager and calls the bean method of the same name. The class holds
 * no state. getTicketByStaff, getTicketByKey and getTicketPrintInfo return the bean's IDataset as
 * is, and the other six wrap the bean's result in a new DatasetList, so every method returns an
 * IDataset.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.intf.ResTicketIntfBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResTicketIntfSvc extends ResBizService {

//	getTicketByStaff 获取工号下所有可用发票信息
//	getTicketByKey 根据发票号码查询发票信息
//	useTicket 使用发票
//	checkTicket 校验发票
//	ticketInvalid 发票作废
//	ticketRecover 发票作废恢复
//	getTicketPrintInfo 获取发票打印信息
//	ticketRed 发票冲红
//	getTax 根据地市和服务费用获取税额
	public IDataset getTicketByStaff(IData params) throws Exception
	{
		// The check runs before the bean is requested, here and in every method below.
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		return bean.getTicketByStaff(params);
	}
	public IDataset getTicketByKey(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		// Returned without wrapping, as in getTicketPrintInfo, so the caller gets whatever
		// IDataset the bean built.
		return bean.getTicketByKey(params);
	}
	public IDataset useTicket(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		// Wrapping in a new DatasetList makes the result a DatasetList whatever the bean returns;
		// useTicket, checkTicket, ticketRecover, ticketInvalid, ticketRed and getTax all do this.
		return new DatasetList(bean.useTicket(params));
	}
	public IDataset checkTicket(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		return new DatasetList(bean.checkTicket(params));
	}
	public IDataset ticketRecover(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		// The service sets no order between ticketInvalid and ticketRecover, and the bean handles
		// each call on its own.
		return new DatasetList(bean.ticketRecover(params));
	}
	public IDataset ticketInvalid(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		return new DatasetList(bean.ticketInvalid(params));
	}
	public IDataset getTicketPrintInfo(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		return bean.getTicketPrintInfo(params);
	}
	public IDataset ticketRed(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		return new DatasetList(bean.ticketRed(params));
	}
	public IDataset getTax(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		ResTicketIntfBean bean=(ResTicketIntfBean)BeanManager.createBean(ResTicketIntfBean.class);
		// getTax's result is also wrapped, so the tax reaches the caller inside an IDataset.
		return new DatasetList(bean.getTax(params));
	}
	
}
