/*
 * Serves the designation of group V-network numbers. A paged segment query and a designate
 * operation are each delegated to a new PhoneCenAssignBean. The service keeps no state.
 */
package com.valvalio.resservice.service.phone.phonecenadd;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.phone.phonecenadd.PhoneCenAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 集团V网指定号码sev
 * 
 *
 */
public class PhoneCenAssignSvc extends ResBizService {
	
	  public IDataset queryCenSegmentInfo( IData param ) throws Exception{
		  PhoneCenAssignBean bean = (PhoneCenAssignBean)BeanManager.createBean(PhoneCenAssignBean.class);
		  // Pagination comes from ResBizService through getPagination(), not from the param map.
		  return bean.queryCenSegmentInfo(param, getPagination());
	  }
	  
	  public IData phoneCenAssign( IData param ) throws Exception{
		  PhoneCenAssignBean bean = (PhoneCenAssignBean)BeanManager.createBean(PhoneCenAssignBean.class);
		  // The bean's IData reply is passed straight back to the caller.
		  return bean.phoneCenAssign(param);
	  }
}
