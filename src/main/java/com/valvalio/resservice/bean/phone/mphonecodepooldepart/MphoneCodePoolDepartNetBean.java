/*
 * Manages the records that tie a number pool to a using department, always for resource type "0",
 * through PoolStockDao calls for listing, adding, viewing detail, updating and deleting. Each
 * method writes its fixed keys into the caller's param map before handing that map to the DAO, so
 * the caller's map is changed. Add and update first count existing records for the target pool and
 * department and abort when one exists. Delete turns a whitespace-separated KIND_CODE string into
 * one key row per selected record.
 */
package com.valvalio.resservice.bean.phone.mphonecodepooldepart;

import com.valvalio.biz.service.BizRoute;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.Utility;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.PoolStockDao;

/**
 * 号码池与部门对应关系管理
 */
public class MphoneCodePoolDepartNetBean extends ResBizBean
{

    /**
     * 查询
     */
    public IDataset queryPoolNetDepart(IData param, Pagination pagination) throws Exception
    {
        // Overwrites any EPARCHY_CODE sent by the caller, so the listing is limited to the
        // logged-in staff's region.
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("RES_TYPE_CODE", "0");// 电话
        return PoolStockDao.queryPoolNetDepart(param, pagination);
    }

    /**
     * 新增
     */
    public boolean mphoneCodePoolDepartAdd(IData param) throws Exception
    {
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // 校验号码池与部门对应关系已存在
        int check = PoolStockDao.checkMphoneCodePoolDepartValid(param);

        // The DAO returns a count of matching records; any count above zero raises RES_PHONE_1056
        // before the insert, so a pool and department pair is never added twice.
        if (check > 0)
        {
            CSAppException.apperr(ResException.RES_PHONE_1056);
        }
        // The type code is set only after the duplicate check, so the check runs on the caller's
        // fields plus the region.
        param.put("RES_TYPE_CODE", "0");// 电话
        return PoolStockDao.executeMphoneCodePoolDepartAdd(param);

    }

    /**
     * 详细
     */
    public IDataset queryPoolNetDepartModify(IData param) throws Exception
    {
        param.put("RES_TYPE_CODE", "0");// 电话
        return PoolStockDao.queryPoolNetDepartModify(param);
    }

    /**
     * 更新
     */
    public int mphoneCodePoolDepartModify(IData param) throws Exception
    {
        // POOL_CODE and USE_DEPART_ID identify the existing row and the _NEW fields its target
        // key. Both old values must be non-null because equals is called on them.
        String poolCodeOld = param.getString("POOL_CODE");
        String useDepartIdOld = param.getString("USE_DEPART_ID");

        String poolCodeNew = param.getString("POOL_CODE_NEW");
        String useDepartIdNew = param.getString("USE_DEPART_ID_NEW");
        param.put("RES_TYPE_CODE", "0");// 电话
        /* 更新前的号码池与部门对应关系是否存在新的号码池与部门对应关系判断 */
        if (!poolCodeOld.equals(poolCodeNew) || !useDepartIdOld.equals(useDepartIdNew))
        {
            // A separate map is built so the check uses only the region, new pool and new
            // department and ignores the other fields of param. Here the region comes from
            // BizRoute, not from the staff visit.
            IData checkParam = new DataMap();
            checkParam.put("EPARCHY_CODE", BizRoute.getTradeEparchyCode());
            checkParam.put("POOL_CODE", param.getString("POOL_CODE_NEW"));
            checkParam.put("USE_DEPART_ID", param.getString("USE_DEPART_ID_NEW"));
            int isVali = PoolStockDao.checkMphoneCodePoolDepartValid(checkParam);
            // Reached only when a key changes, so saving a row with both keys unchanged never
            // fails this check.
            if (isVali > 0)
            {
                Utility.error("要更新成的号码池与部门对应关系已存在,请重新操作！");
            }
        }
        return PoolStockDao.executeMphoneCodePoolDepartModify(param);
    }

    /**
     * 删除
     */
    public int mphoneCodePoolDepartDel(IData param) throws Exception
    {
        IDataset dataset = new DatasetList();

        // With no KIND_CODE the dataset stays empty and the DAO still receives it together with
        // param.
        String kindCode = param.getString("KIND_CODE", "");
        if (!"".equals(kindCode))
        {
            String[] kindCodes = null;
            // Example: "[P1,a,D1 P2,b,D2]" loses its first and last characters, then splits on
            // whitespace into "P1,a,D1" and "P2,b,D2".
            if (kindCode.contains("["))
                kindCodes = kindCode.substring(1, kindCode.length() - 1).split("\\s+");
            else
                kindCodes = kindCode.split("\\s+");

            for (int i = 0; i < kindCodes.length; i++)
            {
                IData data = new DataMap();
                // Field 0 is the pool code and field 2 the department; field 1 is not used. An
                // entry with fewer than three comma-separated fields throws
                // ArrayIndexOutOfBoundsException.
                String[] temp = kindCodes[i].split(",");
                data.put("POOL_CODE", temp[0]);
                data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
                data.put("USE_DEPART_ID", temp[2]);
                dataset.add(data);
            }
        }
        return PoolStockDao.executeMphoneCodePoolDepartDel(param, dataset);
    }

}
