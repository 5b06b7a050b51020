/*
 * Serves queries and changes to group V-network call-charge direction rules, all delegated to
 * PhoneFeeRuleDealBean. Two paged queries return datasets: one for the numbers' rule records and
 * one for the rules themselves. The single and batch operations each return the bean's IData. A
 * new bean is created on every call, so nothing carries over between calls.
 */
package com.valvalio.resservice.service.phone.phonefeerule;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonefeerule.PhoneFeeRuleDealBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/***
 * 集团v网话费走向规则处理 
 */
public class PhoneFeeRuleDealSvc extends ResBizService{
	/**
	 * 集团号码话费走向规则查询
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset queryPhoneFeeRuleDeal(IData data) throws Exception{
		PhoneFeeRuleDealBean bean = (PhoneFeeRuleDealBean) BeanManager.createBean(PhoneFeeRuleDealBean.class);
		// Pagination is taken from the inherited getPagination() and passed alongside data.
		return bean.queryPhoneFeeRuleDeal(data, getPagination());
	}
	
	public IDataset queryFeeRules(IData data) throws Exception{
		PhoneFeeRuleDealBean bean = (PhoneFeeRuleDealBean) BeanManager.createBean(PhoneFeeRuleDealBean.class);
		// This is a second paged query on the same bean type. It lists the rules rather than the
		// numbers' rule records.
		return bean.queryFeeRules(data, getPagination());
	}
	
	/**
	 * 集团号码话费走向规则单条处理
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IData phoneFeeRuleDeal(IData data) throws Exception{
		PhoneFeeRuleDealBean bean = (PhoneFeeRuleDealBean) BeanManager.createBean(PhoneFeeRuleDealBean.class);
		// Handles one record per call, returning the bean's IData unchanged.
		return bean.phoneFeeRuleDeal(data);
	}
	
	/**
	 * 集团号码话费走向规则批量处理
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IData phoneFeeRuleBatDeal(IData data) throws Exception{
		PhoneFeeRuleDealBean bean = (PhoneFeeRuleDealBean) BeanManager.createBean(PhoneFeeRuleDealBean.class);
		// The batch variant takes the whole request map in one call. How the batch is split up is
		// left to the bean.
		return bean.phoneFeeRuleBatDeal(data);
	}
}
