/*
 * Lists invoice loss-report and void bills awaiting audit, and applies an audit decision to one
 * bill identified by TRADE_ID. operBill sends the request to pass, reject or cancel. Each branch
 * records the decision in the audit table and then in the main trade table. Reject and cancel
 * first return the bill's idle invoices to manage state 0. One request map is changed in place and
 * passed down the chain, so the audit and UPDATE_* values set by updateAudit are the ones
 * updateMainLog writes.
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
import com.valvalio.resservice.dao.trade.ResTradeAuditDao;

/**
 * 发票挂失/作废单据审核（1667挂失、1661作废的待审核单据）
 */
public class TicketBillAuditBean extends ResBizBean {
    /**
     * The filter map is rewritten in place before the DAO query. When RES_KIND_CODE is present,
     * the last two parts returned by getResKindInfo become RES_TYPE_CODE and RES_KIND_CODE, so
     * that array needs at least two elements.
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
        // START_DATE must be present and contain a hyphen. Its middle part becomes ACCEPT_MONTH,
        // so a value whose parts are yyyy, 03, dd gives "03".
        pmData.put("ACCEPT_MONTH", startDate.split("-")[1]);
        // 非超级管理员且非HNAN/07XX地州工号只能查询本地州
        if (!"SUPERUSR".equals(getVisit().getStaffId()) && !"HNAN".equals(getVisit().getStaffEparchyCode())
                && !"07XX".equals(getVisit().getStaffEparchyCode())) {
            // Staff outside the three exempt cases have EPARCHY_CODE forced to their own region,
            // which replaces any value the caller sent.
            pmData.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        }
        // 只查询发票挂失(1667)/作废(1661)单据
        pmData.put("BILL_TRADE_TYPES", "1661,1667");
        return ResMainTradeDao.queryTicketBills(pmData, pg);
    }

    /**
     * 单据当前审核信息
     */
    public IData queryBillAuditDetail(IData pmData) throws Exception {
        IData param = new DataMap();
        param.put("TRADE_ID", pmData.getString("TRADE_ID"));
        IDataset audits = ResTradeAuditDao.queryCurrentAuditInfo(param);
        if (audits == null || audits.isEmpty()) {
            // A bill with no audit row yields an empty map rather than null. When several rows
            // come back, only the first is returned.
            return new DataMap();
        }
        return audits.getData(0);
    }

    /**
     * 审核通过|审核不通过|撤销操作
     */
    public IData operBill(IData pmData) throws Exception {
        int result = 0;
        // Any value other than "1" or "2" is treated as a cancel, and that includes a missing
        // X_GETMODE.
        String xMode = pmData.getString("X_GETMODE");
        if ("1".equals(xMode)) {// 审核通过
            result = passBill(pmData);
        } else if ("2".equals(xMode)) {// 审核不通过
            result = rejectBill(pmData);
        } else {// 撤销
            result = cancelBill(pmData);
        }
        IData retData = new DataMap();
        // SUCC_NUM counts different things per branch: audit rows on pass, and invoice rows reset
        // on reject or cancel.
        retData.put("SUCC_NUM", result);
        return retData;
    }

    /**
     * 审核通过：发票保持申请时的挂失(3)/作废(5)状态
     * 
     * @param pmData
     * @return
     * @throws Exception
     */
    private int passBill(IData pmData) throws Exception {
        // Pass leaves the invoices alone. updateAudit must run before updateMainLog because it
        // fills AUDIT_STATE, AUDIT_DATE, AUDIT_INFO and UPDATE_*, which the main-table update
        // writes.
        int result = updateAudit(pmData, "2");// 审核通过
        pmData.put("TRADE_STATE", "1");// 已完成
        updateMainLog(pmData);
        return result;
    }

    /**
     * 审核不通过：发票管理状态恢复为未使用
     * 
     * @param pmData
     * @return
     * @throws Exception
     */
    private int rejectBill(IData pmData) throws Exception {
        int result = resetTickets(pmData);
        // This call replaces the UPDATE_TIME set by resetTickets, so the main table gets the audit
        // time.
        updateAudit(pmData, "3");// 审核不通过
        pmData.put("TRADE_STATE", "2");// 已拒绝
        updateMainLog(pmData);
        return result;
    }

    /**
     * 撤销：发票管理状态恢复为未使用
     * 
     * @param pmData
     * @return
     * @throws Exception
     */
    private int cancelBill(IData pmData) throws Exception {
        int result = resetTickets(pmData);
        updateAudit(pmData, "4");// 已撤销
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
        // The map is sent as a one-row batch keyed on TRADE_ID, and element 0 is the result for
        // that single row.
        logAllDatas.add(pmData);
        String[] keys = new String[] { "TRADE_ID" };
        String[] updateColumn = new String[] { "MANAGE_STATE", "UPDATE_DEPART_ID", "UPDATE_STAFF_ID", "UPDATE_TIME" };
        return TicketIdleDao.updateTicketByKeys(logAllDatas, updateColumn, keys)[0];
    }

    /**
     * 登记审核结果（TF_B_RES_TRADE_AUDIT，按流水）
     */
    private int updateAudit(IData pmData, String auditState) throws Exception {
        String sysTime = TimeUtil.getSysTime();
        pmData.put("AUDIT_STATE", auditState);
        pmData.put("AUDIT_STAFF", getVisit().getStaffId());
        pmData.put("AUDIT_DEPART", getVisit().getDepartId());
        pmData.put("AUDIT_DATE", sysTime);
        // AUDIT_INFO keeps a value the caller supplied. Without one it falls back to REMARK, and
        // then to the empty string.
        pmData.put("AUDIT_INFO", pmData.getString("AUDIT_INFO", pmData.getString("REMARK", "")));
        pmData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        pmData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        pmData.put("UPDATE_TIME", sysTime);
        IDataset dataset = new DatasetList();
        dataset.add(pmData);
        String[] cols = new String[] { "AUDIT_STATE", "AUDIT_STAFF", "AUDIT_DEPART", "AUDIT_DATE", "AUDIT_INFO",
                "UPDATE_TIME", "UPDATE_STAFF_ID", "UPDATE_DEPART_ID" };
        String[] key = new String[] { "TRADE_ID" };
        // updateAuditByKeys 第2参为更新列，第3参为条件列
        return ResTradeAuditDao.updateAuditByKeys(dataset, cols, key)[0];
    }

    /**
     * 按流水更新业务主表状态及审核信息
     */
    private void updateMainLog(IData pmData) throws Exception {
        // The main table names these AUDIT_STAFF_ID and AUDIT_DEPART_ID, while the audit table
        // uses AUDIT_STAFF and AUDIT_DEPART, so the same staff and department are stored under
        // both pairs.
        pmData.put("AUDIT_STAFF_ID", getVisit().getStaffId());
        pmData.put("AUDIT_DEPART_ID", getVisit().getDepartId());
        IDataset dataset = new DatasetList();
        dataset.add(pmData);
        String[] key = new String[] { "TRADE_ID" };
        // Apart from the two fields above, these columns are not set here. They must already be in
        // the map from updateAudit and the TRADE_STATE put by the caller.
        String[] cols = new String[] { "TRADE_STATE", "AUDIT_STATE", "AUDIT_STAFF_ID", "AUDIT_DEPART_ID", "AUDIT_DATE",
                "AUDIT_INFO", "UPDATE_DEPART_ID", "UPDATE_STAFF_ID", "UPDATE_TIME" };
        ResMainTradeDao.updateMainLogByKeys(dataset, cols, key);
    }

}
// END TicketBillAuditBean
