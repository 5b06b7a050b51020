/*
 * Manages resource plan records tied to contracts: add, void, update and query, with each write
 * followed by a pair of trade log rows. addGoodsOrders checks for an existing match, assigns a
 * trade id as LOG_ID and TRADE_ID, inserts through insertGoodsOrders and logs through
 * addInputLogs. Void and update change the row first and then log by reading it back by primary
 * key. The add and void paths write fixed codes and the staff id into the caller's map, which
 * later steps read; the two paged queries force the staff's eparchy code.
 */
package com.valvalio.resservice.bean.goods;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.info.ContractRelDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;

public class GoodsOrdersBean extends ResBizBean {

    public IData addGoodsOrders(IData param) throws Exception {
        // 先检查编号是否重复
        IData returnData = checkGoodsOrders(param);
        if (returnData.size() > 0) {
            // 编号重复返回
            returnData.put("OPER_NUM", "0");
        }
        else {
            // One id serves as both LOG_ID and TRADE_ID; addInputLogs passes it on to
            // regResMainTrade, and it is returned as BATCH_CODE.
            String log_id = SeqUtilBean.getTradeId();
            param.put("LOG_ID", log_id);
            param.put("TRADE_ID", log_id);
            int resultCount = addGoodsOrdersDetail(param);
            returnData.put("OPER_NUM", String.valueOf(resultCount));
            returnData.put("BATCH_CODE", log_id);
        }

        return returnData;
    }

    public IData checkGoodsOrders(IData param) throws Exception {
        IData data = new DataMap();
        // Uses the overload without Pagination and with whatever filters the caller's map holds;
        // only the first match's PLAN_ID is reported.
        IDataset list = ContractRelDao.queryGoodsOrders(param);
        if (list.size() > 0) {
            IData errorData = list.getData(0);
            data.put("ERROR_CONTRACT_ID", errorData.getString("PLAN_ID"));
        }
        return data;
    }

