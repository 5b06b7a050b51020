/*
 * Applies a batch change of value-card attributes to card-number segments and records the change.
 * updateValueCard parses the DATA segment list and takes a new trade id. validateCardInfo checks
 * each segment, stages its card numbers in the temporary batch table under that id and counts
 * them. If the DAO check leaves a positive count, the attributes are updated and
 * regLogByTTableLogId writes the main trade, segment and per-card trade rows. The temporary rows
 * are then deleted. The shared data map carries values between steps: validateCardInfo writes the
 * old kind code, manage state and stock id, and initMainLog reads them together with SUC_NUM.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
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

public class ValueCardUpdateBean extends ResBizBean
{

    /**
     * 批量修改有价卡属性
     * 
     * @param data 入参，DATA 为号段列表
     * @return 入参 data，SUC_NUM 为成功数量
     * @throws Exception
     */
    public IData updateValueCard(IData data) throws Exception {
        IDataset list = new DatasetList(data.getString("DATA"));
        String tableLogId = SeqUtilBean.getTradeId();
        // TRADE_ID is stored in data because the later DAO calls and initMainLog take their trade
        // id from this map.
        data.put("TRADE_ID", tableLogId);

        int operNum = validateCardInfo(data, list, tableLogId);

        int sucNum = 0;
        int errNum = 0;
        // The DAO count is taken from the staged rows, so the update runs only when staged cards
        // outnumber it; for example 100 staged cards and errNum 100 skip the update and return
        // SUC_NUM 0.
        errNum = ResBatchTmpDao.ValidateValueCardInfoExists1(data);
        if (operNum - errNum > 0)
        {
            sucNum = ValueCardIdleDao.updateValuecardAttr(data);
            // SUC_NUM must be set before regLogByTTableLogId, because initMainLog copies it into
            // RSRV_NUM1.
            data.put("SUC_NUM", sucNum);
            regLogByTTableLogId(data);
        }
        // The staged rows for this trade id are deleted whether or not the update ran.
        ResBatchTmpDao.deleteResTempBatchByLogId(tableLogId);
        data.put("SUC_NUM", sucNum);
        return data;
    }

    private int validateCardInfo(IData data, IDataset list, String tableLogId)
            throws Exception {
        int operNum = 0;
        for (int i = 0; i < list.size(); i++)
        {
            // Each pass overwrites STOCK_ID, MANAGE_STATE and RES_KIND_CODE_OLD in data, so after
            // the loop they hold the last segment's values.
            String begId = (String) list.get(i, "BEG_ID");
            String endId = (String) list.get(i, "END_ID");
            String stockId = (String) list.get(i, "STOCK_ID");
            String mgrState = (String) list.get(i, "MANAGE_STATE");
            String resKindCode = (String) list.get(i, "RES_KIND_CODE");
            data.put("RES_KIND_CODE_OLD", resKindCode);
            data.put("MANAGE_STATE", mgrState);
            data.put("STOCK_ID", stockId);

            // Kind codes starting with "30" are rejected; the code needs at least two characters
            // or substring throws.
            if (resKindCode.substring(0, 2).equals("30"))
            {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_3041);
            }

            // A new RES_KIND_CODE from the caller must share its first two characters with each
            // segment's old code, for example "31xx" to "32xx" gives error 3040. Without one, the
            // old code is copied in, so the kind stays the same.
            if (StringUtil.isNotNull(data.getString("RES_KIND_CODE")))
            {
                if (!data.getString("RES_KIND_CODE_OLD").substring(0, 2).equals(
                        data.getString("RES_KIND_CODE").substring(0, 2)))
                {
                    CSAppException.apperr(ResPaycardException.RES_PAYCARD_3040);
                }
            }
            else
            {
                data.put("RES_KIND_CODE", resKindCode);
            }
            // Only segments whose MANAGE_STATE is exactly "0" are accepted.
            if (!"0".equals(mgrState))
            {
                CSAppException.apperr(ResException.RES_PAYCARD_3027);
            }

            // The segment length is converted through its string form, so a non-integer result
            // throws NumberFormatException.
            operNum += Integer.valueOf(
                    StringUtil.calculateCardsLength(begId, endId).toString())
                    .intValue();
            ResBatchTmpDao.insTempTableByNos(begId, endId, tableLogId);
        }
        return operNum;
    }

    public void regLogByTTableLogId(IData data) throws Exception {
        IData mainTradeData = initMainLog(data);
        ResMainTradeDao.regResMainTrade(mainTradeData);

        IDataset infos = new DatasetList(data.getString("DATA"));
        for (int i = 0; i < infos.size(); i++)
        {
            // Each segment gets its own sequence id, while all segments share the map's TRADE_ID.
            String tradeSegId = SeqUtilDao.getResTradeId();
            String begId = (String) infos.get(i, "BEG_ID");
            String endId = (String) infos.get(i, "END_ID");
            // The same map is reused for every segment row, so each call sees the previous keys
            // overwritten with this segment's range.
            mainTradeData.put("BEG_ID", begId);
            mainTradeData.put("END_ID", endId);
            mainTradeData.put("TRADE_SEG_ID", tradeSegId);
            ResTradeSegDao.regResSegTrade(mainTradeData);
        }

        // Card-level trade rows are built from the staged table, so this call must come before the
        // staged rows are deleted.
        ResTradeValueCardDao.regResValueCardTradeByTempTab(data
                .getString("TRADE_ID"), data);
    }

    private IData initMainLog(IData data) throws Exception {
        IData tradeData = new DataMap();
        // The resource type is the first three characters of the old kind code.
        tradeData.put("RES_TYPE_CODE", data.getString("RES_KIND_CODE_OLD")
                .substring(0, 3));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE_OLD"));
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));
        tradeData.put("OPER_FLAG", data.getString("OPER_FLAG"));
        // TRADE_STATE defaults to "1" and UPDATE_TIME to the system time; the update staff and
        // department default to the current visit.
        tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
        tradeData.put("O_STAFF_ID", this.getVisit().getStaffId());

        tradeData.put("O_STOCK_ID", data.getString("STOCK_ID"));
        tradeData.put("O_EPARCHY_CODE", data.getString("EPARCHY_CODE"));
        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil
                .getSysTime()));

        tradeData.put("RSRV_NUM1", data.getString("SUC_NUM"));
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", this
                .getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID",
                this.getVisit().getDepartId()));
        tradeData.put("REMARK", data.getString("REMARK", ""));
        tradeData.put("RSRV_STR1", data.getString("RSRV_STR1"));

        tradeData.put("TRADE_ID", data.getString("TRADE_ID"));
        return tradeData;
    }
}
