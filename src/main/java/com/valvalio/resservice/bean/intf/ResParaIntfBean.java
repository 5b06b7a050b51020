/*
 * Passes the request map directly to ResParaDao.getParaValue and returns the resulting dataset
 * unchanged, with no checks or defaults added here.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;

/**
 * 
 *提供其他部门要采集的参数接口
 */
public class ResParaIntfBean extends ResBizBean{
	
	/**
	 * 获取参数值
	 * @param param
	 * @return IDataset
	 * @throws Exception 
	 */
	public IDataset getParaValue(IData param) throws Exception
	{

		IDataset infos = ResParaDao.getParaValue(param);
		return infos;

	}

	
}
