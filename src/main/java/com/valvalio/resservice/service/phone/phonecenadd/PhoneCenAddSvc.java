/*
 * Forwards requests to add centrally managed number segments, and to change their resource kind,
 * to AddPhoneSegmentBean. A fresh bean is created for each call, and the bean's result is returned
 * without change.
 */
package com.valvalio.resservice.service.phone.phonecenadd;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonecenadd.AddPhoneSegmentBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PhoneCenAddSvc extends ResBizService {

	     /***
	      * 新增集中管理号段服务
	      */
	        public IData AddPhoneSegment(IData data)throws Exception{
	        	AddPhoneSegmentBean bean = (AddPhoneSegmentBean)BeanManager.createBean(AddPhoneSegmentBean.class);
	        	// The service method name starts with a capital A while the bean's method does
	        	// not, so callers that invoke it by name must use AddPhoneSegment.
	        	return bean.addPhoneSegment(data);
	        }
	        
		    /***
		     * 自定义变更集中管理号段类型
		     */
		    
		    public IDataset changeResKindCode(IData param) throws Exception{
		    	AddPhoneSegmentBean bean = (AddPhoneSegmentBean)BeanManager.createBean(AddPhoneSegmentBean.class);
		    	// Unlike the add call, this returns an IDataset and passes no pagination.
		    	return bean.changeResKindCode(param);
		    }
}
