/*
 * Puts consumable goods of resource type "C" into stock in batches and logs each intake, and also
 * lists contracts and gathers order details for printing. For each record, addGoodsCrmPara works
 * out how many units can be entered, fills in the instance fields, inserts the instance (plus
 * detail rows for segment items), writes the trade logs and clears the temporary batch. A single
 * mutable param map carries state through these calls. checkGoodsInSystem must run first because
 * it sets OPER_NUM, LOG_ID and TRADE_ID. addGoodsLogs must come after addGoods because it reads
 * back the inserted instance.
 */
package com.valvalio.resservice.bean.goods;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.ContractDao;
import com.valvalio.resservice.dao.info.ContractRelDao;
import com.valvalio.resservice.dao.info.GoodsIdleDao;
import com.valvalio.resservice.dao.info.GoodsInstanceDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeGoodsDao;
import com.valvalio.resservice.dao.trade.ResTradeInstanceDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

public class GoodsInputNewBean extends ResBizBean
{

    /**
     * Passes the filter and pagination straight to the contract query.
     */
    public IDataset queryContracts(IData param, Pagination pagination) throws Exception
    {

        return ContractDao.queryContracts(param, pagination);
    }

    /**
     * Loops over the records and returns ResultNum, the sum of OPER_NUM for the records entered.
     * It stops early at the first record with nothing left to enter. Records already entered by
     * then stay in place.
     */
    public IData addGoodsCrmPara(IDataset paramList) throws Exception
    {
        // 批量循环，无可入库数量时直接返回；返回入库成功个数
        int resultTotal = 0;
        IData returnData = new DataMap();
        IData param;
        for (int i = 0; i < paramList.size(); i++)
        {
            param = paramList.getData(i);
          
           param.put("STOCK_ID", param.getString("STOCK_ID"));
            
            // 检查可否继续操作
            String assignResTypeCode = ParaUtilBean.getAssignResTypeCode(this.getVisit().getStaffEparchyCode(), String
                    .valueOf("C"));
            // The assignment rule supplies EPARCHY_CODE here, and AREA_CODE and STOCK_LEVEL later
            // in createFirstInputParam.
            IData assignRule = StockOrgUtil.getAssginRuleInfo(assignResTypeCode, param.getString("STOCK_ID"));
            String eparchyCode = assignRule.getString("EPARCHY_CODE"); // 录入地州

            // A zero count ends the whole batch, not just this record. For plain items (COMP_TAG
            // not "1") a missing OPER_NUM also counts as zero.
            if (checkGoodsInSystem(param) == 0)
            {
        
                returnData.put("ResultNum", resultTotal);
                return returnData;

            }

            // 拼参数入库

            IData data = createFirstInputParam(param, assignRule, eparchyCode);
            int resultNum = addGoods(data);
            if (resultNum == 0)
            {
                // Raises an application error if the count returned by addGoods reads as zero.
                CSAppException.apperr(ResException.RES_GOODS_5017);
            }
            resultTotal = resultTotal + resultNum;

            // logs
            this.addGoodsLogs(param);
            ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));
        }
        returnData.put("ResultNum", resultTotal);
        return returnData;

    }

    /**
     * Takes the eparchy from the page when STOCKLEVEL is "P", otherwise from the logged-in staff's
     * eparchy.
     */
    public String getInputEparchyCode(IData param) throws Exception
    {
        // 录入地州
        String eparchyCode = "";
        String stockLevel = param.getString("STOCKLEVEL", "");
        if (stockLevel.equals("P"))// 优先按页面地州传入
        {
            eparchyCode = param.getString("INPUT_EPARCHY_CODE");
        }
        else
        {
            eparchyCode = this.getVisit().getStaffEparchyCode();
        }
        return eparchyCode;
    }

    /**
     * Returns the number of units that can be entered. Plain items use OPER_NUM as given. Segment
     * items recount from the number range and subtract numbers already in the system.
     */
    public long checkGoodsInSystem(IData param) throws Exception
    {
        long operNum = param.getLong("OPER_NUM", 0);
        String compTag = param.getString("COMP_TAG", "0");
        if (compTag.equals("1"))
        {
            // 易耗品按号段操作，检查是否可以执行
            operNum = StringUtil.calculateCardsLength(param.getString("RES_NO_S"), param.getString("RES_NO_E"));
            // The range is written to a temporary table. The returned id becomes LOG_ID, TRADE_ID
            // and BATCH_CODE so later steps can find those rows.
            String logId = ResBatchTmpDao.insTempTableByNos(param.getString("RES_NO_S"), param.getString("RES_NO_E"));

            param.put("LOG_ID", logId);
            param.put("TRADE_ID", logId); // 临时表的batchid
            param.put("BATCH_CODE", param.getString("LOG_ID"));
            int failedNum = ResBatchTmpDao.checkGoodsInSystem(param);
            // For example, a range of 100 numbers with 3 already present leaves OPER_NUM at 97.
            operNum = operNum - failedNum;
            param.put("OPER_NUM", operNum);
        }

        return operNum;

    }

    /**
     * Fills the instance fields into the same param map and returns that map, not a copy.
     */
    public IData createFirstInputParam(IData param, IData assignRule, String eparchyCode) throws Exception
    {

        // A new instance id is drawn here, and addGoodsLogs later uses it to read the instance
        // back.
        String resInstId = SeqUtilDao.getInstId();
        param.put("RES_INST_ID", resInstId);
        param.put("RES_TYPE_CODE", "C");
        param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        param.put("INST_AMOUNT", param.getString("OPER_NUM"));// 入库个数
        param.put("AVAIL_AMOUNT", param.getString("OPER_NUM"));
        param.put("STOCK_ID", param.getString("STOCK_ID"));
        param.put("CITY_CODE", assignRule.getString("AREA_CODE"));
        param.put("STOCK_LEVEL", assignRule.getString("STOCK_LEVEL"));
        param.put("EPARCHY_CODE", eparchyCode);
        param.put("IN_TIME", TimeUtil.getSysTime());
        param.put("UPDATE_TIME", TimeUtil.getSysTime());
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        Double cost = 0.00;
        if (StringUtil.isNotNull(param.getString("COST")))
        {
            // Multiplies the given cost by 100, so "12.5" becomes 1250.0. A null COST stays 0.0.
            cost = param.getDouble("COST", 0.00) * 100;
        }
        param.put("COST", cost);
        param.put("PLAN_ID", param.getString("PLAN_ID"));
        param.put("START_DATE", param.getString("START_DATE"));
        param.put("END_DATE", param.getString("END_DATE"));

        String remark = param.getString("REMARK");
        String supplierContact = param.getString("SUPPLIER_CONTACT");
        String telephone = param.getString("TELEPHONE");
        // The supplier contact and phone are folded into the remark only when both are present.
        if (supplierContact != null && telephone != null)
        {
            remark = "供货商联系人:" + supplierContact + "||" + "供货商联系人电话:" + telephone + "||" + "备注:" + remark;
        }
        param.put("REMARK", remark);

        return param;

    }

    /**
     * 插入商品实例表
     */
    public int addGoods(IData param) throws Exception
    {
        GoodsInstanceDao.insertGoodsInstance(param); // comp_tag 0 正常物品 ，1 也加明细
        String compTag = param.getString("COMP_TAG", "0");
        if (compTag.equals("1"))
        {
            addGoodsDetail(param); // 批量表插入记录
        }
        // Returns the requested OPER_NUM, not a row count from the inserts.
        return param.getInt("OPER_NUM", 0);

    }

    public void addGoodsLogs(IData param) throws Exception
    {

        // Fixed trade codes for this intake. The operator's department id is recorded as
        // O_STOCK_ID.
        param.put("TRADE_TYPE_CODE", "1420");
        param.put("OPER_FLAG", "0");
        param.put("RES_TYPE_CODE", "C");
        param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));
        param.put("TRADE_STATE", "1");
        param.put("OPER_NUM", param.getString("OPER_NUM", "0"));
        param.put("O_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        param.put("O_STOCK_ID", this.getVisit().getDepartId());
        param.put("REMARK", param.getString("REMARK", ""));

        String tradeId = ResMainTradeDao.regResMainTrade(param);
        // Reads back the inserted instance and copies its stored values over param. TRADE_ID is
        // set afterwards so it holds the new main trade id.
        IData igood = GoodsInstanceDao.queryGoodsInstanceByPK(param).getData(0);
        param.putAll(igood);
        param.put("TRADE_ID", tradeId);
        param.put("PROVIDER_CODE", param.getString("RSRV_STR1", ""));
        param.put("PROVIDER_CONTACT", param.getString("SUPPLIER_CONTACT", ""));
        param.put("PROVIDER_PHONE", param.getString("TELEPHONE", ""));
        ResTradeInstanceDao.regResGoodsTrade(param);
        String compTag = param.getString("COMP_TAG", "0");
        if (compTag.equals("1"))
        {
            // Segment items also log their number range and one goods trade per number in the
            // temporary batch.
            param.put("BEG_ID", param.getString("RES_NO_S", ""));
            param.put("END_ID", param.getString("RES_NO_E", ""));
            ResTradeSegDao.regResSegTrade(param);
            ResTradeGoodsDao.regResGoodsTradeByTempTab(tradeId, param);
        }
    }

    public int addGoodsDetail(IData param) throws Exception
    {

        // Fixed state values applied to the detail rows of a segment item, stamped with the
        // current staff and time.
        param.put("IS_SEQ", "1");
        param.put("CLASS_ID", "0");
        param.put("RES_STATE", "1");
        param.put("MANAGE_STATE", "1");
        param.put("RES_TYPE_CODE", "C");
        param.put("RECEIVER_ID", this.getVisit().getStaffId());
        param.put("UPDATE_TIME", TimeUtil.getSysTime());
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        return GoodsIdleDao.addGoodsBatch(param);

    }

    public IDataset addGoodsCrmPrint(IDataset params) throws Exception
    {
        IDataset printList = new DatasetList();
        for (int i = 0; i < params.size(); i++)
        {
            // Takes the first matching order row for each input, so the print list follows the
            // input order.
            IData detail = (ContractRelDao.queryGoodsOrderByPK(params.getData(i))).getData(0);
            printList.add(detail);
        }
        return printList;
    }
}
