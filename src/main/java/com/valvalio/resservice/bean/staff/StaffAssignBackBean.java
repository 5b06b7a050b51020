/*
 * Returns resources held by a staff member (tickets, ordinary SIM cards, value cards and blank
 * cards) to stock, and lists idle resources of these types within the caller's data-right scope.
 * Listing runs qryPreDeal to narrow the query map, then hands it to the idle DAO for the tag. A
 * return stages the items in a temporary table under one trade id, checks them, and moves them
 * with assignToStaffOnWay. Any failures are exported to a downloadable error file. When at least
 * one row moved, main, segment and per-type trade logs are written. The caller's input map is
 * shared and mutated across these steps.
 */
package com.valvalio.resservice.bean.staff;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizcommon.priv.StaffPrivUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.config.StaffDao;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpOtherDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;

public class StaffAssignBackBean extends ResBizBean
{
    /**
     * @throws Exception
     */
    public IDataset queryResInfos(IData input, Pagination page) throws Exception
    {
        // Scope narrowing must run first, because it writes the EPARCHY_CODE, CITY_CODE or
        // STOCK_ID filters that the idle-resource DAOs read from the same map.
        this.qryPreDeal(input);
        IDataset idtResInfos = null;

        String resTypeTag = input.getString("RES_TYPE_TAG");
        // RES_TYPE_TAG must be present: a null tag fails on equals before any branch is chosen.
        // Each branch passes the page straight through, so paging is applied by the DAO.
        if (resTypeTag.equals(String.valueOf(5)))
        {// 票据
            idtResInfos = this.queryTicketInfos(input, page);
        }
        else if (resTypeTag.equals(String.valueOf(1)))
        {// 普通SIM卡
            idtResInfos = this.querySimCardInfos(input, page);
        }
        else if (resTypeTag.equals(String.valueOf(3)))
        {// 充值卡
            idtResInfos = this.queryValueCardInfos(input, page);
        }
        else if (resTypeTag.equals(String.valueOf(6)))
        {// 空白卡
            idtResInfos = this.queryEmptyCardInfos(input, page);
        }
        else
        {
            // Tags other than the four handled are reported as error RES_STAFF_8002, and no query
            // runs for them.
            CSAppException.apperr(ResException.RES_STAFF_8002);
        }

        // The result is the DAO's dataset unchanged; no filtering or mapping happens here.
        return idtResInfos;
    }

