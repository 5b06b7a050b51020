/*
 * Assigns all or part of a center segment to a city and creates the idle numbers for it.
 * phoneCenAssign looks up the eparchy and city for the target stock, builds a working map with
 * three new segment ids, and calls updateNumSegInfo to either update the whole segment or split
 * it. Only when that changes rows does it write the main trade log. It then builds one idle-number
 * record for each number in the range that does not exist yet and batch inserts them. Finally it
 * counts the rows carrying the trade id to decide whether to write the serial log. The request is
 * copied into the working map, which is returned with TRADE_ID and SUCCESS_COUNT.
 */
package com.valvalio.resservice.bean.phone.phonecenadd;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizcommon.util.SysDateMgr;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.rescommon.FeeCodeRuleMatcher;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.core.seq.SeqNumsegId;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.NumberSegmentDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSerialDao;

/*
 * 中心地市号段分拨
 * */
public class PhoneCenAssignBean extends ResBizBean
{

    /*
     * 功能：根据传入条件查询中心地市号段信息
     */
    public IDataset queryCenSegmentInfo(IData data, Pagination pagination) throws Exception
    {
        // Passes the filter map and pagination straight to the segment DAO.
        IDataset queryInfos = NumberSegmentDao.queryCenSegmentInfos(data, pagination);
        return queryInfos;
    }

    /**
     * 电话号码中心地市分派
     * 
     * @param param
     * @return
     * @throws Exception
     * @throws NumberFormatException
     */
    public IData phoneCenAssign(IData param) throws Exception
    {
        // 获取调用类型
        param.getString("RES_KIND_CODE");
        IData temp = null;
        // 获取调用类型对应的地市
        String city_code = "";
        //获取对应地市的地市编码
        temp = AssignRuleDao.getEparchyCodeByDepart(param.getString("STOCK_ID_CEN"), param.getString("EPARCHY_CODE"));
        // The empty-string defaults mean a row without EPARCHY_CODE or CITY_CODE puts empty
        // strings into the working map, overwriting the values copied by putAll.
        String eparchy_code = temp.getString("EPARCHY_CODE", "");
        city_code = temp.getString("CITY_CODE", "");
        IData data = new DataMap();
        //基础信息
        data.putAll(param);
        //由于前台传入的是中心地市的地州，地市编码需要自己处理
        data.put("EPARCHY_CODE", eparchy_code);
        data.put("CITY_CODE", city_code);
        data.put("TRADE_STAFF_ID", ResDao.getVisit().getStaffId());
        //数据变更的客户端时间
        data.put("REMARK", param.getString("REMARK", "") + TimeUtil.getSysTime());
        // Three segment ids are drawn from the same sequence, keyed by the staff's eparchy code,
        // before the segment update, so the DAO calls in updateNumSegInfo receive them in data;
        // each call draws a new value.
        data.put("NUMSEG_ID1", ResDao.getSequence(SeqNumsegId.class, getVisit().getStaffEparchyCode()));
        data.put("NUMSEG_ID2", ResDao.getSequence(SeqNumsegId.class, getVisit().getStaffEparchyCode()));
        data.put("NUMSEG_ID3", ResDao.getSequence(SeqNumsegId.class, getVisit().getStaffEparchyCode()));

        //号段表两种操作，修改更新号段表、在号段表中插入剩余的号段
        int bmodify = updateNumSegInfo(data, param);
        // bmodify is the row count from the segment update; zero skips the log and number
        // creation, and the map is returned without TRADE_ID or SUCCESS_COUNT.
        if (bmodify > 0)
        {
            //增加电话分配日志写入
            String tradeId = writeLog(data);
            // TRADE_ID must be on data before generateMphoneList, which stamps it on every number
            // as TRADE_ID and LOG_ID, and before sussNumber, which counts idle rows by that log
            // id.
            data.put("TRADE_ID", tradeId);
        }

        int iresult = 0;
        if (bmodify > 0)
        {
            //获取构造好的 待插入 的电话号码信息，包括批量写日志需要的信息
            IDataset insertdata = generateMphoneList(data);
            if (insertdata != null && insertdata.size() > 0)
            {
                //数据批量入库--空闲号码表
                insertDataIdle(insertdata);
            }
            //返回修改电话状态是否成功,成功后记录数量，反之为0
            iresult = sussNumber(data.getString("TRADE_ID", ""));
            // The serial log is written only when at least one idle row carries this trade id as
            // its log id.
            if (iresult > 0)
            {
                // 写入流水日志
                writeSerialLog(insertdata);
            }
            // SUCCESS_COUNT is the number of records built, meaning numbers in the range that were
            // not already present, not the count from sussNumber. For example, the range
            // 13900000000 to 13900000009 with two numbers already present gives 8.
            data.put("SUCCESS_COUNT", insertdata.size());
        }

        return data;
    }

