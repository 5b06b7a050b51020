/*
 * Deletes SIM cards from central stock by passing the caller's request unchanged to
 * SimcardCenDeleteBean. No session fields are added, and the single result map is returned as a
 * one-row dataset.
 */
package com.valvalio.resservice.service.simcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.simcard.SimcardCenDeleteBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimcardCenDeleteSvc extends ResBizService {
	public IDataset deleteCenSimcard(IData param) throws Exception {
		SimcardCenDeleteBean bean = (SimcardCenDeleteBean)BeanManager.createBean(SimcardCenDeleteBean.class);
	    IData retMap = bean.deleteCenSimcard(param);
	    IDataset list = new DatasetList();
	        list.add(retMap);
	    return list;
	}

}
