/*
 * Queries and exports basic goods rows through GoodsLogQueryBean. Both methods first set
 * RES_TYPE_CODE from ParaUtilBean using the staff's eparchy code and base type C, and set
 * TRADE_EPARCHY_CODE from the visit's province code. They then run the same paged query, and the
 * export adds stock and kind names to each row.
 */
package com.valvalio.resservice.service.goods;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.goods.GoodsLogQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class GoodsBasicInfoQuerySvc extends ResBizService
{

    /**
     * @Description：查询保修卡基本信息
     * @param param
     *            :
     *            RES_CODE_B:起始资源代码
     *            RES_CODE_E:终止资源代码
     *            RESTRADE_TYPE_CODE:
     *            START_TIME:开始时间
     *            END_TIME:结束时间
     *            MANUA_BATCH_NO:批次编号
     *            MANUAFACTOR_CODE:厂商编号
     *            TRADE_STAFF_ID:当前工号
     * @return
     *         返回结果集
     * @throws Exception
     */
    public IDataset queryGoodsBasicInfo(IData param) throws Exception
    {
        GoodsLogQueryBean bean = (GoodsLogQueryBean) BeanManager.createBean(GoodsLogQueryBean.class);
        // The type filter is not the literal C but what getAssignResTypeCode returns for the login
        // staff's eparchy code and C, so it depends on both.
        String resTypeCode = ParaUtilBean.getAssignResTypeCode(this.getVisit().getStaffEparchyCode(), "C");
        // Both puts overwrite caller values, and TRADE_EPARCHY_CODE takes the province code, not
        // the staff eparchy code used just above.
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("TRADE_EPARCHY_CODE", this.getVisit().getProvinceCode());
        IDataset result = bean.queryGoodsBasicInfo(param, this.getPagination());
        return result;
    }

    /**
     * @Description：导出保修卡基本信息
     * @param param
     *            :
     *            RES_CODE_B:起始资源代码
     *            RES_CODE_E:终止资源代码
     *            RESTRADE_TYPE_CODE:
     *            START_TIME:开始时间
     *            END_TIME:结束时间
     *            MANUA_BATCH_NO:批次编号
     *            MANUAFACTOR_CODE:厂商编号
     * @return
     *         返回结果集
     * @throws Exception
     */
    public IDataset exportGoodsInfo(IData param) throws Exception
    {
        // The filter setup repeats queryGoodsBasicInfo, so both methods must change together for
        // the export to match the query.
        GoodsLogQueryBean bean = (GoodsLogQueryBean) BeanManager.createBean(GoodsLogQueryBean.class);
        String resTypeCode = ParaUtilBean.getAssignResTypeCode(this.getVisit().getStaffEparchyCode(), "C");
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("TRADE_EPARCHY_CODE", this.getVisit().getProvinceCode());
        IDataset resultList = bean.queryGoodsBasicInfo(param, this.getPagination());

        // Each row gains STOCK_NAME from TD_M_DEPART by its STOCK_ID, and RES_KIND_NAME from
        // TD_S_RESKIND in the res data source. Rows are changed in place, and a null or empty
        // result is returned as it is.
        if (resultList != null && resultList.size() > 0)
        {
            for (int i = 0; i < resultList.size(); i++)
            {
                IData goodsInfo = resultList.getData(i);

                String STOCK_NAME = StaticUtil.getStaticValue(getVisit(), "TD_M_DEPART", new String[]
                    { "DEPART_ID" }, "DEPART_NAME", new String[]
                    { goodsInfo.getString("STOCK_ID") });

                goodsInfo.put("STOCK_NAME", STOCK_NAME);

                String RES_KIND_NAME = StaticUtil.getStaticValueDataSource(getVisit(), "res", "TD_S_RESKIND",
                        new String[]
                        { "RES_KIND_CODE" }, "RES_KIND_NAME", new String[]
                        { goodsInfo.getString("RES_KIND_CODE") });

                goodsInfo.put("RES_KIND_NAME", RES_KIND_NAME);

            }// end for (int i = 0; i < resultList.size(); i++)
        }// end if (resultList != null)

        return resultList;
    }

}