    /**
     * 增加电话分配动作流水
     * 
     * @param data
     * @return
     * @throws Exception
     */
    private String writeLog(IData data) throws Exception
    {
        // 记录数量、地州、地市、车队、操作人、备注
        IData param = new DataMap();
        // 流水公共字段
        param.putAll(data);
        // 获取流水号ID
        String tradeId = ResMainTradeDao.regResMainTrade(param);
        //开始写流水子表信息  
        if (tradeId != null && tradeId.length() > 0)
        {
            // The main trade is registered first to get the trade id; sub-table fields are added
            // only when that id is non-empty, with RES_NO set to the segment's start number.
            param.put("TRADE_ID", tradeId);
            // TRADE_SEG_ID is set only on this copy of the map, so phoneCenAssign's data never
            // receives it.
            param.put("TRADE_SEG_ID", SeqUtilDao.getResTradeId());
            param.put("RES_NO", param.getString("START_RES_NO"));
            param.put("RES_TYPE_CODE", "0");
            //操作员
            param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
            //操作部门
            param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
            //写子表日志
            writeTradeSegLog(param);

        }

        return tradeId;

    }

    private void writeTradeSegLog(IData param) throws Exception
    {

    }

    /**
     * 写入正向冲正表
     * 
     * @param insertdata
     * @throws Exception
     */
    private void writeSerialLog(IDataset insertdata) throws Exception
    {

        // Takes the same record list that was inserted into the idle table; each record already
        // carries TRADE_ID, ACCEPT_MONTH and TRADE_TYPE_CODE.
        ResTradeSerialDao.regResSerialTradeBatch(insertdata);

    }

    /**
     * 记录本次操作成功数量
     * 
     * @param log_id
     * @return
     * @throws Exception
     */
    private int sussNumber(String log_id) throws Exception
    {
        int result = 0;
        // An empty log id returns 0 without a query; phoneCenAssign passes "" when TRADE_ID is
        // missing.
        if ("".equals(log_id))
        {
            return result;
        }
        result = MphoneCodeIdleDao.qryMphoneIdleByLogId(log_id);
        return result;
    }

    /**
     * 电话批量请求时将电话号码insert
     * 
     * @param insertdata
     * @throws Exception
     */
    private void insertDataIdle(IDataset insertdata) throws Exception
    {

        // One batch insert of every record built by generateMphoneList.
        MphoneCodeIdleDao.insertDataIdle(insertdata);

    }

