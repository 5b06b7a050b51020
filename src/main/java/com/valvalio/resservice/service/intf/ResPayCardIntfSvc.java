/*
 * Entry points for pay cards: WLAN and electronic card occupation, value card lookups and delays,
 * stock and return information, sale changes, transfers, recharge status and receiver updates.
 * Most methods check the input map, fetch the keys their query needs, then delegate to a newly
 * created ResPayCardIntfBean. The value card, virtual card and physical card variants differ only
 * in the RES_KIND they write ("30", "31" and "32", as their docs pair them) before calling a
 * shared private helper. RES_KIND is written with put, so it replaces any value the caller sent.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.intf.ResPayCardIntfBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

import java.rmi.RemoteException;

/**
 * 缴费卡接口
 */
public class ResPayCardIntfSvc extends ResBizService
{
	
	public IDataset wlanCardOccupySel(IData params) throws Exception
	{
		checkInParamIsNotKey(params);
		
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		
		// The bean's result is handed to the DatasetList constructor so that the method can return
		// an IDataset; wlanCardOccupy below does the same.
		return new DatasetList(bean.wlanCardOccupySel(params));
		
	}
	
	public IDataset wlanCardOccupy(IData params) throws Exception
	{
		checkInParamIsNotKey(params);
		
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		
		return new DatasetList(bean.wlanCardOccupy(params));
	}

	/**
	 * 电子支付卡信息查询接口（SERV_CODE:get_eleCard_info）
	 * 
	 */
	public IDataset getEleCardInfo(IData data) throws Exception
	{
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		checkInParamIsNotKey(data);
		// RES_KIND "31" is forced whatever the caller passed; it is the same kind the virtual card
		// methods use, and modifyEleCardSaleInfo sets it the same way.
		data.put("RES_KIND", "31");
		return bean.eleCardOccupySel(data);
	}
	
	/**
	 * 电子支付卡信息修改接口（SERV_CODE:modify_eleCardSale_info）
	 * 
	 */
	public IDataset modifyEleCardSaleInfo(IData data) throws Exception
	{
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		checkInParamIsNotKey(data);
		data.put("RES_KIND", "31");
		return bean.modifyEleCardSaleInfo(data);
	}
	
	/**
	 * 获取充值卡信息接口（SERV_CODE:query_valuecard_info）
	 * 
	 */
	public IDataset queryValuecardInfo(IData data) throws Exception
	{
		// Unlike most methods here, there is no checkInParamIsNotKey call; only the range bounds
		// RES_NO_S and RES_NO_E are fetched before the query, and no RES_KIND is set.
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.queryValuecardInfo(data);
	}
	
	/**
	 * 获取员工库存信息（SERV_CODE:query_staff_resouce）
	 * 
	 */
	public IDataset queryStaffResouce(IData data) throws Exception
	{
		// Fetches only the receiver and stock keys; no RES_KIND is set, so the bean sees whatever
		// kind the caller sent.
		getValueByParams(data,"RECEIVER_ID");
		getValueByParams(data,"STOCK_ID");
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.queryStaffResouce(data);
	}
	
	/**
	 * 查询卡信息（SERV_CODE:query_vc_info）
	 * 
	 */
	public IData queryVcInfo(IData data) throws Exception
	{
		// Uses the same range keys as queryValuecardInfo, but the bean returns a single record
		// rather than a dataset.
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.queryVcInfo(data);
	}
	
	/**
	 * 卡过户信息校验接口（SERV_CODE:validate_changeCard_info）
	 * 
	 */
	public IDataset validateChangeCardInfo(IData data) throws Exception
	{
		checkInParamIsNotKey(data);
		// A transfer check needs the new card, the old card and the stock. RES_KIND is fixed at
		// "32", the kind the physical card methods use.
		getValueByParams(data,"NEW_CARD_NO");
		getValueByParams(data,"OLD_CARD_NO");
		getValueByParams(data,"STOCK_ID");
		data.put("RES_KIND", "32");
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.validateChangeCardInfo(data);
	}
	
	/**
	 * 充值卡延期接口（SERV_CODE:valuecard_delay）
	 * 
	 */
	public IDataset valuecardDelay(IData data) throws Exception
	{
		checkInParamIsNotKey(data);
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		// Besides the card range, START_DATE_U is fetched for the delay, and the kind is fixed at
		// "30".
		getValueByParams(data,"START_DATE_U");
		data.put("RES_KIND","30");
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.valuecardDelay(data);
	}
	
	/**
	 * 获取充值卡利库信息接口（SERV_CODE:get_res_info）
	 * 
	 */
	public IDataset getResInfo(IData data) throws Exception
	{
		// Each stock-info wrapper only sets RES_KIND and then shares preOccupyPublicMethod; for
		// example, getEntityInfo sends "32" and getVirtualInfo sends "31".
		data.put("RES_KIND", "30");
		return preOccupyPublicMethod(data);
	}

