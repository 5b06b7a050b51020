/*
 * Maintains TD_M_POOL_STOCK, the rows that link a number pool to the departments and groups
 * allowed to use it, by naming statements for ResDao. Reads either copy the primary-key columns
 * into a fresh map or pass the caller's map to a parsed query, which is paged when a Pagination is
 * given. Deletes run as batches over a dataset and return the length of the result array. Single
 * inserts and updates return ResDao's count. Adding a pool-department link writes fixed flags and
 * session audit columns into the caller's own map before inserting it.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class PoolStockDao {

    public static final Logger log = Logger.getLogger(PoolStockDao.class);

    public static IDataset getPoolStockByPK(IData param) throws Exception {
        // Only EPARCHY_CODE, POOL_CODE and USE_DEPART_ID are copied, so SEL_BY_PK sees no other
        // keys from param.
        IData tempData = new DataMap();
        tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        tempData.put("POOL_CODE", param.getString("POOL_CODE"));
        tempData.put("USE_DEPART_ID", param.getString("USE_DEPART_ID"));

        IDataset qryList = ResDao.qryByCode("TD_M_POOL_STOCK", "SEL_BY_PK", tempData);
        return qryList;
    }

    /**
     *  清理号池和群组的组织关系
     * @param param
     * @param params
     * @return
     * @throws Exception
     */
    public static int cleanRelationBetweenPoolAndGroupDepart(IData param, IDataset params) throws Exception {
        // Each map in params is one batch entry. The count returned is the length of the result
        // array, not a sum of its elements.
        int[] res = ResDao.executeBatchByCodeCode("TD_M_POOL_STOCK", "DEL_PHONE_RELA_POOLGRPDPT",params);
        return res.length;
    }

    /**
     * 删除群组与号池的关系信息
     * @param param
     * @param dataset
     * @return
     * @throws Exception
     */
    public static int delRelationBetweenGroupAndPool(IData param, IDataset dataset) throws Exception {
        // Runs DEL_PHONE_RELATION_GRPPOOL over the dataset as one batch and returns the result
        // array's length.
        int[] res = ResDao.executeBatchByCodeCode("TD_M_POOL_STOCK", "DEL_PHONE_RELATION_GRPPOOL", dataset);
        return res.length;
    }

    public static IDataset queryPoolDepart(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_M_POOL_STOCK", "SEL_PHONE_RELA_POOLDPT", param,pagination);
    }
    
    public static int executeMphoneCodePoolDepartDel(IData param, IDataset dataset) throws Exception {
        // Same batch pattern as the other deletes, counted by array length rather than by summing
        // elements.
        int[] res = ResDao.executeBatchByCodeCode("TD_M_POOL_STOCK", "DEL_PHONE_RELA_POOLDPT",dataset);
        return res.length;
    }

    public static int checkMphoneCodePoolDepartValid(IData data) throws Exception {
    	 // Runs SEL_PHONE_POOLDPT_VALID through the update path and returns the int that call
    	 // reports.
    	 return ResDao.executeUpdateByCodeCode("TD_M_POOL_STOCK", "SEL_PHONE_POOLDPT_VALID",data);
    }

    /**
     * 修改某组织参加号池的最大值
     * @param data
     * @return
     * @throws Exception
     */
    public static int executeMphoneCodePoolDepartModify(IData data) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TD_M_POOL_STOCK", "UPDATE_PHONE_POOLDPT",data);
    }
    
    /**
     * 保存号池和组织关系
     * @param data
     * @return
     * @throws Exception
     */
    public static boolean executeMphoneCodePoolDepartAdd(IData data) throws Exception {
        // The caller's map is modified in place, so the caller sees these columns afterwards.
        // EPARCHY_CODE is overwritten with the session staff's region whatever was passed in.
        data.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());		// 地市代码
        // RES_TYPE_CODE, POOL_CODE, USE_DEPART_ID, LIMIT_VALUE and REMARK are put back with their
        // own values, so they reach the insert exactly as the caller supplied them.
        data.put("RES_TYPE_CODE", data.get("RES_TYPE_CODE"));                      // 物品类型

        data.put("POOL_CODE", data.get("POOL_CODE"));                              // 号池代码
        data.put("USE_DEPART_ID", data.get("USE_DEPART_ID"));                      // 使用组织
        data.put("LIMIT_VALUE", data.get("LIMIT_VALUE"));                          // 参考 Edit: 1-组织***须设置上限
        // VALID_TAG and STOCK_TYPE are fixed to "0", and the audit columns take the system time
        // plus the session's staff and department.
        data.put("VALID_TAG", "0");                                       // 0-有效 1-失效
        data.put("REMARK", data.get("REMARK"));
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        data.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());
        data.put("STOCK_TYPE", "0");

        // Returns ResDao.insert's result for the one row.
        boolean binsert = ResDao.insert("TD_M_POOL_STOCK", data);
        return binsert;
    }
    
    /******** 群组和号池关系信息*********/
    /**
     * 查询群组和号池关系信息
     * @param param 
	 * @param pagination 
     * @return
     * @throws Exception
     */
    public static IDataset queryRelationBetweenPoolAndGroup(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_M_POOL_STOCK", "SEL_PHONE_RELA_POOLGRP", param, pagination);
    }
    
    /**
     * 新增群组和号池关系
     * @param param
     * @param params
     * @return
     * @throws Exception
     */
    public static int addRelationBetweenPoolAndGroup(IData param, IDataset params) throws Exception {
        // Runs INSERT_PHONE_RELA_POOLGRP through the update path with the single param map and
        // returns that call's count.
        return ResDao.executeUpdateByCodeCode("TD_M_POOL_STOCK", "INSERT_PHONE_RELA_POOLGRP",param);
    }
    /**
     * 更新群组和号池关系
     * @param param
     * @param params
     * @return
     * @throws Exception
     */
    public static int updateRelationBetweenPoolAndGroup(IData param, IDataset params) throws Exception {
        // Binds only the param map to UPDATE_PHONE_RELA_POOLGRP and returns ResDao's count.
        return ResDao.executeUpdateByCodeCode("TD_M_POOL_STOCK", "UPDATE_PHONE_RELA_POOLGRP",param);
    }
    
	/**
	 * 删除群组和号池关系
	 * @param param 
	 * @param params 
	 * @return
	 * @throws Exception
	 */
	public static int delRelationBetweenPoolAndGroup(IData param, IDataset params) throws Exception {
	    // Batch delete over params, counted by the length of the result array.
	    int[] res = ResDao.executeBatchByCodeCode("TD_M_POOL_STOCK", "DEL_PHONE_RELA_POOLGRP", params);
        return res.length;
	}
	
    /******** 号池和营业部关系信息*********/
    /**
     * 查询某号池关联的组织 
     * @param param 
	 * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryPoolNetDepart(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_M_POOL_STOCK", "SEL_POOL_DEPARTS", param,pagination);
    }

	/**
	 * 根据仓库查询号池信息
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryPoolByStock(IData param) throws Exception {
		// Parsed query with no Pagination argument, so the results are not paged here.
		IDataset resultList = ResDao.qryByCodeParser("TD_M_POOL_STOCK", "SEL_BY_STOCK", param);
		return resultList;
	}

	public static IDataset queryPoolByGroup(IData param) throws Exception {
		// Same unpaged parsed query pattern, using the group-stock statement.
		IDataset resultList = ResDao.qryByCodeParser("TD_M_POOL_STOCK", "SEL_BY_GROUP_STOCK", param);
		return resultList;
	}

	public static IDataset queryPoolNetDepartModify(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_POOL_STOCK", "SEL_POOL_DEPART_INFO", param);
	}
	
}
