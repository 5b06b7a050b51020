/*
 * Creates, lists, updates and deletes goods orders through GoodsOrdersBean, with a new bean
 * created in each call. The two order queries add the service's pagination, and the kind-name
 * lookup is unpaged. Add returns the bean's result map as a one-row dataset. Delete and update put
 * the bean's boolean into a one-row dataset under RESULT, so in all three cases callers read row
 * 0.
 */
package com.valvalio.resservice.service.goods;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.goods.GoodsOrdersBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 订购相关作业
 */
public class GoodsOrdersSvc extends ResBizService
{

    private static final long serialVersionUID = 1L;

    /**
     * 保存订购单
     * 
     * @param data
     *            ：
     *            RES_KIND_CODE、物品信息编码
     *            NEED_MONTH需求物品所在月份
     *            RES_NUM订货量
     *            REM合同编号、订货人等备注
     *            CONTRACT_CODE合同编号
     *            PRICE物品单价
     *            DSP_CODE接入写卡中心编号
     *            TRADE_TYPE业务类型
     *            STOCK_ID转入单位
     *            STOCK_ID_O转出单位
     *            CTUSTOMER_NAME客户姓名
     * @throws Exception
     */
    public IDataset addGoodsOrders(IData data) throws Exception
    {
        GoodsOrdersBean bean = (GoodsOrdersBean) BeanManager.createBean(GoodsOrdersBean.class);

        // The whole request map, with every order field, goes to the bean in one call; nothing is
        // validated here.
        IData resultData = bean.addGoodsOrders(data);

        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);

        return resultSet;
    }

    /**
     * 根据合同编码查询订购单
     * 
     * @param data
     *            ：
     *            CONTRACT_CODE：合同编码
     * @return
     * @throws Exception
     */
    public IDataset queryGoodsOrdersByContract(IData data) throws Exception
    {
        GoodsOrdersBean bean = (GoodsOrdersBean) BeanManager.createBean(GoodsOrdersBean.class);

        IDataset idata = bean.queryGoodsOrdersByContract(data, this.getPagination());

        return idata;
    }

    /**
     * 查询订购单
     * 
     * @param data
     * @return
     */
    public IDataset queryGoodsOrders(IData data) throws Exception
    {
        GoodsOrdersBean bean = (GoodsOrdersBean) BeanManager.createBean(GoodsOrdersBean.class);

        // Unlike queryGoodsOrdersByContract, the filter keys here are whatever the caller sends;
        // both queries add the same pagination.
        IDataset idata = bean.queryGoodsOrders(data, this.getPagination());

        return idata;
    }

    /**
     * 根据资源类型编号查询资源类型名称
     * 
     * @param data
     *            ：
     *            RES_KIND_CODE：资源类型编号
     * @return
     */
    public IDataset qryResKindByKindCode(IData data) throws Exception
    {
        GoodsOrdersBean bean = (GoodsOrdersBean) BeanManager.createBean(GoodsOrdersBean.class);

        // No pagination is passed to this lookup.
        IDataset idata = bean.qryResKindByKindCode(data);

        return idata;
    }

    /**
     * 批量删除订购单
     * 
     * @param data
     *            ：
     *            DelList：待删除的订购单列表，每项含RES_ORDER_ID：订购单id
     */
    public IDataset deleteGoodsOrders(IData data) throws Exception
    {
        GoodsOrdersBean bean = (GoodsOrdersBean) BeanManager.createBean(GoodsOrdersBean.class);

        // Each DelList item carries a RES_ORDER_ID. The whole list is deleted in one bean call,
        // and only a single boolean comes back, not a result per order.
        IDataset delList = data.getDataset("DelList");

        boolean result = bean.deleteGoodsOrdersBatch(delList);

        IData resultData = new DataMap();
        // RESULT holds the boolean itself, not a string, so callers must read it as a boolean.
        resultData.put("RESULT", result);

        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);

        return resultSet;

    }

    /**
     * 修改订购单信息
     * 
     * @param data
     *            ：
     *            NEED_MONTH需求物品所在月份
     *            RES_NUM订货量
     *            REM合同编号、订货人等备注
     */
    public IDataset updateGoodsOrdersInfo(IData data) throws Exception
    {
        GoodsOrdersBean bean = (GoodsOrdersBean) BeanManager.createBean(GoodsOrdersBean.class);

        // Only NEED_MONTH, RES_NUM and REM are listed as editable, but the whole map is passed on,
        // so the bean decides which keys are written.
        boolean result = bean.updateGoodsOrdersInfo(data);

        IData resultData = new DataMap();
        resultData.put("RESULT", result);

        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);

        return resultSet;

    }

}
