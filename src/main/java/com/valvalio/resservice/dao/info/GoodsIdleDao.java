/*
 * Reads and writes table TF_R_GOODS_IDLE, whose primary-key lookup uses RES_NO and RES_KIND_CODE.
 * Most methods forward one statement code to ResDao. The batch methods instead insert rows, update
 * listed columns or delete rows matched by ROWID. Several writers stamp UPDATE_STAFF_ID and
 * UPDATE_DEPART_ID from ResDao.getVisit() into the caller's map, overwriting whatever was there.
 * updateGoodsIdle is the one multi-step path: it first stages the RES_NO_S to RES_NO_E range
 * through ResBatchTmpDao, then runs its update with the id that call returns.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

import org.apache.log4j.Logger;

/**
 * @ClassName GoodsIdleDao.java
 * @Description 手机库存
 */
public class GoodsIdleDao
{
    public static final Logger log = Logger.getLogger(GoodsIdleDao.class);

    public static IDataset getGoodsIdleByPK(IData param) throws Exception
    {
        // Only RES_NO and RES_KIND_CODE go into the new map, so param is not changed and no other
        // keys reach SEL_BY_PK.
        IData tempData = new DataMap();
        tempData.put("RES_NO", param.getString("RES_NO"));
        tempData.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));

        IDataset qryList = ResDao.qryByCode("TF_R_GOODS_IDLE", "SEL_BY_PK", tempData);

        return qryList;
    }

    /**
     * 插入批次
     */
    public static int addGoodsBatch(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_IDLE", "INSERT_GOODS_COMP", param);
    }

    /**
     * 获取某个起始号码后的n条空闲货品信息
     */
    public static IDataset queryGoodsIdleByStartNo(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_GOODS_IDLE", "SEL_GOODS_BY_ID_COMP", param);
    }

    /**
     * 更新空闲表货品信息
     */
    public static int updateGoodsIdle(IData param) throws Exception
    {

        // This temp-table step must run first. Its returned id becomes LOG_ID, TRADE_ID and
        // BATCH_CODE in param, and UPDATE_GOOS_ASSIGN then receives all three.
        String logId = ResBatchTmpDao.insTempTableByNos(param.getString("RES_NO_S"), param.getString("RES_NO_E"));

        param.put("LOG_ID", logId);
        param.put("TRADE_ID", logId);
        // LOG_ID is read back after the put above, so BATCH_CODE equals logId. Moving this line
        // above that put would copy the caller's old LOG_ID instead.
        param.put("BATCH_CODE", param.getString("LOG_ID"));

        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_IDLE", "UPDATE_GOOS_ASSIGN", param);
    }

    public static int updateGoodsIdleForConform(IData param) throws Exception
    {
        // The current visit's staff and department replace any values the caller set, and the
        // caller's map still holds them after the call.
        param.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());

        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_IDLE", "UPDATE_GOODS_ASSIGNCONFIRM", param);
    }

    /**
     * 查询空闲货品
     */
    public static IDataset queryGoodsIdle(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_GOODS_IDLE", "SEL_GOODSIDLE_COMP1", param, pagination);
    }

    /**
     * 修改旧机后返回库存
     */
    public static int addGoodsBatchFromUse(IData param) throws Exception
    {

        // Stamps the visit's staff and department into param before INSET_GOODS_FROM_USE,
        // overwriting caller values the same way updateGoodsIdleForConform does.
        param.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_IDLE", "INSET_GOODS_FROM_USE", param);
    }

    /**
     * 删除批次
     */
    public static int delGoodsBatch(IData param) throws Exception
    {

        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_IDLE", "DEL_GOODS_BATCH", param);
    }

    /**
     * 查询当前操作员或当前部门能划分出的货品资源
     */
    public static IDataset getGoodsIdleCurrent(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_GOODS_IDLE", "SEL_GOODSINFO_CURRENT", param, pagination);
    }

    /**
     * 查询当前操作员或当前部门下属所属部门能划分出的货品资源
     */
    public static IDataset getGoodsIdleChildren(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_GOODS_IDLE", "SEL_GOODSINFO_CHILDREN", param, pagination);
    }

    /**
     * 更新空闲表货品明细
     */
    public static int updateGoodsIdleDetail(IData param) throws Exception
    {

        param.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_IDLE", "UPDATE_GOODS_DETAIL", param);
    }

    /**
     * 根据库存资源实例id查询库存信息
     */
    public static IDataset queryGoodsIdleByResInstID(IData param) throws Exception
    {

        return ResDao.qryByCode("TF_R_GOODS_IDLE", "SEL_GOODS_BY_RESINSTID", param);
    }

    /**
     * 根据仓库类型查询货品信息
     */
    public static IDataset queryGoodsIdleByStockKind(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_GOODS_IDLE", "SEL_GOODS_BY_STOCKKIND", param);
    }

    public static IDataset queryGoodsIdleByResNoSaleTrade(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_GOODS_IDLE", "SEL_GOODS_BY_RESNOTRADEID", param);
    }

    /**
     * 按每条记录的ROWID批量修改RES_STATE、SALE_TRADE_ID及更新人、更新部门、更新时间
     */
    public static int updateGoodsIdleBatByRowId(IDataset params) throws Exception
    {
        // Sets the five listed columns on each row found by its ROWID. The result is the length of
        // ResDao's per-row array, not a sum of its elements, and no audit fields are filled here,
        // so each entry must already carry them.
        return ResDao.update("TF_R_GOODS_IDLE", params, new String[]
        { "RES_STATE", "SALE_TRADE_ID", "UPDATE_STAFF_ID", "UPDATE_DEPART_ID", "UPDATE_TIME" }, new String[]
        { "ROWID" }).length;
    }

    /**
     * 搜索条件对应为每条记录的ROWID
     */
    public static int delGoodsIdleBatByRowId(IDataset params) throws Exception
    {
        // Each entry is matched on ROWID alone, and "res" is passed through to ResDao.delete. The
        // count is the length of the returned array.
        return ResDao.delete("TF_R_GOODS_IDLE", params, new String[]
        { "ROWID" }, "res").length;
    }

    /**
     * 根据货品编号和货品状态查询货品信息
     */
    public static IDataset queryGoodsIdleByIDAndState(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_GOODS_IDLE", "SEL_GOODS_BY_STATE", param);
    }

    /**
     * 根据TradeId查询
     */
    public static IDataset queryGoodsIdleByTradeId(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_GOODS_IDLE", "SEL_GOODS_BY_SALETRADE", param);
    }

    /**
     * 增加空闲表货品信息
     */
    public static int addGoodsBatch(IDataset params) throws Exception
    {
        // This overload inserts the list entries directly as rows and stamps nothing. The IData
        // overload instead runs the INSERT_GOODS_COMP statement.
        return ResDao.insert("TF_R_GOODS_IDLE", params).length;
    }
}
