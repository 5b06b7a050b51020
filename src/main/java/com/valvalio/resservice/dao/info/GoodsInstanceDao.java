/*
 * Manages table TF_R_GOODS_INSTANCE, whose rows are keyed by RES_INST_ID. Before delegating to
 * ResDao, writers fill audit fields. insertGoodsInstance, updateGoodsInstance and
 * updateGoodsInstanceDetail overwrite the staff and department with the current visit's values.
 * The quantity methods and updateGoodsInstanceByRowId keep values the caller supplied and fall
 * back to the visit. The five quantity methods each copy one count, RES_INST_ID and the audit pair
 * into a fresh map, so no other key of param reaches their statements. queryGoodsSum reduces its
 * query to the first row or null.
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
 * @ClassName GoodsInstanceDao.java
 * @Description 货品实例
 */
public class GoodsInstanceDao
{
    public static final Logger log = Logger.getLogger(GoodsInstanceDao.class);

    public static IDataset getGoodsInstanceByPK(IData param) throws Exception
    {
        IData tempData = new DataMap();
        // Only RES_INST_ID is copied, so param stays unchanged and SEL_BY_PK sees no other keys.
        tempData.put("RES_INST_ID", param.getString("RES_INST_ID"));

        IDataset qryList = ResDao.qryByCode("TF_R_GOODS_INSTANCE", "SEL_BY_PK", tempData);

        return qryList;
    }

