package com.valvalio.resservice.service.vipcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.vipcard.VipCardClearBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class VipCardClearSvc extends ResBizService{
	public IDataset vipCardClearNum(IData data) throws Exception
	{
		VipCardClearBean bean = (VipCardClearBean) BeanManager.createBean(VipCardClearBean.class);
	        
	        IData result=bean.vipCardClearNum(data);
	        // Logs the whole result record at debug level, not one field of it.
	        log.debug("*********************resultNum:"+result);
	        IDataset resultSet=new DatasetList();
	        resultSet.add(result);
	    return resultSet;
	}
}