    /**
     * 获得构造好的 待插入 的电话号码信息，包括批量写日志需要的信息
     * 
     * @param p_data
     * @return
     * @throws Exception
     */
    private IDataset generateMphoneList(IData p_data) throws Exception
    {

        IDataset mList = new DatasetList();
        // START_RES_NO and END_RES_NO must parse as longs, because Long.parseLong below throws on
        // anything else.
        String startNumStr = p_data.getString("START_RES_NO");
        String endNumStr = p_data.getString("END_RES_NO");
        String eparchyCode = p_data.getString("EPARCHY_CODE");
        p_data.getString("STOCK_ID_NEW");

        long startNum;
        long endNum;
        String sysdate = TimeUtil.getSysTime();

        // X_TIME_S and X_TIME_E are filled only when missing, so times supplied by the caller are
        // kept; they are written onto the shared working map.
        if (!p_data.containsKey("X_TIME_S"))
        {
            p_data.put("X_TIME_S", sysdate);
        }
        if (!p_data.containsKey("X_TIME_E"))
        {
            p_data.put("X_TIME_E", SysDateMgr.getTheLastTime());
        }
        startNum = Long.parseLong(startNumStr);
        endNum = Long.parseLong(endNumStr);

        IData singleData = null;
        // CITY_CODE is recomputed as STOCK_ID_CEN without its first character, replacing the value
        // from the eparchy lookup; for example, "A123" gives "123". STOCK_ID_CEN must therefore be
        // present and non-empty.
        p_data.put("CITY_CODE", p_data.getString("STOCK_ID_CEN").substring(1));
        //获取靓号编码
        IDataset feeCodeRuleList = getFeeCodeRuleList(eparchyCode);

        // The range is inclusive, so 13900000000 to 13900000002 makes three passes. Each number
        // costs one existence query, and each new number one more parameter query, so long ranges
        // issue many database calls.
        for (long i = startNum; i <= endNum; i++)
        {
            singleData = new DataMap();
            String mphone = String.valueOf(i);
            // 号码不存在则记录并放入insert队列
            if (checkMphoneExist(mphone) == 0)
            {
                // Numbers that checkMphoneExist finds are skipped, so running over a partly filled
                // range adds only the missing ones.
                singleData.put("SERIAL_NUMBER", mphone);
                // PARTITION_ID is the last two digits; for example, 13900000042 gives "42".
                singleData.put("PARTITION_ID", mphone.substring((mphone.length() - 2)));
                singleData.put("TRADE_ID", p_data.getString("TRADE_ID"));
                //根据流水号获取受理月份
                singleData.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(p_data.getString("TRADE_ID")));
                singleData.put("TRADE_TYPE_CODE", p_data.getString("TRADE_TYPE_CODE"));
                // Because writeLog sets TRADE_SEG_ID only on its own copy, this falls back to
                // TRADE_ID unless the request carried its own TRADE_SEG_ID.
                singleData.put("TRADE_SEG_ID", p_data.getString("TRADE_SEG_ID", p_data.getString("TRADE_ID")));
                // sysdate was taken once before the loop, so every record in the batch shares the
                // same timestamps.
                singleData.put("UPDATE_TIME", sysdate);
                singleData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
                singleData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
                singleData.put("REUSE_COUNT", "0"); // 复用次数
                singleData.put("IN_TIME", sysdate);
                singleData.put("IN_STAFF_ID", getVisit().getStaffId());
                //靓号规则匹配
                IData feeRuleMap = matchMphoneFeeRule(feeCodeRuleList, mphone, eparchyCode);

                //放入数据库所需字段信息 
                singleData.put("NUMSEG_ID", p_data.getString("SEGMENT_ID"));
                singleData.put("EPARCHY_CODE", p_data.getString("EPARCHY_CODE", eparchyCode));
                singleData.put("CITY_CODE", p_data.getString("CITY_CODE", ""));
                singleData.put("STOCK_ID", p_data.getString("STOCK_ID_CEN", ""));
                singleData.put("STOCK_LEVEL", "E");
                singleData.put("NET_TYPE_CODE", p_data.getString("NET_TYPE_CODE", "00"));
                singleData.put("MANAGE_STATE", "1");
                singleData.put("RES_TYPE_CODE", p_data.getString("RSRV_STR2", "100"));
                singleData.put("RES_KIND_CODE", p_data.getString("RES_KIND_CODE", ""));
                singleData.put("MOFFICE_ID", p_data.getString("MOFFICE_ID", ""));
                // POOL_CODE, CLASS_ID and RES_STATE come from matchMphoneFeeRule: a pattern match
                // gives pool 1, class 1, state 7, and no match gives 0, 0, 1, unless the parameter
                // row supplies its own values.
                singleData.put("POOL_CODE", feeRuleMap.getString("POOL_CODE", ""));
                singleData.put("FEE_CODE_RULE_S", "-1");
                // FEE_CODE_RULE_E comes from the parameter row merged in matchMphoneFeeRule and
                // defaults to "0", while FEE_CODE_RULE_S is fixed at "-1".
                singleData.put("FEE_CODE_RULE_E", feeRuleMap.getString("FEE_CODE_RULE_CODE", "0"));
                singleData.put("FEE_CODE_FEE", feeRuleMap.getString("FEE_CODE_FEE", "0"));
                singleData.put("CLASS_ID", feeRuleMap.getString("CLASS_ID", "0"));
                singleData.put("BEAUTIFUAL_TAG", feeRuleMap.getString("BEAUTIFUAL_TAG", "0"));
                singleData.put("END_DATE", SysDateMgr.getTheLastTime());
                singleData.put("STAFF_ID_IN", getVisit().getStaffId());
                singleData.put("SPECIAL_FLAG", "0");
                singleData.put("MAIN_TAG", "0");
                singleData.put("LOG_ID", p_data.getString("TRADE_ID"));
                singleData.put("RSRV_STR1", feeRuleMap.getString("RSRV_STR1", ""));
                singleData.put("REMARK", p_data.getString("REMARK"));
                singleData.put("RES_STATE", feeRuleMap.getString("RES_STATE", ""));

                singleData.put("FEE_CODE_PAY_FLAG", "0"); //不选号免费0
                singleData.put("PRECODE_TAG", "0"); //是否免开户费 1免
                singleData.put("PREOPEN_TAG", "0"); //不预开
                singleData.put("CITY_CODE", p_data.getString("CITY_CODE", "")); //归属地市编码
                singleData.put("ASSIGN_TAG", "0"); // 分配标识 1已领取
                singleData.put("TIME_IN", sysdate);
                singleData.put("REUSE_COUNT", "0");
                singleData.put("OPER_TIME", sysdate);
                singleData.put("OPER_STAFF_ID", getVisit().getStaffId());
                singleData.put("PACKAGE_FLAG", "0");
                singleData.put("START_DATE", sysdate);
                // The record's RSRV_STR2 holds the request's NUMSEG_ID, whereas the request's own
                // RSRV_STR2 was already stored as RES_TYPE_CODE above.
                singleData.put("RSRV_STR2", p_data.getString("NUMSEG_ID")); //收回使用
                mList.add(singleData);
            }

        }

