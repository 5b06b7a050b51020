/*
 * Runs SIM card sales to an agent and returns of sold cards, using a temporary staging batch keyed
 * by a log id that doubles as TRADE_ID. A query step (querySimcard or queryReturnSimcard) drops
 * the previous staging, stages the chosen cards via initTempData, checks them, and writes counts,
 * kind and prices back into the same data map. The commit step (saleSimcard or returnSaleSimcard)
 * then updates stock and writes trade, per-card and fee records from that map before deleting the
 * staging. The caller must pass the map returned by the query step into the commit step.
 */
package com.valvalio.resservice.bean.agent;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResAgentException;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.ResSaleRuleDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpSimCardDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeFeeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;

public class SimCardAgentSaleBean extends ResBizBean {

    /**
     * Returns the caller's own map, enriched with TRADE_ID, S_COUNT, RES_KIND_CODE, S_SALE_MONEY
     * and S_SUM_MONEY.
     */
    public IData querySimcard(IData data, Pagination pagination) throws Exception {
        /* 删除上次查询所生成的临时数据 */
        String lastTradeId = data.getString("TRADE_ID");
        // TRADE_ID from an earlier query is the log id of its staging rows, so deleting them first
        // keeps repeated queries from leaving stale batches behind.
        if (StringUtil.isNotNull(lastTradeId)) {
            ResBatchTmpDao.deleteResTempBatchByLogId(lastTradeId);
        }
        /* 生成预处理临时数据 */
        String logId = initTempData(data);
        // Replacing TRADE_ID with the new log id lets the later sale call find the same staged
        // cards.
        data.put("TRADE_ID", logId);

        /* 校验资源种类是否唯一,并取得待销售资源数 */
        IDataset checkList = SimCardIdleDao.queryCountDistinctSaleByLogId(data);
        IData check = checkList.getData(0);
        String strResKindCode = check.getString("RSRV_NUM1"); // 资源种类
        String qryNum = check.getString("RSRV_NUM2"); // 待销售资源数
        // RSRV_NUM2 carries the number of staged cards that can be sold; "0" means none of them
        // can.
        if ("0".equals(qryNum)) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7001);
        }
        // RSRV_NUM1 must be "1", meaning all staged cards share one resource kind; any other value
        // is passed into the error.
        if (!"1".equals(strResKindCode)) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7002, strResKindCode);
        }

        /* 查询出可销售的资源信息 */
        IDataset simcardList = SimCardIdleDao.querySimcardIdleByDeptIdRownum(data);
        if (simcardList == null || simcardList.size() == 0) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7001);
        }
        // Taking the kind from the first row is enough because the check above allows only one
        // kind.
        IData simcardFirst = simcardList.getData(0);
        data.put("S_COUNT", qryNum); // 待销售数量
        data.put("RES_KIND_CODE", simcardFirst.getString("RES_KIND_CODE")); // 资源种类
        /* 取得销售金额 */
        this.queryResSalePrice(data);
        return data;
    }

    /**
     * Raises an error instead of returning an empty page when nothing matches.
     */
    public IDataset querySimcardPage(IData data, Pagination pagination) throws Exception {
        IDataset simcardList = SimCardIdleDao.querySimcardIdleByDeptId(data, pagination);
        if (simcardList.size() == 0) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7001);
        }
        return simcardList;
    }

    /**
     * Looks up the price for resource type "1" by eparchy and kind, using only the first row. For
     * example, SALE_MONEY 12.5 and S_COUNT 4 give S_SALE_MONEY "12.5" and S_SUM_MONEY "50.0". An
     * error is raised when no price row exists.
     */
    public IDataset queryResSalePrice(IData data) throws Exception {
        IData data1 = new DataMap();

        // 查询条件
        data1.put("EPARCHY_CODE", data.getString("TRADE_EPARCHY_CODE"));
        data1.put("RES_TYPE_CODE", "1");
        data1.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));

        IDataset priceList = ResSaleRuleDao.queryResSalePrice(data1, null);
        if (priceList != null && priceList.size() > 0) {
            IData price = priceList.getData(0);
            double sale_money = price.getDouble("SALE_MONEY");
            int cardCount = data.getInt("S_COUNT");
            data.put("S_SALE_MONEY", String.valueOf(sale_money)); // 单价
            data.put("S_SUM_MONEY", String.valueOf(sale_money * cardCount)); // 总价
        } else {
            CSAppException.apperr(ResAgentException.RES_AGENT_7003);
        }
        return priceList;
    }

    /* 生成临时批量资源数据 */
    public String initTempData(IData data) throws Exception {
        String xGetMode = data.getString("X_GETMODE");
        String logId = "";
        if ("0".equals(xGetMode)) {
            logId = ResBatchTmpSimCardDao.insTempTableByNos(data.getString("X_RES_NO_S"),
                    data.getString("X_RES_NO_E"));
        } else if ("2".equals(xGetMode)) {
            logId = ResBatchTmpSimCardDao.insTempTableBySet(data.getDataset("SIM_NO_LIST"), "SIM_NO");
        } else {
            CSAppException.apperr(ResException.RES_COMMON_9000, "X_GETMODE");
        }
        return logId;
    }

    /* 清除临时批量资源数据 */
    public int delTempData(String logId) throws Exception {
        return ResBatchTmpDao.deleteResTempBatchByLogId(logId);
    }

    // 代理商销售SIM卡
    public int saleSimcard(IData data) throws Exception {
        int simcardNum = SimCardIdleDao.saleSimcardAgent(data); // 代理商销售
        if (simcardNum != Integer.parseInt(data.getString("S_COUNT"))) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7004);
        }
        // insertResTrade reads this trade type from the map.
        data.put("TRADE_TYPE_CODE", "410");
        insertResTrade(data);
        insertResTradeSimcard(data);
        insertResTradeFee(data, 1);
        // 删除临时表
        String tradeId = data.getString("TRADE_ID");
        if (StringUtil.isNotNull(tradeId)) {
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        }
        return simcardNum;

    }

    // one: 1 销售, -1 退销
    public void insertResTradeFee(IData data, int one) throws Exception {

        IData tradeFee = new DataMap();
        String xGetMode = data.getString("X_GETMODE");
        Double dSumPriceFen = data.getDouble("SUM_MONEY") * 100 * one;
        Double saleMoneyFen = data.getDouble("SALE_MONEY") * 100 * one;
        tradeFee.put("TRADE_ID", data.getString("TRADE_ID"));
        tradeFee.put("RES_TYPE_CODE", "1"); // 资源类别编码
        tradeFee.put("RES_KIND_CODE", data.getString("RES_KIND_CODE")); // 资源种类编码
        tradeFee.put("SALE_NUM", data.getString("COUNT")); // 数量
        tradeFee.put("PAY_TYPE_CODE", "0"); // 支付方式编码
        tradeFee.put("STOCK_ID", data.getString("AGENT_ID"));
        tradeFee.put("SALE_MONEY", dSumPriceFen); // 销售金额
        tradeFee.put("SUM_MONEY", dSumPriceFen); // 应付金额
        tradeFee.put("OLD_MONEY", dSumPriceFen); // 老用户抵消金额
        tradeFee.put("OTHER_MONEY", "0"); // 其它金额
        tradeFee.put("AGENT_FEE", "0"); // 代理费
        tradeFee.put("DISCOUNT_FEE", "0"); // 折让费
        tradeFee.put("ADVANCE_PAY", "0"); // 预付费
        tradeFee.put("SALE_PRICE", saleMoneyFen); // 销售单价
        tradeFee.put("RSRV_STR1", data.getString("OPER_TYPE_CODE")); // 业务编码
        // Only range mode has start and end numbers to record.
        if ("0".equals(xGetMode)) {
            tradeFee.put("BEG_ID", data.getString("X_RES_NO_S"));
            tradeFee.put("END_ID", data.getString("X_RES_NO_E"));
        }
        ResTradeFeeDao.regResTradeFee(tradeFee);

    }

    /**
     * OPER_FLAG is "1" for list mode "2" and "0" otherwise. City and organisation details come
     * from AGENT_ID and the login department.
     */
    public void insertResTrade(IData data) throws Exception {
        String xGetMode = data.getString("X_GETMODE");
        // 产生主表业务记录
        IData trade = new DataMap();
        trade.put("TRADE_ID", data.getString("TRADE_ID")); // 订单编号
        trade.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE")); // 业务类型编码
        trade.put("OPER_FLAG", "2".equals(xGetMode) ? "1" : "0"); // 操作标识
        trade.put("RES_TYPE_CODE", "1"); // 资源类别编码
        trade.put("RES_KIND_CODE", data.getString("RES_KIND_CODE")); // 资源种类编码
        trade.put("TRADE_STATE", "1"); // 交易状态

        // 调用公共函数，填入地市、机构信息
        StockOrgUtil.fillEparCityInfo(trade, data.getString("AGENT_ID"), getVisit().getDepartId());
        ResMainTradeDao.regResMainTrade(trade);

        // The segment keys are added only after the main trade is registered, so they go only into
        // the segment row, which reuses the same map.
        if ("0".equals(xGetMode)) {
            trade.put("BEG_ID", data.getString("X_RES_NO_S"));
            trade.put("END_ID", data.getString("X_RES_NO_E"));
            trade.put("OPER_NUM", data.getString("COUNT"));
            ResTradeSegDao.regResSegTrade(trade);
        }
    }

    /**
     * Mutates the caller's map: it copies STOCK_ID to STOCK_ID_P, stamps the login staff and
     * department, and sets TRADE_SEG_ID. The DAO then writes per-card rows from the staged cards
     * under tradeId.
     */
    public void insertResTradeSimcard(IData data) throws Exception {
        String tradeId = data.getString("TRADE_ID");
        data.put("STOCK_ID_P", data.getString("STOCK_ID"));
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId()); // 登录工号
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId()); // 登录用户的部门ID
        data.put("STOCK_ID_P", data.getString("STOCK_ID"));
        data.put("TRADE_SEG_ID", tradeId);

        ResTradeSimCardDao.regTradeByTempSimcardTab(tradeId, data);
    }

    /**
     * Mirrors saleSimcard but checks the count against R_COUNT, uses trade type 411, and writes a
     * negative fee through one = -1.
     */
    public int returnSaleSimcard(IData data) throws Exception {
        int simcardNum = SimCardIdleDao.returnSaleSimcardAgent(data); // 代理商退销
        if (simcardNum != Integer.parseInt(data.getString("R_COUNT"))) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7004);
        }
        // 产生详单记录(业务费用表)
        data.put("TRADE_TYPE_CODE", "411");
        insertResTrade(data);
        insertResTradeSimcard(data);
        insertResTradeFee(data, -1);
        // 删除临时表
        String tradeId = data.getString("TRADE_ID");
        if (StringUtil.isNotNull(tradeId)) {
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        }
        return simcardNum;
    }

    /**
     * Works like querySimcard for returns. The check row here carries three values and the price
     * comes from the returnable cards themselves.
     */
    public IData queryReturnSimcard(IData data, Pagination pagination) throws Exception {
        /* 删除上次查询所生成的临时数据 */
        String lastTradeId = data.getString("TRADE_ID");
        if (StringUtil.isNotNull(lastTradeId)) {
            ResBatchTmpDao.deleteResTempBatchByLogId(lastTradeId);
        }
        /* 生成预处理临时数据 */
        String tradeId = initTempData(data);
        data.put("TRADE_ID", tradeId);

        /* 校验资源种类是否唯一,并取得代理商待回收资源数 */
        IDataset checkList = SimCardIdleDao.queryCountDistReturnSaleByLogId(data);
        IData check = checkList.getData(0);
        String strResKindCode = check.getString("RSRV_NUM1"); // 资源种类
        // The second value must also be "1", otherwise it is passed into RES_AGENT_7005; this is
        // checked only once the kind check passes.
        String strLogId = check.getString("RSRV_NUM2"); // 预处理存储唯一标识
        // RSRV_NUM3 is the number of cards that can be returned; zero raises RES_AGENT_7006.
        int num = check.getInt("RSRV_NUM3");
        if (0 == num) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7006);
        }
        if (!"1".equals(strResKindCode)) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7002, strResKindCode);
        } else if (!"1".equals(strLogId)) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7005, strLogId);
        }

        /* 查询代理商待退销资源信息 */
        IDataset retSimList = SimCardIdleDao.queryReturnIdleByAgentIdRownum(data);
        if (retSimList == null || retSimList.size() == 0) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7006);
        }
        IData sim = retSimList.getData(0);
        // The unit price is read from RSRV_NUM1 of the first returnable row, not from the sale
        // rule table. For example, 10.0 with num 3 gives R_SUM_MONEY "30.0".
        double sale_money = sim.getDouble("RSRV_NUM1");
        data.put("R_SALE_MONEY", String.valueOf(sale_money)); // 单价
        data.put("R_SUM_MONEY", String.valueOf(sale_money * num)); // 总价
        // Stored as an int; returnSaleSimcard reads it back with getString and parses it.
        data.put("R_COUNT", num); // 待退销数量

        data.put("RES_KIND_CODE", sim.getString("RES_KIND_CODE")); // 资源种类

        return data;
    }

    /**
     * Raises RES_AGENT_7006 instead of returning an empty page.
     */
    public IDataset queryReturnSimcardPage(IData data, Pagination pagination) throws Exception {
        IDataset simcardList = SimCardIdleDao.queryReturnIdleByAgentId(data, pagination);
        if (simcardList.size() == 0) {
            CSAppException.apperr(ResAgentException.RES_AGENT_7006);
        }
        return simcardList;
    }

    public String getAssignResTypeCode(String eparchyCode, String resTypeCode) throws Exception {
        return ResParaDao.getAssignResTypeCode(eparchyCode, resTypeCode);
    }

}
