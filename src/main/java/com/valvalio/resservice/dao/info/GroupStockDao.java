/*
 * Reads and maintains TD_M_GROUP_STOCK records keyed by GRP_POOL_CODE and DEPART_ID, relating a
 * source number pool to a target pool. Single-record operations pass one IData to ResDao. The two
 * delete methods pass an IDataset as a batch and report the length of the result array.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class GroupStockDao
{
    public static final Logger log = Logger.getLogger(GroupStockDao.class);

    public static IDataset getGroupStockByPK(IData param)
            throws Exception
    {
        // Only the two key fields are copied into a new map, so the lookup sees no other keys from
        // param.
        IData tempData = new DataMap();

        tempData.put("GRP_POOL_CODE", param.getString("GRP_POOL_CODE"));
        tempData.put("DEPART_ID", param.getString("DEPART_ID"));

        IDataset qryList = ResDao.qryByCode("TD_M_GROUP_STOCK", "SEL_BY_PK", tempData);
        return qryList;
    }

    /**
     * 删除调拨原号码池与目的号码池的关系
     * 
     * @param param
     * @param dataset
     * @return
     * @throws Exception
     */
    public static int delRelationBetweenGroupAndDepart(IData param, IDataset dataset) throws Exception
    {
        // Each record in dataset becomes one batch entry. res.length counts the entries of the
        // result array rather than summing their values.
        int[] res = ResDao.executeBatchByCodeCode("TD_M_GROUP_STOCK", "DEL_PHONE_RELATION_GRPDPT", dataset);

        return res.length;
    }

    /**
     * 查询调拨原号码池与目的号码池的关系
     * 
     * @param param
     * @param pg
     * @return
     * @throws Exception
     */
    public static IDataset queryRelationBetweenGroupAndDepart(IData param, Pagination pg) throws Exception
    {
        // The Pagination is passed through so the caller controls paging of the relation query.
        return ResDao.qryByCodeParser("TD_M_GROUP_STOCK", "SEL_PHONE_RELATION_GRPDPT", param, pg);
    }

    /**
     * 批量删除调拨原号码池与目的号码池的关系
     * 
     * @param param
     * @param dataset
     * @return
     * @throws Exception
     */
    public static int delRelationBetweenGroupAndDepartBatch(IData param, IDataset dataset) throws Exception
    {
        // Same batch shape as the single delete, but it runs the DEL_PHONE_RELA_GRPDPTBAT
        // statement over the records in dataset.
        int[] res = ResDao.executeBatchByCodeCode("TD_M_GROUP_STOCK", "DEL_PHONE_RELA_GRPDPTBAT", dataset);

        return res.length;
    }

    /**
     * 修改调拨原号码池与目的号码池的关系
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static int updateRelationBetweenGroupAndDepart(IData param) throws Exception
    {
        // param is forwarded unchanged, and the update count from ResDao is returned.
        return ResDao.executeUpdateByCodeCode("TD_M_GROUP_STOCK", "UPDATE_PHONE_GRPDPTMDY", param);
    }

    public static int addRelationBetweenGroupAndDepart(IData param, IDataset dataset) throws Exception
    {
        // Inserts one relation built from the fields in param, returning ResDao's count.
        return ResDao.executeUpdateByCodeCode("TD_M_GROUP_STOCK", "INSERT_PHONE_RELA_GRPDPT", param);
    }

}