        return mList;

    }

    /**
     * 靓号规则匹配
     * 
     * @param feeCodeRuleList
     * @param p_mphoneCode
     * @param p_eparchyCode
     * @return
     * @throws Exception
     */
    private IData matchMphoneFeeRule(IDataset feeCodeRuleList, String p_mphoneCode, String p_eparchyCode)
            throws Exception
    {
        //获取预留号码规则、参数
        IData rule_data = new DataMap();
        // The parameter query is keyed by eparchy and number, and its first row is read without a
        // size check, so it must return at least one row.
        rule_data.put("EPARCHY_CODE", p_eparchyCode);
        rule_data.put("MPHONE_CODE", p_mphoneCode);
        IDataset dataset = ResParaDao.getFeeRule1032ByPara(rule_data);
        IData feeData = (dataset.getData(0));

        // 秒杀靓号标识
        boolean matchFlag = false;
        // 靓号等级标识
        String classId = "";
        // 靓号编码类型代码
        String feeCodeRule = "";
        // 匹配方式，默认为不匹配
        int matchMode = -1;
        // The rule list was fetched once per assignment and is reused for each number. A null
        // result gets the plain defaults, and any non-null result map is tagged with class 1,
        // state 7 and pool 1.
        IData data = FeeCodeRuleMatcher.matches(p_mphoneCode, feeCodeRuleList);//规则匹配
        if (data == null)
        {
            data = new DataMap();
            data.put("CLASS_ID", "0");
            data.put("RES_STATE", "1");
            data.put("POOL_CODE", "0");
        }
        else
        {
            data.put("CLASS_ID", "1");
            data.put("RES_STATE", "7");
            data.put("POOL_CODE", "1");
        }
        //规则购买标识
        if ("".equals(feeData.getString("CLASS_ID", "")))
        {
            // The parameter row's CLASS_ID is filled from the match result only when it is empty.
            feeData.put("CLASS_ID", data.getString("CLASS_ID", "1"));
        }
        //靓号编码类型
        if ("".equals(feeData.getString("FEE_CODE_RULE_CODE", ""))
                || "-1".equals(feeData.getString("FEE_CODE_RULE_CODE", "-1")))
        {
            // BEAUTIFUAL_TAG is 1 only when the parameter row has a FEE_CODE_RULE_CODE that is
            // neither empty nor "-1"; a missing code or "-1" gives 0.
            feeData.put("BEAUTIFUAL_TAG", "0");
        }
        else
        {
            feeData.put("BEAUTIFUAL_TAG", "1");
        }
        //覆盖资源池与资源状态
        data.putAll(feeData);
        // Because feeData is merged last, any key in the parameter row, including RES_STATE and
        // POOL_CODE, overrides the values set from the match.
        return data;
    }

    /**
     * 判断号码是否存在
     * 
     * @param mphone
     * @return
     * @throws Exception
     */
    private int checkMphoneExist(String mphone) throws Exception
    {
        IData paramData = new DataMap();
        paramData.put("RES_NO", mphone);
        // The query is keyed by RES_NO; the method returns the number of matching rows, and 0
        // means the number is absent.
        IDataset result = MphoneCodeIdleDao.queryExistsNumber(paramData);
        // 存在返回记录数，不存在返回0
        return result.size();
    }

    /**
     * 获取靓号编码
     * 
     * @param p_eparchyCode
     * @return
     * @throws Exception
     */
    public IDataset getFeeCodeRuleList(String p_eparchyCode) throws Exception
    {
        IData data = new DataMap();
        data.put("EPARCHY_CODE", p_eparchyCode);
        // Called once per assignment by generateMphoneList, keyed only by eparchy code.
        IDataset result = ResParaDao.getFeeRule1032(data);
        return result;
    }

    /**
     * 根据参数判断号段表的修改状态
     * 
     * @param data
     * @param param
     * @return
     * @throws Exception
     */
    private int updateNumSegInfo(IData data, IData param) throws Exception
    {
        int bmodify = 0;
        // OPER_NUM is the count to assign and QUANTITY2 the count still available; both default to
        // 0 when missing.
        int count = Integer.parseInt(param.getString("OPER_NUM", "0")); //分配数量
        int count2 = Integer.parseInt(param.getString("QUANTITY2", "0")); //可分配数量

        // 结束号码大于当前可分配号码
        if (Long.parseLong(param.getString("END_RES_NO")) > Long.parseLong(param.getString("RES_NO_E")))
        {
            // The requested range must lie inside RES_NO_S to RES_NO_E; an end above it or a start
            // below it reports RES_PHONE_1047.
            CSAppException.apperr(ResException.RES_PHONE_1047);
        }
        // 起始号码小于当前可分配号码
        if (Long.parseLong(param.getString("START_RES_NO")) < Long.parseLong(param.getString("RES_NO_S")))
        {
            CSAppException.apperr(ResException.RES_PHONE_1047);
        }

        // Equal counts take the whole segment with one update. A smaller positive count inserts a
        // new segment row and then updates the original's state. Zero, negative or larger counts
        // report RES_PHONE_1047. For example, 100 of 100 updates, 40 of 100 splits, and 120 of 100
        // is rejected. bmodify holds only the update's row count.
        if (count == count2)
        {
            // 记录中心地市分配号段
            bmodify = NumberSegmentDao.updateCenSegmentById(data);
        }
        else if (count > 0 && count < count2)
        {
            // 分配号段小于可分配号段，添加新号段信息
            NumberSegmentDao.insertCenSegmentById(data);
            // 更新原号段状态
            bmodify = NumberSegmentDao.updateCenSegmentStateById(data);
        }
        else
        {
            CSAppException.apperr(ResException.RES_PHONE_1047);
        }
        return bmodify;
    }

}
