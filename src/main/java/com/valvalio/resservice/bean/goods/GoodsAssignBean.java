/*
 * Moves counted goods stock of resource type C from a source stock (STOCK_ID_O) to a target stock
 * (STOCK_ID_P), either as a direct assignment or as a two-step transfer. Both paths first check
 * the quantity against the source goods instance and clamp it. They then lower the source
 * instance, insert a fresh goods instance for the target, and write main, instance and (for
 * numbered ranges, COMP_TAG "1") segment and detail trade records. An assignment makes the
 * quantity usable at the target at once. A transfer parks it in the source's ONWAY_AMOUNT and the
 * target's WAY_AMOUNT until confirmAssignGoods moves it into the target's installed and available
 * counts. The steps of each flow share one mutable input map, so later steps read keys that
 * earlier steps wrote and the call order matters.
 */
package com.valvalio.resservice.bean.goods;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.GoodsIdleDao;
import com.valvalio.resservice.dao.info.GoodsInstanceDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeGoodsDao;
import com.valvalio.resservice.dao.trade.ResTradeInstanceDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

/**
 * Relies on the inherited getVisit() for the operator's staff, department and eparchy codes, which
 * pick the assignment rule and are stamped onto written records.
 */
public class GoodsAssignBean extends ResBizBean {
    public GoodsAssignBean() {
    }

    /**
     * Runs assignGoodsNew for each entry in list order and returns the sum of the quantities
     * actually moved, which can be less than requested when entries are clamped. An exception from
     * one entry propagates and ends the loop, so later entries are not processed.
     */
    public int assignGoodsBatchNew(IDataset inParamList) throws Exception {
        int resultSum = 0;
        for (int i = 0; i < inParamList.size(); i++) {
            IData param = inParamList.getData(i);
            int resultNum = this.assignGoodsNew(param);
            resultSum += resultNum;
        }
        return resultSum;
    }

    /**
     * Order matters: assignGoodsAvalible merges the source instance row into inParam and fixes
     * OPER_NUM, and the two deal methods read those values. addGoodsAssignLogs then replaces
     * TRADE_ID with the newly registered trade id before the temporary batch rows are deleted
     * under it. The return is the final OPER_NUM, e.g. 50 requested with 30 available returns 30.
     */
    public int assignGoodsNew(IData inParam) throws Exception {
        inParam = this.assignGoodsAvalible(inParam);
        this.dealAssignOldGoods(inParam);
        this.dealAssignNewGoods(inParam);
        this.addGoodsAssignLogs(inParam);
        ResBatchTmpDao.deleteResTempBatchByLogId(inParam.getString("TRADE_ID"));
        return inParam.getInt("OPER_NUM");
    }

