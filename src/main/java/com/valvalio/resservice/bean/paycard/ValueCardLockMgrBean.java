/*
 * Locks or unlocks a contiguous range of value cards from RES_NO_S to RES_NO_E in one batch. It
 * creates a trade id and loads the range into a temp batch table under that id. It checks the
 * cards against the table picked by TABLE_FLAG, then updates their state through the DAO that
 * OPER_TYPE selects. When at least one row changes, it syncs the external value-card interface and
 * registers the main, segment and value-card trade records. Last, it deletes the temp rows for
 * that trade id.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;

import java.util.Iterator;

public class ValueCardLockMgrBean extends ResBizBean {

    /**
     * 有价卡加锁或解锁
     * 
     * @param data
     * @return 入参数据，SUC_NUM为成功个数
     * @throws Exception
     */
    public IData valuecardLockORNot(IData data) throws Exception {
        // One trade id keys the temp batch rows, the trade records and the cleanup, so it is
        // stored in data for later steps to read.
        String tradeId = SeqUtilBean.getTradeId();
        data.put("TRADE_ID", tradeId);
        int sucNum = 0;
        // The temp table must be filled before the checks and updates; the ByTempTab registrations
        // later read it by this same trade id.
        ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"), data.getString("RES_NO_E"), tradeId);
        // TABLE_FLAG "1" and "2" each pick their own check and update DAOs; any other value leaves
        // sucNum at 0, so nothing is synced or logged.
        if ("1".equals(data.getString("TABLE_FLAG"))) {
            // 检查数据
            IDataset tempList = ValueCardIdleDao.checkValuecardLock(data);
            // Besides validating, editErrorsInfo copies RES_TYPE_CODE and RES_KIND_CODE into data,
            // and initMainLog later needs RES_KIND_CODE.
            editErrorsInfo(tempList, data);
            sucNum = valuecardLock(data);
        } else if ("2".equals(data.getString("TABLE_FLAG"))) {
            IDataset tempList = ValueCardIdleDao.checkValuecardLock1(data);
            editErrorsInfo(tempList, data);
            sucNum = valuecardLock1(data);

        }
        // The interface sync and the trade log run only when the update changed at least one row.
        if (sucNum > 0) {
            // 调用有价卡管理接口同步加锁/解锁
            if ("1".equals(data.getString("OPER_TYPE"))) {
                ValueCardManagerIntfUtil.callValueCardManagerIntfLock(data);
            }
            else if ("2".equals(data.getString("OPER_TYPE"))) {
                ValueCardManagerIntfUtil.callValueCardManagerIntfUnLock(data);
            }
            // SUC_NUM is stored as a string before registration because initMainLog copies it into
            // RSRV_NUM1.
            data.put("SUC_NUM", String.valueOf(sucNum));
            // initMainLog reads the trade type code set here.
            data.put("TRADE_TYPE_CODE", "7022");
            regLogByTTableLogId(data);

        }
        // 临时表数据删除
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        // This replaces the string SUC_NUM with the int count, so callers also get 0 when nothing
        // was updated.
        data.put("SUC_NUM", sucNum);
        return data;
    }

    /**
     * 加锁或解锁 TABLE_FLAG为1时 操作资源状态
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public int valuecardLock(IData data) throws Exception {
        // Returns the DAO's count of updated rows: "1" goes to the lock update, "2" to the Opp
        // (unlock) update, and any other value gives 0 without touching data.
        String operType = data.getString("OPER_TYPE");
        if ("1".equals(operType)) {
            return ValueCardIdleDao.valuecardLock(data);
        }
        else if ("2".equals(operType)) {
            return ValueCardIdleDao.valuecardLockOpp(data);
        }
        return 0;
    }

    /**
     * 加锁或解锁 TABLE_FLAG为2时 操作资源状态
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public int valuecardLock1(IData data) throws Exception {
        // Same dispatch as valuecardLock, but uses the DAO methods for TABLE_FLAG "2".
        String operType = data.getString("OPER_TYPE");
        if ("1".equals(operType)) {
            return ValueCardIdleDao.valuecardLock1(data);
        }
        else if ("2".equals(operType)) {
            return ValueCardIdleDao.valuecardLockOpp1(data);
        }
        return 0;
    }

    /**
     * 登记业务主表、分段表及有价卡台账
     * 
     * @param data
     * @throws Exception
     */
    public void regLogByTTableLogId(IData data) throws Exception {
        // The main trade is registered first, then a segment record that shares its TRADE_ID, then
        // the value-card trade and use records built from the temp rows for that id.
        IData logData = initMainLog(data);
        ResMainTradeDao.regResMainTrade(logData);
        // The segment gets its own sequence id, separate from TRADE_ID.
        logData.put("TRADE_SEG_ID", SeqUtilDao.getResTradeId());
        ResTradeSegDao.regResSegTrade(logData);
        // RES_TRADE_VALUE_CARD
        ResTradeValueCardDao.regResValueCardTradeByTempTab(data.getString("TRADE_ID"), data);
        ResTradeValueCardDao.regResValueCardUseTradeByTempTab(data.getString("TRADE_ID"), data);
    }

    /**
     * 初始化业务主表数据
     * 
     * @param data
     * @return
     * @throws Exception
     */
    private IData initMainLog(IData data) throws Exception {
        IData tradeData = new DataMap();
        // The type code is the first three characters of the kind code, e.g. kind "301A2" gives
        // type "301".
        tradeData.put("RES_TYPE_CODE", data.getString("RES_KIND_CODE").substring(0, 3));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));
        tradeData.put("OPER_FLAG", data.getString("OPER_TYPE"));
        // Optional fields fall back to defaults: TRADE_STATE "1", the system time, and the current
        // visit's staff and department.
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
        tradeData.put("BEG_ID", data.getString("RES_NO_S"));
        tradeData.put("END_ID", data.getString("RES_NO_E"));
        return tradeData;
    }

    /**
     * 加锁、解锁前的合法性校验
     * 
     * @param list
     * @param data
     * @throws Exception
     */
    public void editErrorsInfo(IDataset list, IData data) throws Exception {
        String operType = data.getString("OPER_TYPE");
        String RES_NO_S = data.getString("RES_NO_S");
        String RES_NO_E = data.getString("RES_NO_E");
        // num is the card count expected for the range; if the check query returned a different
        // number of rows, error 3034 is raised with both range ends.
        long num = StringUtil.calculateCardsLength(RES_NO_S, RES_NO_E);
        if (num != list.size()) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3034, RES_NO_S, RES_NO_E);
        }
        else {
            validateLockData(list, operType, RES_NO_S, RES_NO_E);
        }
        // The batch takes its type and kind codes from the first checked row.
        data.put("RES_TYPE_CODE", list.get(0, "RES_TYPE_CODE"));
        data.put("RES_KIND_CODE", list.get(0, "RES_KIND_CODE"));
    }

    /**
     * Every row must have a RES_TYPE_CODE starting with "30". For lock ("1"), MANAGE_STATE must be
     * "0". For unlock ("2"), MANAGE_STATE and RSRV_TAG1 must both be "2". The first failing row's
     * VALUE_CARD_NO goes into the error, and any other operType skips all checks.
     */
    private void validateLockData(IDataset list, String operType, String RES_NO_S, String RES_NO_E) throws Exception {
        Iterator it = list.iterator();
        IData temp = null;
        if (operType.equals("1")) {
            while (it.hasNext()) {
                temp = (IData) it.next();
                // 资源类型须以30开头
                if (!"30".equals(temp.getString("RES_TYPE_CODE").substring(0, 2))) {
                    CSAppException.apperr(ResPaycardException.RES_PAYCARD_3061);
                }

                // A missing MANAGE_STATE defaults to "", so it fails this check.
                if (!"0".equals(temp.getString("MANAGE_STATE", "").trim())) {
                    CSAppException.apperr(ResPaycardException.RES_PAYCARD_3036, temp.getString("VALUE_CARD_NO"));
                }
            }
        }
        else if (operType.equals("2")) {
            while (it.hasNext()) {
                temp = (IData) it.next();
                // 资源类型须以30开头
                if (!"30".equals(temp.getString("RES_TYPE_CODE").substring(0, 2))) {
                    CSAppException.apperr(ResPaycardException.RES_PAYCARD_3061);
                }

                if (!("2".equals(temp.getString("MANAGE_STATE", "").trim()) && "2".equals(temp.getString("RSRV_TAG1", "")
                        .trim()))) {
                    CSAppException.apperr(ResPaycardException.RES_PAYCARD_3035, temp.getString("VALUE_CARD_NO"));
                }
            }
        }
    }
}