	/**
	 * 获取实物卡利库信息接口（SERV_CODE:get_entity_info）
	 * 
	 */
	public IDataset getEntityInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "32");
		return preOccupyPublicMethod(data);
	}
	
	/**
	 * 获取虚拟卡利库信息接口（SERV_CODE:get_virtual_info）
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset getVirtualInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "31");
		return preOccupyPublicMethod(data);
	}
	
	/**
	 * 获取充值卡、虚拟卡、实物卡的利库信息总方法
	 * @param data
	 * @return
	 * @throws Exception
	 */
	private IDataset preOccupyPublicMethod(IData data) throws Exception
	{
		// Shared by getResInfo, getEntityInfo and getVirtualInfo, which must set RES_KIND before
		// calling. It checks the map, fetches the range and STOCK_ID, and delegates to the bean's
		// getResInfo.
		checkInParamIsNotKey(data);
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		getValueByParams(data,"STOCK_ID");
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.getResInfo(data);
	}
		
	/**
	 * 获取充值卡退货信息接口（SERV_CODE:get_return_info）
	 * 
	 */
	public IDataset getReturnResInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "30");
		return getRuturnResPubInfo(data);
	}
	
	/**
	 * 获取实物卡退货信息接口（SERV_CODE:get_entity_return_info）
	 * 
	 */
	public IDataset getReturnEntityResInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "32");
		return getRuturnResPubInfo(data);
	}
	
	/**
	 * 获取虚拟卡退货信息接口（SERV_CODE:get_virtual_return_info）
	 * 
	 */
	public IDataset getReturnVirtualResInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "31");
		return getRuturnResPubInfo(data);
	}
	
	/**
	 * 获取充值卡、虚拟卡、实物卡退货信息接口总方法
	 * @param data
	 * @return
	 * @throws Exception
	 */
	private IDataset getRuturnResPubInfo(IData data) throws Exception
	{
		// Uses the same key set as preOccupyPublicMethod but calls the bean's getReturnResInfo.
		// The three return-info wrappers supply RES_KIND.
		checkInParamIsNotKey(data);
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		getValueByParams(data,"STOCK_ID");
		
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.getReturnResInfo(data);
	}
	
	/**
	 * 充值卡信息维护接口（SERV_CODE:modify_valueCardSale_info）
	 * @param data
	 * @return
	 * @throws Exception
	 */
	
	public IDataset modifyValueCardSaleInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "30");
		return cardsOccupyPublicMethod(data);
	}

	/**
	 * 实物卡信息维护接口（SERV_CODE:modify_entityCardSale_info）
	 * @param data
	 * @return
	 * @throws Exception
	 */	
	public IDataset modifyEntityCardSaleInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "32");
		return cardsOccupyPublicMethod(data);
	}
	
	/**
	 * 修改虚拟卡信息
	 * @param data
	 * @return
	 * @throws Exception
	 */	
	public IDataset modifyVitualCardSaleInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "31");
		return cardsOccupyPublicMethod(data);
	}
	
	/**
	 * 充值卡、实物卡、虚拟卡占用、售卡信息总方法
	 * @param data
	 * @return
	 * @throws Exception
	 */	
	private IDataset cardsOccupyPublicMethod(IData data) throws Exception
	{
		// The sale-info wrappers for all three kinds end in the bean's modifyValueCardSaleInfo,
		// and only RES_KIND tells them apart.
		checkInParamIsNotKey(data);
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		getValueByParams(data,"STOCK_ID");
		
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.modifyValueCardSaleInfo(data);
	}
		
	/**
	 * 资源复核信息更新接口（SERV_CODE:upd_review_res_info）
	 * 
	 */
	public IDataset updReviewResInfo(IData data) throws Exception
	{
		checkInParamIsNotKey(data);
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		// Takes BOX_CODE instead of STOCK_ID and sets no RES_KIND.
		getValueByParams(data,"BOX_CODE");
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.updReviewResInfo(data);
	}

	/**
	 * 充值卡信息退货接口（SERV_CODE:modify_valuecard_return_info）
	 * 
	 */
	public IDataset modifyValuecardReturnInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "30");
		return cardsReturnPublicMethod(data);
	}
	
	/**
	 * 虚拟卡信息退货接口（SERV_CODE:modify_vitualcard_return_info）
	 * 
	 */
	public IDataset modifyVitualcardReturnInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "31");
		return cardsReturnPublicMethod(data);
	}
	/**
	 * 实物卡信息退货接口（SERV_CODE:modify_entitycard_return_info）
	 * 
	 */
	public IDataset modifyEntitycardReturnInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "32");
		return cardsReturnPublicMethod(data);
	}
	
	/**
	 * 充值卡、实物卡、虚拟卡退货总方法
	 * @param data
	 * @return 
	 * @throws Exception
	 */
	private IDataset cardsReturnPublicMethod(IData data) throws Exception
	{
		// Unlike the stock and sale helpers, this helper and cardsChangePublicMethod skip
		// checkInParamIsNotKey and fetch only the range and STOCK_ID.
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		getValueByParams(data,"STOCK_ID");
		
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		return bean.modifyValuecardReturnInfo(data);
	}
	
	/**
	 * 虚拟卡信息过户接口（SERV_CODE:change_vitualcard_return_info）
	 */
	public IDataset changeVitualcardReturnInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "31");
		return cardsChangePublicMethod(data);
	}
	/**
	 * 充值卡信息过户接口（SERV_CODE:change_valuecard_return_info）
	 */
	public IDataset changeValuecardReturnInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "30");
		return cardsChangePublicMethod(data);
	}
	/**
	 * 实物卡信息过户接口（SERV_CODE:change_entitycard_return_info）
	 */
	public IDataset changeEntitycardReturnInfo(IData data) throws Exception
	{
		data.put("RES_KIND", "32");
		return cardsChangePublicMethod(data);
	}
	/**
	 * 充值卡、实物卡、虚拟卡过户总方法
	 * @param data
	 * @return 
	 * @throws Exception
	 */
	private IDataset cardsChangePublicMethod(IData data) throws Exception
	{
		getValueByParams(data,"RES_NO_S");
		getValueByParams(data,"RES_NO_E");
		getValueByParams(data,"STOCK_ID");
		
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		// All three transfer wrappers end in the bean's changeValuecardReturnInfo and are told
		// apart only by RES_KIND.
		return bean.changeValuecardReturnInfo(data);
	}

    public IData valueCardRechargeByPhone(IData data) throws Exception {
        ResPayCardIntfBean bean = (ResPayCardIntfBean) BeanManager.createBean(ResPayCardIntfBean.class);
        IData returnData = bean.valueCardRechargeByPhone(data);
        // Copies RESULT_INFO from the nested RESULT_DATA map into X_RESULTINFO at the top level,
        // using an empty string when RESULT_INFO is absent.
        IData result = returnData.getData("RESULT_DATA");
        returnData.put("X_RESULTINFO", result.getString("RESULT_INFO", ""));
        return returnData;
    }

	/**
	 * usim卡充值状态查询,通过资源号码查询
	 *
	 * @param data
	 * @return
	 * @throws Exception
	 * @throws RemoteException
	 */
	public IData checkPayCardChargeStateByResId(IData data) throws Exception, RemoteException
	{
		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
		getValueByParams(data,"RES_NO");
		getValueByParams(data,"CHARGE_TIME");
		String resId = data.getString("RES_NO");
		String RequestTime = data.getString("CHARGE_TIME");
		// The bean takes the charge time first and the resource number second;
		// payCardReLoadStateByResId below takes them the other way round. The returned status is
		// stored as SUC_FLAG on the caller's map, and that map is returned.
		String payCardStatus = bean.checkPayCardChargeStateByResId(RequestTime, resId);
		data.put("SUC_FLAG", payCardStatus);
		return data;
	}

	/**
	 * 缴费卡自动充值根据资源编号回退获取重新充值状态
	 *
	 * @param data
	 * @return
	 *@throws Exception
	 */
	public IData payCardReLoadStateByResId(IData data) throws Exception {

		ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);

		getValueByParams(data, "RES_NO");
		getValueByParams(data, "CHARGE_TIME");
		String resId = data.getString("RES_NO");
		String RequestTime = data.getString("CHARGE_TIME");

		// The resource number goes first and the charge time second, the reverse of
		// checkPayCardChargeStateByResId.
		String sucFlag = bean.payCardReLoadStateByResId(resId, RequestTime);
		data.put("SUC_FLAG", sucFlag);
		return data;
	}

    /**
     * 卡类号码跨地市更新领用人
     * @param iData
     * @return
     * @throws Exception
     */
    public int updateCardsReceiver(IData iData) throws Exception {
        ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
        getValueByParams(iData,"OLD_RECEIVER");
        getValueByParams(iData,"NEW_RECEIVER");
        // The eparchy and the updating staff come from the current session via getVisit and
        // overwrite any values the caller sent. The bean's int result is returned as is.
        iData.put("EPARCHY_CODE",getVisit().getStaffEparchyCode());
        iData.put("UPDATE_STAFF_ID",getVisit().getStaffId());

        return bean.updateCardsReceiver(iData);
    }
}
