/*
 * Serves the rollback of designated group V-network numbers. A paged query lists the segments that
 * can be rolled back, and a second call performs the rollback. Both calls go to a new
 * PhoneCenAssignBackBean.
 */
package com.valvalio.resservice.service.phone.phonecenadd;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonecenadd.PhoneCenAssignBackBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 集团V网指定号码回退sv
 * 
 *
 */
public class PhoneCenAssignBackSvc extends ResBizService {
	
	   public IDataset queryCenSegmentBackInfo( IData param ) throws Exception{
		    PhoneCenAssignBackBean bean = (PhoneCenAssignBackBean)BeanManager.createBean(PhoneCenAssignBackBean.class);
	        // Paging comes from the inherited getPagination(), and the caller's param is passed on
	        // unchanged.
	        return bean.queryCenSegmentBackInfo(param, getPagination());
	   }
	   
	   public IData phoneCenAssignBack(IData param) throws Exception{
		    PhoneCenAssignBackBean bean = (PhoneCenAssignBackBean)BeanManager.createBean(PhoneCenAssignBackBean.class);
	        // Returns the bean's IData result as it is, with no RESULT wrapping.
	        return bean.phoneCenAssignBack(param);
	   }
}
