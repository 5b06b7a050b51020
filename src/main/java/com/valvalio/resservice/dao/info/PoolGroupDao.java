/*
 * Wraps static data access to the pool group table TD_M_POOL_GROUP, handing each request to ResDao
 * under a named SQL code. It offers a primary-key lookup, a paged query, an update, a batch delete
 * and an insert. The insert builds its row from the caller's trade context fields. No state is
 * held between calls, and they need no order.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
*       号池群组信息表	 TD_M_POOL_GROUP
 */
public class PoolGroupDao {

    public static final Logger log = Logger.getLogger(PoolGroupDao.class);

    /**
     * Copies only GRP_POOL_CODE into a fresh map, so no other keys in param reach the SEL_BY_PK
     * statement.
     */
    public static IDataset getPoolGroupByPK(IData param) throws Exception {
        IData tempData = new DataMap();
        tempData.put("GRP_POOL_CODE", param.getString("GRP_POOL_CODE"));

        IDataset qryList = ResDao.qryByCode("TD_M_POOL_GROUP", "SEL_BY_PK", tempData);
        return qryList;
    }

    /**
     * 群组信息分页查询
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryGroupInfoByResPara1045(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_M_POOL_GROUP", "SEL_PHONE_GROUP", param,pagination);
    }

    public static int updateGroupInfoResPara1045(IData param, IDataset params) throws Exception {

        // Only param supplies the bind values for UPDATE_PHONE_GROUP; the result is whatever count
        // ResDao reports.
        return ResDao.executeUpdateByCodeCode("TD_M_POOL_GROUP", "UPDATE_PHONE_GROUP",param);
    }

    public static int delGroupInfoResPara1045(IData param, IDataset dataset) throws Exception {
        // Runs DEL_PHONE_GROUP once per row of dataset and returns the length of the result array,
        // not a sum of its counts: with 3 rows it returns 3 even if some matched nothing.
        int[] res = ResDao.executeBatchByCodeCode("TD_M_POOL_GROUP", "DEL_PHONE_GROUP",dataset);
        return res.length;
    }

    public static int addGroupInfoResPara1045(IData param, IDataset params) throws Exception {
        // TRADE_DEPART_ID fills both STOCK_ID and UPDATE_DEPART_ID; GRP_LEVEL and VALID_TAG are
        // always "0", while absent optional keys take the defaults given.
        IData groupInfo = new DataMap();
        groupInfo.put("EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));		// 地市代码
        groupInfo.put("GRP_POOL_CODE", param.getString("GRP_POOL_CODE"));	       	// 群组代码
        groupInfo.put("GRP_POOL_NAME", param.getString("GRP_POOL_NAME"));      		// 群组名称
        groupInfo.put("CITY_CODE", param.getString("TRADE_CITY_CODE"));         	// 本地网编码 
        groupInfo.put("STOCK_ID", param.getString("TRADE_DEPART_ID")        );      // 所属仓库
        groupInfo.put("GRP_LEVEL",   "0");											// 群组等级(0-省公司)，
        groupInfo.put("SHARE_FLAG", param.getString("SHARE_FLAG","0"));           			// 外借控制号池/号段共享标志  0：表示允许外借；
        groupInfo.put("SPECIAL_POOL_SHARE", param.getString("SPECIAL_POOL_SHARE","1"));  				// 特殊号码共享标志  1：表示特殊号码与普通号码在群组内共享；
        groupInfo.put("LIMIT_DEPART_NUM", param.getString("LIMIT_DEPART_NUM","10"));	// 群组下按优先级借用的组织层级个数限制
        groupInfo.put("VALID_TAG", "0");									// 0-有效 1-失效
        groupInfo.put("REMARK", param.getString("REMARK","新增群组信息"));					// 备注
        groupInfo.put("UPDATE_TIME", TimeUtil.getSysTime());
        groupInfo.put("UPDATE_STAFF_ID", param.getString("TRADE_STAFF_ID"));
        groupInfo.put("UPDATE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
        // Turns the insert's boolean into 1 on success and 0 otherwise.
        int res = ResDao.insert("TD_M_POOL_GROUP", groupInfo)?1:0;
        return res;
    }

}