    /**
     * 新增资源计划并记录日志
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public int addGoodsOrdersDetail(IData param) throws Exception {

        int resultCount = 0;

        // 新增处理
        boolean result = insertGoodsOrders(param);

        // Returns 1 only when the insert reports success, in which case exactly one main and one
        // detail log row are written; on failure no log is written.
        if (result) {
            // 记录日志
            addInputLogs(param);
            resultCount = 1;

        }
        else {
            resultCount = 0;
        }

        return resultCount;
    }

    /**
     * 新增资源计划
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public boolean insertGoodsOrders(IData param) throws Exception {

        // 为入库处理准备入库表数据
        param.put("PLAN_ID", param.getString("PLAN_ID"));
        param.put("CONTRACT_ID", param.getString("CONTRACT_ID"));
        param.put("RES_TYPE_CODE", "C");
        param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        param.put("PLAN_NAME", param.getString("PLAN_NAME"));
        param.put("PLAN_TYPE_CODE", "1");
        param.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        param.put("IN_TIME", TimeUtil.getSysTime());
        param.put("IN_STAFF_ID", getVisit().getStaffId());
        param.put("PLAN_START_TIME", param.getString("PLAN_START_TIME"));
        param.put("PLAN_END_TIME", param.getString("PLAN_END_TIME"));
        param.put("ASSIGN_STAFF_ID", getVisit().getStaffId());
        param.put("ASSIGN_NUM", param.getString("ASSIGN_NUM"));
        param.put("FACTORY_CODE", param.getString("FACTORY_CODE"));
        param.put("SALE_PRICE", param.getString("SALE_PRICE"));
        param.put("SALE_MONEY", param.getString("SALE_MONEY"));
        param.put("UPDATE_TIME", TimeUtil.getSysTime());

        param.put("SALE_TYPE_CODE", "1");
        param.put("PAY_TYPE_CODE", "0");
        param.put("BACK_TAG", "0");
        param.put("OPER_TIME", TimeUtil.getSysTime());
        param.put("OPER_STAFF_ID", getVisit().getStaffId());
        param.put("REMARK", param.getString("REMARK2"));
        param.put("RSRV_STR1", param.getString("RSRV_STR1"));

        // The boolean returned here decides whether addGoodsOrdersDetail writes logs.
        boolean result = ContractRelDao.addGoodsOrders(param);

        return result;
    }

    public void addInputLogs(IData param) throws Exception {
        IData log = new DataMap();

        // OPER_NUM is "1" because each call adds one plan; the contract id is kept in RSRV_STR4
        // and TRADE_ID comes from param, empty when not set.
        log.put("TRADE_TYPE_CODE", "1423");
        log.put("RSRV_STR4", param.getString("CONTRACT_ID"));
        log.put("TRADE_STATE", "1");
        log.put("TRADE_MODE", "0");
        log.put("MANAGE_TAG", "0");
        log.put("OPER_NUM", "1");
        log.put("OPER_DATE", TimeUtil.getSysTime());
        log.put("OPER_STAFF_ID", getVisit().getStaffId());
        log.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        log.put("RES_TYPE_CODE", "C");
        log.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        log.put("REMARK", param.getString("REMARK2"));
        log.put("OPER_FLAG", 0);
        log.put("TRADE_ID", param.getString("TRADE_ID", ""));

        // The returned id keys the detail row as both TRADE_ID and TRADE_SEG_ID, with the plan id
        // as RES_NO.
        String tradeId = ResMainTradeDao.regResMainTrade(log);

        IData logDetail = new DataMap();

        logDetail.put("TRADE_ID", tradeId);
        logDetail.put("TRADE_SEG_ID", tradeId);
        logDetail.put("RES_NO", param.getString("PLAN_ID"));
        logDetail.put("OPER_NUM", "1");
        logDetail.put("RES_TYPE_CODE", "C");
        logDetail.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        logDetail.put("REMARK", param.getString("REMARK2"));

        logDetail.put("VALUE_CODE", "0");
        logDetail.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        logDetail.put("PACKAGE_FLAG", param.getString("PACKAGE_FLAG", "0"));
        ResOtherTradeDao.regResOtherTrade(logDetail);
    }

    public IDataset queryGoodsOrdersByContract(IData data, Pagination pagination) throws Exception {
        // Overwrites any EPARCHY_CODE the caller sent with the logged-in staff's, so results are
        // limited to that area.
        data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        IDataset infos = ContractRelDao.queryGoodsOrdersByContract(pagination, data);
        return infos;
    }

    public IDataset queryGoodsOrders(IData data, Pagination pagination) throws Exception {
        // Same eparchy override as above, using the paged overload rather than the one
        // checkGoodsOrders calls.
        data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        IDataset infos = ContractRelDao.queryGoodsOrders(pagination, data);
        return infos;
    }

    public IDataset qryResKindByKindCode(IData data) throws Exception {
        // Only RES_KIND_CODE from the map is used.
        IDataset infos = ResKindDao.qryResKindByKindCode(data.getString("RES_KIND_CODE"));
        return infos;
    }

    /**
     * 资源计划批量删除
     * 
     * @param delList
     * @return
     * @throws Exception
     */
    public boolean deleteGoodsOrdersBatch(IDataset delList) throws Exception {

        // Items are processed in list order and the loop stops at the first one whose delete
        // returns false; delGoodsOrdersInfo as shown returns true unless it throws, so the result
        // is true after all items unless an exception stops the loop and later items are not
        // processed.
        for (int i = 0; i < delList.size(); i++) {
            IData tempData = delList.getData(i);
            if (delGoodsOrdersInfo(tempData) != true) {
                return false;
            }
        }

        return true;
    }

