/*
 * Queries and exports goods assignment log rows for a stock. Both public methods first look up the
 * stock's assignment rule for resource type C. They copy the rule's area, city and depart codes
 * into the caller's own parameter map, drop the city code for query tags 2 and 3, and then run the
 * same paged log query. The export also writes display names from static lookup tables into each
 * returned row.
 */
package com.valvalio.resservice.service.goods;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.goods.GoodsLogQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class GoodsAssignLogQuerySvc extends ResBizService
{

    /**
     * 查询物品分配日志
     * 
     * @param param
     *            :
     *            START_TIME:开始时间
     *            END_TIME：结束时间
     *            MANUAFACTOR_CODE：厂商编号
     *            RES_KIND_CODE：物品类型编号
     *            MANUA_BATCH_NO：批次编号
     *            RES_TRADE_CODE：业务类型编号
     *            EPARCHY_CODE_O：转出地州编号
     *            CITY_CODE_O：转出县市编号
     *            STOCK_ID_O：转出仓库编号
     *            EPARCHY_CODE_N：转入地州编号
     *            CITY_CODE_N：转入县市编号
     *            STOCK_ID_N：转入仓库编号
     *            RES_CODE_B：开始资源代码
     *            RES_CODE_E：结束资源代码
     *            RESTRADE_TYPE_CODE：业务类型编号
     *            DEPART_ID：登陆工号所在仓库编号
     *            QUERY_TAG：1=该部门入库查询日志,2=该部门出库查询日志,3=该县市仓库出库日志
     * @return 查询结果集
     * @throws Exception
     */
    public IDataset queryGoodsAssignLog(IData param) throws Exception
    {
        GoodsLogQueryBean bean = (GoodsLogQueryBean) BeanManager.createBean(GoodsLogQueryBean.class);

        // 入库还是出库
        String queryTag = param.getString("QUERY_TAG");

        // The rule lookup uses its own map, so RES_TYPE_CODE C and the stock id are its only
        // filters, whatever else the caller sent.
        IData inparam = new DataMap();
        inparam.put("RES_TYPE_CODE", "C");
        inparam.put("STOCK_ID", param.getString("STOCK_ID"));

        // Only the first rule row is read, and it is not checked first, so the stock is expected
        // to have at least one type C rule. With several rules, the row order the bean returns
        // decides which one applies.
        IData assignrule = bean.queryAssignruleByStockId(inparam).getData(0);

        // These puts overwrite any EPARCHY_CODE, CITY_CODE or DEPART_ID the caller sent, including
        // the DEPART_ID of the login stock, so the log filter comes from the rule and the caller's
        // map is changed.
        param.put("EPARCHY_CODE", assignrule.getString("EPARCHY_CODE"));
        param.put("CITY_CODE", assignrule.getString("CITY_CODE"));
        param.put("DEPART_ID", assignrule.getString("DEPART_ID"));

        // 如果是县市仓库，去掉县市编码判断条件
        if ("2".equals(queryTag) || "3".equals(queryTag))
        {
            // Example: with QUERY_TAG 3 the query keeps the area and depart from the rule but
            // matches any city; with tag 1, or a missing or other tag, the city filter stays.
            param.remove("CITY_CODE");
        }

        // Paging comes from the service's getPagination, so how many rows come back depends on the
        // caller's paging settings.
        IDataset resultList = bean.queryGoodsLog(param, getPagination());

        return resultList;
    }

    /**
     * 导出物品分配日志
     * 
     * @param param
     *            ：
     *            START_TIME:开始时间
     *            END_TIME：结束时间
     *            MANUAFACTOR_CODE：厂商编号
     *            RES_KIND_CODE：物品类型编号
     *            MANUA_BATCH_NO：批次编号
     *            RES_TRADE_CODE：业务类型编号
     *            EPARCHY_CODE_O：转出地州编号
     *            CITY_CODE_O：转出县市编号
     *            STOCK_ID_O：转出仓库编号
     *            EPARCHY_CODE_N：转入地州编号
     *            CITY_CODE_N：转入县市编号
     *            STOCK_ID_N：转入仓库编号
     *            RES_CODE_B：开始资源代码
     *            RES_CODE_E：结束资源代码
     *            RESTRADE_TYPE_CODE：业务类型编号
     *            DEPART_ID：登陆工号所在仓库编号
     *            QUERY_TAG：1=该部门入库查询日志,2=该部门出库查询日志,3=该县市仓库出库日志
     * @return 查询结果集
     * @throws Exception
     */
    public IDataset exportGoodsAssignInfo(IData param) throws Exception
    {
        // The steps up to the log query repeat queryGoodsAssignLog exactly, so a change to the
        // filter rules must be made in both methods for the export to match the query.
        GoodsLogQueryBean bean = (GoodsLogQueryBean) BeanManager.createBean(GoodsLogQueryBean.class);

        // 入库还是出库
        String queryTag = param.getString("QUERY_TAG");

        IData inparam = new DataMap();
        inparam.put("RES_TYPE_CODE", "C");
        inparam.put("STOCK_ID", param.getString("STOCK_ID"));

        IData assignrule = bean.queryAssignruleByStockId(inparam).getData(0);

        param.put("EPARCHY_CODE", assignrule.getString("EPARCHY_CODE"));
        param.put("CITY_CODE", assignrule.getString("CITY_CODE"));
        param.put("DEPART_ID", assignrule.getString("DEPART_ID"));

        // 如果是县市仓库，去掉县市编码判断条件
        if ("2".equals(queryTag) || "3".equals(queryTag))
        {
            param.remove("CITY_CODE");
        }

        IDataset resultList = bean.queryGoodsLog(param, getPagination());

        // Rows are changed in place, so the returned dataset is the bean's own list carrying the
        // added name columns; a null or empty result is returned as it is.
        if (resultList != null && resultList.size() > 0)
        {
            for (int i = 0; i < resultList.size(); i++)
            {
                IData assignGoodsInfo = resultList.getData(i);

                // The trade name is looked up in TD_M_RESTRADE by RES_TRADE_CODE but is given the
                // row's TRADE_TYPE_CODE. It and the kind name read from the res data source, while
                // the area, depart and staff names use the default source.
                String TRADE_TYPE_NAME = StaticUtil.getStaticValueDataSource(getVisit(), "res", "TD_M_RESTRADE",
                        new String[]
                    { "RES_TRADE_CODE" }, "RES_TRADE_NAME", new String[]
                    { assignGoodsInfo.getString("TRADE_TYPE_CODE") });

                assignGoodsInfo.put("TRADE_TYPE_NAME", TRADE_TYPE_NAME);

                String RES_KIND_NAME = StaticUtil.getStaticValueDataSource(getVisit(), "res", "TD_S_RESKIND",
                        new String[]
                    { "RES_KIND_CODE" }, "RES_KIND_NAME", new String[]
                    { assignGoodsInfo.getString("RES_KIND_CODE") });

                assignGoodsInfo.put("RES_KIND_NAME", RES_KIND_NAME);

                // Area and stock names are each resolved twice: once for the outgoing side (suffix
                // O) and once for the incoming side (suffix N), each from the row's matching code
                // column.
                String EPARCHY_NAME_O = StaticUtil.getStaticValue(getVisit(), "TD_M_AREA", new String[]
                    { "AREA_CODE" }, "AREA_NAME", new String[]
                    { assignGoodsInfo.getString("EPARCHY_CODE_O") });

                assignGoodsInfo.put("EPARCHY_NAME_O", EPARCHY_NAME_O);

                String STOCK_NAME_O = StaticUtil.getStaticValue(getVisit(), "TD_M_DEPART", new String[]
                    { "DEPART_ID" }, "DEPART_NAME", new String[]
                    { assignGoodsInfo.getString("STOCK_ID_O") });

                assignGoodsInfo.put("STOCK_NAME_O", STOCK_NAME_O);

                String EPARCHY_NAME_N = StaticUtil.getStaticValue(getVisit(), "TD_M_AREA", new String[]
                    { "AREA_CODE" }, "AREA_NAME", new String[]
                    { assignGoodsInfo.getString("EPARCHY_CODE_N") });

                assignGoodsInfo.put("EPARCHY_NAME_N", EPARCHY_NAME_N);

                String STOCK_NAME_N = StaticUtil.getStaticValue(getVisit(), "TD_M_DEPART", new String[]
                    { "DEPART_ID" }, "DEPART_NAME", new String[]
                    { assignGoodsInfo.getString("STOCK_ID_N") });

                assignGoodsInfo.put("STOCK_NAME_N", STOCK_NAME_N);

                String UPDATE_STAFF_NAME = StaticUtil.getStaticValue(getVisit(), "TD_M_STAFF",
                        new String[]
                        { "STAFF_ID" }, "STAFF_NAME", new String[]
                        { assignGoodsInfo.getString("UPDATE_STAFF_ID") });

                assignGoodsInfo.put("UPDATE_STAFF_NAME", UPDATE_STAFF_NAME);

            }// end for (int i = 0; i < resultList.size(); i++)
        }// end if (resultList != null)

        return resultList;
    }

}