    /**
     * Looks up the source stock's rule info and writes its EPARCHY_CODE and STOCK_ID into inParam
     * so the primary-key query finds the source goods instance. Returns the same map, now also
     * holding every column of that instance row.
     */
    public IData assignGoodsAvalible(IData inParam) throws Exception {
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
        IData oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, inParam.getString("STOCK_ID_O"));
        inParam.put("EPARCHY_CODE", oldData.getString("EPARCHY_CODE"));
        inParam.put("STOCK_ID", oldData.getString("STOCK_ID"));
        // REMARK is saved first because putAll of the instance row overwrites same-named keys; it
        // is restored afterwards.
        String remark = inParam.getString("REMARK", "");
        IDataset goodsList = GoodsInstanceDao.queryGoodsInstanceByPK(inParam);
        if (goodsList.size() < 1) {
            // No matching source instance is reported as RES_GOODS_5015.
            CSAppException.apperr(ResException.RES_GOODS_5015, new Object[0]);
        }
        inParam.putAll(goodsList.getData(0));
        inParam.put("REMARK", remark);
        long avalibleNum = goodsList.getData(0).getLong("AVAIL_AMOUNT", 0L);
        long operNum = inParam.getLong("OPER_NUM", 0L);
        String compTag = inParam.getString("COMP_TAG", "");
        // For a numbered range the requested count is ignored. OPER_NUM becomes the length of
        // RES_NO_S..RES_NO_E as computed by StringUtil.calculateCardsLength. The range is rejected
        // with RES_GOODS_5016 when fewer idle rows are found from the start number than that
        // length.
        if ("1".equals(compTag)) {
            operNum = (long) StringUtil.calculateCardsLength(inParam.getString("RES_NO_S"), inParam.getString("RES_NO_E"));
            inParam.put("OPER_NUM", operNum);
            IDataset idleList = GoodsIdleDao.queryGoodsIdleByStartNo(inParam);
            if ((long) idleList.size() < operNum) {
                CSAppException.apperr(ResException.RES_GOODS_5016, new Object[]{inParam.getString("RES_NO_S"), inParam.getString("RES_NO_E")});
            }
        }
        // Nothing available at the source is reported with RES_GOODS_5015, the same code as a
        // missing instance.
        if (avalibleNum <= 0L) {
            CSAppException.apperr(ResException.RES_GOODS_5015, new Object[0]);
        }
        // The quantity is clamped, not rejected: with AVAIL_AMOUNT 30 and OPER_NUM 50, OPER_NUM
        // becomes 30. This also applies to a range-derived count, so a range move can be cut below
        // the range's length.
        if (avalibleNum < operNum) {
            inParam.put("OPER_NUM", avalibleNum);
        }
        return inParam;
    }

    /**
     * Writes the source instance back with its installed and available amounts lowered by OPER_NUM
     * and the other counters unchanged. oldData is merged after inParam, so rule-info keys win.
     * Example: INST_AMOUNT 100, AVAIL_AMOUNT 80 and OPER_NUM 30 give 70 and 50.
     */
    public void dealAssignOldGoods(IData inParam) throws Exception {
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
        IData oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, inParam.getString("STOCK_ID_O"));
        IData updateOldGoods = new DataMap();
        updateOldGoods.putAll(inParam);
        updateOldGoods.putAll(oldData);
        long operNum = inParam.getLong("OPER_NUM", 0L);
        long instAmt = inParam.getLong("INST_AMOUNT", 0L);
        long availAmt = inParam.getLong("AVAIL_AMOUNT", 0L);
        long useAmt = inParam.getLong("USE_AMOUNT", 0L);
        long preAmt = inParam.getLong("PRE_NUM", 0L);
        long onwayAmt = inParam.getLong("ONWAY_AMOUNT", 0L);
        long wayAmt = inParam.getLong("WAY_AMOUNT", 0L);
        long instAmtNew = instAmt - operNum;
        long availAmtNew = availAmt - operNum;
        updateOldGoods.put("INST_AMOUNT", instAmtNew);
        updateOldGoods.put("AVAIL_AMOUNT", availAmtNew);
        updateOldGoods.put("USE_AMOUNT", useAmt);
        updateOldGoods.put("PRE_NUM", preAmt);
        updateOldGoods.put("ONWAY_AMOUNT", onwayAmt);
        updateOldGoods.put("WAY_AMOUNT", wayAmt);
        GoodsInstanceDao.updateGoodsInstance(updateOldGoods);
    }

    /**
     * Inserts a new goods instance for the target stock whose installed and available amounts both
     * equal OPER_NUM, so the quantity is usable there at once.
     */
    public void dealAssignNewGoods(IData inParam) throws Exception {
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
        IData newData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, inParam.getString("STOCK_ID_P"));
        IData addNewGoods = new DataMap();
        addNewGoods.putAll(inParam);
        addNewGoods.putAll(newData);
        // Dates are cut to their first 10 characters, so START_DATE and END_DATE must be present
        // and at least that long, or substring throws.
        String startDate = addNewGoods.getString("START_DATE").substring(0, 10);
        String endDate = addNewGoods.getString("END_DATE").substring(0, 10);
        addNewGoods.put("START_DATE", startDate);
        addNewGoods.put("END_DATE", endDate);
        addNewGoods = this.createFirstInputParam(addNewGoods);
        GoodsInstanceDao.insertGoodsInstance(addNewGoods);
        String compTag = inParam.getString("COMP_TAG", "0");
        // For a numbered range the idle rows are updated with the TRADE_ID carried in from
        // inParam, and that value is written back to inParam.
        if (compTag.equals("1")) {
            this.updateGoodsDtail(addNewGoods);
            inParam.put("TRADE_ID", addNewGoods.getString("TRADE_ID"));
        }

    }

    /**
     * Registers the main trade first because its returned id keys the instance, segment and detail
     * trade records written after it. That id also replaces TRADE_ID in inParam, and callers then
     * use it to delete temporary batch rows. RSRV_STR2 and RSRV_STR3 carry the source and target
     * instance ids; of the two paths, only the transfer steps set those keys themselves.
     */
    public void addGoodsAssignLogs(IData inParam) throws Exception {
        String tradeId = this.addMainTradeInfo(inParam);
        inParam.put("TRADE_ID", tradeId);
        inParam.put("RSRV_STR2", inParam.getString("O_RES_INST_ID"));
        inParam.put("RSRV_STR3", inParam.getString("P_RES_INST_ID"));
        ResTradeInstanceDao.regResGoodsTrade(inParam);
        String compTag = inParam.getString("COMP_TAG", "0");
        // Range moves also log the segment as BEG_ID/END_ID, plus detail records filled from the
        // temporary table under the new trade id.
        if (compTag.equals("1")) {
            inParam.put("BEG_ID", inParam.getString("RES_NO_S", ""));
            inParam.put("END_ID", inParam.getString("RES_NO_E", ""));
            ResTradeSegDao.regResSegTrade(inParam);
            ResTradeGoodsDao.regResGoodsTradeByTempTab(tradeId, inParam);
        }

    }

    /**
     * Takes a fresh instance id from SeqUtilDao and sets the assignment counters: INST_AMOUNT and
     * AVAIL_AMOUNT equal OPER_NUM, and all other counters are zero. Modifies and returns the same
     * map.
     */
    public IData createFirstInputParam(IData addNewGoods) throws Exception {
        String resInstId = SeqUtilDao.getInstId();
        addNewGoods.put("RES_INST_ID", resInstId);
        addNewGoods.put("RES_TYPE_CODE", "C");
        addNewGoods.put("RES_KIND_CODE", addNewGoods.getString("RES_KIND_CODE"));
        addNewGoods.put("INST_AMOUNT", addNewGoods.getString("OPER_NUM"));
        addNewGoods.put("AVAIL_AMOUNT", addNewGoods.getString("OPER_NUM"));
        addNewGoods.put("USE_AMOUNT", 0);
        addNewGoods.put("PRE_NUM", 0);
        addNewGoods.put("ONWAY_AMOUNT", 0);
        addNewGoods.put("WAY_AMOUNT", 0);
        addNewGoods.put("UPDATE_TIME", TimeUtil.getSysTime());
        addNewGoods.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        addNewGoods.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        addNewGoods.put("REMARK", addNewGoods.getString("REMARK"));
        addNewGoods.put("COST", addNewGoods.getString("COST"));
        return addNewGoods;
    }

    /**
     * Marks the idle range rows as received by the current staff member with ASSIGN_TAG "0" and
     * MANAGE_STATE "1", the same values confirmation later writes for a transfer. Many of these
     * puts copy a key onto itself. Returns the map it was given.
     */
    public IData updateGoodsDtail(IData newData) throws Exception {
        newData.put("RES_INST_ID", newData.getString("RES_INST_ID"));
        newData.put("EPARCHY_CODE", newData.getString("EPARCHY_CODE"));
        newData.put("CITY_CODE", newData.getString("CITY_CODE"));
        newData.put("STOCK_ID_O", newData.getString("STOCK_ID_O"));
        newData.put("DEPOT_CODE", newData.getString("DEPOT_CODE"));
        newData.put("RECEIVER_ID", this.getVisit().getStaffId());
        newData.put("STOCK_LEVEL", newData.getString("STOCK_LEVEL"));
        newData.put("STOCK_TYPE", newData.getString("STOCK_TYPE"));
        newData.put("ASSIGN_TAG", "0");
        newData.put("IS_SEQ", "1");
        newData.put("CLASS_ID", "0");
        newData.put("RES_STATE", "1");
        newData.put("MANAGE_STATE", "1");
        newData.put("RES_TYPE_CODE", "C");
        newData.put("UPDATE_TIME", TimeUtil.getSysTime());
        newData.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        newData.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        GoodsIdleDao.updateGoodsIdle(newData);
        return newData;
    }

    /**
     * Resolves rule info for both source and target so the trade row records eparchy, city and
     * stock for each side. TRADE_STATE defaults to "1"; only SHOWFLAG 5 sets it to "0", the state
     * that updateResTradeInfo later changes to 1 on confirmation.
     */
    public String addMainTradeInfo(IData inParam) throws Exception {
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
        IData oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, inParam.getString("STOCK_ID_O"));
        IData newData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, inParam.getString("STOCK_ID_P"));
        inParam.put("TRADE_STATE", "1");
        String showFlag = inParam.getString("SHOWFLAG", "");
        // SHOWFLAG must parse as an integer; the empty default makes Integer.parseInt throw
        // NumberFormatException. Values outside 2 to 5 match no case and leave TRADE_TYPE_CODE as
        // it was in inParam.
        switch (Integer.parseInt(showFlag)) {
            case 2:
                inParam.put("TRADE_TYPE_CODE", "1405");
                break;
            case 3:
                inParam.put("TRADE_TYPE_CODE", "1407");
                break;
            case 4:
                inParam.put("TRADE_TYPE_CODE", "1408");
                break;
            case 5:
                inParam.put("TRADE_TYPE_CODE", "1406");
                inParam.put("TRADE_STATE", "0");
        }

        inParam.put("OPER_FLAG", "0");
        inParam.put("RES_TYPE_CODE", "C");
        inParam.put("RES_KIND_CODE", inParam.getString("RES_KIND_CODE", ""));
        inParam.put("OPER_NUM", inParam.getString("OPER_NUM", "0"));
        inParam.put("O_EPARCHY_CODE", oldData.getString("EPARCHY_CODE"));
        inParam.put("O_CITY_CODE", oldData.getString("CITY_CODE"));
        inParam.put("O_STOCK_ID", oldData.getString("STOCK_ID"));
        inParam.put("N_EPARCHY_CODE", newData.getString("EPARCHY_CODE"));
        inParam.put("N_CITY_CODE", newData.getString("CITY_CODE"));
        inParam.put("N_STOCK_ID", newData.getString("STOCK_ID"));
        inParam.put("REMARK", inParam.getString("REMARK", ""));
        inParam.put("UPDATE_TIME", TimeUtil.getSysTime());
        String tradeId = ResMainTradeDao.regResMainTrade(inParam);
        return tradeId;
    }

    /**
     * When no STOCK_ID is given, the operator's department id is used as the stock.
     */
    public IDataset queryGoods(IData inParam, Pagination page) throws Exception {
        String stockId = inParam.getString("STOCK_ID", "");
        if ("".equals(stockId)) {
            inParam.put("STOCK_ID", this.getVisit().getDepartId());
        }

        return GoodsInstanceDao.getAvailGoodsInstanceByKind(inParam, page);
    }

    /**
     * Same as assignGoodsBatchNew, but runs transferGoodsNew for each entry and sums its returned
     * quantities.
     */
    public int transferGoodsBatchNew(IDataset inParamList) throws Exception {
        int resultSum = 0;
        for (int i = 0; i < inParamList.size(); i++) {
            IData param = inParamList.getData(i);
            int resultNum = this.transferGoodsNew(param);
            resultSum += resultNum;
        }
        return resultSum;
    }

    /**
     * Same step order as assignGoodsNew, but the quantity is held in transit until
     * confirmAssignGoods. The transfer steps also store O_RES_INST_ID and P_RES_INST_ID so the
     * trade log and confirmation can find both instances.
     */
    public int transferGoodsNew(IData inParam) throws Exception {
        inParam = this.assignGoodsAvalible(inParam);
        this.dealTransferOldGoods(inParam);
        this.dealTransferNewGoods(inParam);
        this.addGoodsAssignLogs(inParam);
        ResBatchTmpDao.deleteResTempBatchByLogId(inParam.getString("TRADE_ID"));
        return inParam.getInt("OPER_NUM");
    }

    /**
     * Like dealAssignOldGoods, but also raises ONWAY_AMOUNT by OPER_NUM. Example: INST 100, AVAIL
     * 80, ONWAY 0 and OPER_NUM 30 give 70, 50 and 30; updateOStockNum later brings ONWAY back to
     * 0.
     */
    public void dealTransferOldGoods(IData inParam) throws Exception {
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
        IData oldData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, inParam.getString("STOCK_ID_O"));
        IData updateOldGoods = new DataMap();
        updateOldGoods.putAll(inParam);
        updateOldGoods.putAll(oldData);
        long operNum = inParam.getLong("OPER_NUM", 0L);
        long instAmt = inParam.getLong("INST_AMOUNT", 0L);
        long availAmt = inParam.getLong("AVAIL_AMOUNT", 0L);
        long useAmt = inParam.getLong("USE_AMOUNT", 0L);
        long preAmt = inParam.getLong("PRE_NUM", 0L);
        long onwayAmt = inParam.getLong("ONWAY_AMOUNT", 0L);
        long wayAmt = inParam.getLong("WAY_AMOUNT", 0L);
        long instAmtNew = instAmt - operNum;
        long availAmtNew = availAmt - operNum;
        updateOldGoods.put("INST_AMOUNT", instAmtNew);
        updateOldGoods.put("AVAIL_AMOUNT", availAmtNew);
        updateOldGoods.put("USE_AMOUNT", useAmt);
        updateOldGoods.put("PRE_NUM", preAmt);
        updateOldGoods.put("ONWAY_AMOUNT", onwayAmt + operNum);
        updateOldGoods.put("WAY_AMOUNT", wayAmt);
        GoodsInstanceDao.updateGoodsInstance(updateOldGoods);
        // RES_INST_ID in inParam still holds the source instance id merged in by
        // assignGoodsAvalible. It is kept as O_RES_INST_ID for the trade log and updateOStockNum.
        inParam.put("O_RES_INST_ID", inParam.getString("RES_INST_ID"));
    }

    public void dealTransferNewGoods(IData inParam) throws Exception {
        String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), String.valueOf("C"));
        IData newData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, inParam.getString("STOCK_ID_P"));
        IData addNewGoods = new DataMap();
        addNewGoods.putAll(inParam);
        addNewGoods.putAll(newData);
        String startDate = addNewGoods.getString("START_DATE").substring(0, 10);
        String endDate = addNewGoods.getString("END_DATE").substring(0, 10);
        addNewGoods.put("START_DATE", startDate);
        addNewGoods.put("END_DATE", endDate);
        addNewGoods = this.createFirstTrasferParam(addNewGoods);
        GoodsInstanceDao.insertGoodsInstance(addNewGoods);
        // The new target instance id is kept for the trade log and for updatePStockNum.
        inParam.put("P_RES_INST_ID", addNewGoods.getString("RES_INST_ID"));
        String compTag = inParam.getString("COMP_TAG", "0");
        if (compTag.equals("1")) {
            this.updateTransferGoodsDtail(addNewGoods);
            inParam.put("TRADE_ID", addNewGoods.getString("TRADE_ID"));
        }

    }

    /**
     * The target starts with WAY_AMOUNT equal to OPER_NUM and every other counter zero, so nothing
     * is available there until confirmation. An empty CITY_CODE is filled from AREA_CODE.
     */
    public IData createFirstTrasferParam(IData addNewGoods) throws Exception {
        String resInstId = SeqUtilDao.getInstId();
        addNewGoods.put("RES_INST_ID", resInstId);
        addNewGoods.put("RES_TYPE_CODE", "C");
        addNewGoods.put("RES_KIND_CODE", addNewGoods.getString("RES_KIND_CODE"));
        addNewGoods.put("INST_AMOUNT", 0);
        addNewGoods.put("AVAIL_AMOUNT", 0);
        addNewGoods.put("USE_AMOUNT", 0);
        addNewGoods.put("PRE_NUM", 0);
        addNewGoods.put("ONWAY_AMOUNT", 0);
        addNewGoods.put("WAY_AMOUNT", addNewGoods.getString("OPER_NUM"));
        addNewGoods.put("UPDATE_TIME", TimeUtil.getSysTime());
        addNewGoods.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        addNewGoods.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        addNewGoods.put("REMARK", addNewGoods.getString("REMARK"));
        addNewGoods.put("COST", addNewGoods.getString("COST"));
        if ("".equals(addNewGoods.getString("CITY_CODE"))) {
            addNewGoods.put("CITY_CODE", addNewGoods.getString("AREA_CODE", ""));
        }

        return addNewGoods;
    }

    /**
     * Marks range rows with ASSIGN_TAG "1" and MANAGE_STATE "2" while in transit; updateGoodsIdle
     * resets them on confirmation. Unlike updateGoodsDtail it sets no UPDATE_TIME itself, so the
     * value set by createFirstTrasferParam is used.
     */
    public IData updateTransferGoodsDtail(IData newData) throws Exception {
        newData.put("RES_INST_ID", newData.getString("RES_INST_ID"));
        newData.put("EPARCHY_CODE", newData.getString("EPARCHY_CODE"));
        newData.put("CITY_CODE", newData.getString("CITY_CODE"));
        newData.put("STOCK_ID_O", newData.getString("STOCK_ID_O"));
        newData.put("DEPOT_CODE", newData.getString("DEPOT_CODE"));
        newData.put("RECEIVER_ID", this.getVisit().getStaffId());
        newData.put("STOCK_LEVEL", newData.getString("STOCK_LEVEL"));
        newData.put("STOCK_TYPE", newData.getString("STOCK_TYPE"));
        newData.put("ASSIGN_TAG", "1");
        newData.put("IS_SEQ", "1");
        newData.put("CLASS_ID", "0");
        newData.put("RES_STATE", "1");
        newData.put("MANAGE_STATE", "2");
        newData.put("RES_TYPE_CODE", "C");
        newData.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        newData.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        GoodsIdleDao.updateGoodsIdle(newData);
        return newData;
    }

    /**
     * Lists trades awaiting confirmation, mapping STOCK_ID_O onto the O_STOCK_ID key the query
     * uses.
     */
    public IDataset queryGoodsInfoConfirm(IData param, Pagination page) throws Exception {
        param.put("O_STOCK_ID", param.getString("STOCK_ID_O", ""));
        param.put("N_STOCK_ID", param.getString("N_STOCK_ID"));
        return ResTradeInstanceDao.queryGoodsInfoConfirm(param, page);
    }

    /**
     * Completes a transfer; params must carry the O_RES_INST_ID, P_RES_INST_ID, OPER_NUM and
     * TRADE_ID recorded for it. The source's in-transit stock is released and the target gains the
     * quantity. Range rows are then freed, and finally the main trade is set to state 1.
     */
    public void confirmAssignGoods(IData params) throws Exception {
        this.updateOStockNum(params);
        this.updatePStockNum(params);
        if ("1".equals(params.getString("COMP_TAG"))) {
            this.updateGoodsIdle(params);
        }

        this.updateResTradeInfo(params);
    }

    /**
     * Reloads the source instance by id and lowers ONWAY_AMOUNT by OPER_NUM. The instance must
     * exist, since the first row is read directly.
     */
    public void updateOStockNum(IData param) throws Exception {
        IData idata = new DataMap();
        idata.put("RES_INST_ID", param.getString("O_RES_INST_ID"));
        IData oStockGoods = GoodsInstanceDao.queryGoodsInstanceByPK(idata).getData(0);
        long onwayAmt = oStockGoods.getLong("ONWAY_AMOUNT", 0L);
        long newOnwayAmt = onwayAmt - param.getLong("OPER_NUM", 0L);
        oStockGoods.put("ONWAY_AMOUNT", newOnwayAmt);
        oStockGoods.put("REMARK", param.getString("REMARK", ""));
        GoodsInstanceDao.updateGoodsInstance(oStockGoods);
    }

    /**
     * Moves the quantity from in-transit to usable at the target: with OPER_NUM 30, a row of INST
     * 0, AVAIL 0, WAY 30 becomes 30, 30, 0.
     */
    public void updatePStockNum(IData params) throws Exception {
        IData idata = new DataMap();
        idata.put("RES_INST_ID", params.getString("P_RES_INST_ID"));
        IData pStockGoods = GoodsInstanceDao.queryGoodsInstanceByPK(idata).getData(0);
        Long operAmt = params.getLong("OPER_NUM");
        Long instAmt = pStockGoods.getLong("INST_AMOUNT");
        Long availAmt = pStockGoods.getLong("AVAIL_AMOUNT");
        Long wayAmt = pStockGoods.getLong("WAY_AMOUNT");
        pStockGoods.put("INST_AMOUNT", instAmt + operAmt);
        pStockGoods.put("AVAIL_AMOUNT", availAmt + operAmt);
        pStockGoods.put("WAY_AMOUNT", wayAmt - operAmt);
        pStockGoods.put("REMARK", params.getString("REMARK", ""));
        GoodsInstanceDao.updateGoodsInstance(pStockGoods);
    }

    /**
     * Reverses the in-transit marks set by updateTransferGoodsDtail, selecting rows by kind code
     * and trade id.
     */
    public void updateGoodsIdle(IData params) throws Exception {
        IData idata = new DataMap();
        idata.put("RES_KIND_CODE", params.getString("RES_KIND_CODE"));
        idata.put("TRADE_ID", params.getString("TRADE_ID"));
        idata.put("ASSIGN_TAG", 0);
        idata.put("MANAGE_STATE", "1");
        GoodsIdleDao.updateGoodsIdleForConform(idata);
    }

    /**
     * The trade is located through the TRADE_ID_OLD key and stamped with the confirming operator's
     * staff and department.
     */
    public void updateResTradeInfo(IData params) throws Exception {
        IData idata = new DataMap();
        idata.put("TRADE_STATE", 1);
        idata.put("TRADE_ID_OLD", params.getString("TRADE_ID"));
        idata.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        idata.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        ResMainTradeDao.updateResMainTradeState(idata);
    }
}
