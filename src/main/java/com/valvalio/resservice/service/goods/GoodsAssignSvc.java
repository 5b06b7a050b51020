/*
 * Handles goods arrival, transfer and confirmation requests by passing each one to a
 * GoodsAssignBean created in that call. The two batch methods read their item list from the
 * request's InputList entry and return a one-row dataset holding the bean's count under RESULTNUM.
 * The query methods pass the request map on with the service's pagination and return the bean's
 * rows unchanged. saveConfirmGoods returns no data, so a caller sees its outcome only through an
 * exception, if one is thrown.
 */
package com.valvalio.resservice.service.goods;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.goods.GoodsAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class GoodsAssignSvc extends ResBizService
{

    /**
     * 物品到货确认，接收数据是多个厂商的物品列表。
     * 
     * @param data
     *            ：
     *            MANUAFACTOR_CODE：厂商编号
     *            RES_KIND_CODE ：物品类型编号
     *            MANUA_BATCH_NO：批次编号
     *            IN_BOX_NO：箱号
     *            IN_RES_CODE：单个二维条码
     *            RES_KIND_DFEE：物品单价
     *            RES_TRADE_CODE：业务类型编号
     *            FIRM_DATE：收货日期
     *            STOCK_ID_O：转出单位
     *            VAR1至VAR5：预留字段
     */
    public IDataset assignGoodsBatch(IData data) throws Exception
    {
        GoodsAssignBean bean = (GoodsAssignBean) BeanManager.createBean(GoodsAssignBean.class);

        // Only InputList is read; any other top-level keys in data are ignored.
        IDataset goodslist = data.getDataset("InputList");

        // The whole list goes to assignGoodsBatchNew in a single call, and the int it returns is
        // the only outcome passed back.
        int resultNum = bean.assignGoodsBatchNew(goodslist);

        log.debug("*********************resultNum:" + resultNum);

        IData resultData = new DataMap();
        // The count becomes the single row of a new DatasetList because the service returns
        // IDataset; callers read row 0, key RESULTNUM.
        resultData.put("RESULTNUM", resultNum);

        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);

        return resultSet;

    }

    /**
     * 查询厂商分配的物品信息
     * 
     * @param data
     *            :
     *            RES_TYPE_CODE:物品类型(保修卡传C)
     *            MANUAFACTOR_CODE:厂商编码
     *            RES_KIND_CODE:物品类型(默认保修卡C)
     *            TRADE_EPARCHY_CODE:操作工号所属地州编码
     *            TRADE_CITY_CODE:操作工号所属县市编码
     *            TRADE_DEPART_ID:操作工号所属仓库编号
     *            STATE_CODE：物品状态
     *            RES_TRADE_CODE:业务类型
     *            ASSIGN_BEGIN:物品下发开始时间
     *            ASSIGN_END:物品下发结束时间
     *            GRANT_BEGIN:物品发货开始时间
     *            GRANT_END:物品发货结束时间
     *            CONFIRM_BEGIN:物品确认开始时间
     *            CONFIRM_END:物品确认结束时间
     *            MANUA_BATCH_NO：批次编号
     */
    public IDataset queryGoods(IData data) throws Exception
    {
        GoodsAssignBean bean = (GoodsAssignBean) BeanManager.createBean(GoodsAssignBean.class);

        // Filters such as STATE_CODE and the ASSIGN, GRANT and CONFIRM time ranges pass through
        // untouched; this method adds only the pagination.
        IDataset idata = bean.queryGoods(data, this.getPagination());

        return idata;
    }

    /**
     * 物品转储。接收数据是多个厂商的物品列表。
     * 
     * @param data
     *            ：
     *            POST_ADDRESS：地址
     *            POST_NAME ：收件人
     *            POST_TEL：电话
     *            EPARCHY_CODE：地州编号
     *            POST_CODE：邮编
     *            MANA_TYPE：类别
     *            NEED_MONTH：月份
     *            NEED_TYPE：类型
     *            WANT_MONTH：月份
     *            NECD_NUM1：数量
     *            NEED_NUM2：数量
     *            REM：备注
     *            STOCK_ID_N：转入仓库编号
     *            STOCK_ID_O：转出仓库编号
     *            RES_TOTAL：合计
     *            RES_KIND_CODE：物品类型编号
     * @return
     * @throws Exception
     */
    public IDataset transferGoodsBatch(IData data) throws Exception
    {
        GoodsAssignBean bean = (GoodsAssignBean) BeanManager.createBean(GoodsAssignBean.class);

        // Same shape as assignGoodsBatch: the InputList items go to transferGoodsBatchNew, and its
        // count comes back as RESULTNUM in a one-row dataset.
        IDataset goodslist = data.getDataset("InputList");

        int resultNum = bean.transferGoodsBatchNew(goodslist);

        log.debug("*********************resultNum:" + resultNum);

        IData resultData = new DataMap();
        resultData.put("RESULTNUM", resultNum);

        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);

        return resultSet;

    }

    /**
     * 查询到货确认数据
     * 
     * @param data
     *            ：
     *            MANUAFACTOR_CODE：厂商编号
     *            RES_KIND_CODE：物品类型编码
     *            MANUA_BATCH_NO：批次号
     *            RES_TRADE_CODE：业务类型
     *            RES_TYPE_CODE：物品类型
     *            STATE_CODE：物品状态
     *            ASSIGN_BEGIN：物品下发开始时间
     *            ASSIGN_END：物品下发结束时间
     *            GRANT_BEGIN：物品发货开始时间
     *            GRANT_END：物品发货结束时间
     *            CONFIRM_BEGIN：物品确认开始时间
     *            CONFIRM_END：物品确认结束时间
     *            TRADE_EPARCHY_CODE：操作工号所属地州编码
     *            TRADE_CITY_CODE：操作工号所属县市编码
     *            TRADE_DEPART_ID：操作工号所属仓库编号
     */
    public IDataset queryGoodsInfoConfirm(IData data) throws Exception
    {
        GoodsAssignBean bean = (GoodsAssignBean) BeanManager.createBean(GoodsAssignBean.class);

        // Paged like queryGoods; the request map reaches the bean unchanged.
        IDataset idata = bean.queryGoodsInfoConfirm(data, this.getPagination());

        return idata;
    }

    /**
     * 保存确认到货数据
     * 
     * @param data
     *            ：
     *            MANUA_BATCH_NO：批次号
     *            FIRM_DATE：到货确认日期
     *            CONFIRM_INFO：确认信息
     * @throws Exception
     */
    public void saveConfirmGoods(IData data) throws Exception
    {
        GoodsAssignBean bean = (GoodsAssignBean) BeanManager.createBean(GoodsAssignBean.class);

        // MANUA_BATCH_NO, FIRM_DATE and CONFIRM_INFO are not checked here; the map goes straight
        // to confirmAssignGoods.
        bean.confirmAssignGoods(data);
    }

}
