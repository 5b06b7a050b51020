/*
 * Handles phone-number pools: it queries and maintains pools, checks a pool's validity, lists
 * numbers that can go into a pool, and assigns numbers to pools or returns them in batches. Each
 * method gets an MphoneCodePoolMgrBean from BeanManager and passes the work to it. Queries add the
 * base service's pagination and return the bean's dataset directly. Write methods wrap the bean's
 * result in a one-row dataset, and the three batch number methods also copy BATCH_CODE and
 * ERROR_INFO from the request map into that row.
 */
package com.valvalio.resservice.service.phone.mphonecodepool;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.phone.mphonecodepool.MphoneCodePoolMgrBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * <p>
 * Description: 号码池和池组相关操作
 * </p>
 */
public class MphoneCodePoolMgrSvc extends ResBizService
{

	private static final long serialVersionUID = 1L;

	/**
	 * <p>
	 * Description:查询号码池
	 * </p>
	 * 
	 * @param cond
	 * @return
	 * @throws Exception
	 */
	public IDataset queryPool(IData cond) throws Exception 
	{
		MphoneCodePoolMgrBean  mphoneCodePoolBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);

		return mphoneCodePoolBean.queryPool(cond, getPagination());
	}
	
	public IDataset MphoneCodePoolDel(IData data) throws Exception 
	{
		MphoneCodePoolMgrBean  mphoneCodePoolBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);

		IDataset resultSet;
		
		// Pools to delete arrive under "DelList" and go to the bean together with the full request
		// map.
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolBean.MphoneCodePoolDel(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	public IDataset CheckMphoneCodePoolValid(IData data) throws Exception 
	{
		MphoneCodePoolMgrBean  mphoneCodePoolBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);

		IDataset resultSet;
		
		// The validity check is reported as an int under ResultNum, the same key the write methods
		// use, and the bean decides how it is read.
		int iOptSuccCount = mphoneCodePoolBean.CheckMphoneCodePoolValid(data);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	
	}
	
	public IDataset MphoneCodePoolAdd(IData data) throws Exception 
	{
		MphoneCodePoolMgrBean  mphoneCodePoolBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);

		IDataset resultSet;
		
		// Only the add reports a boolean, under "Result", while the other writes report counts
		// under "ResultNum".
		boolean bOptSucc = mphoneCodePoolBean.MphoneCodePoolAdd(data);
		
		IData retdata = new DataMap();
		retdata.put("Result", bOptSucc);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	
	public IDataset MphoneCodePoolModify(IData data) throws Exception 
	{
		MphoneCodePoolMgrBean  mphoneCodePoolBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);

		IDataset resultSet;
		
		int iOptSuccCount = mphoneCodePoolBean.MphoneCodePoolModify(data);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	
	}
	
	
	
	public IDataset queryNumCanAssignToPool(IData data) throws Exception 
	{
		// Lists the numbers the bean finds assignable to a pool, limited by the caller's paging
		// settings.
		MphoneCodePoolMgrBean mphoneCodePoolMgrBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);
		
		return mphoneCodePoolMgrBean.queryNumCanAssignToPool(data, getPagination());
	}
	
	
	public IDataset assignNumberToNormalPool(IData data) throws Exception 
	{
		MphoneCodePoolMgrBean mphoneCodePoolMgrBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);
		
			
		// The count comes from the bean; BATCH_CODE and ERROR_INFO are read from the request map
		// only after this call returns, so the reply holds whatever those keys contain at that
		// moment, including any value the bean put into the same map.
		int resultCount = mphoneCodePoolMgrBean.assignNumberToNormalPool(data);
		
		
		IData resultData = new DataMap();
		
		resultData.put("ResultNum",  resultCount);
		resultData.put("BATCH_CODE", data.getString("BATCH_CODE"));
		resultData.put("ERROR_INFO", data.getString("ERROR_INFO"));
		
		IDataset resultSet = new DatasetList();
		resultSet.add(resultData);
		
		return resultSet;
	}

	public IDataset backNumberPool(IData data) throws Exception 
	{
		MphoneCodePoolMgrBean mphoneCodePoolMgrBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);
		
			
		// Returning numbers follows the same pattern: count first, then BATCH_CODE and ERROR_INFO
		// copied from the request map.
		int resultCount = mphoneCodePoolMgrBean.backNumberPool(data);
		
		IData resultData = new DataMap();
		resultData.put("ResultNum",  resultCount);
		resultData.put("BATCH_CODE", data.getString("BATCH_CODE"));
		resultData.put("ERROR_INFO", data.getString("ERROR_INFO"));
		
		IDataset resultSet = new DatasetList();
		resultSet.add(resultData);
		
		return resultSet;
	}
	
	public IDataset queryNumCanAssignToNetPool(IData data)  throws Exception
	{
		MphoneCodePoolMgrBean  mphoneCodePoolBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);
		

		
		// Gives the candidate numbers for the net-pool assignment, page by page, as the bean
		// supplies them.
		return  mphoneCodePoolBean.queryNumCanAssignToNetPool(data, getPagination());
	}
	
	
	public IDataset assignNumberPool(IData data) throws Exception 
	{
		MphoneCodePoolMgrBean mphoneCodePoolMgrBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);
		
			
		// Its reply has the same three-key row as the other batch number methods, with ResultNum
		// from the bean and the two batch fields from the request.
		int resultCount = mphoneCodePoolMgrBean.assignNumberPool(data);
		
		IData resultData = new DataMap();
		resultData.put("ResultNum",  resultCount);
		resultData.put("BATCH_CODE", data.getString("BATCH_CODE"));
		resultData.put("ERROR_INFO", data.getString("ERROR_INFO"));
		
		IDataset resultSet = new DatasetList();
		resultSet.add(resultData);
		
		return resultSet;
	}
	
	public IDataset queryNumCanAssignToAsynPlaceCommonPool(IData data)  throws Exception
	{
		MphoneCodePoolMgrBean  mphoneCodePoolBean = (MphoneCodePoolMgrBean)BeanManager.createBean(MphoneCodePoolMgrBean.class);
		
		// Candidates for the asynchronous place common pool come back for the current page without
		// change.
		return  mphoneCodePoolBean.queryNumCanAssignToAsynPlaceCommonPool(data, getPagination());
	}
	
	
}
