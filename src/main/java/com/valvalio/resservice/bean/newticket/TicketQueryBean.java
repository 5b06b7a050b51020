/*
 * Queries or exports invoice tickets for the current staff member, restricted by that staff
 * member's data-permission level. Both methods normalise the kind code the same way, resolve the
 * level and add a region filter for it. They then pick idle, used or bad ticket data based on
 * X_GETMODE.
 */
package com.valvalio.resservice.bean.newticket;

import com.valvalio.bizcommon.priv.StaffPrivUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.TicketBadDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.TicketUseDao;

/**
 * 发票综合查询
 */
public class TicketQueryBean extends ResBizBean {
    /**
     * Returns a page of ticket detail rows; without a permission level the apperr call is reached
     * before any query runs.
     */
    public IDataset queryTicketInfos(IData pmData, Pagination pagination) throws Exception {
        String[] resKindCode = StringUtil.getResKindInfo(pmData.getString("RES_KIND_CODE"));
        if (resKindCode != null) {
            pmData.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }
        // 获取QryTicketRange数据权限值
        String dataRightLevel = StaffPrivUtil.getFieldPrivClass(getVisit().getStaffId(), "SYS_RES_QryTicketRange");
        // The staff id "SUPERUSR" is forced to level "5", which matches none of the branches
        // below, so no region filter is added.
        if ("SUPERUSR".equals(getVisit().getStaffId())) {// 如果是超级管理员，单独判断权限
            dataRightLevel = "5";
        }
        // 若无数据权限 则给出提示
        if (StringUtil.isNull(dataRightLevel)) {
            CSAppException.apperr(ResException.RES_TICKET_4007);
        }
        // 根据不同等级的权限,拼SQL的查询参数
        IDataset retInfos = null;
        // Level "4" limits the query by eparchy code and level "3" by city code, both taken from
        // the session. They overwrite any value in the request. Any other non-empty level adds no
        // filter.
        if ("4".equals(dataRightLevel)) {// 地州数据工号
            pmData.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        } else if ("3".equals(dataRightLevel)) {// 地市数据工号
            pmData.put("CITY_CODE", getVisit().getCityCode());
        } else if ("2".equals(dataRightLevel)) {// 本仓库
            // At level "2" a stock id chosen in the request is kept, and the login department is
            // used only when that field is null or empty.
            if (StringUtil.isNull(pmData.getString("STOCK_ID", ""))) {// 如果前台未选具体的仓库就用登录时的仓库
                pmData.put("STOCK_ID", getVisit().getDepartId());
            }
        }
        // A missing X_GETMODE defaults to "", which falls into the bad-ticket branch.
        String xMode = pmData.getString("X_GETMODE", "");// 空闲:0 已使用:1 其余都是不良
        if (xMode.equals("0")) {// 空闲
            retInfos = TicketIdleDao.queryIdleTicketsDetail(pmData, pagination);
        } else if (xMode.equals("1")) {// 已使用
            retInfos = TicketUseDao.queryUseTicketsDetail(pmData, pagination);
        } else {// 不良
            retInfos = TicketBadDao.queryBadTickets(pmData, pagination);
        }
        return retInfos;
    }

    /**
     * Repeats the permission handling of queryTicketInfos but returns the whole result set without
     * pagination.
     */
    public IDataset exportTicketInfos(IData pmData) throws Exception {
        IDataset tickets = null;
        String[] resKindCode = StringUtil.getResKindInfo(pmData.getString("RES_KIND_CODE"));
        if (resKindCode != null) {
            pmData.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }
        String dataRightLevel = StaffPrivUtil.getFieldPrivClass(getVisit().getStaffId(), "SYS_RES_QryTicketRange");
        if ("SUPERUSR".equals(getVisit().getStaffId())) {// 如果是超级管理员，单独判断权限
            dataRightLevel = "5";
        }
        // 若无数据权限 则给出提示
        if (StringUtil.isNull(dataRightLevel)) {
            CSAppException.apperr(ResException.RES_TICKET_4007);
        }
        // 根据不同等级的权限,拼SQL的查询参数
        if ("4".equals(dataRightLevel)) {// 地州数据工号
            pmData.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        } else if ("3".equals(dataRightLevel)) {// 地市数据工号
            pmData.put("CITY_CODE", getVisit().getCityCode());
        } else if ("2".equals(dataRightLevel)) {// 本仓库
            if (StringUtil.isNull(pmData.getString("STOCK_ID", ""))) {// 如果前台未选具体的仓库就用登录时的仓库
                pmData.put("STOCK_ID", getVisit().getDepartId());
            }
        }
        String xMode = pmData.getString("X_GETMODE", "");// 空闲:0 已使用:1 其余返回空
        if (xMode.equals("0")) {// 空闲
            tickets = TicketIdleDao.exportIdleTicketsDetail(pmData);
        } else if (xMode.equals("1")) {// 已使用
            tickets = TicketUseDao.exportUseTicketsDetail(pmData);
        } else {
            // For any mode other than "0" or "1", including bad tickets, the export returns an
            // empty dataset rather than null.
            tickets = new DatasetList();
        }
        return tickets;
    }
}
// END TicketQueryBean
