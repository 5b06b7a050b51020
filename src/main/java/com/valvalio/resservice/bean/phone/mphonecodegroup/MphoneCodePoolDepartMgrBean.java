/*
 * Service methods that manage number-pool groups and their links to departments and pools, each
 * forwarding to one DAO (PoolGroupDao, GroupStockDao or PoolStockDao) and returning its result.
 * Most methods first call CommonParamSetUtil.setCommonParam to stamp the current visit into param.
 * The exceptions are queryPoolDepart and the mphoneCodePoolDepart* methods, which pass their input
 * through unchanged. Batch deletes hand the staff's eparchy code to StringUtil.addDataToDataset
 * together with the dataset before the DAO runs. Deleting a group can also remove that group's
 * pool and department links.
 */
package com.valvalio.resservice.bean.phone.mphonecodegroup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.CommonParamSetUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.GroupStockDao;
import com.valvalio.resservice.dao.info.PoolGroupDao;
import com.valvalio.resservice.dao.info.PoolStockDao;

public class MphoneCodePoolDepartMgrBean extends ResBizBean {

    public MphoneCodePoolDepartMgrBean() {

    }

    public IDataset queryGroupInfoResPara1045(IData param, Pagination pagination) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        IDataset result = PoolGroupDao.queryGroupInfoByResPara1045(param, pagination);
        return result;
    }

    /**
     * Stamps the visit and the TRADE_EPARCHY_CODE entry before the group delete, then passes the
     * same param and dataset to the two relation deletes. The returned value is the group-delete
     * count, not a total that includes removed links.
     */
    public int delGroupInfoResPara1045(IData param, IDataset dataset) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        IData dataMap = new DataMap();
        dataMap.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        StringUtil.addDataToDataset(dataMap, dataset);
        int res = PoolGroupDao.delGroupInfoResPara1045(param, dataset);
        // A count of 0, for example when no listed group matched, leaves both relation tables
        // untouched. Any positive count runs the pool-link delete first, then the department-link
        // delete.
        if (res > 0) {
            // 分组删除成功后，同时删除分组与号池、分组与部门的关联关系
            PoolStockDao.delRelationBetweenGroupAndPool(param, dataset);
            GroupStockDao.delRelationBetweenGroupAndDepart(param, dataset);
        }
        return res;
    }

    public int addGroupInfoResPara1045(IData param, IDataset dataset) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        int res = PoolGroupDao.addGroupInfoResPara1045(param, dataset);
        return res;
    }

    public int updateGroupInfoResPara1045(IData param, IDataset dataset) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        int res = PoolGroupDao.updateGroupInfoResPara1045(param, dataset);
        return res;
    }

    public IDataset queryRelationBetweenGroupAndDepart(IData param, Pagination pagination) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        IDataset result = GroupStockDao.queryRelationBetweenGroupAndDepart(param, pagination);
        return result;
    }

    /**
     * Follows the same eparchy-code step as the group delete, but calls the batch DAO method and
     * returns its count directly.
     */
    public int delRelationBetweenGroupAndDepart(IData param, IDataset dataset) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        IData paramData = new DataMap();
        paramData.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        StringUtil.addDataToDataset(paramData, dataset);
        return GroupStockDao.delRelationBetweenGroupAndDepartBatch(param, dataset);
    }

    /**
     * Works from param alone, so any rows to update must travel inside param rather than a
     * dataset.
     */
    public int updateRelationBetweenGroupAndDepart(IData param) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        return GroupStockDao.updateRelationBetweenGroupAndDepart(param);
    }

    public int addRelationBetweenGroupAndDepart(IData param, IDataset dataset) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        return GroupStockDao.addRelationBetweenGroupAndDepart(param, dataset);
    }

    /**
     * Does not call setCommonParam, so param reaches the DAO exactly as the caller built it.
     */
    public IDataset queryPoolDepart(IData param, Pagination pagination) throws Exception {
        IDataset result = PoolStockDao.queryPoolDepart(param, pagination);
        return result;
    }

    /**
     * Uses the key EPARCHY_CODE here, unlike the TRADE_EPARCHY_CODE key used by the other deletes,
     * and calls no common-parameter step. The DAO count is returned as is.
     */
    public int mphoneCodePoolDepartDel(IData param, IDataset dataset) throws Exception {
        IData dataMap = new DataMap();
        dataMap.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        StringUtil.addDataToDataset(dataMap, dataset);

        int iinsert = PoolStockDao.executeMphoneCodePoolDepartDel(param, dataset);
        return iinsert;
    }

    /**
     * Returns the DAO's integer unchanged, and callers interpret its meaning; data is not stamped
     * with visit parameters.
     */
    public int checkMphoneCodePoolDepartValid(IData data) throws Exception {
        return PoolStockDao.checkMphoneCodePoolDepartValid(data);
    }

    public int mphoneCodePoolDepartModify(IData data) throws Exception {
        int itransfer = PoolStockDao.executeMphoneCodePoolDepartModify(data);
        return itransfer;
    }

    /**
     * Unlike the other writes, this reports a boolean from the DAO rather than a row count.
     */
    public boolean mphoneCodePoolDepartAdd(IData data) throws Exception {
        return PoolStockDao.executeMphoneCodePoolDepartAdd(data);
    }
    
    public IDataset queryRelationBetweenPoolAndGroup(IData param, Pagination pagination) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        IDataset result = PoolStockDao.queryRelationBetweenPoolAndGroup(param, pagination);
        return result;
    }

    public int addRelationBetweenPoolAndGroup(IData param, IDataset dataset) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        return PoolStockDao.addRelationBetweenPoolAndGroup(param, dataset);
    }

    /**
     * Adds TRADE_EPARCHY_CODE through the same step as the group-depart delete before removing
     * pool-group links, and returns the DAO count.
     */
    public int delRelationBetweenPoolAndGroup(IData param, IDataset dataset) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        IData paramData = new DataMap();
        paramData.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        StringUtil.addDataToDataset(paramData, dataset);
        return PoolStockDao.delRelationBetweenPoolAndGroup(param, dataset);
    }

    /**
     * Passes both the stamped param and the caller's dataset straight to the DAO, with no
     * eparchy-code step.
     */
    public int updateRelationBetweenPoolAndGroup(IData param, IDataset dataset) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        return PoolStockDao.updateRelationBetweenPoolAndGroup(param, dataset);
    }

}