    public static void insertGoodsInstance(IData param) throws Exception
    {
        // Writes IN_TIME, UPDATE_TIME and the visit's staff and department into the caller's map,
        // replacing any values there. The boolean result of ResDao.insert is then discarded.
        param.put("IN_TIME", TimeUtil.getSysTime());
        param.put("UPDATE_TIME", TimeUtil.getSysTime());
        param.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());
        ResDao.insert("TF_R_GOODS_INSTANCE", param);
    }

    public static IDataset queryGoodsInstanceByPK(IData param) throws Exception
    {

        return ResDao.qryByCode("TF_R_GOODS_INSTANCE", "SEL_GOODS_BY_PK", param);
    }

    public static IDataset querySameInstance(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_GOODS_INSTANCE", "SEL_SAME_INSTANCE", param);
    }

    public static int updateGoodsInstance(IData param) throws Exception
    {

        param.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());
        // When param has no RSRV_NUM1, it is set to "0", so UPDATE_GOODS_BY_PK always receives a
        // value for it.
        param.put("RSRV_NUM1", param.getString("RSRV_NUM1", "0"));

        int sucessNum = ResDao.executeUpdateByCodeCode("TF_R_GOODS_INSTANCE", "UPDATE_GOODS_BY_PK", param);
        return sucessNum;
    }

    public static IDataset getAvailGoodsInstanceByKind(IData param, Pagination pagination) throws Exception
    {
        // A missing ZEARO_FLAG counts as "0", and "0" forces OPER_MIN_NUM to "0", replacing
        // anything the caller sent. Any other flag value leaves OPER_MIN_NUM as passed.
        if ("0".equals(param.getString("ZEARO_FLAG", "0")))
        {
            param.put("OPER_MIN_NUM", "0");
        }
        return ResDao.qryByCodeParser("TF_R_GOODS_INSTANCE", "SEL_AVAILGOODS_BY_RESKIND", param, pagination);
    }

    public static boolean updateGoodsInstanceByRowId(IData param) throws Exception
    {
        param.put("UPDATE_TIME", TimeUtil.getSysTime());
        // getString with a default keeps a staff or department the caller supplied and falls back
        // to the visit only when it is absent. UPDATE_TIME, by contrast, is always overwritten.
        param.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        param.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));

        // ROWID is the only match column, so param must carry the ROWID of an existing row. The
        // boolean from ResDao.update is returned as is.
        return ResDao.update("TF_R_GOODS_INSTANCE", param, new String[]
        { "ROWID" });
    }

    // 预占货品实例信息
    public static int updatePreOcyInstanceByInstId(IData param) throws Exception
    {
        IData updatePreInstance = new DataMap();
        // A missing PRE_OPER_NUM becomes 0 and a missing RES_INST_ID becomes an empty string. The
        // statement still runs with those values.
        updatePreInstance.put("PRE_OPER_NUM", param.getLong("PRE_OPER_NUM", 0));
        updatePreInstance.put("RES_INST_ID", param.getString("RES_INST_ID", ""));
        updatePreInstance.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        updatePreInstance.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_INSTANCE", "UPDATE_PREOCCUPY", updatePreInstance);
    }

    // 占用货品实例信息
    public static int updateOcyInstanceByInstId(IData param) throws Exception
    {
        IData updateOcyInstance = new DataMap();
        // Same defaults as the pre-occupy method: OCY_OPER_NUM falls back to 0 and RES_INST_ID to
        // an empty string.
        updateOcyInstance.put("OCY_OPER_NUM", param.getLong("OCY_OPER_NUM", 0));
        updateOcyInstance.put("RES_INST_ID", param.getString("RES_INST_ID", ""));
        updateOcyInstance.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        updateOcyInstance.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_INSTANCE", "UPDATE_OCCUPY", updateOcyInstance);
    }

    // 回退货品实例信息
    public static int updateRebackInstanceByInstId(IData param) throws Exception
    {
        IData updateRebackInstance = new DataMap();
        // The reback count is read from BACK_OPER_NUM, defaulting to 0. Other keys of param are
        // dropped because only these four are copied.
        updateRebackInstance.put("BACK_OPER_NUM", param.getLong("BACK_OPER_NUM", 0));
        updateRebackInstance.put("RES_INST_ID", param.getString("RES_INST_ID", ""));
        updateRebackInstance.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        updateRebackInstance.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_INSTANCE", "UPDATE_REBACK_OCCUPY", updateRebackInstance);
    }

    /**
     * 更新货品实例表的货品信息
     */
    public static int updateGoodsInstanceDetail(IData param) throws Exception
    {

        // The visit's staff and department replace caller values in param itself before
        // UPDATE_INSTANCE_DETAIL runs.
        param.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());

        int sucessNum = ResDao.executeUpdateByCodeCode("TF_R_GOODS_INSTANCE", "UPDATE_INSTANCE_DETAIL", param);
        return sucessNum;
    }

    // 退货时更新原货品实例信息
    public static int updateReBackOldByInstId(IData param) throws Exception
    {
        IData updateRebackInstance = new DataMap();
        // Both return updates read the count from the unprefixed key OPER_NUM, defaulting to 0.
        // Their maps are built identically, so the two methods differ only in running
        // UPDATE_REBACK_OLD rather than UPDATE_REBACK_NEW.
        updateRebackInstance.put("OPER_NUM", param.getLong("OPER_NUM", 0));
        updateRebackInstance.put("RES_INST_ID", param.getString("RES_INST_ID", ""));
        updateRebackInstance.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        updateRebackInstance.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_INSTANCE", "UPDATE_REBACK_OLD", updateRebackInstance);
    }

    // 退货时更新新货品实例信息
    public static int updateReBackNewByInstId(IData param) throws Exception
    {
        IData updateRebackInstance = new DataMap();
        updateRebackInstance.put("OPER_NUM", param.getLong("OPER_NUM", 0));
        updateRebackInstance.put("RES_INST_ID", param.getString("RES_INST_ID", ""));
        updateRebackInstance.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId()));
        updateRebackInstance.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId()));
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_INSTANCE", "UPDATE_REBACK_NEW", updateRebackInstance);
    }

    /**
     * 查询当前操作员或当前部门能划分出的货品资源
     */
    public static IDataset getGoodsInstanceCurrent(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_GOODS_INSTANCE", "SEL_GOODSINFO_CURRENT", param, pagination);
    }

    /**
     * 查询当前操作员或当前部门下属所属部门能划分出的货品资源
     */
    public static IDataset getGoodsInstanceChildren(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_GOODS_INSTANCE", "SEL_GOODSINFO_CHILDREN", param, pagination);
    }

    public static IDataset queryGoodsInstance(IData param) throws Exception
    {

        return ResDao.qryByCodeParser("TF_R_GOODS_INSTANCE", "SEL_GOODS_ROWID", param);
    }

    public static IData queryGoodsSum(IData param) throws Exception
    {

        IDataset dataList = ResDao.qryByCodeParser("TF_R_GOODS_INSTANCE", "SEL_GOODS_AVAILSUM", param);
        // Returns the first row of SEL_GOODS_AVAILSUM, or null when the query returns no rows, so
        // callers must check for null. Any rows after the first are ignored.
        return dataList.size() > 0 ? dataList.getData(0) : null;
    }

}
