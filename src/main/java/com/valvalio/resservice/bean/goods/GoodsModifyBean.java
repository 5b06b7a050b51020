/*
 * Edits a goods instance's dates, cost and remark and records the change as trade log rows.
 * modifyGoodsDetail drives the flow: getGoodsDetail loads the row and, when COMP_TAG is "1",
 * copies its idle rows into a temp batch table and writes OPER_NUM, LOG_ID and TRADE_ID back into
 * the caller's map; preChangeInfo merges the edits; the instance, and for COMP_TAG "1" the idle
 * range, is updated; addModifyLogs writes the logs; then the temp batch rows keyed by TRADE_ID are
 * deleted. queryGoodsCrm is a separate lookup of available goods in one stock.
 */
package com.valvalio.resservice.bean.goods;

import com.valvalio.bizcommon.util.SysDateMgr;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResGoodsException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.GoodsIdleDao;
import com.valvalio.resservice.dao.info.GoodsInstanceDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeGoodsDao;
import com.valvalio.resservice.dao.trade.ResTradeInstanceDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

import java.util.Date;

public class GoodsModifyBean extends ResBizBean {

    /**
     * 查询实物基本信息
     * 
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryGoodsCrm(IData param, Pagination pagination) throws Exception {

        IDataset goodsList = null;
        // 获取分配规则编码,查询可用（闲置）物品资源库存
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
        IData stockData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, param.getString("STOCK_ID"));
        param.putAll(stockData);
        goodsList = GoodsInstanceDao.getAvailGoodsInstanceByKind(param, pagination);

        return goodsList;
    }

    /**
     * 物品实例信息修改
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IData modifyGoodsDetail(IData param) throws Exception {
        IData retData = new DataMap();
        int sucNum = 0;
        // 查询原有信息，主要是备份 START_DATE,END_DATE,COST 的值
        IData intanceData = this.getGoodsDetail(param);

        // 原始的信息备份
        String startDate = intanceData.getString("START_DATE");
        String endDate = intanceData.getString("END_DATE");
        String cost = intanceData.getString("COST");

        IData updateData = this.preChangeInfo(param, intanceData, startDate, endDate, cost);

        // 校验时间
        Date stDate = SysDateMgr.string2Date(updateData.getString("START_DATE"), "yyyy-MM-dd");
        Date edDate = SysDateMgr.string2Date(updateData.getString("END_DATE"), "yyyy-MM-dd");
        if (stDate.after(edDate)) {
            CSAppException.apperr(ResGoodsException.RES_GOODS_5022, updateData.getString("START_DATE"), updateData.getString("END_DATE"));
        }

        sucNum = GoodsInstanceDao.updateGoodsInstanceDetail(updateData);
        // 紧缺资源修改
        if ("1".equals(param.getString("COMP_TAG", "0"))) {
            updateData.put("RES_NO_S", param.getString("RES_NO_S"));
            updateData.put("RES_NO_E", param.getString("RES_NO_E"));
            GoodsIdleDao.updateGoodsIdleDetail(updateData);
        }

        // When no instance row changed, the method returns RESULTNUM 0 and writes no log rows.
        if (sucNum <= 0) {
            retData.put("RESULTNUM", 0);
            return retData;
        }

        // 记录修改日志、插入res_trade_goods日志表
        String tradeId = addModifyLogs(param, intanceData, updateData, sucNum);
        // 删除临时表
        ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));
        // sucNum is always positive at this point, so RESULTNUM reports the instance's INST_AMOUNT
        // (0 if missing), not the update count.
        retData.put("RESULTNUM", sucNum > 0 ? updateData.getInt("INST_AMOUNT", 0) : 0);
        retData.put("BATCH_CODE", tradeId);
        return retData;
    }

    /**
     * @param IData
     *            param, IData intanceData ,String startDate,String endDate, String cost
     * @return IData updateData
     * @description 组装要修改的的信息
     */
    public IData preChangeInfo(IData param, IData intanceData, String startDate, String endDate, String cost) {

        IData updateData = new DataMap();

        // Starts from a copy of the stored row so untouched fields keep their values; only
        // START_DATE, END_DATE and COST that are non-null in the request replace them.
        updateData.putAll(intanceData);

        // 生效时间
        if (StringUtil.isNotNull(param.getString("START_DATE"))) {

            updateData.put("START_DATE", param.getString("START_DATE", startDate));
        }

        // 失效时间
        if (StringUtil.isNotNull(param.getString("END_DATE"))) {
            updateData.put("END_DATE", param.getString("END_DATE", endDate));
        }

        // 成本价格
        if (StringUtil.isNotNull(param.getString("COST"))) {
            Double tempCost = 0.0;
            // The request COST is scaled by 100 before storing, e.g. 12.5 becomes 1250.0, stored
            // as a Double.
            tempCost = param.getDouble("COST", 0.0) * 100;
            updateData.put("COST", tempCost);
        }

        // 备注
        updateData.put("REMARK", param.getString("REMARK", ""));
        return updateData;
    }

