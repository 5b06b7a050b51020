/*
 * Puts MphoneCodePoolDepartNetBean's query, add, modify and delete operations for links between
 * number pools and outlets behind a service class. Each public method gets a new bean from
 * BeanManager.createBean and passes the caller's IData to the bean method of the same name. The
 * query methods return the bean's dataset as it comes. The add, modify and delete methods wrap the
 * bean's outcome in a one-row DatasetList whose single DataMap holds it under the key RESULT. No
 * fields are kept, so the methods share no state and need no call order.
 */
package com.valvalio.resservice.service.phone.mphonecodepooldepart;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.phone.mphonecodepooldepart.MphoneCodePoolDepartNetBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/***
 * 号码池关联网点信息维护
 */

public class MphoneCodePoolDepartNetSvc extends ResBizService{
	/**
	 * 号码池关联网点信息查询
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset queryPoolNetDepart(IData param) throws Exception
	{
		MphoneCodePoolDepartNetBean bea =  (MphoneCodePoolDepartNetBean)BeanManager.createBean(MphoneCodePoolDepartNetBean.class);
		// Only this list query passes pagination, taken from ResBizService through
		// getPagination(). The modify-screen query below passes only param.
		return bea.queryPoolNetDepart(param, getPagination());
	}
	
	/**
	 * 号码池关联网点信息新增
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset mphoneCodePoolDepartAdd(IData param) throws Exception
	{
		IDataset retDataset = new DatasetList();
		IData retData = new DataMap();
		MphoneCodePoolDepartNetBean bea = (MphoneCodePoolDepartNetBean) BeanManager.createBean(MphoneCodePoolDepartNetBean.class);
		boolean result = bea.mphoneCodePoolDepartAdd(param);
		if (result) {
			// The add result is stored as the string "1" or "0". Modify and delete store the
			// bean's int unchanged, so readers of RESULT must handle both forms.
			retData.put("RESULT", "1");
		} else {
			retData.put("RESULT", "0");
		}
		retDataset.add(retData);
		return retDataset;
	}
	
	/**
	 * 修改号码池关联的网点信息（查询）
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset queryPoolNetDepartModify(IData param) throws Exception
	{
		MphoneCodePoolDepartNetBean bean = (MphoneCodePoolDepartNetBean) BeanManager.createBean(MphoneCodePoolDepartNetBean.class);
		return bean.queryPoolNetDepartModify(param);
	}

	/**
	 * 修改地市号码池与网点关联关系信息（修改）
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset mphoneCodePoolDepartModify(IData param) throws Exception
	{
		IDataset retDataset = new DatasetList();
        IData retData = new DataMap();
        MphoneCodePoolDepartNetBean bean = (MphoneCodePoolDepartNetBean) BeanManager.createBean(MphoneCodePoolDepartNetBean.class);
        int result = bean.mphoneCodePoolDepartModify(param);
        // RESULT is the bean's int boxed as an Integer, not the "1"/"0" string used by the add
        // method.
        retData.put("RESULT", result);
        retDataset.add(retData);
        return retDataset;
	}
	
	/**
	 * 地市号码池与网点的关联信息删除
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset mphoneCodePoolDepartDel(IData param) throws Exception
	{
		IDataset retDataset = new DatasetList();
		IData retData = new DataMap();
		MphoneCodePoolDepartNetBean bea =  (MphoneCodePoolDepartNetBean)BeanManager.createBean(MphoneCodePoolDepartNetBean.class);
		int result =  bea.mphoneCodePoolDepartDel(param);
		// As in modify, the bean's int goes into RESULT without any mapping.
		retData.put("RESULT",result);
		retDataset.add(retData);
		return retDataset;
	}
}
