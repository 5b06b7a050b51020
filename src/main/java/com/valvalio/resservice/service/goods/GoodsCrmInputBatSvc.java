/*
 * Fronts GoodsInputNewBean for CRM account-opening batches: a paged contract query, adding
 * account-opening parameters from a list, and adding print records from a list. Both add methods
 * read their rows from the request's InputList entry. Only the parameter add wraps the bean's
 * single result map in a new dataset.
 */
package com.valvalio.resservice.service.goods;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.goods.GoodsInputNewBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class GoodsCrmInputBatSvc extends ResBizService
{
    public IDataset queryContracts(IData data) throws Exception
    {
        GoodsInputNewBean bean = (GoodsInputNewBean) BeanManager.createBean(GoodsInputNewBean.class);

        // The filters in data go to the bean unchanged; only paging is added.
        return bean.queryContracts(data, this.getPagination());
    }

    /**
     * 添加CRM开户数据
     * 
     * @param data
     *            ：
     *            DSP_CODE：接入写卡中心编码
     *            EPARCHY_CODE：地州编号
     *            CITY_CODE：县市编号
     *            RES_NO_B：资源编号开始
     *            RES_NO_E：资源编号结束
     *            DTYPE：折扣类型
     *            DISCOUNT：折扣（百分数前的值）
     *            DDATE：开户日期
     *            DBATCH_NO：开户批次
     *            STRATEGY_PRODUCT_ID：产品ID
     *            CHECKMODE：验证类型
     *            PERIOD：期限
     *            TIME_UNIT：时间单位
     *            TRADE_STAFF_ID：申请员工工号
     */
    public IDataset addGoodsCrmPara(IData data) throws Exception
    {
        GoodsInputNewBean bean = (GoodsInputNewBean) BeanManager.createBean(GoodsInputNewBean.class);

        IDataset paramList = data.getDataset("InputList");

        // The whole list is handled in one bean call, and its single result map becomes the one
        // row returned.
        IData resultData = bean.addGoodsCrmPara(paramList);

        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);

        return resultSet;

    }

    /**
     * 添加CRM打印数据
     * 
     * @param data
     *            ：
     *            RES_NO：物品编码(单个或者多个以逗号分隔)
     *            DDATE：开户日期
     *            DSP_CODE：接入写卡中心编码
     *            STAFF_ID：处理员工
     */
    public IDataset addGoodsCrmPrint(IData data) throws Exception
    {
        GoodsInputNewBean bean = (GoodsInputNewBean) BeanManager.createBean(GoodsInputNewBean.class);

        IDataset inputList = data.getDataset("InputList");

        // The bean already returns a dataset, so it is passed back without wrapping.
        return bean.addGoodsCrmPrint(inputList);

    }
}
