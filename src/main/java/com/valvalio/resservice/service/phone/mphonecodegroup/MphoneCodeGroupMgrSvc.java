/*
 * Exposes maintenance of phone-number groups, of group-to-department links, of pool-to-department
 * records and of pool-to-group links as service methods. Each method gets an
 * MphoneCodePoolDepartMgrBean from BeanManager and passes the work to it. Query methods pass the
 * request map and the pagination from the base service, then return the bean's dataset unchanged.
 * Batch write methods also pass the row list stored under "DelList", then wrap the bean's result
 * in a one-row dataset. Nothing is kept between calls, so the methods need no calling order.
 */
package com.valvalio.resservice.service.phone.mphonecodegroup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.phone.mphonecodegroup.MphoneCodePoolDepartMgrBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * The only field is the serial version, so each call depends only on its argument and the
 * inherited pagination, and no bean outlives a call.
 */
public class MphoneCodeGroupMgrSvc  extends ResBizService
{

	private static final long serialVersionUID = 1L;

	/**
	 * <p>
	 * Description:查询组信息       版本 para1045
	 * </p>
	 * 
	 * @param cond
	 * @return
	 * @throws Exception
	 */
	public IDataset queryGroupInfoResPara1045(IData cond) throws Exception 
	{
		// The bean is fetched on every call rather than held in a field, and the paging settings
		// from the base service reach the bean together with the search conditions in cond.
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);
		
		
		return mphoneCodePoolDepartBean.queryGroupInfoResPara1045(cond, getPagination());
	}
	
	/**
	 * <p>
	 * Description:删除组信息  版本 para1045
	 * </p>
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset delGroupInfoResPara1045(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// The selected rows arrive as a nested dataset under "DelList" inside the request map, and
		// the bean receives both that list and the whole map, so it can read row-level keys and
		// request-level fields separately.
		IDataset inparams = data.getDataset("DelList");
		
		// The bean's int result goes to the caller unchanged, so a result of zero reaches the
		// client as ResultNum 0 rather than as an error; only an exception thrown by the bean
		// aborts the call.
		int iOptSuccCount = mphoneCodePoolDepartBean.delGroupInfoResPara1045(data, inparams);
		
		// The response is always a one-element dataset, so callers read its first row; for example
		// a bean result of 3 becomes a single row with ResultNum 3.
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}

	
	/**
	 * <p>
	 * Description:新增组信息  版本 para1045
	 * </p>
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset addGroupInfoResPara1045(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// The rows for the add are read from the same "DelList" key the delete method uses, so
		// clients must send the new groups under that name.
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolDepartBean.addGroupInfoResPara1045(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	/**
	 * <p>
	 * Description:更新组信息  版本 para1045
	 * </p>
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset updateGroupInfoResPara1045(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// The update likewise takes its rows from "DelList" and reports the bean's int under
		// ResultNum.
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolDepartBean.updateGroupInfoResPara1045(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	/**
	 * Returns the group-to-department link rows that match cond for the current page, exactly as
	 * the bean produces them.
	 */
	public IDataset queryRelaBetweenGrpAndDpt(IData cond) throws Exception
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);
		
		IDataset resultSet;
		
		resultSet = mphoneCodePoolDepartBean.queryRelationBetweenGroupAndDepart(cond, getPagination());
		
		return resultSet;
	}
	
	
	/**
	 * <p>
	 * Description:删除组和部门之间的关系信息
	 * </p>
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset delRelaBetweenGrpAndDpt(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// Link rows to remove come from "DelList", and the request map is passed alongside them.
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolDepartBean.delRelationBetweenGroupAndDepart(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	
	/**
	 * <p>
	 * Description:更新组部门关系
	 * </p>
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset updateRelaBetweenGrpAndDpt(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		
		// Unlike the batch methods, no row list is taken out of the request; the bean gets only
		// the map, and its int result is wrapped under ResultNum.
		int iOptSuccCount = mphoneCodePoolDepartBean.updateRelationBetweenGroupAndDepart(data);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	
	/**
	 * <p>
	 * Description:新增组部门关系信息
	 * </p>
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IDataset addRelaBetweenGrpAndDpt(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// New links are read from "DelList" as well, so adding and deleting share one request
		// layout.
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolDepartBean.addRelationBetweenGroupAndDepart(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	
	
	/**
	 * Pool-to-department records matching cond are returned for the current page as the bean
	 * builds them.
	 */
	public IDataset queryPoolDepart(IData cond) throws Exception
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);
		
		IDataset resultSet;
		
		resultSet = mphoneCodePoolDepartBean.queryPoolDepart(cond, getPagination());
		
		return resultSet;
	}
	
	public IDataset mphoneCodePoolDepartDel(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// Records to delete come from "DelList", and the whole request map goes along with them.
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolDepartBean.mphoneCodePoolDepartDel(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	public IDataset mphoneCodePoolDepartAdd(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// The only write method in this class that reports a boolean, stored under "Result"
		// instead of "ResultNum", so clients must read a different key here.
		boolean bOptSucc = mphoneCodePoolDepartBean.mphoneCodePoolDepartAdd(data);
		
		IData retdata = new DataMap();
		retdata.put("Result", bOptSucc);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	
	public IDataset checkMphonePoolDptValid(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// The check reports its outcome through the same ResultNum int as the write methods, and
		// the bean decides what the number means.
		int iOptSuccCount = mphoneCodePoolDepartBean.checkMphoneCodePoolDepartValid(data);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	

	public IDataset mphoneCodePoolDptModify(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// A single modify works from the request map alone and returns the bean's count under
		// ResultNum.
		int iOptSuccCount = mphoneCodePoolDepartBean.mphoneCodePoolDepartModify(data);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
	
	public IDataset queryRelaBetweenPoolAndGrp(IData cond) throws Exception
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);
		
		IDataset resultSet;
		
		// Pool-to-group link rows matching cond are returned for the current page without change.
		resultSet = mphoneCodePoolDepartBean.queryRelationBetweenPoolAndGroup(cond, getPagination());
		
		return resultSet;
	}
	
	public IDataset delRelaBetweenPoolAndGrp(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// Pool-to-group links to remove are read from "DelList".
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolDepartBean.delRelationBetweenPoolAndGroup(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
 	public IDataset addRelaBetweenPoolAndGrp(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// Links to add are also read from "DelList", so clients use one key for every batch
		// operation on this relation.
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolDepartBean.addRelationBetweenPoolAndGroup(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
	
 	
 	
 	public IDataset updateRelaBetweenPoolAndGrp(IData data) throws Exception 
	{
		MphoneCodePoolDepartMgrBean  mphoneCodePoolDepartBean = (MphoneCodePoolDepartMgrBean)BeanManager.createBean(MphoneCodePoolDepartMgrBean.class);

		IDataset resultSet;
		
		// The update passes both the request map and the "DelList" rows, and the bean's int comes
		// back under ResultNum.
		IDataset inparams = data.getDataset("DelList");
		
		int iOptSuccCount = mphoneCodePoolDepartBean.updateRelationBetweenPoolAndGroup(data, inparams);
		
		IData retdata = new DataMap();
		retdata.put("ResultNum", iOptSuccCount);
		resultSet = new DatasetList();
		resultSet.add(retdata);
		
		return resultSet;
	}
 	

}
