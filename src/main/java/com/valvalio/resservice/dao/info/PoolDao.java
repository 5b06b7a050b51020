/*
 * Reads and writes number-pool rows in TD_M_POOL by handing statement names and parameter maps to
 * ResDao. Lookups either copy the key columns into a fresh map or pass the caller's map to a
 * parsed query, which is paged when a Pagination is supplied. Batch deletes report the length of
 * ResDao's result array. Adding a pool first looks up a stock record for the session's department
 * and takes the pool level from it, then fills the other columns from the request, fixed codes and
 * the session.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.config.AssignRuleDao;

import org.apache.log4j.Logger;

/**
 *         号池信息表 TD_M_POOL
 */
public class PoolDao {

    public static final Logger log = Logger.getLogger(PoolDao.class);

    public static IDataset getPoolByPK(IData param) throws Exception {
        // Only EPARCHY_CODE and POOL_CODE are copied into a fresh map, so other keys in param
        // never reach SEL_BY_PK.
        IData tempData = new DataMap();
        tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        tempData.put("POOL_CODE", param.getString("POOL_CODE"));

        IDataset qryList = ResDao.qryByCode("TD_M_POOL", "SEL_BY_PK", tempData);
        return qryList;
    }
    
    /**
     * 查询号池
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset queryPool(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_M_POOL", "SEL_PHONE_POOL", param,pagination);
    }
    
    /**
     * 删除号池
     * @param param
     * @param dataset
     * @return
     * @throws Exception
     */
    public static int executeMphoneCodePoolDel(IData param, IDataset dataset) throws Exception {
        int[] iCount = ResDao.executeBatchByCodeCode("TD_M_POOL", "DEL_PHONE_POOL", dataset);
        // Returns the length of the result array rather than the sum of its elements.
        return iCount.length;
    }
    
    /**
     * 新增号池
     * @param param
     * @return
     * @throws Exception
     */
    public static boolean executeMphoneCodePoolAdd(IData param) throws Exception {
		IData temp = null;
		String stock_level = "";
        //首先查询本地网对应的总部仓库
        temp = AssignRuleDao.getStockInfo("0", ResDao.getVisit().getDepartId());
        // A missing stock record is reported as RES_COMMON_9030 through CSAppException.apperr
        // before STOCK_LEVEL is read from it.
        if(temp == null)
        {
            CSAppException.apperr(ResException.RES_COMMON_9030);
        }
        stock_level = temp.getString("STOCK_LEVEL");

		IData poolData = new DataMap();
		// The region comes from TRADE_EPARCHY_CODE, not EPARCHY_CODE, while STOCK_ID and
		// UPDATE_DEPART_ID both take the session's department.
		poolData.put("EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
		poolData.put("RES_TYPE_CODE", "0"); // 手机号码
		poolData.put("POOL_CODE", param.getString("POOL_CODE"));
		poolData.put("POOL_NAME", param.getString("POOL_NAME"));
		poolData.put("POOL_TYPE", "1"); // 个人号池
		// 本地网参数传进来的情况下，从参数传入
		poolData.put("CITY_CODE", param.getString("CITY_CODE")!=null?param.getString("CITY_CODE"):ResDao
				.getVisit().getCityCode());
		// CITY_CODE above falls back to the session's city only when the request value is null; an
		// empty string from the request is stored as given.
		poolData.put("STOCK_ID", ResDao.getVisit().getDepartId());
		poolData.put("POOL_LEVEL", stock_level);
		// getString supplies "0" for USE_TAG and "2" for LIMIT_MODE when the request gives none;
		// LIMIT_VALUE and LIMIT_DEPART_NUM below are copied with no default.
		poolData.put("USE_TAG", param.getString("USE_TAG", "0")); // 0-
																	// 正常使用；
																	// 1-冻结不可使用
		poolData.put("LIMIT_MODE", param.getString("LIMIT_MODE", "2")); // 0-
																		// 绝对数量；
																		// 1-相对数量；2-
																		// 无上线
		poolData.put("LIMIT_VALUE", param.getString("LIMIT_VALUE"));// 参考 Edit:
																	// 1-组织***须设置上限
		poolData.put("LIMIT_DEPART_NUM", param.getString("LIMIT_DEPART_NUM"));
		// Every new pool starts with VALID_TAG "0", and the audit columns record the current
		// system time, staff and department.
		poolData.put("VALID_TAG", "0"); // 0-有效 1-失效
		poolData.put("REMARK", param.getString("REMARK"));
		poolData.put("UPDATE_TIME", TimeUtil.getSysTime());
		poolData.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
		poolData.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());

		// Returns whatever ResDao.insert reports for the single row.
		boolean binsert = ResDao.insert("TD_M_POOL", poolData);
		return binsert;
	}
    
    /**
     * 查询号池是否存在
     * @param data
     * @return
     * @throws Exception
     */
    public static int CheckMphoneCodePoolValid(IData data) throws Exception {
        int ireturn = 0;
        // Runs SEL_PHONE_POOL_VALID through executeUpdateByCodeCode and returns the int that call
        // reports.
        ireturn = ResDao.executeUpdateByCodeCode("TD_M_POOL", "SEL_PHONE_POOL_VALID", data);
        return ireturn;
    }
    
    /**
     * 修改号池
     * @param data
     * @return
     * @throws Exception
     */
    public static int executeMphoneCodePoolModify(IData data) throws Exception {
    	  // The caller's map goes unchanged to UPDATE_PHONE_POOL, and ResDao's count is returned
    	  // as is.
    	  int bmodify = ResDao.executeUpdateByCodeCode("TD_M_POOL", "UPDATE_PHONE_POOL", data);
    	  return bmodify;
    }

	public static IDataset queryPoolAssignSelect(IData param, Pagination pagination) throws Exception {
		
		// When StringUtil.isNotNull accepts EPARCHY_CODE2, SEL_POOL_QUERY_ALL runs and pagination
		// is ignored. Otherwise SEL_POOL_QUERY is parsed and paged.
		if(StringUtil.isNotNull(param.getString("EPARCHY_CODE2")))
		{
			return ResDao.qryByCode("TD_M_POOL", "SEL_POOL_QUERY_ALL", param);
		}
		return ResDao.qryByCodeParser("TD_M_POOL", "SEL_POOL_QUERY", param,pagination);
	}

}