    /**
     * @description 查询前处理：设置资源类别及数据权限范围
     * @param input
     * @throws Exception
     */
    public void qryPreDeal(IData input) throws Exception
    {
        // 设置资源类别代码
        String[] resKindCode = StringUtil.getResKindInfo(input.getString("RES_KIND_CODE"));
        if (resKindCode != null)
        {
            // The combined kind string is split and its last element becomes the filter. For
            // example, if the split yields {"A","B"}, RES_KIND_CODE becomes "B". A null split
            // leaves the caller's value untouched.
            input.put("RES_KIND_CODE", resKindCode[resKindCode.length - 1]);
        }
        // 只能查询自己仓库级别仓库管辖范围内的空闲资源
        String dataRightLevel = StaffPrivUtil.getFieldPrivClass(this.getVisit().getStaffId(),
                "SYS_RES_QryTicketRange");

        // The privilege is read under the ticket range key for every resource type. The fixed
        // staff id SUPERUSR then overrides it, whatever it returned.
        if ("SUPERUSR".equals(this.getVisit().getStaffId()))
        { // 针对超级员工需要特殊处理为省级权限
            dataRightLevel = "5";
        }
        // A missing or empty privilege level stops the query with RES_TICKET_4007. Level "5", and
        // any other unmatched value, adds no regional filter, so the query spans everything the
        // DAO allows.
        if (StringUtil.isNull(dataRightLevel))
        {
            CSAppException.apperr(ResException.RES_TICKET_4007);
        }
        else if ("4".equals(dataRightLevel))
        {// 追查本地州
            // This overwrites any EPARCHY_CODE the caller sent with the operator's own.
            input.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());

        }
        else if ("3".equals(dataRightLevel))
        {// 当前地市
            // This overwrites any CITY_CODE the caller sent with the operator's own city.
            input.put("CITY_CODE", this.getVisit().getCityCode());
        }
        else if ("2".equals(dataRightLevel))
        {// 当前仓库
            // At this level a stock chosen by the caller is kept. Only when none was sent does the
            // query fall back to the operator's department as the stock.
            if (StringUtil.isNull(input.getString("STOCK_ID", "")))
            {
                input.put("STOCK_ID", this.getVisit().getDepartId());
            }
        }
    }

    /**
     * @param input
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryTicketInfos(IData input, Pagination page) throws Exception
    {
        IDataset ticketIdles = null;
        // This is a thin pass-through; the DAO applies the filters set by qryPreDeal together with
        // the page.
        ticketIdles = TicketIdleDao.queryIdleTickets2(input, page);

        return ticketIdles;
    }

    /**
     * @param input
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset querySimCardInfos(IData input, Pagination page) throws Exception
    {
        IDataset simCardIdles = null;
        // This is a thin pass-through to the SIM card idle DAO with the prepared filters and page.
        simCardIdles = SimCardIdleDao.queryIdleSimCards2(input, page);

        return simCardIdles;
    }

    /**
     * @param input
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryEmptyCardInfos(IData input, Pagination page) throws Exception
    {
        IDataset emptyCardIdles = null;
        // This is a thin pass-through to the blank card idle DAO with the prepared filters and
        // page.
        emptyCardIdles = EmptyCardIdleDao.queryIdleEmptyCards2(input, page);

        return emptyCardIdles;
    }

    /**
     * @param input
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryValueCardInfos(IData input, Pagination page) throws Exception
    {
        IDataset valueCardIdles = null;
        // This is a thin pass-through to the value card idle DAO with the prepared filters and
        // page.
        valueCardIdles = ValueCardIdleDao.queryIdleValueCards2(input, page);

        return valueCardIdles;
    }

    /**
     * @description：CRM资源系统,资源库管理,业务开展,资源从员工退库
     * @param input
     * @return
     * @throws Exception
     */
    public IData assignBackStaffRes(IData input) throws Exception
    {
        String resTypeTag = input.getString("RES_TYPE_TAG"); // 资源类型标识
        String taxNo = input.getString("TAX_NO"); // 增值税号
        String staffId = input.getString("RECEIVER_ID"); // 领用人
        String remark = input.getString("REMARK");

        String xMode = input.getString("X_GETMODE");// 提交方式
        // Outside mode "0", the kind code arrives as a combined string and is split here. In mode
        // "0" the caller's RES_KIND_CODE and RES_TYPE_CODE are used as sent.
        if (!"0".equals(xMode))
        {

            String[] resKindCodeArr = StringUtil.getResKindInfo(input.getString("RES_KIND_CODE"));
            // The split must yield at least two elements. The last becomes the kind code and the
            // one before it the type code. For example, {"T","K"} gives type "T" and kind "K"; a
            // three-element result uses indices 2 and 1.
            input.put("RES_KIND_CODE", resKindCodeArr[resKindCodeArr.length - 1]);
            input.put("RES_TYPE_CODE", resKindCodeArr[resKindCodeArr.length - 2]);
        }
        // 校验领用人仓库
        this.checkStaffDepart(staffId);
        // 返回结果集
        IData retData = new DataMap();
        // This trade id keys every later step: the check DAOs, the error export and
        // assignToStaffOnWay all select staged rows by TRADE_ID.
        String tradeId = this.insertTempTable(input);
        retData.put("TRADE_ID", tradeId);
        String resKindCode = "";
        String resTypeCode = "";
        // 初始化资源类别、资源类型
        resKindCode = input.getString("RES_KIND_CODE");
        resTypeCode = input.getString("RES_TYPE_CODE");

        // The assign resource type is always looked up with 5, whatever RES_TYPE_TAG holds. The
        // eparchy used is the operator's.
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(this.getVisit().getStaffEparchyCode(),
                String.valueOf(5));
        // The rule info is fetched for the operator's department.
        IData oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, this.getVisit().getDepartId());
        if (oldData != null)
        {
            // putAll overwrites same-named input keys. Where the rule data carries EPARCHY_CODE,
            // STOCK_ID or CITY_CODE, the N_ values logged later are read from the merged input and
            // match the O_ values.
            input.putAll(oldData);
        }
        else
        {
            // An empty map keeps the later oldData.getString calls in prepareAssignBackLogs off a
            // null reference.
            oldData = new DataMap();
        }

        // 获取库存组织ID
        String stockId = input.getString("STOCK_ID");
        // The branch order and tags mirror queryResInfos. Only the ticket path takes the tax
        // number.
        if (resTypeTag.equals(String.valueOf(5)))
        {// 票据
            this.dealTicketPreAssign(input, resTypeTag, taxNo, staffId, remark, retData, tradeId, resKindCode,
                    resTypeCode, oldData, stockId);
        }
        else if (resTypeTag.equals(String.valueOf(3)))
        {// 充值卡
            dealValueCardPreAssign(input, resTypeTag, staffId, remark, retData, tradeId, resKindCode, resTypeCode,
                    oldData, stockId);
        }
        else if (resTypeTag.equals(String.valueOf(1)))
        {// 普通SIM卡
            dealSimCardPreAssign(input, resTypeTag, staffId, remark, retData, tradeId, resKindCode, resTypeCode,
                    oldData, stockId);
        }
        else if (resTypeTag.equals(String.valueOf(6)))
        {// 空白卡
            dealEmptyCardPreAssign(input, resTypeTag, staffId, remark, retData, tradeId, resKindCode, resTypeCode,
                    oldData, stockId);
        }
        else
        {
            // An unknown tag is reported after the items have already been staged under tradeId.
            CSAppException.apperr(ResException.RES_STAFF_8002);
        }

        // The map holds TRADE_ID, plus ERR_INFO and SUCC_NUM once a type branch has run. ERR_INFO
        // is empty when no item failed its check.
        return retData;
    }

    /**
     * 处理票据资源从员工退库
     * 
     * @param input
     * @param resTypeTag
     * @param taxNo
     * @param staffId
     * @param remark
     * @param retData
     * @param tradeId
     * @param resKindCode
     * @param resTypeCode
     * @throws Exception
     */
    public void dealTicketPreAssign(IData input, String resTypeTag, String taxNo, String staffId, String remark,
            IData retData, String tradeId, String resKindCode, String resTypeCode, IData oldData, String stockId)
            throws Exception
    {
        // 检测返回消息
        String errInfo = checkTicketAssignStaff(tradeId, taxNo, staffId, resTypeCode, resKindCode);
        // The check runs before the update. ERR_INFO carries the error-file message, or an empty
        // string when nothing failed.
        retData.put("ERR_INFO", errInfo);
        // 执行返回员工操作
        int succNum = preAssignRecoverTicketStaff(tradeId, remark, taxNo);
        // SUCC_NUM is the row count the DAO reports, which may differ from the number of staged
        // items when some failed the check.
        retData.put("SUCC_NUM", succNum);
        // 执行日志记录
        if (succNum > 0)
        {
            IData logData = addTicketAssignLogData(input, oldData, tradeId, resTypeCode, resKindCode, succNum);
            addTicketCrmLogInIdle(logData);
        }
    }

    /**
     * 处理普通SIM卡从员工退库
     * 
     * @param input
     * @param resTypeTag
     * @param staffId
     * @param remark
     * @param retData
     * @param tradeId
     * @param resKindCode
     * @param resTypeCode
     * @throws Exception
     */
    public void dealSimCardPreAssign(IData input, String resTypeTag, String staffId, String remark, IData retData,
            String tradeId, String resKindCode, String resTypeCode, IData oldData, String stockId) throws Exception
    {
        // 检测返回消息
        String errInfo = checkSimCardAssignStaff(tradeId, staffId, resTypeCode, resKindCode);
        // This is the same check, update, then log sequence as the ticket path, without the tax
        // number.
        retData.put("ERR_INFO", errInfo);
        // 执行返回员工操作
        int succNum = preAssignRecoverSimCardStaff(tradeId, remark);
        retData.put("SUCC_NUM", succNum);
        // 执行日志记录
        if (succNum > 0)
        {
            IData logData = addSimCardAssignLogData(input, oldData, tradeId, resTypeCode, resKindCode, succNum);
            addSimCardLogInIdle(logData);
        }
    }

    /**
     * 处理空白卡从员工退库
     * 
     * @param input
     * @param resTypeTag
     * @param staffId
     * @param remark
     * @param retData
     * @param tradeId
     * @param resKindCode
     * @param resTypeCode
     * @throws Exception
     */
    public void dealEmptyCardPreAssign(IData input, String resTypeTag, String staffId, String remark, IData retData,
            String tradeId, String resKindCode, String resTypeCode, IData oldData, String stockId) throws Exception
    {
        // 检测返回消息
        String errInfo = checkEmptyCardAssignStaff(tradeId, staffId, resTypeCode, resKindCode);
        // This is the same check, update, then log sequence as the ticket path, without the tax
        // number.
        retData.put("ERR_INFO", errInfo);
        // 执行返回员工操作
        int succNum = preAssignRecoverEmptyCardStaff(tradeId, remark);
        retData.put("SUCC_NUM", succNum);
        // 执行日志记录
        if (succNum > 0)
        {
            IData logData = addEmptyCardAssignLogData(input, oldData, tradeId, resTypeCode, resKindCode, succNum);
            addEmptyCardLogInIdle(logData);
        }
    }

    /**
     * 处理充值卡资源从员工退库
     * 
     * @param input
     * @param resTypeTag
     * @param staffId
     * @param remark
     * @param retData
     * @param tradeId
     * @param resKindCode
     * @param resTypeCode
     * @throws Exception
     */
    public void dealValueCardPreAssign(IData input, String resTypeTag, String staffId, String remark, IData retData,
            String tradeId, String resKindCode, String resTypeCode, IData oldData, String stockId) throws Exception
    {
        // 检测返回消息
        String errInfo = checkValueCardAssignStaff(tradeId, staffId, resTypeCode, resKindCode);
        // This is the same check, update, then log sequence as the ticket path, without the tax
        // number.
        retData.put("ERR_INFO", errInfo);
        // 执行返回员工操作
        int succNum = preAssignRecoverValueCardStaff(tradeId, remark);
        retData.put("SUCC_NUM", succNum);
        // 执行日志记录
        if (succNum > 0)
        {
            IData logData = addValueCardAssignLogData(input, oldData, tradeId, resTypeCode, resKindCode, succNum);
            addValueCardLogInIdle(logData);
        }
    }

    /**
     * @param tradeId
     * @param remark
     * @param taxNo
     * @return
     * @throws Exception
     */
    private int preAssignRecoverTicketStaff(String tradeId, String remark, String taxNo) throws Exception
    {
        IData param = new DataMap();
        // The update is stamped with the logged-in operator, not with the receiver from the
        // request.
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        param.put("TRADE_ID", tradeId);
        param.put("REMARK", remark);
        param.put("TAX_NO", taxNo);

        int updateNum = 0;
        // The return value is the number of ticket rows updated for this trade id, and it decides
        // whether logging happens.
        updateNum = TicketIdleDao.assignToStaffOnWay(param);
        return updateNum;
    }

    /**
     * @param tradeId
     * @param remark
     * @return
     * @throws Exception
     */
    private int preAssignRecoverSimCardStaff(String tradeId, String remark) throws Exception
    {
        IData param = new DataMap();
        // This is the same parameter set as the ticket version minus TAX_NO. The operator's ids
        // stamp the update.
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        param.put("TRADE_ID", tradeId);
        param.put("REMARK", remark);

        int updateNum = 0;
        // The return value is the count of SIM card rows updated for this trade id.
        updateNum = SimCardIdleDao.assignToStaffOnWay(param);
        return updateNum;
    }

    /**
     * @param tradeId
     * @param remark
     * @return
     * @throws Exception
     */
    private int preAssignRecoverEmptyCardStaff(String tradeId, String remark) throws Exception
    {
        IData param = new DataMap();
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        param.put("TRADE_ID", tradeId);
        param.put("REMARK", remark);

        int updateNum = 0;
        // The return value is the count of blank card rows updated for this trade id.
        updateNum = EmptyCardIdleDao.assignToStaffOnWay(param);
        return updateNum;
    }

    /**
     * @param tradeId
     * @param remark
     * @return
     * @throws Exception
     */
    private int preAssignRecoverValueCardStaff(String tradeId, String remark) throws Exception
    {
        IData param = new DataMap();
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        param.put("TRADE_ID", tradeId);
        param.put("REMARK", remark);

        int updateNum = 0;
        // The return value is the count of value card rows updated for this trade id.
        updateNum = ValueCardIdleDao.assignToStaffOnWay(param);
        return updateNum;
    }

    public void addTicketCrmLogInIdle(IData input) throws Exception
    {
        // addCommLog replaces TRADE_ID in the map with the main trade id and fills the segment
        // fields. The per-type registration that follows reads that same map.
        String tradeId = this.addCommLog(input);
        ResTradeTicketDao.regResTicketTradeByTempOther(tradeId, input); // 临时表插入
    }

    public void addSimCardLogInIdle(IData input) throws Exception
    {
        String tradeId = this.addCommLog(input);
        // This registration reads the map already filled by addCommLog, so the two calls must stay
        // in this order.
        ResTradeSimCardDao.regTradeByTempOtherTab(tradeId, input); // 临时表插入
    }

    public void addEmptyCardLogInIdle(IData input) throws Exception
    {
        String tradeId = this.addCommLog(input);
        // Blank card trade rows are registered through the SIM card trade DAO.
        ResTradeSimCardDao.regResEmptyCardTradeByTempOther(tradeId, input); // 临时表插入
    }

    public void addValueCardLogInIdle(IData input) throws Exception
    {
        String tradeId = this.addCommLog(input);
        // This registration reads the map already filled by addCommLog, so the two calls must stay
        // in this order.
        ResTradeValueCardDao.regResValueCardTradeByTempOther(tradeId, input); // 临时表插入
    }

    /**
     * @param input
     * @throws Exception
     */
    public String addCommLog(IData input) throws Exception
    {
        // The id returned for the main trade row replaces TRADE_ID in the same map. Segment and
        // per-type rows written afterwards carry it.
        String tradeId = ResMainTradeDao.regResMainTrade(input);
        input.put("TRADE_ID", tradeId);
        String xMode = input.getString("X_GETMODE", "0");
        // When X_GETMODE is absent, mode "0" is assumed here.
        if ("0".equals(xMode))
        {
            String formData = input.getString("FORM_DATA");
            // FORM_DATA is parsed again here; insertTempTable parsed it earlier. Each element is
            // one number segment with BEG_ID, END_ID and AMOUNT.
            IDataset ticketSet = new DatasetList(formData);
            for (int i = 0; i < ticketSet.size(); i++)
            {
                // Each segment gets its own sequence id while sharing the main trade id. For
                // example, two segments produce two segment rows with distinct TRADE_SEG_ID
                // values.
                String tradeSegId = SeqUtilBean.getTradeId();
                IData temp = ticketSet.getData(i);
                // The shared map is overwritten on every pass. After the loop it still holds the
                // last segment's BEG_ID, END_ID and OPER_NUM, and the per-type registration sees
                // those values.
                input.put("BEG_ID", temp.getString("BEG_ID"));
                input.put("END_ID", temp.getString("END_ID"));
                input.put("OPER_NUM", temp.getString("AMOUNT"));
                input.put("TRADE_SEG_ID", tradeSegId);
                ResTradeSegDao.regResSegTrade(input);
            }
        }
        else
        {
            // Outside mode "0" there is no segment list, and the main trade id doubles as the
            // segment id.
            input.put("TRADE_SEG_ID", tradeId);
        }

        return tradeId;
    }

    private IData addTicketAssignLogData(IData input, IData oldData, String tradeId, String resTypeCode,
            String resKindCode, int resultNum) throws Exception
    {
        IData logData = new DataMap();
        // Only the ticket log carries the tax number; the other types' log maps never set TAX_NO.
        logData.put("TAX_NO", input.getString("TAX_NO"));
        logData.put("TRADE_TYPE_CODE", "1642"); // 票据各方退库
        // The shared fields are added to the already-created map, so keys set here first are
        // overwritten if prepareAssignBackLogs writes the same key.
        prepareAssignBackLogs(input, oldData, tradeId, resTypeCode, resKindCode, logData);

        return logData;
    }

    private IData addSimCardAssignLogData(IData input, IData oldData, String tradeId, String resTypeCode,
            String resKindCode, int resultNum) throws Exception
    {
        IData logData = new DataMap();
        logData.put("TRADE_TYPE_CODE", "432");// 普通SIM卡各方退库
        // The remaining log fields come from prepareAssignBackLogs; only the trade type code
        // differs from the blank and value card versions.
        prepareAssignBackLogs(input, oldData, tradeId, resTypeCode, resKindCode, logData);

        return logData;
    }

    private IData addEmptyCardAssignLogData(IData input, IData oldData, String tradeId, String resTypeCode,
            String resKindCode, int resultNum) throws Exception
    {
        IData logData = new DataMap();
        logData.put("TRADE_TYPE_CODE", "2012"); // 空白卡各方退库
        // The remaining log fields come from prepareAssignBackLogs; only the trade type code
        // differs between the card types.
        prepareAssignBackLogs(input, oldData, tradeId, resTypeCode, resKindCode, logData);

        return logData;
    }

    private IData addValueCardAssignLogData(IData input, IData oldData, String tradeId, String resTypeCode,
            String resKindCode, int resultNum) throws Exception
    {
        IData logData = new DataMap();
        logData.put("TRADE_TYPE_CODE", "7042"); // 充值卡各方退库
        // The remaining log fields come from prepareAssignBackLogs; only the trade type code
        // differs between the card types.
        prepareAssignBackLogs(input, oldData, tradeId, resTypeCode, resKindCode, logData);

        return logData;
    }

    public void prepareAssignBackLogs(IData input, IData oldData, String tradeId, String resTypeCode,
            String resKindCode, IData logData) throws Exception
    {
        // A missing X_GETMODE is stored as an empty string here, while OPER_FLAG below copies the
        // raw value without a default.
        logData.put("X_GETMODE", input.getString("X_GETMODE", ""));
        // The new holder recorded in the log is taken from DEAL_ID, not from RECEIVER_ID.
        logData.put("N_STAFF_ID", input.getString("DEAL_ID", ""));
        // This is the staging trade id. addCommLog later replaces it with the main trade id.
        logData.put("TRADE_ID", tradeId);
        logData.put("REMARK", input.getString("REMARK"));
        logData.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        logData.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        logData.put("OPER_FLAG", input.getString("X_GETMODE"));
        logData.put("RES_TYPE_CODE", resTypeCode);
        // The O_ fields come from the assign rule data, or are empty when no rule was found.
        logData.put("O_EPARCHY_CODE", oldData.getString("EPARCHY_CODE"));
        logData.put("O_STOCK_ID", oldData.getString("STOCK_ID"));
        logData.put("O_CITY_CODE", oldData.getString("CITY_CODE"));

        // The N_ fields are read from the input after the rule data was merged in, so shared keys
        // reflect the rule values.
        logData.put("N_EPARCHY_CODE", input.getString("EPARCHY_CODE"));
        logData.put("N_STOCK_ID", input.getString("STOCK_ID"));
        logData.put("N_CITY_CODE", input.getString("CITY_CODE"));
        logData.put("RES_KIND_CODE", resKindCode);
        // Every log row starts with trade state "0".
        logData.put("TRADE_STATE", "0");
        logData.put("FORM_DATA", input.getString("FORM_DATA"));
        // The operator's id and the current system time are recorded in the reserve fields.
        logData.put("RSRV_STR1", this.getVisit().getStaffId());
        logData.put("RSRV_DATE", TimeUtil.getSysTime());
    }

    /**
     * @param tradeId
     * @param taxNo
     * @param staffId
     * @param resTypeCode
     * @param resKindCode
     * @return
     * @throws Exception
     */
    private String checkTicketAssignStaff(String tradeId, String taxNo, String staffId, String resTypeCode,
            String resKindCode) throws Exception
    {
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("TAX_NO", taxNo);
        param.put("STAFF_ID", staffId);
        param.put("RES_KIND_CODE", resKindCode);
        param.put("RES_TYPE_CODE", resTypeCode);

        int failNum = 0;
        // 返回检查条件
        failNum += TicketIdleDao.checkTicketBackFromStaffNew(param);

        // 导出错误数据
        String errInfo = "";
        // The error list is exported only when something failed. It is selected with the same
        // parameters, so it covers this trade id.
        if (failNum > 0)
        {
            IDataset errData = ResBatchTmpOtherDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, failNum);
        }

        return errInfo;
    }

    /**
     * @param tradeId
     * @param staffId
     * @param resTypeCode
     * @param resKindCode
     * @return
     * @throws Exception
     */
    private String checkSimCardAssignStaff(String tradeId, String staffId, String resTypeCode, String resKindCode)
            throws Exception
    {
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("STAFF_ID", staffId);
        param.put("RES_KIND_CODE", resKindCode);
        param.put("RES_TYPE_CODE", resTypeCode);

        int failNum = 0;
        // 返回检查条件
        failNum += SimCardIdleDao.checkSimBackFromStaff(param);

        // 导出错误数据
        String errInfo = "";
        // When the count is zero the empty message is returned and no file is written.
        if (failNum > 0)
        {
            IDataset errData = ResBatchTmpOtherDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, failNum);
        }

        return errInfo;
    }

    /**
     * @param tradeId
     * @param staffId
     * @return
     * @throws Exception
     */
    private String checkEmptyCardAssignStaff(String tradeId, String staffId, String resTypeCode, String resKindCode)
            throws Exception
    {
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("STAFF_ID", staffId);
        param.put("RES_KIND_CODE", resKindCode);
        param.put("RES_TYPE_CODE", resTypeCode);

        int failNum = 0;
        // 返回检查条件
        failNum += EmptyCardIdleDao.checkEmptyBackFromStaff(param);

        // 导出错误数据
        String errInfo = "";
        // When the count is zero the empty message is returned and no file is written.
        if (failNum > 0)
        {
            IDataset errData = ResBatchTmpOtherDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, failNum);
        }

        return errInfo;
    }

    /**
     * @param tradeId
     * @param staffId
     * @return
     * @throws Exception
     */
    private String checkValueCardAssignStaff(String tradeId, String staffId, String resTypeCode, String resKindCode)
            throws Exception
    {
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        param.put("STAFF_ID", staffId);
        param.put("RES_KIND_CODE", resKindCode);
        param.put("RES_TYPE_CODE", resTypeCode);

        int failNum = 0;
        // 返回检查条件
        failNum += ValueCardIdleDao.checkValueBackFromStaff(param);

        // 导出错误数据
        String errInfo = "";
        // When the count is zero the empty message is returned and no file is written.
        if (failNum > 0)
        {
            IDataset errData = ResBatchTmpOtherDao.exportErrorList(param);
            errInfo = getErrorDataInfo(errData, failNum);
        }

        return errInfo;
    }

    /**
     * @param dataset
     * @param errCount
     * @return
     * @throws Exception
     */
    public String getErrorDataInfo(IDataset dataset, int errCount) throws Exception
    {
        // The export utility takes an array of datasets, so the single list is wrapped in one.
        IDataset[] errList = new IDataset[]
        { dataset };
        // 导出错误数据文件
        String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv", "export/error.xml", "ticket");
        // The file id is derived from the generated URL and is used to register the file's status
        // below.
        String errFileId = StringUtil.getErrorFileId(url);
        // The message is HTML showing the count and a download link. For example, errCount 3
        // renders "[3]条失败" with a link to the file.
        String errInfo = "<span class='e_red'>[" + errCount + "]条失败</span>，请<a href='" + url
                + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
        // The same message is recorded against the file id with status "100", together with the
        // URL.
        ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);

        return errInfo;
    }

    private String checkStaffDepart(String staffId) throws Exception
    {
        IData param = new DataMap();
        param.put("STAFF_ID", staffId);
        // The lookup must return at least one row, because only the first row's DEPART_ID is read.
        IDataset depart = StaffDao.getStaffDepart(param);
        String departId = depart.getData(0).getString("DEPART_ID", "");

        // The department match is skipped for the fixed staff id SUPERUSR and for operators whose
        // eparchy is HNAN or 07XX.
        if (!"SUPERUSR".equals(this.getVisit().getStaffId())
                && !"HNAN".equals(this.getVisit().getStaffEparchyCode())
                && !"07XX".equals(this.getVisit().getStaffEparchyCode()))
        {
            // For everyone else, the operator's department must equal the receiver's. The mismatch
            // error carries the receiver's department id.
            if (!(this.getVisit().getDepartId().equals(departId)))
            {
                CSAppException.apperr(ResException.RES_STAFF_8005, departId);
            }
        }
        return departId;
    }

    /**
     * @description 插入临时表
     * @param input
     * @return
     * @throws Exception
     */
    private String insertTempTable(IData input) throws Exception
    {
        String xMode = input.getString("X_GETMODE");
        String tradeId = "";
        // In mode "0" a new sequence id is drawn. Each FORM_DATA segment's number range is
        // inserted under it, one DAO call per segment.
        if ("0".equals(xMode))
        {
            tradeId = SeqUtilBean.getTradeId();
            String formData = input.getString("FORM_DATA");
            IDataset ticketSet = new DatasetList(formData);
            for (int i = 0; i < ticketSet.size(); i++)
            {
                // 得到票据段起始票据号码和结束票据号码
                IData temp = ticketSet.getData(i);
                String starNoStr = temp.getString("BEG_ID");
                String endNoStr = temp.getString("END_ID");
                ResBatchTmpOtherDao.insTempTableByNos(starNoStr, endNoStr, tradeId);
            }
        }
        else
        {
            // Otherwise the explicit item list is inserted by its TICKET_ID field for every
            // resource type. The DAO supplies the trade id.
            IDataset ticketList = input.getDataset("GOODS_ID_LIST");
            tradeId = ResBatchTmpOtherDao.insTempTableBySet(ticketList, "TICKET_ID");
        }

        // The id returned here is what assignBackStaffRes puts in TRADE_ID and passes to the check
        // and update steps.
        return tradeId;
    }
}