    /**
     * 资源计划单个删除
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public boolean delGoodsOrdersInfo(IData param) throws Exception {
        // 将资源计划置为作废
        param.put("BACK_TAG", 1);

        // BACK_TAG is set to 1 here, where insert sets 0, and goes to the DAO through the caller's
        // map.
        ContractRelDao.updateGoodsOrderState(param);

        // 日志
        addOrderDelLogs(param);

        return true;
    }

    /**
     * 记录删除资源计划日志
     * 
     * @param param
     * @throws Exception
     */
    public void addOrderDelLogs(IData param) throws Exception {

        // The row is reread by primary key from param; its first row is copied into both log maps,
        // so all its columns carry into the logs before the listed keys override them.
        IDataset goodsOrderList = ContractRelDao.queryGoodsOrderByPK(param);

        IData mainTrade = new DataMap();
        mainTrade.putAll(goodsOrderList.getData(0));

        mainTrade.put("TRADE_TYPE_CODE", "1424");
        mainTrade.put("RSRV_STR4", goodsOrderList.getData(0).getString("RSRV_STR4"));
        mainTrade.put("TRADE_STATE", "1");
        mainTrade.put("TRADE_MODE", "0");
        mainTrade.put("MANAGE_TAG", "0");
        mainTrade.put("OPER_NUM", "1");
        mainTrade.put("OPER_DATE", TimeUtil.getSysTime());
        mainTrade.put("OPER_STAFF_ID", getVisit().getStaffId());
        mainTrade.put("EPARCHY_CODE", goodsOrderList.getData(0).getString("EPARCHY_CODE"));
        mainTrade.put("RES_TYPE_CODE", "C");
        mainTrade.put("RES_KIND_CODE", goodsOrderList.getData(0).getString("RES_KIND_CODE"));
        mainTrade.put("OPER_FLAG", 0);

        // 注册主业务信息
        String tradeId = ResMainTradeDao.regResMainTrade(mainTrade);

        IData otherTrade = new DataMap();
        otherTrade.putAll(goodsOrderList.getData(0));

        otherTrade.put("TRADE_ID", tradeId);
        otherTrade.put("LOG_ID", tradeId);
        otherTrade.put("TRADE_SEG_ID", tradeId);
        otherTrade.put("RES_NO", param.getString("PLAN_ID"));
        otherTrade.put("OPER_NUM", "1");
        otherTrade.put("RES_TYPE_CODE", "C");
        otherTrade.put("RES_KIND_CODE", goodsOrderList.getData(0).getString("RES_KIND_CODE"));
        otherTrade.put("VALUE_CODE", "0");
        otherTrade.put("EPARCHY_CODE", goodsOrderList.getData(0).getString("EPARCHY_CODE"));
        otherTrade.put("PACKAGE_FLAG", goodsOrderList.getData(0).getString("PACKAGE_FLAG", "0"));
        // 注册其他资源信息
        ResOtherTradeDao.regResOtherTrade(otherTrade);
    }

    /**
     * 单个修改
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public boolean updateGoodsOrdersInfo(IData param) throws Exception {

        // The update runs before logging so addOrderModifyLogs reads back the changed row; true is
        // returned whenever no exception is thrown.
        ContractRelDao.updateGoodsOrder(param);

        // 日志
        addOrderModifyLogs(param);

        return true;
    }

    /**
     * 记录修改资源计划日志
     * 
     * @param param
     * @throws Exception
     */
    public void addOrderModifyLogs(IData param) throws Exception {
        IDataset goodsOrderList = ContractRelDao.queryGoodsOrderByPK(param);

        IData mainTrade = new DataMap();
        mainTrade.putAll(goodsOrderList.getData(0));

        // Same layout as the void log but with type "1425" and REMARK taken from REMARK2; unlike
        // the void log, the detail row gets no LOG_ID.
        mainTrade.put("TRADE_TYPE_CODE", "1425");
        mainTrade.put("RSRV_STR4", goodsOrderList.getData(0).getString("RSRV_STR4"));
        mainTrade.put("TRADE_STATE", "1");
        mainTrade.put("TRADE_MODE", "0");
        mainTrade.put("MANAGE_TAG", "0");
        mainTrade.put("OPER_NUM", "1");
        mainTrade.put("OPER_DATE", TimeUtil.getSysTime());
        mainTrade.put("OPER_STAFF_ID", getVisit().getStaffId());
        mainTrade.put("EPARCHY_CODE", goodsOrderList.getData(0).getString("EPARCHY_CODE"));
        mainTrade.put("RES_TYPE_CODE", "C");
        mainTrade.put("RES_KIND_CODE", goodsOrderList.getData(0).getString("RES_KIND_CODE"));
        mainTrade.put("REMARK", param.getString("REMARK2"));
        mainTrade.put("OPER_FLAG", 0);

        String tradeId = ResMainTradeDao.regResMainTrade(mainTrade);

        IData otherTrade = new DataMap();
        otherTrade.putAll(goodsOrderList.getData(0));

        otherTrade.put("TRADE_ID", tradeId);
        otherTrade.put("TRADE_SEG_ID", tradeId);
        otherTrade.put("RES_NO", param.getString("PLAN_ID"));
        otherTrade.put("OPER_NUM", "1");
        otherTrade.put("RES_TYPE_CODE", "C");
        otherTrade.put("RES_KIND_CODE", goodsOrderList.getData(0).getString("RES_KIND_CODE"));
        otherTrade.put("REMARK", param.getString("REMARK2"));
        otherTrade.put("VALUE_CODE", "0");
        otherTrade.put("EPARCHY_CODE", goodsOrderList.getData(0).getString("EPARCHY_CODE"));
        otherTrade.put("PACKAGE_FLAG", goodsOrderList.getData(0).getString("PACKAGE_FLAG", "0"));
        // 注册其他资源信息
        ResOtherTradeDao.regResOtherTrade(otherTrade);
    }
}
