/*
 * Serves ticket (invoice) operations for sales staff: finding the next ticket a staff member
 * should print, checking that a given ticket may be used by the current operator, and moving
 * tickets between the idle table, the in-use table and the staff print record. Public entry points
 * read request fields from an IData map, check the required keys, and report failures through
 * CSAppException.apperr with ResTicketException codes. useTicket first runs checkTicket, which
 * applies the stock-level rules and then the range rule read from the BRN_TICKETCHKMODE tag. It
 * then copies the ticket into the use table, updates the staff print record and deletes the idle
 * row. Recovery, invalidation and red reversal act on rows already in the use table, and each
 * successful change is logged through addTicketLogDetail with its own trade type code.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizcommon.priv.StaffPrivUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.exception.ResTicketException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.TagDao;
import com.valvalio.resservice.dao.info.StaffTicketDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.TicketUseDao;
import com.valvalio.resservice.dao.trade.ResTradeTicketDao;

/**
 * 票据信息查询接口实现类
 * 
 */
public class ResTicketIntfBean extends ResBizBean
{

    /**
     * 销售员工查询自身票据信息
     * 
     * @param params
     *            TRADE_DEPART_ID
     *            TRADE_STAFF_ID
     *            TRADE_CITY_CODE
     *            TRADE_EPARCHY_CODE
     *            RES_KIND_CODE
     *            GET_NUM
     * @return
     * @throws Exception
     */
    public IDataset getTicketByStaff(IData params) throws Exception
    {
        // Finds idle tickets for the operator in two steps. It first tries the ticket right after
        // the one recorded as in use for this staff and kind. Only if that ticket is not found
        // does it fall back to a query for GET_NUM tickets from the operator's department stock.
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String tradeDepartId = params.getString("TRADE_DEPART_ID");
        // 票据种类
        String resKindCode = params.getString("RES_KIND_CODE");
        // 获取票据数量
        int getNum = params.getInt("GET_NUM");
        // 判断输入
        if (getNum == 0)
        {
            // A GET_NUM of zero is rejected before any query, so the fallback query below never
            // runs with TICKET_NUM "0".
            CSAppException.apperr(ResTicketException.RES_TICKET_5016);
        }
        // 判断票据类型
        if (StringUtil.isNull(resKindCode))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5019);
        }
        
        // Stays null until one of the two queries fills it; every return path assigns it first.
        IDataset retDataset = null;
        // 正在使用的票据ID
        IData param = new DataMap();
        param.put("RES_KIND_CODE", resKindCode);
        param.put("STAFF_ID", tradeStaffId);
        // The staff print record for this kind holds the ticket last used by the staff; it is the
        // starting point for automatic continuation.
        IDataset staffTick = StaffTicketDao.queryStaffTicketByStaffId(param);
        // 自动延号
        if (staffTick.size() == 1)
        {
            // Continuation only happens when exactly one print record exists; zero or several
            // records fall through to the general stock query.
            IData tickInfo = staffTick.getData(0);
            // 原正在使用的票据号
            String taxNo = tickInfo.getString("TAX_NO");
            String tickId = tickInfo.getString("TICKET_ID");
            // 为他自动延号
            int length = tickId.length();
            // The next id is the numeric id plus one, left-padded with '0' to the original width
            // so the stored format is kept: "000123" gives 124 and then "000124". Long.parseLong
            // throws NumberFormatException if the stored id has non-digits.
            long nextTickId = Long.parseLong(tickId) + 1;
            String nextTickIdStr = StringUtil.lpad(String.valueOf(nextTickId), length, '0');
            param.clear();
            param.put("RES_KIND_CODE", resKindCode);
            param.put("TAX_NO", taxNo);
            param.put("TICKET_ID", nextTickIdStr);
            param.put("RECEIVER_ID", tradeStaffId);
            // The follow-on ticket must have the same TAX_NO and kind and be received by this
            // staff; when found it is returned at once and the stock query is skipped.
            retDataset = TicketIdleDao.qryTicketByStaff(param);
            if (retDataset.size() > 0)
            {
                return retDataset;
            }
        }
        
        // Clearing drops the TAX_NO and TICKET_ID of the continuation attempt, so the fallback
        // query is not limited to that single ticket.
        param.clear();
        param.put("RECEIVER_ID", tradeStaffId);
        param.put("STOCK_ID", tradeDepartId);
        param.put("RES_KIND_CODE", resKindCode);
        param.put("TICKET_NUM", String.valueOf(getNum));
        retDataset = TicketIdleDao.qryTicketByStaff(param);
        // 没有票据则报错
        if (retDataset.size() < 1)
        {
            // An empty result is reported with department, staff and kind, naming the stock that
            // had nothing to give.
            CSAppException.apperr(ResTicketException.RES_TICKET_5091, tradeDepartId, tradeStaffId, resKindCode);
        }
        return retDataset;
    }

    /**
     * 根据票据号与ID获取当前票据信息用于打印校验
     * 
     * @param params
     *            TAX_NO
     *            TICKET_ID
     *            RES_KIND_CODE
     * @return
     * @throws Exception
     */
    public IDataset getTicketByKey(IData params) throws Exception
    {
        // Only checks that the three keys are present and non-blank; the whole params map, with
        // any other entries it carries, is passed to the query.
        String taxNo = params.getString("TAX_NO");
        String ticketId = params.getString("TICKET_ID");
        String resKindCode = params.getString("RES_KIND_CODE");

        // 判断票据号
        if (StringUtil.isNull(taxNo))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5017);
        }
        // 判断票据ID
        if (StringUtil.isNull(ticketId))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5018);
        }
        // 判断票据类型
        if (StringUtil.isNull(resKindCode))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5019);
        }
        // 在库存中查询有无此类票据
        return TicketIdleDao.qryTicketByNos(params);
        
    }
    
    /**
     * Checks one ticket for use by the operator and returns its idle-table row. The ticket is
     * looked up by TAX_NO, TICKET_ID and RES_KIND_CODE and must match exactly once. Stock levels C
     * and E get their extra checks, and then checkTickInfoForChecklevel applies the range rule.
     * STAFF_ID and DEPART_ID fall back to the trade staff and department when blank.
     */
    public IData checkTicket(IData params) throws Exception
    {
        // 票据分权分级
        String tradeCityCode = params.getString("TRADE_CITY_CODE");
        String tradeDepartId = params.getString("TRADE_DEPART_ID");
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String tradeEparchyCode = params.getString("TRADE_EPARCHY_CODE");

        String staffId = params.getString("STAFF_ID");
        String departId = params.getString("DEPART_ID");
        String taxNo = params.getString("TAX_NO");
        String ticketId = params.getString("TICKET_ID");
        String resKindCode = params.getString("RES_KIND_CODE");

        // 为空则取当前员工
        if (StringUtil.isNull(staffId))
        {
            staffId = tradeStaffId;
        }
        // 为空则取当前部门
        if (StringUtil.isNull(departId))
        {
            departId = tradeDepartId;
        }
        // 判断票据号
        if (StringUtil.isNull(taxNo))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5017);
        }
        // 判断票据ID
        if (StringUtil.isNull(ticketId))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5018);
        }
        // 判断票据类型
        if (StringUtil.isNull(resKindCode))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5019);
        }
        // 在库存中查询有无此类票据
        IData param = new DataMap();
        param.put("TAX_NO", taxNo);
        param.put("TICKET_ID", ticketId);
        param.put("RES_KIND_CODE", resKindCode);
        // Only the three key fields are copied into a fresh map, so the rest of the request does
        // not reach the lookup.
        IDataset dataset = TicketIdleDao.qryTicketByKeyAndNos(param);
        // Both zero matches and several matches end in error 5001; the getData(0) at the end
        // relies on that error path not returning.
        if (dataset.size() == 1)
        {
            IData data = dataset.getData(0);
            // The "" defaults keep the equals calls in checkTickInfoForChecklevel from being made
            // on null ticket fields.
            String ticketStockId = data.getString("STOCK_ID", "");
            String ticketCityCode = data.getString("CITY_CODE", "");
            String tickeEparchyCode = data.getString("EPARCHY_CODE", "");
            String tickStaffId = data.getString("RECEIVER_ID", "");
            String tickStockLevel = data.getString("STOCK_LEVEL", "");
            // For level C, the assignment rule of the ticket's owning stock gives a department
            // kind, and kind "2" then needs the city-ticket switch.
            if ("C".equals(tickStockLevel))
            {
                IDataset ticketParamInfo = this.getResCommParamInfo(tradeEparchyCode, 101, "5", "");
                // The resource type for the rule lookup defaults to "5". It is replaced by
                // PARA_CODE2 of the first parameter row only when that value is non-blank.
                String resTypeCode = "5";
                if (ticketParamInfo.size() > 0)
                {
                    resTypeCode = ticketParamInfo.getData(0).getString("PARA_CODE2");
                    if (StringUtil.isNull(resTypeCode))
                    {
                        resTypeCode = "5";
                    }
                }
                // Error 5011 is raised when the owning stock has no assignment rule, so a level C
                // ticket in an unconfigured stock is not accepted.
                IData ticketAssignRuleInfo = this.checkDepartTicketAssignRule(tradeEparchyCode, ticketStockId, resTypeCode);
                String departKind = ticketAssignRuleInfo.getString("CODE_TYPE_CODE");
                this.checkTicketDepartKind(tradeEparchyCode, taxNo, ticketId, departKind);
            }
            else if ("E".equals(tickStockLevel))
            {
                // Level E tickets need the eparchy-ticket switch; any other level skips both
                // stock-level checks.
                this.checkTicketDepartLevel(tradeEparchyCode, taxNo, ticketId, tickStockLevel);
            }
            // The range mode comes from the tag table and defaults to "0" when no tag row exists.
            String tagChar = this.getResCheckLevel(tradeEparchyCode, "BRN_TICKETCHKMODE");
            this.checkTickInfoForChecklevel(tradeEparchyCode, tradeCityCode, tradeDepartId, staffId, departId, tickStaffId, ticketId, taxNo, ticketStockId, ticketCityCode, tickeEparchyCode, tagChar);
        }
        else
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5001, taxNo, ticketId, resKindCode);
        }
        return dataset.getData(0);
    }

    /**
     * 分权分级校验
     * 
     * @param tradeEparchyCode
     * @param tradeCityCode
     * @param tradeDepartId
     * @param staffId
     * @param departId
     * @param tickStaffId
     * @param ticketId
     * @param taxNo
     * @param ticketStockId
     * @param ticketCityCode
     * @param tickeEparchyCode
     * @param tagChar
     * @throws Exception
     */
    private void checkTickInfoForChecklevel(String tradeEparchyCode, String tradeCityCode, String tradeDepartId, String staffId, String departId, String tickStaffId, String ticketId, String taxNo, String ticketStockId, String ticketCityCode, String tickeEparchyCode, String tagChar) throws Exception
    {
        // dataRightLevel stays 0 for modes "0" and "1", so in those modes staff privileges can
        // never bypass the eparchy and city checks.
        int dataRightLevel = 0;
        String strDataRightLevel = "";
        if (!"0".equals(tagChar) && !"1".equals(tagChar))
        {
            // For other modes the staff's privilege class gives the right level. Blank means 0,
            // the staff id SUPERUSR gets 5, and any other value is trimmed and parsed, throwing
            // NumberFormatException if it is not numeric.
            strDataRightLevel = StaffPrivUtil.getFieldPrivClass(staffId, "SYS_RES_OperTicketRange");
            if (StringUtil.isNull(strDataRightLevel))
            {
                dataRightLevel = 0;
            }
            else if ("SUPERUSR".equals(staffId))
            {
                dataRightLevel = 5;
            }
            else
            {
                dataRightLevel = Integer.parseInt(strDataRightLevel.trim());
            }
        }
        // 公共参数中读取到的票据打印使用规则值
        int tagInt = Integer.parseInt(tagChar);

        if (tagInt < 0 || tagInt > 5)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5004, tagChar);
        }
        
        // The checks get stricter as the mode number drops, and each mode applies every check
        // whose threshold it meets. Mode 5 needs only the same eparchy, and mode 4 also needs the
        // same city. Mode 2 adds that the ticket stock equal departId. A right level of 4 or more
        // skips the eparchy and city checks.
        if (tagInt <= 5 && !tickeEparchyCode.equals(tradeEparchyCode)  && dataRightLevel < 4)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5005, taxNo, ticketId, tickeEparchyCode, tradeEparchyCode);
        }
        
        if (tagInt <= 4 && !ticketCityCode.equals(tradeCityCode)  && dataRightLevel < 4)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5006, taxNo, ticketId, ticketCityCode, tradeCityCode);
        }
        // Mode 3 is always rejected once the eparchy and city checks have passed.
        if (tagInt == 3)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5000);
        }
        // Mode 2 compares against departId, which may be a department given in the request, while
        // modes 0 and 1 below compare against the operator's own department.
        if (tagInt == 2 && !ticketStockId.equals(departId))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5007, taxNo, ticketId, ticketStockId, tradeDepartId);
        }
        if (tagInt <= 1 && !ticketStockId.equals(tradeDepartId))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5008, taxNo, ticketId, ticketStockId, tradeDepartId);
        }
        // Mode 0 also requires the ticket's receiver to be the printing staff: with a matching
        // stock but another receiver, it fails with 5009.
        if (tagInt == 0 && !tickStaffId.equals(staffId))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5009, taxNo, ticketId, tickStaffId, staffId);
        }
    }

    /**
     * @function 获取打印使用规则配置
     * @return
     * @throws Exception
     */
    private String getResCheckLevel(String tradeEparchyCode, String tagCode) throws Exception
    {
        // Only tags with USE_TAG "0" are read. The first row's TAG_CHAR is returned, which may be
        // null if that column is empty.
        IData param = new DataMap();
        param.put("EPARCHY_CODE", tradeEparchyCode);
        param.put("TAG_CODE", tagCode);
        param.put("USE_TAG", "0");
        IDataset tagInfo = TagDao.queryTagInfo(param, "SEL_BY_SINGLETAGCODE");
        if (tagInfo.size() > 0)
        {
            return tagInfo.getData(0).getString("TAG_CHAR");
        }
        else
        {
            // Defaulting to "0" selects the strictest mode, same stock and same receiver, when
            // nothing is configured.
            return "0";
        }
    }

    /**
     * @function 校验票据是否可以跨本地网使用
     */
    private void checkTicketDepartLevel(String tradeEparchyCode, String ticketId, String taxNo, String stockLevel) throws Exception
    {
        // Repeats the caller's level test, so only "E" tickets are checked even if the method is
        // called for another level.
        if ("E".equals(stockLevel))
        {
            // The switch defaults to "0", also when the row exists but PARA_VALUE1 is blank; any
            // value other than "0", not only "1", allows the ticket.
            IDataset paraInfo = this.getResCommParamInfo(tradeEparchyCode, 1003, "OPEN_USE_EPARCHY_TICKET", "0");
            String cityPubFlag = "0";
            if (paraInfo.size() > 0)
            {
                cityPubFlag = paraInfo.getData(0).getString("PARA_VALUE1");
                if (StringUtil.isNull(cityPubFlag))
                {
                    cityPubFlag = "0";
                }
            }
            if ("0".equals(cityPubFlag))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5003, ticketId, taxNo);
            }
        }
    }

    /**
     * @function 校验票据是否可以跨公司使用
     */
    private void checkTicketDepartKind(String tradeEparchyCode, String ticketId, String taxNo, String departKind) throws Exception
    {
        // Only department kind "2" needs the switch; any other kind, including null, passes
        // without a lookup.
        if ("2".equals(departKind))
        {
            // Same default rule as the eparchy switch but read from OPEN_USE_CITY_TICKET; a closed
            // switch gives error 5002.
            IDataset paraInfo = this.getResCommParamInfo(tradeEparchyCode, 1003, "OPEN_USE_CITY_TICKET", "0");
            String cityPubFlag = "0";
            if (paraInfo.size() > 0)
            {
                cityPubFlag = paraInfo.getData(0).getString("PARA_VALUE1");
                if (StringUtil.isNull(cityPubFlag))
                {
                    cityPubFlag = "0";
                }
            }
            if ("0".equals(cityPubFlag))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5002, ticketId, taxNo);
            }
        }
    }

    /**
     * @function 查询仓库所属部门的票据分配规则，查不到则报错
     * @param tradeEparchyCode
     * @param stockId
     * @param resTypeCode
     * @return
     * @throws Exception
     */
    private IData checkDepartTicketAssignRule(String tradeEparchyCode, String stockId, String resTypeCode) throws Exception
    {
        // The stock id is used as the department id of the rule lookup. An empty result raises
        // 5011, and the getData(0) below relies on that path not returning.
        IData param = new DataMap();
        param.put("DEPART_ID", stockId);
        param.put("EPARCHY_CODE", tradeEparchyCode);
        param.put("RES_TYPE_CODE", resTypeCode);
        IDataset dataset = AssignRuleDao.queryAssignDepart(param, "SEL_RES_DEPARTKIND_BY_ID_1");
        if (dataset.size() < 1)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5011, tradeEparchyCode, stockId);
        }
        return dataset.getData(0);
    }

    /**
     * 获取本地网通用参数配置
     * 
     * @param tradeEparchyCode
     * @param paraAttr
     * @param paraCode1
     * @param paraCode2
     * @return
     * @throws Exception
     */
    private IDataset getResCommParamInfo(String tradeEparchyCode, int paraAttr, String paraCode1, String paraCode2) throws Exception
    {
        // Shared by the resource-type lookup and both switch checks. PARA_VALUE1 goes in as an
        // empty string with the other filters, and the dataset comes back as is, possibly empty.
        IData param = new DataMap();
        param.put("EPARCHY_CODE", tradeEparchyCode);
        param.put("PARA_ATTR", paraAttr);
        param.put("PARA_CODE1", paraCode1);
        param.put("PARA_CODE2", paraCode2);
        param.put("PARA_VALUE1", "");
        IDataset dataset = ResParaDao.queryResCommParamByCode(param, "SEL_BY_GET_COMMPARA");
        return dataset;
    }

    /**
     * 票据连续使用
     * 
     * @param params
     *            TRADE_STAFF_ID
     *            TRADE_DEPART_ID
     *            TRADE_CITY_CODE
     *            TRADE_EPARCHY_CODE
     *            STAFF_ID
     *            DEPART_ID
     *            USE_TICKET_INFOS [{ TAX_NO,
     *            TICKET_ID,
     *            RES_KIND_CODE,
     *            SALE_TRADE_ID
     *            } ]
     * @return
     * @throws Exception
     */
    public IData useTicket(IData params) throws Exception
    {
        // Uses each ticket in USE_TICKET_INFOS in list order. The top-level operator and target
        // fields are copied into each element, so checkTicket and printTicketInfo can read them
        // from one map.
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String tradeDepartId = params.getString("TRADE_DEPART_ID");
        String tradeEparchyCode = params.getString("TRADE_EPARCHY_CODE");
        String routeEparchyCode = params.getString("USER_EPARCHY_CODE");
        String tradeCityCode = params.getString("TRADE_CITY_CODE");
        String staffId = params.getString("STAFF_ID");
        String departId = params.getString("DEPART_ID");

        // An error on one element stops the loop after the earlier elements have already been
        // fully processed.
        IDataset ticketInfos = params.getDataset("USE_TICKET_INFOS");
        for (int i = 0; i < ticketInfos.size(); i++)
        {
            IData param = ticketInfos.getData(i);
            String taxNo = param.getString("TAX_NO");
            String ticketId = param.getString("TICKET_ID");
            String saleTradeId = param.getString("SALE_TRADE_ID");

            // 分区号取票据ID末两位
            String partitionId = ticketId;
            // The partition id is the last two characters of the ticket id, so "00012345" gives
            // "45"; ids of two characters or fewer are used whole.
            if (ticketId.length() > 2)
            {
                partitionId = ticketId.substring(ticketId.length() - 2);
            }
            param.put("PARTITION_ID", partitionId);
            param.put("STAFF_ID", staffId);
            param.put("DEPART_ID", departId);
            param.put("TRADE_STAFF_ID", tradeStaffId);
            param.put("TRADE_DEPART_ID", tradeDepartId);
            param.put("TRADE_EPARCHY_CODE", tradeEparchyCode);
            param.put("USER_EPARCHY_CODE", routeEparchyCode);
            param.put("TRADE_CITY_CODE", tradeCityCode);
            // 根据票据号与票据ID获取并检验票据信息
            IData idleData = this.checkTicket(param);
            // 票据信息入库
            this.insertUseFromIdle(idleData, taxNo, ticketId, tradeStaffId, tradeDepartId, saleTradeId);
            // 发票打印日志 表插入票据打印信息
            this.printTicketInfo(param);
            // 闲置表票据信息删除
            boolean isDel = TicketIdleDao.delTicketIdleByPK(param);
            if (!isDel)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5032);
            }
        }
        return new DataMap();
    }

    /**
     * 从闲置表插入零售在途表
     * 
     * @param idleData
     * @param taxNo
     * @param ticketId
     * @param tradeStaffId
     * @param tradeDepartId
     * @param saleTradeId
     * @throws Exception
     */
    private void insertUseFromIdle(IData idleData, String taxNo, String ticketId, String tradeStaffId, String tradeDepartId, String saleTradeId) throws Exception
    {
        IData param = new DataMap();
        // 用票月份取系统日期的月份
        String month = StringUtil.toNeededStr(TimeUtil.getSysDate("yyyyMMdd"), 4, 6);
        param.put("USE_MONTH", month);
        param.put("TAX_NO", taxNo);
        param.put("TICKET_ID", ticketId);
        // STOCK_ID is set to a fixed value, while STOCK_ID_O keeps the ticket's stock as read from
        // the idle row.
        param.put("STOCK_ID", "00004");
        param.put("STOCK_ID_O", idleData.getString("STOCK_ID"));
        param.put("UPDATE_STAFF_ID", tradeStaffId);
        param.put("UPDATE_DEPART_ID", tradeDepartId);
        param.put("SALE_STAFF_ID", tradeStaffId);
        param.put("SALE_TRADE_ID", saleTradeId);
        // 在途
        param.put("RES_STATE", "1");
        int result = TicketUseDao.insUseFromIdleByKey(param);
        if (result > 0)
        {
            // logData is the same object as idleData, so the map returned by checkTicket gets the
            // insert fields, SALE_TIME and trade type 1664, and loses its TRADE_ID.
            idleData.putAll(param);
            IData logData = idleData;
            logData.put("SALE_TIME", TimeUtil.getSysTime());
            this.addTicketLogDetail(logData, "1664");
        }
        else
        {
            // Zero inserted rows are reported as 5033 with the ticket keys.
            CSAppException.apperr(ResTicketException.RES_TICKET_5033, taxNo, ticketId);
        }
    }

    /**
     * 发票打印日志 表更新票据打印信息
     * 
     * @param params
     * @throws Exception
     */
    private void printTicketInfo(IData params) throws Exception
    {
        // Keeps one print record per staff and kind that points at the last ticket used: no record
        // means insert, exactly one means update, and more than one is error 5022.
        String resKindCode = params.getString("RES_KIND_CODE");
        String ticketId = params.getString("TICKET_ID");
        String taxNo = params.getString("TAX_NO");
        String staffId = params.getString("STAFF_ID");
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String tradeDepartId = params.getString("TRADE_DEPART_ID");
        // Stays 0 in the several-records branch, so the final check also covers that path.
        int result = 0;
        
        // 获取票据打印用员工信息
        if (StringUtil.isNull(staffId))
        {
            staffId = tradeStaffId;
        }
        IData param = new DataMap();
        param.put("STAFF_ID", staffId);
        param.put("RES_KIND_CODE", resKindCode);
        IDataset tempSet = StaffTicketDao.queryStaffTicketByStaffId(param);
        if (tempSet.size() == 0)
        {
            param.clear();
            param.put("STAFF_ID", staffId);
            param.put("TICKET_ID", ticketId);
            param.put("TAX_NO", taxNo);
            // 为1的时候是冠字字头，为5的时候才为字头
            param.put("RES_TYPE_CODE", String.valueOf(5));
            param.put("RES_KIND_CODE", resKindCode);
            //正常票
            param.put("USE_TAG", "0");
            param.put("RES_STATE", "1");
            param.put("UPDATE_STAFF_ID", staffId);
            param.put("UPDATE_DEPART_ID", tradeDepartId);
            // The new record is added in state "1" with the ticket that was just used as its
            // current ticket.
            result = StaffTicketDao.addStaffPrintInfo(param);
        }
        else if (tempSet.size() == 1)
        {
            param.clear();
            param.put("STAFF_ID", staffId);
            param.put("RES_KIND_CODE", resKindCode);
            param.put("TICKET_ID", ticketId);
            param.put("TAX_NO", taxNo);
            // 在途
            param.put("RES_STATE", "1");
            param.put("UPDATE_STAFF_ID", staffId);
            param.put("UPDATE_DEPART_ID", tradeDepartId);
            // The single existing record is moved to this ticket, which gives getTicketByStaff its
            // next starting point.
            result = StaffTicketDao.updStaffPrintInfo(param);
        }
        else
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5022, staffId, resKindCode);
        }
        // Zero affected rows from either the insert or the update are reported as 5031.
        if (result < 1)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5031);
        }
    }

    /**
     * 票据回收
     * 
     * @param params
     *            TRADE_STAFF_ID
     *            TRADE_DEPART_ID
     *            TRADE_EPARCHY_CODE
     *            RECOVER_TICKET_INFOS [{ TAX_NO, TICKET_ID, RES_KIND_CODE } ]
     * @return
     * @throws Exception
     */
    public IData ticketRecover(IData params) throws Exception
    {
        // Returns used tickets to idle stock; each element needs TAX_NO, TICKET_ID and
        // RES_KIND_CODE and an existing use-table row.
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String tradeDepartId = params.getString("TRADE_DEPART_ID");
        String tradeEparchyCode = params.getString("TRADE_EPARCHY_CODE");

        IDataset ticketInfos = params.getDataset("RECOVER_TICKET_INFOS");
        for (int i = 0; i < ticketInfos.size(); i++)
        {
            IData param = ticketInfos.getData(i);
            String taxNo = param.getString("TAX_NO");
            String ticketId = param.getString("TICKET_ID");
            String resKindCode = param.getString("RES_KIND_CODE");

            // 判断票据号
            if (StringUtil.isNull(taxNo))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5017);
            }
            // 判断票据ID
            if (StringUtil.isNull(ticketId))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5018);
            }
            // 判断票据类型
            if (StringUtil.isNull(resKindCode))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5019);
            }

            // The use row is read before any change, so the log written at the end holds its state
            // as it was used.
            IDataset useList = TicketUseDao.qryTicketUseCount(param);
            if (useList.size() < 1)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5021, taxNo, ticketId, resKindCode);
            }
            param.put("UPDATE_STAFF_ID", tradeStaffId);
            param.put("UPDATE_DEPART_ID", tradeDepartId);
            param.put("EPARCHY_CODE", tradeEparchyCode);
            // 在途表数据回退
            int insertNum = TicketIdleDao.insertIdleFromUseByKey(param);
            if (insertNum <= 0)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5034, taxNo, ticketId, tradeEparchyCode);
            }
            // 在途表数据移除
            boolean isDel = TicketUseDao.delTicketUseByPK(param);
            if (!isDel)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5034, taxNo, ticketId);
            }
            // Logged with trade type 1665 from the row read before the move.
            this.addTicketLogDetail(useList.getData(0), "1665");
        }
        return new DataMap();
    }

    /**
     * 票据作废
     * 
     * @param params
     *            TRADE_EPARCHY_CODE
     *            TRADE_STAFF_ID
     *            TRADE_DEPART_ID
     *            INVALID_TICKET_INFOS [{ TAX_NO, TICKET_ID, RES_KIND_CODE } ]
     * @return
     * @throws Exception
     */
    public IData ticketInvalid(IData params) throws Exception
    {
        // Invalidates tickets that are in the use table and not in idle stock.
        String tradeEparchyId = params.getString("TRADE_EPARCHY_CODE");
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String tradeDepartId = params.getString("TRADE_DEPART_ID");

        // Declared outside the loop but set only in the use-only branch; every other branch
        // reports an error before the log call below.
        IData logData = null;
        IDataset ticketInfos = params.getDataset("INVALID_TICKET_INFOS");
        for (int i = 0; i < ticketInfos.size(); i++)
        {
            IData param = ticketInfos.getData(i);
            String taxNo = param.getString("TAX_NO");
            String ticketId = param.getString("TICKET_ID");
            String resKindCode = param.getString("RES_KIND_CODE");

            // 判断票据号
            if (StringUtil.isNull(taxNo))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5017);
            }
            // 判断票据ID
            if (StringUtil.isNull(ticketId))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5018);
            }
            // 判断票据类型
            if (StringUtil.isNull(resKindCode))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5019);
            }
            // 在闲置表和在途表中查询票据数据，确认票据发放
            IDataset idleList = TicketIdleDao.qryTicketIdleCount(param);
            IDataset useList = TicketUseDao.qryTicketUseCount(param);
            // The four cases: idle only is 5025, use only is invalidated, neither is 5021, and
            // both is 5023.
            if (idleList.size() > 0 && useList.size() <= 0)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5025, taxNo, ticketId, resKindCode);
            }
            else if (idleList.size() <= 0 && useList.size() > 0)
            {
                logData = useList.getData(0);
                this.ticketInvalidFromUse(param, tradeEparchyId, tradeStaffId, tradeDepartId);
            }
            else if (idleList.size() <= 0 && useList.size() <= 0)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5021, taxNo, ticketId, resKindCode);
            }
            else
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5023, taxNo, ticketId, resKindCode);
            }
            // Logged with trade type 1661 from the use row read before its state changed.
            this.addTicketLogDetail(logData, "1661");
        }
        return new DataMap();
    }

    /**
     * 零售在途表票据状态更新为作废
     * 
     * @param params
     * @param tradeEparchyId
     * @param tradeStaffId
     * @param tradeDepartId
     * @throws Exception
     */
    private void ticketInvalidFromUse(IData params, String tradeEparchyId, String tradeStaffId, String tradeDepartId) throws Exception
    {
        // The use row is matched by TAX_NO, TICKET_ID and EPARCHY_CODE, without the kind, and set
        // to state "4"; zero updated rows are reported as 5052.
        String taxNo = params.getString("TAX_NO");
        String ticketId = params.getString("TICKET_ID");
        IData param = new DataMap();
        param.put("TAX_NO", taxNo);
        param.put("TICKET_ID", ticketId);
        param.put("EPARCHY_CODE", tradeEparchyId);
        // 作废
        param.put("RES_STATE", "4");
        param.put("UPDATE_STAFF_ID", tradeStaffId);
        param.put("UPDATE_DEPART_ID", tradeDepartId);
        int result = TicketUseDao.updUseTicketState_1(param);
        if (result <= 0)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5052, taxNo, ticketId, tradeEparchyId);
        }
    }

    /**
     * 闲置表票据以作废状态插入零售在途表，并从闲置表移除
     */
    private void ticketInvalidFromIdle(IData params, String stockId, String tradeStaffId, String tradeDepartId) throws Exception
    {
        // Moves an idle ticket straight into the use table in state "4", with STOCK_ID and
        // STOCK_ID_O both set to the given stock.
        String taxNo = params.getString("TAX_NO");
        String ticketId = params.getString("TICKET_ID");
        String resKindCode = params.getString("RES_KIND_CODE");
        IData param = new DataMap();
        // 用票月份取系统日期的月份
        String month = StringUtil.toNeededStr(TimeUtil.getSysDate("yyyyMMdd"), 4, 6);
        param.put("USE_MONTH", month);
        param.put("UPDATE_STAFF_ID", tradeStaffId);
        param.put("UPDATE_DEPART_ID", tradeDepartId);
        param.put("TAX_NO", taxNo);
        param.put("TICKET_ID", ticketId);
        param.put("STOCK_ID", stockId);
        param.put("STOCK_ID_O", stockId);
        param.put("RES_KIND_CODE", resKindCode);
        // 作废
        param.put("RES_STATE", "4");
        param.put("OPER_TAG", "0");
        int insertNum = TicketUseDao.insUseFromIdleByKey(param);
        if (insertNum <= 0)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5033, taxNo, ticketId);
        }
        // Same two-character partition rule as useTicket, so the delete addresses the same idle
        // row.
        String partitionId = ticketId;
        if (ticketId.length() > 2)
        {
            partitionId = ticketId.substring(ticketId.length() - 2);
        }
        param.clear();
        param.put("PARTITION_ID", partitionId);
        param.put("TAX_NO", taxNo);
        param.put("TICKET_ID", ticketId);
        boolean isDel = TicketIdleDao.delTicketIdleByPK(param);
        if (!isDel)
        {
            // Insert and delete failures both report 5033.
            CSAppException.apperr(ResTicketException.RES_TICKET_5033, taxNo, ticketId);
        }

    }

    /**
     * 发票打印日志 表查询打印日志记录
     * 
     * @param params
     *            RES_KIND_CODE
     *            STAFF_ID
     *            TRADE_STAFF_ID
     * @return
     * @throws Exception
     */
    public IDataset getTicketPrintInfo(IData params) throws Exception
    {
        // Reads the print record for a staff and kind.
        String resKindCode = params.getString("RES_KIND_CODE");
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String staffId = params.getString("STAFF_ID");
        // 为空则取当前员工
        if (StringUtil.isNull(staffId))
        {
            // The blank STAFF_ID is replaced in the caller's params map itself, because that map
            // is passed on to the query.
            params.put("STAFF_ID", tradeStaffId);
        }
        // 判断票据类型
        if (StringUtil.isNull(resKindCode))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5019);
        }
        return StaffTicketDao.queryStaffTicketByStaffId(params);
    }

    /**
     * 票据发红
     * 
     * @param params
     *            TRADE_STAFF_ID
     *            TRADE_DEPART_ID
     *            TRADE_EPARCHY_CODE
     *            RED_TICKET_INFOS [{ TAX_NO, TICKET_ID, RES_KIND_CODE } ]
     * @return
     * @throws Exception
     */
    public IData ticketRed(IData params) throws Exception
    {
        // Marks used tickets as red-reversed; each element needs the three keys and an existing
        // use-table row.
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String tradeDepartId = params.getString("TRADE_DEPART_ID");
        String tradeEparchyCode = params.getString("TRADE_EPARCHY_CODE");

        IDataset ticketInfos = params.getDataset("RED_TICKET_INFOS");
        for (int i = 0; i < ticketInfos.size(); i++)
        {
            IData param = ticketInfos.getData(i);
            String taxNo = param.getString("TAX_NO");
            String ticketId = param.getString("TICKET_ID");
            String resKindCode = param.getString("RES_KIND_CODE");

            // 判断票据号
            if (StringUtil.isNull(taxNo))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5017);
            }
            // 判断票据ID
            if (StringUtil.isNull(ticketId))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5018);
            }
            // 判断票据类型
            if (StringUtil.isNull(resKindCode))
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5019);
            }
            // 在途表中查询票据数据，确认票据已使用
            IDataset useList = TicketUseDao.qryTicketUseCount(param);
            if (useList.size() < 1)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5021, taxNo, ticketId, resKindCode);
            }
            param.put("UPDATE_STAFF_ID", tradeStaffId);
            param.put("UPDATE_DEPART_ID", tradeDepartId);
            param.put("EPARCHY_CODE", tradeEparchyCode);
            // 红冲
            param.put("RES_STATE", "5");
            // Same state update as invalidation but with state "5"; zero updated rows are reported
            // as 5054.
            int result = TicketUseDao.updUseTicketState_1(param);
            if (result <= 0)
            {
                CSAppException.apperr(ResTicketException.RES_TICKET_5054, taxNo, ticketId, tradeEparchyCode);
            }
            // Logged with trade type 1666 from the row read before the update.
            this.addTicketLogDetail(useList.getData(0), "1666");
        }
        return new DataMap();
    }

    /**
     * 登记日志
     * 
     * @param logData
     * @param tradeCode
     * @throws Exception
     */
    private void addTicketLogDetail(IData logData, String tradeCode) throws Exception
    {
        // Changes the map it is given, so the caller's row gets the trade type and loses TRADE_ID
        // before the log registration reads it.
        logData.put("TRADE_TYPE_CODE", tradeCode);
        logData.remove("TRADE_ID");
        ResTradeTicketDao.regResTicketTrade(logData);
    }

    /**
     * 获取票据种类信息
     * 
     * @param params
     *            RES_KIND_CODE
     * @return
     * @throws Exception
     */
    public IData getTax(IData params) throws Exception
    {
        // Looks up one resource kind row by RES_KIND_CODE; a blank code is error 5019 and a null
        // lookup result is error 5301.
        String resKindCode = params.getString("RES_KIND_CODE");
        // 判断票据类型
        if (StringUtil.isNull(resKindCode))
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5019);
        }
        IData kindCodeInfo = ResKindDao.qryKindByKeys(new String[]
        { "RES_KIND_CODE" }, new String[]
        { resKindCode });
        if (kindCodeInfo == null)
        {
            CSAppException.apperr(ResTicketException.RES_TICKET_5301, resKindCode);
        }
        return kindCodeInfo;
    }
}
