/*
 * Exposes phone-number resource operations as a thin service over four beans: PhoneInfoQryBean for
 * lookups and temporary occupation, PhoneOccupyBean for select, pre-occupy and use of numbers,
 * PhoneIntfBean for state changes, releases and SIM matching, and PhoneDestroyBackBean for one
 * call. Each method takes the caller's IData and in most cases runs the inherited
 * checkInParamIsNotKey on it. It then gets a bean from BeanManager and returns that bean's result
 * unchanged. The class has no fields, so calls share no state, and any order between occupation
 * steps is left to the beans and their callers.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.intf.PhoneInfoQryBean;
import com.valvalio.resservice.bean.intf.PhoneIntfBean;
import com.valvalio.resservice.bean.intf.PhoneOccupyBean;
import com.valvalio.resservice.bean.phone.phonedestroyback.PhoneDestroyBackBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResPhoneIntfSvc extends ResBizService {

	/**
	 * Delegates to getPhoneMofficeBySn, a bean method with a different name from this one.
	 */
	public IData getPhoneMoffice(IData params) throws Exception
	{
		// The check runs before the bean is requested, so an exception from it ends the call
		// before any bean work starts.
		this.checkInParamIsNotKey(params);
		// A bean is requested from BeanManager on every call rather than kept in a field, so the
		// service holds no per-instance state.
		PhoneInfoQryBean qry = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return qry.getPhoneMofficeBySn(params);
	}
	/**
	 * selOccupyPhoneNum, preOccupyPhoneNum and useOccupyPhoneNum each pass the params map as given
	 * to the same-named PhoneOccupyBean method.
	 */
	public IData selOccupyPhoneNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneOccupyBean bean = (PhoneOccupyBean)BeanManager.createBean(PhoneOccupyBean.class);
		return bean.selOccupyPhoneNum(params);
	}
	public IData preOccupyPhoneNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneOccupyBean bean = (PhoneOccupyBean)BeanManager.createBean(PhoneOccupyBean.class);
		return bean.preOccupyPhoneNum(params);
	}
	public IData useOccupyPhoneNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneOccupyBean bean = (PhoneOccupyBean)BeanManager.createBean(PhoneOccupyBean.class);
		return bean.useOccupyPhoneNum(params);
	}
	
	/**
	 * Unlike most methods here, this one passes params to PhoneDestroyBackBean without calling
	 * checkInParamIsNotKey, so the bean gets the input exactly as received.
	 */
	public IData returnDestroyNum(IData params)throws Exception{
		
		PhoneDestroyBackBean bean=(PhoneDestroyBackBean)BeanManager.createBean(PhoneDestroyBackBean.class);
		return bean.returnDestroyNum(params);
		
	}
	/**
	 * Delegates to getPhoneInfoByNum on PhoneInfoQryBean, under a different name from this method.
	 */
	public IData getMphonecodeInfo(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneInfoQryBean bean = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return bean.getPhoneInfoByNum(params);
	}
	public IData getMphoneSimInfo(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneInfoQryBean bean = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return bean.getMphoneSimInfo(params);
	}
	/**
	 * This method and the four after it call the PhoneIntfBean method of the same name after the
	 * input check and return its IData as is.
	 */
	public IData cancelMphonecode(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.cancelMphonecode(params);
	}
	public IData updateMphonecodeStateDestory(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.updateMphonecodeStateDestory(params);
	}
	public IData updateMphonecodeStateRestore(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean=(PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.updateMphonecodeStateRestore(params);
	}
	public IData updateMphoneSimInfo(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.updateMphoneSimInfo(params);
		
	}
	public IData checkMphoneRestore(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.checkMphoneRestore(params);
	}
	/**
	 * selOccupyOneCardNum, releaseOneCardNum and useOccupyOneCardNum all go to PhoneIntfBean, not
	 * to the PhoneOccupyBean used by the other occupation calls.
	 */
	public IData selOccupyOneCardNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.selOccupyOneCardNum(params);
	}
	public IData releaseOneCardNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.releaseOneCardNum(params);
	}
	/**
	 * Returns an IDataset, a list of records, rather than a single IData; the bean's result is
	 * passed back without wrapping.
	 */
	public IDataset getSelProvManyNumInfo(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.getSelProvManyNumInfo(params);
	}
	/**
	 * getTietMphoneCodeInfo, getMphoneDepRoutePoolNumInfo and getSelTempOccupyNum are list queries
	 * on PhoneInfoQryBean that return the bean's IDataset untouched.
	 */
	public IDataset getTietMphoneCodeInfo(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneInfoQryBean bean = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return bean.getTietMphoneCodeInfo(params);
	}
	public IDataset getMphoneDepRoutePoolNumInfo(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneInfoQryBean bean = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return bean.getMphoneDepRoutePoolNumInfo(params);
	}
	public IDataset getSelTempOccupyNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneInfoQryBean bean = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return bean.getSelTempOccupyNum(params);
	}
	/**
	 * releaseOccupyByNum and releaseNetOccupyByNum are separate entry points backed by separate
	 * bean methods, and both get the same input check.
	 */
	public IData releaseOccupyByNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.releaseOccupyByNum(params);
	}
	public IData releaseNetOccupyByNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.releaseNetOccupyByNum(params);
	}
	public IData matchSimNumMgr(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params); 
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.matchSimNumMgr(params);
	}
	public IData useOccupyOneCardNum(IData params) throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.useOccupyOneCardNum(params);
		
	}
	/**
	 * The net-selection and agent methods here use PhoneInfoQryBean, so temporary occupation
	 * through them goes to the query bean rather than PhoneOccupyBean or PhoneIntfBean.
	 */
	public IDataset getPhoneNetSelInfo(IData param) throws Exception
	{
		this.checkInParamIsNotKey(param);
		PhoneInfoQryBean bean = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return bean.getPhoneNetSelInfo(param);
	}
	public IData phoneNetSelTempOccupy(IData param) throws Exception
	{
		this.checkInParamIsNotKey(param);
		PhoneInfoQryBean bean = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return bean.phoneNetSelTempOccupy(param);
	}
	public IData phoneAgentTempOccupy(IData param) throws Exception
	{
		this.checkInParamIsNotKey(param);
		PhoneInfoQryBean bean = (PhoneInfoQryBean)BeanManager.createBean(PhoneInfoQryBean.class);
		return bean.phoneAgentTempOccupy(param);
	}
	public IData recycleTempSN(IData params)throws Exception
	{
		this.checkInParamIsNotKey(params);
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.recycleTempSN(params);
		
	}
	
	/**
	 * Skips checkInParamIsNotKey, which recycleTempSN above does run, so PhoneIntfBean gets the
	 * params as received.
	 */
	public IData openTempSN(IData params) throws Exception
	{
		PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.openTempSN(params);
	}
	
	/**
	 * Also skips the input check, and it calls checkPhoneUse, whose name differs from this
	 * method's.
	 */
	public IData checkMphoneUse(IData params)throws Exception{
		
		  PhoneIntfBean bean = (PhoneIntfBean)BeanManager.createBean(PhoneIntfBean.class);
		return bean.checkPhoneUse(params);
		
	}
}
