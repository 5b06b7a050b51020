/*
 * Extends the expiry dates of value-card ranges in bulk. delayValueCard parses the DATA string
 * into a list of card ranges. validateCardInfo checks each range and stages it in the temporary
 * batch table under a new trade id. The new dates are then applied through the batch-table updates
 * and the idle and in-use card tables, and the trade is logged in the main, segment and value-card
 * process tables before the staged rows are deleted. queryValueCardInfo serves the range lookup,
 * choosing the idle or in-use table by TABLE_FLAG.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;

import java.text.SimpleDateFormat;

/**
 * 功能概述：资源延期
 * 
 */
public class ValueCardDelayBean extends ResBizBean {
    /**
     * 查询指定条件的数据
     * 
     * @param data
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryValueCardInfo(IData data, Pagination pagination) throws Exception {
        // TABLE_FLAG "1" reads the idle table and "2" the in-use table; any other value, including
        // a missing flag, returns null.
        if ("1".equals(data.getString("TABLE_FLAG"))) {
            return ValueCardIdleDao.getValueCardIdleSegInfoDelay(data, pagination);
        } else if ("2".equals(data.getString("TABLE_FLAG"))) {
            return ValueCardUseDao.getValueCardIdleSegInfoDelay(data,pagination);
        } 
		return null;
    }

    /**
     * 功能：卡延期. <BR>
     * 逻辑描述: 1.根据输入参数获取可以办理的空闲卡或使用卡、延期信息。 2.延期后保存处理表。
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public IData delayValueCard(IData data) throws Exception {
        // 入参 (BEG_ID END_ID RES_KIND_CODE END_DATE)
        IDataset orderList = new DatasetList(data.getString("DATA"));
        // 生成交易流水号
        String trade_id = SeqUtilBean.getTradeId();
        // The trade id is stored in data so that the batch-table updates and the log methods share
        // the key under which validateCardInfo stages the ranges.
        data.put("TRADE_ID", trade_id);

        int suc_num = 0;
        int oper_num = 0;
        // 校验资源输入，返回卡数量
        int card_num = validateCardInfo(data, orderList, trade_id);

        // 更新res_temp_batch中的延期数据
        oper_num = ResBatchTmpDao.updateVirtualCardDelayInfo3(data);
        oper_num = oper_num + ResBatchTmpDao.updateVirtualCardDelayInf4(data);
        if (card_num - oper_num <= 0) {
            // SUC_NUM is the sum of the rows changed in the idle and in-use tables. It goes into
            // data before logging because initMainLog copies it into RSRV_NUM1.
            suc_num = ValueCardIdleDao.updateValuecardData(data);
            // 更新使用表数据
            suc_num += ValueCardUseDao.updateValuecardData(data);
            data.put("SUC_NUM", suc_num);
            // 延期成功后需登记延期记录信息，调用登记流水
            regLogByTTableLogId(data);
        } else {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3057);
        }
        // The staged rows for this trade id are removed after the card tables and the logs have
        // been updated.
        ResBatchTmpDao.deleteResTempBatchByLogId(trade_id);
        data.put("SUC_NUM", suc_num);
        return data;
    }

    /**
     * 功能：校验资源输入. <BR>
     * 逻辑描述: 1.延期参数代码配置设定的延期时长。
     * 
     * @param data
     *            :入参 BEG_ID END_ID RES_KIND_CODE END_DATE
     *            ，orderList：BEG_ID,END_ID,END_DATE,STOCK_ID,MANAGE_STATE,RES_KIND_CODE
     * @param trade_id
     * @throws Exception
     */
    private int validateCardInfo(IData data, IDataset orderList, String trade_id) throws Exception {
        // 最大延期时长
        IDataset max_delayDay = ResParaDao.getConfigDelayTime(data);
        // The maximum delay is recorded only when the config query returns a row with a non-empty
        // PARA_CODE2; otherwise the per-range length check below is skipped.
        if (max_delayDay.size() > 0 && StringUtil.isNotNull(max_delayDay.getData(0).getString("PARA_CODE2"))) {
            data.put("MAX_DELAY_DAY", max_delayDay.getData(0).getString("PARA_CODE2"));
        }
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");
        int oper_num = 0;
        for (int i = 0; i < orderList.size(); i++) {// 一条记录做一次校验
            String beg_id = (String) orderList.get(i, "BEG_ID");
            String end_id = (String) orderList.get(i, "END_ID");
            // 接口输入:新的截止日期END_DATE
            String end_date = (String) orderList.get(i, "END_DATE");
            String stock_id = (String) orderList.get(i, "STOCK_ID");
            String manage_state = (String) orderList.get(i, "MANAGE_STATE");
            String resKindCode = (String) orderList.get(i, "RES_KIND_CODE");
            // Each range overwrites the same keys in data, so the checks and DAO calls see the
            // current range. After the loop, data holds the last range's values, which the later
            // updates and initMainLog read.
            data.put("RES_KIND_CODE", resKindCode);
            data.put("MANAGE_STATE", manage_state);
            data.put("STOCK_ID", stock_id);
            data.put("END_DATE", end_date);
            // 资源种类以30开头则不允许延期
            if (resKindCode.substring(0, 2).equals("30")) {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_3041);
            }

            // Only ranges whose MANAGE_STATE is exactly "0" may be delayed.
            if (!"0".equals(manage_state)) {
                CSAppException.apperr(ResException.RES_PAYCARD_3027);
            }
            // 截止日期晚于START_DATE_U时报错
            if ((myFormatter.parse(data.getString("END_DATE")).getTime())
                    - (myFormatter.parse(data.getString("START_DATE_U")).getTime()) > 0) {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_3058, beg_id, end_id);
            }
            // 延期时间超过配置设定的延期时长
            if (StringUtil.isNotNull(data.getString("MAX_DELAY_DAY"))) {
                // The config calculation returns TIME_LENGTH as a string; any value above zero
                // means the requested date passes the configured maximum.
                Long delay_days = Long.valueOf((String) ResParaDao.calConfigDelayTime(data).get(0, "TIME_LENGTH"));
                if (delay_days > 0) {
                    CSAppException.apperr(ResPaycardException.RES_PAYCARD_3056, beg_id, end_id);
                }
            }
            // 获得数量
            oper_num = oper_num + Integer.valueOf(StringUtil.calculateCardsLength(beg_id, end_id).toString()).intValue();

