/*
 * Moves goods between stock and sale for two kinds of goods: returning sold goods to stock
 * (returnSaleGoods) and clearing goods out of stock (deleteGoodsNew), plus detail and print
 * queries. COMP_TAG "0" means ordinary goods counted by quantity; "1" means consumables handled by
 * a number segment RES_NO_S to RES_NO_E, which is staged in a temporary batch table. Each flow
 * passes one param map through its steps, and each step writes keys such as OPER_NUM, TRADE_ID,
 * LOG_ID and RES_STATE that later steps read, so the calls must run in the order the entry methods
 * use. The temporary batch is deleted last, using the TRADE_ID left in param.
 */
package com.valvalio.resservice.bean.goods;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResGoodsException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.ContractRelDao;
import com.valvalio.resservice.dao.info.GoodsIdleDao;
import com.valvalio.resservice.dao.info.GoodsInstanceDao;
import com.valvalio.resservice.dao.info.GoodsUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeGoodsDao;
import com.valvalio.resservice.dao.trade.ResTradeInstanceDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

public class GoodsCrmCancelBean extends ResBizBean
{

    /**
     * Picks the source by COMP_TAG: ordinary goods come from the instance table with the staff's
     * assignment rules applied, consumables from the idle table; any other COMP_TAG value returns
     * null.
     */
    public IDataset queryGoodsDetail(IData param, Pagination pagination) throws Exception
    {
        IDataset goodsList = null;
        String comp_tag = param.getString("COMP_TAG", "0");
        if ("0".equals(comp_tag))// 0普通物品1易耗品
        {

            // 按照权限中的资源分配级别来限制权限
            String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(this.getVisit().getStaffEparchyCode(), String
                    .valueOf("C"));
            // The rule fields for the given STOCK_ID are merged into param so the instance query
            // receives them; keys with the same name replace the caller's values.
            IData stockData = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, param.getString("STOCK_ID"));
            param.putAll(stockData);

            goodsList = GoodsInstanceDao.getAvailGoodsInstanceByKind(param, pagination);

        }
        else if ("1".equals(comp_tag))
        {

            goodsList = GoodsIdleDao.queryGoodsIdle(param, pagination);
        }
        return goodsList;
    }

    /**
     * A failed pre-check returns OPER_NUM 0 and no BATCH_CODE, and nothing is updated. Otherwise
     * the instance counts, idle rows, trade logs and use rows are written in that order before the
     * temporary batch is removed.
     */
    public IData returnSaleGoods(IData param) throws Exception
    {

        IData retMap = new DataMap();
        boolean checkOk = preDealCompGoods(param);

        if (!checkOk)
        {

            retMap.put("OPER_NUM", 0);

            return retMap;

        }

        IData goodsInst = dealReSaleInstance(param);
        dealResaleGoodsIdle(param);
        addGoodsReSaleLogs(param, goodsInst);
        deleteReSaleUse(param);
        ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));
        // OPER_NUM was stored as a string by addGoodsReSaleLogs, so getInt parses it here.
        retMap.put("OPER_NUM", param.getInt("OPER_NUM", 0));


        retMap.put("BATCH_CODE", param.getString("TRADE_ID", "") );

        return retMap;
    }

    /**
     * Returns false when the instance's RSRV_NUM1 is zero or less, or when every number in a
     * consumable segment fails the in-use check; otherwise it sets the final OPER_NUM in param.
     * For consumables, the temporary rows are inserted even when the method then returns false.
     */
    public boolean preDealCompGoods(IData param) throws Exception
    {

        long operNum = 0;
        String compTag = param.getString("COMP_TAG", "0");
        // getData(0) assumes the primary-key lookup returns at least one row.
        IData goodsInst = GoodsInstanceDao.queryGoodsInstanceByPK(param).getData(0);

        if (0 >= goodsInst.getLong("RSRV_NUM1", 0)) // 可卖数量
        {
            // 本批次商品实例的可卖数量不足不能退货
            return false;

        }

        if ("1".equals(compTag))
        {
            // 易耗品按号段操作，检查是否可以执行
            operNum = StringUtil.calculateCardsLength(param.getString("RES_NO_S"), param.getString("RES_NO_E"));

            param.put("RES_STATE", "4");
            param.put("MANAGE_STATE", "3");
            // The same generated id is stored as LOG_ID, TRADE_ID and BATCH_ID, and later steps
            // find the batch through any of these keys.
            String logId = ResBatchTmpDao.insTempTableByNos(param.getString("RES_NO_S"), param.getString("RES_NO_E"));
            param.put("LOG_ID", logId);
            param.put("TRADE_ID", logId); // 临时表的batchid
            param.put("BATCH_ID", logId);
            int failedNum = ResBatchTmpDao.checkGoodsInUsing(param);

            if (operNum == failedNum)
            {
                // 物品号段全不可操作
                return false;

            }
            else
            {
                // Example: a segment of 10 numbers with 3 failing the check gives OPER_NUM 7.
                operNum = operNum - failedNum;

            }


            param.put("OPER_NUM", operNum);
        }
        else if (param.getLong("OPER_NUM", 0) > goodsInst.getLong("RSRV_NUM1", 0)) // 可卖数量少于指定个数
        {
            // 只退可退的
            param.put("OPER_NUM", goodsInst.getLong("RSRV_NUM1", 0));
        }

        return true;

    }

    /**
     * Re-reads the instance, then writes a copy so the returned row keeps the values from before
     * the update. Example: AVAIL_AMOUNT 10, INST_AMOUNT 20, RSRV_NUM1 3 and OPER_NUM 2 become 12,
     * 22 and 1.
     */
    public IData dealReSaleInstance(IData param) throws Exception
    {

        IData goodsInst = GoodsInstanceDao.queryGoodsInstanceByPK(param).getData(0);

        long operNum = param.getLong("OPER_NUM", 0);

        IData tempData = new DataMap(goodsInst);
        tempData.put("AVAIL_AMOUNT", goodsInst.getInt("AVAIL_AMOUNT", 0) + operNum);
        tempData.put("INST_AMOUNT", goodsInst.getInt("INST_AMOUNT", 0) + operNum);
        tempData.put("RSRV_NUM1", goodsInst.getInt("RSRV_NUM1", 0) - operNum);
        GoodsInstanceDao.updateGoodsInstanceByRowId(tempData);

        return goodsInst;

    }

    /**
     * Runs only for consumables, and overwrites the RES_STATE and MANAGE_STATE set during the
     * pre-check before the idle rows are added from the use records.
     */
    public void dealResaleGoodsIdle(IData param) throws Exception
    {
        String compTag = param.getString("COMP_TAG", "0");
        if ("1".equals(compTag))
        {
            param.put("RES_STATE", "1");
            param.put("MANAGE_STATE", "1");
            GoodsIdleDao.addGoodsBatchFromUse(param);

        }

    }

    /**
     * Registers the main trade, then an instance trade built from the old instance row, and for
     * consumables a segment trade plus per-goods trades linked by TRADE_SEG_ID.
     */
    public void addGoodsReSaleLogs(IData param, IData oldInstance) throws Exception
    {
        param.put("TRADE_TYPE_CODE", "1421");
        param.put("OPER_FLAG", "0");
        param.put("RES_TYPE_CODE", "C");
        param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
        param.put("TRADE_STATE", "1");
        // OPER_NUM is rewritten as a string.
        param.put("OPER_NUM", param.getString("OPER_NUM", "0"));
        param.put("REMARK", param.getString("REMARK", ""));
        String tradeId = ResMainTradeDao.regResMainTrade(param);

        oldInstance.put("TRADE_ID", tradeId);
        // Values in param replace columns of the old instance that have the same name.
        oldInstance.putAll(param);
        ResTradeInstanceDao.regResGoodsTrade(oldInstance); // gen track
        String compTag = param.getString("COMP_TAG", "0");
        if (compTag.equals("1"))
        {
            param.put("BEG_ID", param.getString("RES_NO_S", ""));
            param.put("END_ID", param.getString("RES_NO_E", ""));
            String segId = ResTradeSegDao.regResSegTrade(param);
            param.put("TRADE_SEG_ID", segId);
            ResTradeGoodsDao.regResGoodsTradeForUse(tradeId, param);
        }

    }

    /**
     * Only consumables have use rows, which are deleted through the temporary batch found from
     * param.
     */
    public void deleteReSaleUse(IData param) throws Exception
    {
        String compTag = param.getString("COMP_TAG", "0");
        if ("1".equals(compTag))
        {

            GoodsUseDao.delGoodsUseBatByTemp(param);

        }

    }

    /**
     * There is no early return here; failed checks in the steps raise errors through
     * CSAppException.apperr instead.
     */
    public IData deleteGoodsNew(IData param) throws Exception
    {

        IData instanceData = getClearInstance(param);
        updateClearInstance(param, instanceData);
        addGoodsUse(param, instanceData);
        addClearLog(param, instanceData);
        delClearIdle(param);
        ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));

        IData retMap = new DataMap();
        retMap.put("OPER_NUM", param.getInt("OPER_NUM", 0));

        retMap.put("BATCH_CODE", param.getString("TRADE_ID", "") );

        return retMap;

    }

    /**
     * For consumables, OPER_NUM becomes the segment length and TRADE_ID/LOG_ID the temporary batch
     * id; for ordinary goods, OPER_NUM is left as the caller supplied it.
     */
    public IData getClearInstance(IData param) throws Exception
    {

        long operNum = 0;

        String comp_tag = param.getString("COMP_TAG", "0");

        if ("1".equals(comp_tag)) // compTag: 0办公用品 ; 1办公耗材
        {
            // 易耗品按号段操作，检查是否可以执行
            String logId = ResBatchTmpDao.insTempTableByNos(param.getString("RES_NO_S"), param.getString("RES_NO_E"));
            operNum = StringUtil.calculateCardsLength(param.getString("RES_NO_S"), param.getString("RES_NO_E"));
            param.put("OPER_NUM", operNum);
            param.put("TRADE_ID", logId);
            param.put("LOG_ID", logId);
            // 查检号段在闲置信息表中是否存在要删除的号段
            IDataset idleList = GoodsIdleDao.queryGoodsIdleByStartNo(param);

            // 没有查询出指定的数据 报错
            if (idleList.size() < operNum)
            {
                // Raised when the idle table holds fewer rows than the segment covers, for example
                // 8 idle rows for a 10-number segment.
                CSAppException.apperr(ResException.RES_GOODS_5016, param.getString("RES_NO_S"), param
                        .getString("RES_NO_E"));
            }
        }

        // The instance row is read after the consumable check, so it is not fetched when the check
        // fails.
        return GoodsInstanceDao.queryGoodsInstanceByPK(param).getData(0);
    }

    /**
     * 更新商品实例的数量
     */
    public void updateClearInstance(IData param, IData instanceData) throws Exception
    {
        if (param.getLong("OPER_NUM", 0) > instanceData.getLong("AVAIL_AMOUNT", 0))// 如果删除的数量大于可用数量则需要报错
        {
            // 报错
            CSAppException.apperr(ResGoodsException.RES_GOODS_5029, param.getString("RES_INST_ID"), (instanceData
                    .getLong("AVAIL_AMOUNT", 0)), param.getString("OPER_NUM", "0"));
        }
        // Example: INST_AMOUNT 20, AVAIL_AMOUNT 10 and OPER_NUM 4 give 16 and 6.
        long newInstAmt = instanceData.getLong("INST_AMOUNT", 0) - param.getLong("OPER_NUM", 0); // 新的商品实例数量
        long availAmt = instanceData.getLong("AVAIL_AMOUNT", 0) - param.getLong("OPER_NUM", 0); // 新的可用数量
        IData newInstance = new DataMap();
        newInstance.putAll(instanceData);
        newInstance.put("INST_AMOUNT", newInstAmt);
        newInstance.put("AVAIL_AMOUNT", availAmt);
        
        // RSRV_NUM1 grows by OPER_NUM only when OPERTYPE is "0", which is also the default; for
        // example 3 plus 4 gives 7. With any other OPERTYPE it stays unchanged.
        long cancelAmt = instanceData.getLong("RSRV_NUM1", 0);
        String operType = param.getString("OPERTYPE", "0");
        if ("0".equals(operType))
        {  cancelAmt = instanceData.getLong("RSRV_NUM1", 0) + param.getLong("OPER_NUM", 0);}   	
        newInstance.put("RSRV_NUM1", cancelAmt);
        
        
        GoodsInstanceDao.updateGoodsInstance(newInstance);

    }

    /**
     * Only consumables get use rows. OPERTYPE picks which set of RES_STATE, MANAGE_STATE and
     * RSRV_TAG1 values is written into param before the insert.
     */
    public void addGoodsUse(IData param, IData instanceData) throws Exception
    {
        String comp_tag =  param.getString("COMP_TAG", "0");  

        if ("1".equals(comp_tag))
        {
        	String operType = param.getString("OPERTYPE", "0");
        	if ("0".equals(operType))
        	{
        		param.put("RES_STATE", "4");
        		param.put("MANAGE_STATE", "3");
        		param.put("RSRV_TAG1", "0");
        	}else{
        		param.put("RES_STATE", "1");
        		param.put("MANAGE_STATE", "5");
        		param.put("RSRV_TAG1", "1");
    		}        		
        	GoodsUseDao.addGoodsUse(param);
        }

    }

    /**
     * The trade type depends on OPERTYPE, and the operator's eparchy and department come from the
     * current visit.
     */
    public void addClearLog(IData param, IData instanceData) throws Exception
    {
    	String operType1 = param.getString("OPERTYPE", "0");
    	if ("0".equals(operType1))
    	{
    		param.put("TRADE_TYPE_CODE", "1409");
    	}else{
    		param.put("TRADE_TYPE_CODE", "1422");
    	}

        param.put("OPER_FLAG", "0");
        param.put("RES_TYPE_CODE", "C");
        param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
        param.put("TRADE_STATE", "1");
        param.put("OPER_NUM", param.getString("OPER_NUM", "0"));
        param.put("O_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        param.put("O_DEPART_ID", this.getVisit().getDepartId());
        param.put("REMARK", param.getString("REMARK", ""));

        String tradeId = ResMainTradeDao.regResMainTrade(param);
        IData instanceTradeData = new DataMap();
        instanceTradeData.putAll(param);
        // Instance columns are merged after param, so they win over param keys with the same name
        // in the instance trade record.
        instanceTradeData.putAll(instanceData);

        instanceTradeData.put("PROVIDER_CONTACT", param.getString("Supplier_Contact", ""));
        instanceTradeData.put("PROVIDER_PHONE", param.getString("Telephone", ""));
        // DEAL_REASON defaults to "@" when absent.
        instanceTradeData.put("RSRV_STR2", param.getString("DEAL_REASON", "@"));
        ResTradeInstanceDao.regResGoodsTrade(instanceTradeData);

        String comp_tag =  param.getString("COMP_TAG", "0");   
        if ("1".equals(comp_tag))
        {
            param.put("BEG_ID", param.getString("RES_NO_S", ""));
            param.put("END_ID", param.getString("RES_NO_E", ""));
            // The returned segment id is not kept here, unlike the resale flow.
            ResTradeSegDao.regResSegTrade(param);
            ResTradeGoodsDao.regResGoodsTradeByTempTab(tradeId, param);
        }
    }

    public void delClearIdle(IData param) throws Exception
    {
        String comp_tag = param.getString("COMP_TAG", "0");
        if ("1".equals(comp_tag))
        {
            // Deletes the consumable idle rows for the batch in param.
            GoodsIdleDao.delGoodsBatch(param);
        }
    }

    /**
     * Copies the instance's PLAN_ID into param, then looks up the related orders by that key.
     */
    public IDataset deleteGoodsCrmPrint(IData param) throws Exception
    {

        IDataset instanceList = GoodsInstanceDao.queryGoodsInstanceByPK(param);
        param.put("PLAN_ID", instanceList.getData(0).getString("PLAN_ID", ""));

        IDataset orderList = ContractRelDao.queryGoodsOrderByPK(param);
        return orderList;
    }

}