    /**
     * @param param
     * @return
     * @throws Exception
     */
    public IData getGoodsDetail(IData param) throws Exception {
        // The first row of the primary-key lookup is taken as the instance to edit.
        IData intanceData = GoodsInstanceDao.queryGoodsInstanceByPK(param).getData(0);

        // 紧缺资源修改
        if ("1".equals(param.getString("COMP_TAG", "0"))) {
            // 获取闲置信息
            IDataset goodslist = GoodsIdleDao.queryGoodsIdleByResInstID(intanceData);
            // 插入临时批量表
            String logId = ResBatchTmpDao.insTempTableBySet(goodslist, null);
            // 根据批量资源表信息计算原有的资源数量
            long operNum = (goodslist).size();
            // 计算oper_num项值，并放入param中

            param.put("OPER_NUM", operNum);
            param.put("LOG_ID", logId);
            param.put("TRADE_ID", logId);
        }
        return intanceData;
    }

    /**
     * @param IData
     *            param, IData intanceData, IData updateData, int sucNum
     * @description 记录修改日志、插入res_trade_goods日志表
     */
    public String addModifyLogs(IData param, IData intanceData, IData updateData, int sucNum) throws Exception {

        IData tradeData = new DataMap();

        // The log row starts as a copy of the pre-update instance row, then takes fixed trade
        // codes; OPER_NUM mirrors the RESULTNUM the caller returns.
        tradeData.putAll(intanceData);
        tradeData.put("TRADE_ID", param.getString("TRADE_ID"));
        tradeData.put("TRADE_TYPE_CODE", "1419");
        tradeData.put("TRADE_STATE", "1");
        tradeData.put("OPER_FLAG", "0");
        tradeData.put("RES_TYPE_CODE", "C");
        tradeData.put("OPER_NUM", sucNum > 0 ? updateData.getString("INST_AMOUNT", "0") : "0");
        tradeData.put("UPDATE_STAFF_ID", getVisit().getStaffId());

        // This id is what modifyGoodsDetail returns as BATCH_CODE and what keys the temp-table
        // goods log below.
        String tradeId = ResMainTradeDao.regResMainTrade(tradeData);
        ResTradeInstanceDao.regResGoodsTrade(tradeData);

        // 紧缺资源修改
        if ("1".equals(param.getString("COMP_TAG", "0"))) {
            // 记录修改日志、插入res_trade_seg日志表
            param.put("BEG_ID", param.getString("RES_NO_S", ""));
            param.put("END_ID", param.getString("RES_NO_E", ""));
            ResTradeSegDao.regResSegTrade(param);
            // 插入日志表 res_trade_goods
            ResTradeGoodsDao.regResGoodsTradeByTempTab(tradeId, param);
        }
        return tradeId;
    }
}
