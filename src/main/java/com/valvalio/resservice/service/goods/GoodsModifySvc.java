/*
 * Queries, exports and saves changes to CRM-side goods records through GoodsModifyBean. The query
 * and the export run the same paged queryGoodsCrm call, and the export then adds a stock name to
 * each row. The save passes the request to modifyGoodsDetail and returns its result map as a
 * one-row dataset.
 */
package com.valvalio.resservice.service.goods;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.goods.GoodsModifyBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class GoodsModifySvc extends ResBizService
{

    /**
     * 获取CRM侧保修卡修改信息
     * 
     * @param data
     *            :
     *            BATCH_ID批次编号
     *            CONTRACT_CODE合同编号
     *            MANUAFACTOR_CODE厂商编号
     *            RES_CODE起始物品编号
     *            RES_NO_E结束物品编号
     *            DTYPE折扣分类,为长度5的字符串，
     *            如"G,L,M,G,G",
     *            分表示5段折扣均为无折扣
     *            DSP_CODE接入写卡中心编码
     *            DISCOUNT折扣,为长度5的字符串，
     *            如"1,1,1,1,1",分表示5段折扣均为1
     *            FIX_BILLCYCLE返档计费周期A 返档周期,为长度2的字符串，
     *            如"3,3",B 目标折扣分类，短号为G
     */
    public IDataset queryGoodsCrm(IData data) throws Exception
    {
        GoodsModifyBean bean = (GoodsModifyBean) BeanManager.createBean(GoodsModifyBean.class);

        // Comma-separated fields such as DISCOUNT, for example 1,1,1,1,1, reach the bean as plain
        // strings; nothing here parses or checks them.
        IDataset idata = bean.queryGoodsCrm(data, this.getPagination());

        return idata;
    }

    /**
     * 导出CRM侧保修卡修改信息
     * 
     * @param data
     *            :
     *            BATCH_ID批次编号
     *            CONTRACT_CODE合同编号
     *            MANUAFACTOR_CODE厂商编号
     *            RES_CODE起始物品编号
     *            RES_NO_E结束物品编号
     *            DTYPE折扣分类,为长度5的字符串，
     *            如"G,L,M,G,G",
     *            分表示5段折扣均为无折扣
     *            DSP_CODE接入写卡中心编码
     *            DISCOUNT折扣,为长度5的字符串，
     *            如"1,1,1,1,1",分表示5段折扣均为1
     *            FIX_BILLCYCLE返档计费周期A 返档周期,为长度2的字符串，
     *            如"3,3",B 目标折扣分类，短号为G
     */
    public IDataset exportGoodsCrm(IData data) throws Exception
    {
        GoodsModifyBean bean = (GoodsModifyBean) BeanManager.createBean(GoodsModifyBean.class);

        IDataset idata = bean.queryGoodsCrm(data, this.getPagination());

        // Rows are changed in place, with STOCK_NAME taken from TD_M_DEPART by each row's
        // STOCK_ID; a null or empty result is returned unchanged.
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
     * 保存修改数据
     * 
     * @param data
     */
    public IDataset modifyGoodsCrm(IData data) throws Exception
    {
        GoodsModifyBean bean = (GoodsModifyBean) BeanManager.createBean(GoodsModifyBean.class);

        IData retData = bean.modifyGoodsDetail(data);

        // The returned map must not be null, since RESULTNUM is read from it for logging before it
        // is wrapped.
        log.debug("*********************resultNum:" + retData.getInt("RESULTNUM"));

        IDataset resultSet = new DatasetList();
        // Callers read the modify count from row 0 of the returned dataset, along with any other
        // keys the bean put in the map.
        resultSet.add(retData);

        return resultSet;
    }

}
