/*
 * Serves the clearing of group V-network numbers. A paged query finds the segments to clear, and a
 * clear call acts on them. Each call delegates to its own new PhoneClearPhoneSegmentBean.
 */
package com.valvalio.resservice.service.phone.phonecenadd;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonecenadd.PhoneClearPhoneSegmentBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 清除集团V网号码Sev
 * 
 *
 */
public class PhoneClearPhoneSegmentSvc extends ResBizService {
	 public IDataset queryClearPhoneSegment( IData param ) throws Exception{
			PhoneClearPhoneSegmentBean bean = (PhoneClearPhoneSegmentBean)BeanManager.createBean(PhoneClearPhoneSegmentBean.class);
		 // Only the query uses paging, read through the inherited getPagination().
		 return bean.queryClearPhoneSegment(param, getPagination());
	 }
	 
	 public IData clearPhoneSegment( IData param ) throws Exception{
		 PhoneClearPhoneSegmentBean bean = (PhoneClearPhoneSegmentBean)BeanManager.createBean(PhoneClearPhoneSegmentBean.class);
		 // Returns the bean's IData result unchanged. Any exception from the bean propagates to
		 // the caller.
		 return bean.clearPhoneSegment(param);
	 }
}
