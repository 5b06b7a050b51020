/*
 * Lists invoice allocation and recovery bills waiting to be taken in, and applies receive, reject
 * or cancel to one bill by TRADE_ID. Receive moves the bill's invoices through
 * TicketIdleDao.dealBillByTrade and marks the trade complete. Reject and cancel set the invoices
 * back to manage state 0 and record trade state 2 or 3. The request map is changed and reused, so
 * the UPDATE_* values set by one step are the ones the main-table update writes.
 */
package com.valvalio.resservice.bean.newticket;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

/**
 * 发票分配/回收单据管理（1602分配、1603回收的待收取单据）
 */
public class TicketBillBean extends ResBizBean {
    /**
     * The filter is prepared as in the audit-bill query: the last two parts of RES_KIND_CODE are
     * taken, the region is forced for ordinary staff, and only trade types 1602 and 1603 are kept.
     */
    public IDataset queryTicketBills(IData pmData, Pagination pg) throws Exception {
        String resKindCode = pmData.getString("RES_KIND_CODE");
        if (StringUtil.isNotNull(resKindCode)) {
            String[] resKindCodeArr = StringUtil.getResKindInfo(resKindCode);
            pmData.put("RES_TYPE_CODE", resKindCodeArr[resKindCodeArr.length - 2]);
            pmData.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
        }
        // 按受理月份查询
        String startDate = pmData.getString("START_DATE");// 开始日期yyyy-MM-dd格式
        // START_DATE is required and must contain a hyphen. Its middle part becomes ACCEPT_MONTH.
        pmData.put("ACCEPT_MONTH", startDate.split("-")[1]);
        // 非超级管理员且非HNAN/07XX地州工号只能查询本地州
        if (!"SUPERUSR".equals(getVisit().getStaffId()) && !"HNAN".equals(getVisit().getStaffEparchyCode())
                && !"07XX".equals(getVisit().getStaffEparchyCode())) {
            pmData.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        }
        // 只查询发票分配(1602)/回收(1603)单据；QRY_TAG=1 全部查询，否则默认条件
        pmData.put("BILL_TRADE_TYPES", "1602,1603");
        return ResMainTradeDao.queryTicketBills(pmData, pg);
    }

    /**
     * 单据明细信息
     */
    public IDataset queryBillDetail(IData pmData, Pagination pg) throws Exception {
        // The caller's map and paging go straight to the segment DAO, and no region restriction is
        // added.
        return ResTradeSegDao.queryBillDetail(pmData, pg);
    }

    /**
     * 接收|拒收|撤销操作
     */
    public IData operBill(IData pmData) throws Exception {
        int result = 0;
        // Any value other than "1" or "2" cancels the bill, including a missing mode.
        String xMode = pmData.getString("X_GETMODE");
        if ("1".equals(xMode)) {// 接收
            result = receiveBill(pmData);
        } else if ("2".equals(xMode)) {// 拒收
            result = rejectBill(pmData);
        } else {// 撤销
            result = cancelBill(pmData);
        }
        IData retData = new DataMap();
        retData.put("SUCC_NUM", result);
        return retData;
    }

    /**
     * 接收：发票划入单据的新库存（N_STOCK_ID），库存级别取单据RSRV_STR2，管理状态恢复
     * 
     * @param pmData
     * @return
     * @throws Exception
     */
    private int receiveBill(IData pmData) throws Exception {
        int result = 0;
        // 接收人信息
        pmData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        pmData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        // The stock level is copied from the bill's RSRV_STR2, so the caller must send that field
        // for dealBillByTrade to see a level.
        pmData.put("STOCK_LEVEL", pmData.getString("RSRV_STR2"));
        // The invoice move runs before UPDATE_TIME is set here. Its count becomes SUCC_NUM.
        result = TicketIdleDao.dealBillByTrade(pmData);
        // 更新T_RES_TRADE
        pmData.put("UPDATE_TIME", TimeUtil.getSysTime());
        pmData.put("TRADE_STATE", "1");// 已完成
        IDataset dataset = new DatasetList();
        dataset.add(pmData);
        String[] key = new String[] { "TRADE_ID" };
        String[] updateColumn = new String[] { "TRADE_STATE", "UPDATE_DEPART_ID", "UPDATE_STAFF_ID", "UPDATE_TIME" };
        // This update is written inline rather than through updateMainLog, but it uses the same
        // four columns keyed on TRADE_ID.
        ResMainTradeDao.updateMainLogByKeys(dataset, updateColumn, key);
        return result;
    }

    /**
     * 拒收：发票留在原库存，管理状态恢复为未使用
     * 
     * @param pmData
     * @return
     * @throws Exception
     */
    private int rejectBill(IData pmData) throws Exception {
        // resetTickets fills the UPDATE_* fields that updateMainLog then writes, so it must run
        // first.
        int result = resetTickets(pmData);
        // 更新T_RES_TRADE
        pmData.put("TRADE_STATE", "2");// 已拒收
        updateMainLog(pmData);
        return result;
    }

    /**
     * 撤销：发票留在原库存，管理状态恢复为未使用
     * 
     * @param pmData
     * @return
     * @throws Exception
     */
    private int cancelBill(IData pmData) throws Exception {
        int result = resetTickets(pmData);
        // 更新T_RES_TRADE
        pmData.put("TRADE_STATE", "3");// 已撤销
        updateMainLog(pmData);
        return result;
    }

    /**
     * 按单据流水将闲置表发票管理状态置为未使用
     */
    private int resetTickets(IData pmData) throws Exception {
        pmData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        pmData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        pmData.put("UPDATE_TIME", TimeUtil.getSysTime());
        pmData.put("MANAGE_STATE", "0");// 未使用
        IDataset logAllDatas = new DatasetList();
        logAllDatas.add(pmData);
        String[] keys = new String[] { "TRADE_ID" };
        String[] updateColumn = new String[] { "MANAGE_STATE", "UPDATE_DEPART_ID", "UPDATE_STAFF_ID", "UPDATE_TIME" };
        // This is a one-row batch keyed on TRADE_ID, and element 0 is the result for that row.
        return TicketIdleDao.updateTicketByKeys(logAllDatas, updateColumn, keys)[0];
    }

    /**
     * 按流水更新业务主表状态
     */
    private void updateMainLog(IData pmData) throws Exception {
        IDataset dataset = new DatasetList();
        dataset.add(pmData);
        String[] key = new String[] { "TRADE_ID" };
        String[] cols = new String[] { "TRADE_STATE", "UPDATE_DEPART_ID", "UPDATE_STAFF_ID", "UPDATE_TIME" };
        // TRADE_STATE and UPDATE_* must already be in the map from the calling step.
        ResMainTradeDao.updateMainLogByKeys(dataset, cols, key);
    }

}
// END TicketBillBean
