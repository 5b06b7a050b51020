/*
 * Looks up parameter values through ResParaIntfBean after checking the input and fetching
 * EPARCHY_CODE, PARA_ATTR and PARA_CODE1 from it. The bean's dataset is returned unchanged.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.intf.ResParaIntfBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResParaIntfSvc extends ResBizService
{
	public IDataset getParaValue(IData params) throws Exception {
		checkInParamIsNotKey(params);
		getValueByParams(params, "EPARCHY_CODE");
		getValueByParams(params, "PARA_ATTR");
		getValueByParams(params, "PARA_CODE1");
		
		ResParaIntfBean bean = BeanManager.createBean(ResParaIntfBean.class);
		return bean.getParaValue(params);
	}
}
