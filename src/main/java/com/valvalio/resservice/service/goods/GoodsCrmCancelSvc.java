/*
 * Handles CRM-side cancellation of goods through GoodsCrmCancelBean. It offers a paged detail
 * query, an export that adds stock names to the rows of that same query, a cancel-or-return action
 * chosen by OPERTYPE, and removal of print records. Each method creates its own bean. deleteGoods
 * wraps the bean's single result map in a new dataset, while deleteGoodsCrmPrint returns the
 * bean's dataset directly.
 */
package com.valvalio.resservice.service.goods;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.goods.GoodsCrmCancelBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class GoodsCrmCancelSvc extends ResBizService
{

    /**
     * 获取CRM侧保修卡作废信息
     * 
     * @param data
     *            :
     *            CONTRACT_CODE：合同编号
     *            RES_NO_B：资源代码开始
     *            RES_NO_E：资源代码结束
     *            STATE_CODE：资源状态
     *            RECEIVE_NAME：领用人名称
     *            RES_DISCNT：资源折扣
     *            STOCK_ID：仓库编号
     *            DEPART_ID：操作工号所属仓库编号
     *            TRADE_EPARCHY_CODE：操作工号所属地州编码
     *            OPERTYPE:0查询作废数据
     */
    public IDataset queryGoodsForCancel(IData data) throws Exception
    {
        GoodsCrmCancelBean bean = (GoodsCrmCancelBean) BeanManager.createBean(GoodsCrmCancelBean.class);

        IDataset idata = bean.queryGoodsDetail(data, this.getPagination());

        return idata;
    }

    /**
     * 导出CRM侧保修卡作废信息
     * 
     * @param data
     *            :
     *            CONTRACT_CODE：合同编号
     *            RES_NO_B：资源代码开始
     *            RES_NO_E：资源代码结束
     *            STATE_CODE：资源状态
     *            RECEIVE_NAME：领用人名称
     *            RES_DISCNT：资源折扣
     *            STOCK_ID：仓库编号
     *            DEPART_ID：操作工号所属仓库编号
     *            TRADE_EPARCHY_CODE：操作工号所属地州编码
     *            OPERTYPE:0查询作废数据
     */
    public IDataset exportGoodsForCancel(IData data) throws Exception
    {
        GoodsCrmCancelBean bean = (GoodsCrmCancelBean) BeanManager.createBean(GoodsCrmCancelBean.class);

        IDataset idata = bean.queryGoodsDetail(data, this.getPagination());
        // Rows are updated in place, so the returned dataset is the query result with STOCK_NAME
        // added from TD_M_DEPART by each row's STOCK_ID; null or empty results pass through
        // unchanged.
        if (idata != null && idata.size() > 0)
        {

            for (int i = 0; i < idata.size(); i++)
            {
                IData goodsInfo = idata.getData(i);

                String STOCK_NAME = StaticUtil.getStaticValue(getVisit(), "TD_M_DEPART", new String[]
                    { "DEPART_ID" }, "DEPART_NAME", new String[]
                    { goodsInfo.getString("STOCK_ID") });

                idata.getData(i).put("STOCK_NAME", STOCK_NAME);

            }
        }

        return idata;
    }

    /**
     * 物品作废:OPERTYPE为2时退回已售物品，否则按作废处理
     * 
     * @param data
     *            ：
     *            RES_NO_B：起始物品编码
     *            RES_NO_E：结束物品编码
     *            MANUA_BATCH_NO：批次编号
     *            CANCEL_STAFF_ID：登录员工
     *            CANCEL_STAFF_NAME：登陆员工姓名
     *            OPERTYPE：操作类型
     * @return 作废数据结果集
     * @throws Exception
     */
    public IDataset deleteGoods(IData data) throws Exception
    {
        GoodsCrmCancelBean bean = (GoodsCrmCancelBean) BeanManager.createBean(GoodsCrmCancelBean.class);

        IData result = null;
        // 0查询作废数据,1=退情侣卡,2=退保修卡
        String operType = data.getString("OPERTYPE", "0");

        if ("2".equals(operType))
        {
            result = bean.returnSaleGoods(data);
        }
        else
        {
            result = bean.deleteGoodsNew(data);
        }

        // The bean result must not be null here, since OPER_NUM is read from it for the log before
        // it is returned.
        log.debug("*********************resultNum:" + result.getInt("OPER_NUM"));

        IDataset resultSet = new DatasetList();
        // The single result map becomes the only row of the returned dataset.
        resultSet.add(result);

        return resultSet;

    }

    /**
     * 删除CRM侧打印信息
     * 
     * @param data
     *            :
     *            WORK_TRADE_ID工单ID
     *            BATCH_ID批次ID
     */
    public IDataset deleteGoodsCrmPrint(IData data) throws Exception
    {
        GoodsCrmCancelBean bean = (GoodsCrmCancelBean) BeanManager.createBean(GoodsCrmCancelBean.class);

        // WORK_TRADE_ID and BATCH_ID go to the bean unchanged, and its dataset is returned without
        // wrapping.
        IDataset idata = bean.deleteGoodsCrmPrint(data);

        return idata;
    }

}
