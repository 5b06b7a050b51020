/*
 * Routes goods queries to DAO lookups chosen by tag fields in the request map. queryGoodsLog picks
 * one of four trade-instance queries by QUERY_TAG. queryGoodsBasicInfo picks the instance, in-use
 * or idle DAO by COMP_TAG and STATE, and the current or children variant by INCLUDE_CHILDREN plus
 * STOCK_ID. Both pass the caller's Pagination through unchanged, and queryGoodsBasicInfo writes
 * RES_STATE into the caller's map before querying.
 */
package com.valvalio.resservice.bean.goods;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.info.GoodsIdleDao;
import com.valvalio.resservice.dao.info.GoodsInstanceDao;
import com.valvalio.resservice.dao.info.GoodsUseDao;
import com.valvalio.resservice.dao.trade.ResTradeInstanceDao;

public class GoodsLogQueryBean extends ResBizBean {

    /**
     * Any QUERY_TAG other than "0" to "3", including a missing one, returns the empty DatasetList
     * created below rather than null.
     */
    public IDataset queryGoodsLog(IData param, Pagination page) throws Exception {
        String queryTag = param.getString("QUERY_TAG");
        IDataset result = new DatasetList();
        if ("0".equals(queryTag)) {
            result = ResTradeInstanceDao.queryInstanceInputIn(param, page);
        }
        else if ("1".equals(queryTag)) {
            result = ResTradeInstanceDao.queryInstanceInputOut(param, page);
        }
        else if ("2".equals(queryTag)) {
            result = ResTradeInstanceDao.queryInstanceAssignIn(param, page);
        }
        else if ("3".equals(queryTag)) {
            result = ResTradeInstanceDao.queryInstanceAssignOut(param, page);
        }

        return result;
    }

    public IDataset queryAssignruleByStockId(IData param) throws Exception {

        return AssignRuleDao.queryAssignruleByStockId(param);
    }

    /**
     * 查询所有资源信息
     * 
     * @param param
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryGoodsBasicInfo(IData param, Pagination page) throws Exception {
        IDataset queryList = null;
        String stockId = param.getString("STOCK_ID", "");
        String state = param.getString("STATE", "0");
        // flag is true when INCLUDE_CHILDREN holds any non-null value; the children queries below
        // run only when flag is set and STOCK_ID is non-empty, otherwise the current variant runs.
        boolean flag = StringUtil.isNotNull(param.getString("INCLUDE_CHILDREN"));
        String comp_tag = param.getString("COMP_TAG", "0");

        // 库存资源
        if ("0".equals(comp_tag)) {
            if (flag && !"".equals(stockId)) {
                queryList = GoodsInstanceDao.getGoodsInstanceChildren(param, page);
            }
            else {
                queryList = GoodsInstanceDao.getGoodsInstanceCurrent(param, page);
            }
        }// 在用资源
        else if (!"0".equals(state) && !"1".equals(state)) {
            if ("2".equals(state) || "3".equals(state)) {
                // The request STATE is translated before the DAO call, e.g. STATE "2" sends
                // RES_STATE "8" and STATE "3" sends "4".
                param.put("RES_STATE", "2".equals(state) ? "8" : "4");
                if (flag && !"".equals(stockId)) {
                    queryList = GoodsUseDao.getGoodsUseChildren(param, page);
                }
                else {
                    queryList = GoodsUseDao.getGoodsUseCurrent(param, page);
                }
            }
        }// 闲置资源
        else {
            // Only STATE "0" or "1" reach here, and STATE defaults to "0" when absent; "0" sends
            // RES_STATE "1", "1" sends "7".
            param.put("RES_STATE", "0".equals(state) ? "1" : "7");
            if (flag && !"".equals(stockId)) {
                queryList = GoodsIdleDao.getGoodsIdleChildren(param, page);
            }
            else {
                queryList = GoodsIdleDao.getGoodsIdleCurrent(param, page);
            }
        }

        return queryList;
    }

}
