/*
 * Serves parameter and reference lookups (resource types and kinds, states, cities, stocks,
 * vendors, trade types and similar) as service calls that take an IData request and return an
 * IDataset. Every method hands its work to ParaUtilBean. Some call its static methods directly;
 * others first get an instance from BeanManager.createBean and call instance methods on it. Only
 * getAssignResTypeCode shapes its own result, wrapping one string in a one-row dataset. The class
 * declares no fields, so no lookup depends on an earlier call.
 */
package com.valvalio.resservice.service.core.util;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ParaUtilSvc extends ResBizService {
	/**
	 * 电子卡发卡类型
	 * 
	 * @param paramData
	 * @return
	 * @throws Exception
	 */
	public IDataset getAssignResTypeCode(IData paramData) throws Exception {
		// These keys have no underscores, unlike the EPARCHY_CODE style used elsewhere, so callers
		// must send EPARCHYCODE and RESTYPECODE exactly.
		String EPARCHYCODE = paramData.getString("EPARCHYCODE");
		String RESTYPECODE = paramData.getString("RESTYPECODE");
		// The bean returns a single code string, not rows, so the service builds the dataset
		// itself below.
		String ASSIGNCODE = ParaUtilBean.getAssignResTypeCode(EPARCHYCODE,
				RESTYPECODE);
		// Callers read the code from row 0 under ASSIGNCODE. The row is added even if the bean
		// returns no code, so the result always has exactly one row.
		IData resultData = new DataMap();
		resultData.put("ASSIGNCODE", ASSIGNCODE);
		IDataset resultSet = new DatasetList();
		resultSet.add(resultData);
		return resultSet;
	}

	@SuppressWarnings("rawtypes")
	public IDataset queryMofficeList(IData paramData) throws Exception {
		// The request map goes to the static bean method unchanged, and the bean's dataset is
		// returned as is. Filtering and empty-result behaviour are the bean's.
		IDataset simCardList = ParaUtilBean.queryMofficeList(paramData);
		return simCardList;
	}

	@SuppressWarnings("rawtypes")
	public IDataset getResTypePoint(IData paramData) throws Exception {
		IDataset TypeList = ParaUtilBean.getResTypePoint(paramData);
		return TypeList;
	}

	@SuppressWarnings("rawtypes")
	public IDataset getProductInfos(IData paramData) throws Exception {
		IDataset TypeList = ParaUtilBean.getProductInfos(paramData);
		return TypeList;
	}

	@SuppressWarnings("rawtypes")
	public IDataset queryCityListOneEparchy(IData paramData) throws Exception {
		IDataset TypeList = ParaUtilBean.queryCityListOneEparchy(paramData);
		return TypeList;
	}

	/**
	 * This static variant takes the whole request map. getEparchyCode_1 below goes through a
	 * created bean instance instead.
	 */
	public IDataset getEparchyCode(IData paramData) throws Exception {
		IDataset list = ParaUtilBean.getEparchyCode(paramData);
		return list;
	}

	public IDataset getEparchyStockList(IData paramData) throws Exception {
		IDataset stockList = ParaUtilBean.getEparchyStockList(paramData);
		return stockList;
	}

	@SuppressWarnings("rawtypes")
	public IDataset queryFactoryList(IData paramData) throws Exception {
		IDataset factoryList = ParaUtilBean.queryFactoryList(paramData);
		return factoryList;
	}

	@SuppressWarnings("rawtypes")
	public IDataset queryEnterpriseList(IData paramData) throws Exception {
		IDataset factoryList = ParaUtilBean.queryEnterpriseList(paramData);
		return factoryList;
	}

	@SuppressWarnings("rawtypes")
	public IDataset queryEparchyList(IData paramData) throws Exception {
		IDataset factoryList = ParaUtilBean.queryEparchyList(paramData);
		return factoryList;
	}

	/**
	 * 获取营业类型
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset getOperType(IData param) throws Exception {
		// A bean instance is created on every call. getOperType is an instance method, so it needs
		// this instance rather than the class.
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset operTypeList = pub.getOperType(param);
		return operTypeList;
	}

	/**
	 * 获取增值业务类实厂商
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset getValueCardCorp(IData param) throws Exception {
		// Returns the bean's dataset directly, with no local shaping.
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		return pub.getValueCardCorp(param);

	}

	/**
	 * 获取加锁类型
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset getLockType(IData param) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		return pub.getLockType(param);
	}

	/**
	 * 获取销毁原因
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset getCardDiscardReason(IData param) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset operTypeList = pub.getCardDiscardReason(param);
		return operTypeList;
	}

	/**
	 * queryCityList, queryCityListOneEparchy and getCityList_1 are separate static bean queries.
	 * Changing one does not affect the others.
	 */
	public IDataset queryCityList(IData paramData) throws Exception {
		IDataset list = ParaUtilBean.queryCityList(paramData);
		return list;
	}

	/**
	 * 资源分类明细
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset getGoodsKindComp(IData param) throws Exception {
		// Lists the detail entries of a resource classification, as the bean's instance query
		// returns them.
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset goodsCompList = pub.getGoodsKindComp(param);
		return goodsCompList;
	}

	/**
	 * 物品表
	 * 
	 * @param paramData
	 * @return
	 * @throws Exception
	 */
	public IDataset queryResParaCrm(IData paramData) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset simCardList = ParaUtilBean.queryResParaCrm(paramData);
		return simCardList;
	}

	/**
	 * 获取资源大类列表
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getResType(IData params) throws Exception {
		// getResType returns the top-level resource types. getResChildType and getKindByType below
		// query the subtypes under a type.
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset resTypeList = pub.getResType(params);
		return resTypeList;
	}

	/**
	 * 获取资源小类(子类)
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getResChildType(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset resTypeList = pub.getResChildType(params);
		return resTypeList;
	}

	/**
	 * 获取部门级别
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getDepartLevel(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset departLevelList = pub.getDepartLevel(params);
		return departLevelList;
	}

	/**
	 * 获取资源交易类型
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getTradeType(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset tradeTypeList = pub.getTradeType(params);
		return tradeTypeList;
	}

	/**
	 * 获取员工劵打印交易类型
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getStaffTicketTradeType(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset tradeTypeList = pub.getStaffTicketTradeType(params);
		return tradeTypeList;
	}

	/**
	 * 获取发票调整申请交易类型
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getBillTradeType(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset tradeTypeList = pub.getBillTradeType(params);
		return tradeTypeList;
	}

	/**
	 * 获取资源状态
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getResState(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset resTypeList = pub.getResState(params);
		return resTypeList;
	}

	/**
	 * 获取电子卡实例厂商
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getCorp(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset corpList = pub.getCorp(params);
		return corpList;
	}

	/**
	 * 获取资源制造商
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getProductor(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset productorList = pub.getProductor(params);
		return productorList;
	}

	/**
	 * 查询资源子类(小类)
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getKindByType(IData params) throws Exception {
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset valueList = pub.getKindByType(params);
		return valueList;
	}

	/**
	 * 查询环节相关属性值
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getResPara(IData params) throws Exception {
		// Returns step-related attribute values as the bean's instance method selects them from
		// params.
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset valueList = pub.getResPara(params);
		return valueList;
	}

	/**
	 * 根据属性编码查询环节相关属性值
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getResParaByAttrCode1(IData params) throws Exception {
		// Same kind of lookup as getResPara, but the bean narrows it by attribute code.
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset valueList = pub.getResParaByAttrCode1(params);
		return valueList;
	}

	/**
	 * 获取地市编码
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IDataset getEparchyCode_1(IData params) throws Exception {
		// Instance-based region-code lookup, separate from the static getEparchyCode above.
		ParaUtilBean pub = BeanManager.createBean(ParaUtilBean.class);
		IDataset eparchyCodeList = pub.getEparchyCode_1(params);
		return eparchyCodeList;
	}

	/**
	 * 查询地市列表
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset getCityList_1(IData data) throws Exception {
		// Static call. The request map is passed straight through to the bean.
		IDataset cityList = ParaUtilBean.getCityList_1(data);
		return cityList;
	}
}
