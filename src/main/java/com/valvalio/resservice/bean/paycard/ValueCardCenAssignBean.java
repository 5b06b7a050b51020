/*
 * Supports centralised assignment of idle value-card segments to a target stock.
 * queryValueCardSegInfo lists idle segments; when parameter 1056 configures a permission for a
 * resource type, it limits the list to the types the staff holds that permission for.
 * valueCardCenAssign parses the chosen segments from the DATA string and validates each one,
 * loading its numbers into a temp batch under a new trade id. It then updates the idle cards'
 * assignment state and writes a main trade log, one segment log per row and per-card logs from the
 * batch, and clears the batch at the end. The same param map is changed along this path, so
 * RES_KIND_CODE ends up holding the last row's kind.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.privm.CheckPriv;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.paramers.TypeMainTainBean;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;
import com.valvalio.service.bean.BeanManager;

/**
 * 价值卡集中下发
 * 
 */
public class ValueCardCenAssignBean extends ResBizBean
{

    public IDataset queryValueCardSegInfo(IData params, Pagination page) throws Exception
    {
        String resTypeCode = params.getString("RES_TYPE_CODE");
        String eparchycode = getVisit().getStaffEparchyCode();
        StringBuilder typeStrSB = new StringBuilder();
        String typeStr = "";
        boolean hasConfig = false;
        // When a type is given, only that type is checked. If it has a 1056 entry and the staff
        // lacks the permission named in PARA_CODE2, the call raises 4105. A type with no entry
        // leaves hasConfig false, so the unfiltered query runs.
        if (resTypeCode != null && !"".equals(resTypeCode.trim()))
        {
            IDataset paraList = ResParaDao.queryResParaByAttrCode1("1056", resTypeCode);
            if (paraList != null && paraList.size() > 0)
            {
                hasConfig = true;
                boolean b = CheckPriv.checkPermission(getVisit().getStaffId(), paraList.getData(0).getString("PARA_CODE2"), "F");
                if (!b)
                {
                    CSAppException.apperr(ResPaycardException.RES_PAYCARD_4105);
                }
                else
                {
                    typeStrSB.append("'");
                    typeStrSB.append(resTypeCode);
                    typeStrSB.append("'");
                    typeStrSB.append(",");
                }
            }
        }
        else
        {
            TypeMainTainBean typeBean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);
            IData param = new DataMap();
            param.put("PARENT_TYPE_CODE", "3");
            param.put("EPARCHY_CODE", eparchycode);
            IDataset resTypeList = typeBean.queryTypeTree(param);
            for (int i = 0; i < resTypeList.size(); i++)
            {
                String resTypeCodeTemp = resTypeList.getData(i).getString("RES_TYPE_CODE");
                IDataset paraList = ResParaDao.queryResParaByAttrCode1("1056", resTypeCodeTemp);
                if (paraList != null && paraList.size() > 0)
                {
                    hasConfig = true;
                    boolean b = CheckPriv.checkPermission(getVisit().getStaffId(), paraList.getData(0).getString("PARA_CODE2"), "F");
                    if (b)
                    {
                        typeStrSB.append("'");
                        typeStrSB.append(resTypeCodeTemp);
                        typeStrSB.append("'");
                        typeStrSB.append(",");
                    }
                }
                else
                {
                    typeStrSB.append("'");
                    typeStrSB.append(resTypeCodeTemp);
                    typeStrSB.append("'");
                    typeStrSB.append(",");
                }
            }
        }
        // Drops the trailing comma, so 'A','B', becomes 'A','B'.
        if (typeStrSB.length() > 0)
        {
            typeStr = typeStrSB.substring(0, typeStrSB.length() - 1);
        }
        // If any type was configured, the quoted list goes to the privilege-filtered query. An
        // empty list here means the staff is permitted no configured type, which raises 4106.
        if (hasConfig)
        {
            if (typeStr == null || "".equals(typeStr.trim()))
            {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_4106);
            }
            return ValueCardIdleDao.getValueCardIdleSegPriv(params, page, typeStr);
        }
        return ValueCardIdleDao.getValueCardIdleSegInfo(params, page);
    }

    public IData valueCardCenAssign(IData param) throws Exception
    {
        // Each row of DATA carries BEG_ID, END_ID, EPARCHY_CODE, RES_KIND_CODE, MANAGE_STATE and
        // STOCK_ID for one selected segment.
        IDataset orderList = new DatasetList(param.getString("DATA"));
        String logId = SeqUtilBean.getTradeId();
        param.put("TRADE_ID", logId);
        // Validation also fills the temp batch under logId, which the state update and the
        // per-card log later read through TRADE_ID. operNum is the total card count over all
        // segments.
        int operNum = validateCardsInfoExists(param, orderList, logId);
        // When there are zero cards, nothing is updated or logged, but the batch is still cleared
        // and SUC_NUM is returned as 0.
        if (operNum > 0)
        {
            ValueCardIdleDao.updateCardIdleAssignState(param);
            // SUC_NUM has to be set before logging because initMainLog copies it into RSRV_NUM1.
            param.put("SUC_NUM", operNum);
            regLogByTTableLogid(param, orderList);
        }
        ResBatchTmpDao.deleteResTempBatchByLogId(logId);
        param.put("SUC_NUM", operNum);
        return param;
    }

    /**
     * Writes one main trade record first. It then writes one segment record per order row, giving
     * each its own segment id while reusing the same logData map. Last come the per-card records,
     * built from the temp batch under TRADE_ID.
     */
    public void regLogByTTableLogid(IData param, IDataset orderList) throws Exception
    {
        IData logData = initMainLog(param);
        ResMainTradeDao.regResMainTrade(logData);
        for (int i = 0; i < orderList.size(); i++)
        {
            String tradeSegId = SeqUtilDao.getResTradeId();
            String begId = (String) orderList.get(i, "BEG_ID");
            String endId = (String) orderList.get(i, "END_ID");
            logData.put("BEG_ID", begId);
            logData.put("END_ID", endId);
            logData.put("TRADE_SEG_ID", tradeSegId);
            ResTradeSegDao.regResSegTrade(logData);
        }
        ResTradeValueCardDao.regResValueCardTradeByTempTab(param.getString("TRADE_ID"), param);
    }

    private IData initMainLog(IData param) throws Exception
    {
        IData tradeData = new DataMap();
        // The type code is the first three characters of RES_KIND_CODE, which holds the last
        // validated row's kind. A kind shorter than three characters makes substring throw.
        tradeData.put("RES_TYPE_CODE", param.getString("RES_KIND_CODE").substring(0, 3));
        tradeData.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
        tradeData.put("OPER_FLAG", "0");
        tradeData.put("TRADE_STATE", param.getString("TRADE_STATE", "0"));
        tradeData.put("O_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        tradeData.put("O_STOCK_ID", "00001");
        // The source is the fixed stock "00001". The target eparchy is STOCK_ID_NEW without its
        // first character, so "Zxxxx" gives "xxxx".
        tradeData.put("N_EPARCHY_CODE", param.getString("STOCK_ID_NEW").substring(1));
        tradeData.put("N_STAFF_ID", getVisit().getStaffId());
        tradeData.put("N_STOCK_ID", param.getString("STOCK_ID_NEW"));
        tradeData.put("UPDATE_TIME", param.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        tradeData.put("RSRV_NUM1", param.getString("SUC_NUM"));
        // get为空,则取默认值
        tradeData.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
        tradeData.put("REMARK", param.getString("REMARK", ""));
        tradeData.put("RSRV_STR1", param.getString("RSRV_STR1"));
        tradeData.put("TRADE_ID", param.getString("TRADE_ID"));
        return tradeData;
    }

    /**
     * For each row, this checks the state and stock rules, adds the range length to the total,
     * loads the range into the batch, and then runs the existence check over the batch.
     */
    private int validateCardsInfoExists(IData param, IDataset orderList, String logId) throws Exception
    {
        int operNum = 0;
        for (int i = 0; i < orderList.size(); i++)
        {
            String begId = (String) orderList.get(i, "BEG_ID");
            String endId = (String) orderList.get(i, "END_ID");
            String eparchycode = (String) orderList.get(i, "EPARCHY_CODE");
            String resKindCode = (String) orderList.get(i, "RES_KIND_CODE");
            param.put("RES_KIND_CODE", resKindCode);
            String mgrState = (String) orderList.get(i, "MANAGE_STATE");
            String stockid = (String) orderList.get(i, "STOCK_ID");
            // Only segments in manage state "0" may be assigned; any other state raises 3027.
            if (!"0".equals(mgrState))
            {
                CSAppException.apperr(ResException.RES_PAYCARD_3027);
            }
            // The segment has to be either in stock "00001" or already in the target stock, or the
            // call raises 3030.
            if (!"00001".equals(stockid) && !param.getString("STOCK_ID_NEW").equals(stockid))
            {
                CSAppException.apperr(ResException.RES_PAYCARD_3030);
            }
            // A segment in "00001" whose eparchy is neither "07XX" nor "HNAN" may only go to the
            // stock named "Z" plus that eparchy. For example, eparchy E01 requires STOCK_ID_NEW
            // "ZE01".
            if (("00001".equals(stockid) && (!"07XX".equals(eparchycode) && !"HNAN".equals(eparchycode))) && !param.getString("STOCK_ID_NEW").equals("Z" + eparchycode))
            {
                CSAppException.apperr(ResException.RES_PAYCARD_3030);
            }

            // The range length from calculateCardsLength is converted through its string form to
            // an int and added to operNum.
            operNum += Integer.valueOf(StringUtil.calculateCardsLength(begId, endId).toString()).intValue();
            ResBatchTmpDao.insTempTableByNos(begId, endId, logId);
            // The check runs after each insert, over the batch built so far, using the current
            // row's RES_KIND_CODE. Any positive count aborts with 3025.
            int error = ResBatchTmpDao.ValidateCardInfoExists(param);
            if (error > 0)
            {
                CSAppException.apperr(ResException.RES_PAYCARD_3025);
            }
        }

        return operNum;
    }

}