            // Each range is staged under trade_id, the same key the batch-table updates receive
            // through TRADE_ID and the final delete uses.
            ResBatchTmpDao.insTempTableByNos(beg_id, end_id, trade_id);
        }
        return oper_num;
    }

    /**
     * 功能：资源日志表登记. <BR>
     * 
     * @param data
     *            入参 data 的key值不变
     * @throws Exception
     */
    public void regLogByTTableLogId(IData data) throws Exception {
        // 登记主表
        IData logData = initMainLog(data);
        // The main record is written first, and its data then serves as the template for one
        // segment row per range, with BEG_ID, END_ID and TRADE_SEG_ID replaced each time.
        ResMainTradeDao.regResMainTrade(logData);

        // 登记子表
        IDataset orderList = new DatasetList(data.getString("DATA"));
        for (int i = 0; i < orderList.size(); i++) {
            // Each segment row gets its own id from the sequence.
            String trade_seg_id = SeqUtilDao.getResTradeId();
            String beg_id = (String) orderList.get(i, "BEG_ID");
            String end_id = (String) orderList.get(i, "END_ID");
            logData.put("BEG_ID", beg_id);
            logData.put("END_ID", end_id);
            logData.put("TRADE_SEG_ID", trade_seg_id);
            ResTradeSegDao.regResSegTrade(logData);
        }

        // 登记过程子表
        ResTradeValueCardDao.regResValueCardTradeByTempTab(data.getString("TRADE_ID"), data);
    }

    private IData initMainLog(IData data) throws Exception {
        IData tradeData = new DataMap();
        // RES_TYPE_CODE is the first three characters of the kind code; for example, "2010001"
        // gives "201". The kind code is whatever the last validated range left in data.
        tradeData.put("RES_TYPE_CODE", data.getString("RES_KIND_CODE").substring(0, 3));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));
        // Optional keys fall back to defaults: OPER_FLAG "0", TRADE_STATE "1", the system time,
        // and the visit's staff and department for the update fields.
        tradeData.put("OPER_FLAG", data.getString("OPER_FLAG", "0"));
        tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
        tradeData.put("N_STAFF_ID", getVisit().getStaffId());
        tradeData.put("N_STOCK_ID", getVisit().getDepartId());
        tradeData.put("N_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("RSRV_NUM1", data.getString("SUC_NUM"));
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
        tradeData.put("REMARK", data.getString("REMARK", ""));
        tradeData.put("TRADE_ID", data.getString("TRADE_ID"));
        return tradeData;
    }

}
