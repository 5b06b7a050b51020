/*
 * Changes the factory code, resource kind or remark on a batch of VIP card resources and records
 * the change as trade log rows. modifyVipCardInfo calls the other methods in a fixed order.
 * getVipCardInfos stages the target resource numbers in a temporary batch table and reads the
 * matching cards. updateVipCardInfos writes the changed fields over each card. addVipCardLogs
 * registers the main trade, an optional segment trade and one detail trade per card. The shared
 * param map carries the batch id (LOG_ID, TRADE_ID, BATCH_CODE) and OPER_NUM from step to step, so
 * later steps depend on values written by earlier ones.
 */
package com.valvalio.resservice.bean.vipcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.VipCardDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

public class VipCardInfoModifyBean extends ResBizBean {

    
    /**
     * 修改VIP卡资源的信息
     * @param param
     * @return
     * @throws Exception
     */
    public IData modifyVipCardInfo(IData param) throws Exception { 
        
        // Besides returning the cards, this call writes the new batch id into param as LOG_ID,
        // TRADE_ID and BATCH_CODE, which the update, log and cleanup steps below read.
        IDataset vipInfoList = getVipCardInfos(param);
        // An empty match ends the request before any update or log row is written.
        if (vipInfoList.size() <= 0) {
            //未查到VIP卡，返回空结果
            return new DataMap();
        }
        int operNum = updateVipCardInfos(param, vipInfoList); 
        // Stored in param so addVipCardLogs can copy the updated count into RSRV_NUM1 of the main
        // trade.
        param.put("OPER_NUM", operNum);
        addVipCardLogs(param, vipInfoList);
        // Runs after logging, because the staged temp rows are keyed by the same batch id that the
        // queries above used.
        ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("TRADE_ID"));
        IData retMap = new DataMap();
        retMap.put("OPER_NUM", operNum);
        retMap.put("BATCH_CODE", param.getString("LOG_ID"));
        return retMap;
    }
    
    public IDataset getVipCardInfos(IData param) throws Exception{
        IDataset vipInfoList = new DatasetList();
        IDataset vipNoList = null;
        // A missing OPER_TAG defaults to "0", so such a request is handled as a start/end number
        // range.
        String OPER_TAG = param.getString("OPER_TAG", "0");
        if ("0".equals(OPER_TAG)) {//按起止资源号规则修改
            //插入临时表
            String logId = ResBatchTmpDao.insTempTableByNos(param.getString("X_RES_NO_S"), param.getString("X_RES_NO_E"));
            param.put("LOG_ID", logId);
            param.put("TRADE_ID", logId);
            param.put("BATCH_CODE", logId);
            IData idata=new DataMap();
            idata.put("TRADE_ID", logId);
            vipInfoList = VipCardDao.queryVipCard(idata);
        } else {//按VIP卡号串修改
            String vipResNoStr = param.getString("VIPCARD_RESNO_LIST");
            // Splits the comma string into rows keyed RES_NO; duplicates are removed next so each
            // number is staged once, e.g. "A,B,A" stages A and B.
            IDataset tempVipList = StringUtil.parseStrToDataset(vipResNoStr, ",", "RES_NO");
            vipNoList = fliterRepeatResNo(tempVipList);
            String logId = ResBatchTmpDao.insTempTableBySet(vipNoList,null);
            IData idata=new DataMap();
            idata.put("TRADE_ID", logId);
            vipInfoList = VipCardDao.queryVipCard(idata);
            param.put("LOG_ID", logId);
            param.put("TRADE_ID", logId);
            param.put("BATCH_CODE", logId);
        }
        return vipInfoList;
    }
    
    public int updateVipCardInfos(IData param, IDataset vipInfoList) throws Exception{
        IData changeData = new DataMap();
        // Optional fields that are empty are left out of the overlay, so each row keeps the value
        // read from the card for that column.
        if(StringUtil.isNotNull(param.getString("RES_KIND_CODE")))
        {
            changeData.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        }
        if(StringUtil.isNotNull(param.getString("FACTORY_CODE"))){
            changeData.put("FACTORY_CODE", param.getString("FACTORY_CODE"));
        }
        if(StringUtil.isNotNull(param.getString("REMARK"))){
            changeData.put("REMARK", param.getString("REMARK"));
        }
        changeData.put("LOG_ID", param.getString("LOG_ID"));
        changeData.put("UPDATE_TIME", TimeUtil.getSysTime());
        // Audit columns come from the current session's staff and department.
        changeData.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        changeData.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        IDataset updateVipList = new DatasetList();
        for(int i=0;i<vipInfoList.size();i++){
            IData tempData = new DataMap();
            // Card values are copied first and the change map second, so changed fields win while
            // all other card columns pass through unchanged.
            tempData.putAll(vipInfoList.getData(i));
            tempData.putAll(changeData);
            updateVipList.add(tempData);
        }
        return VipCardDao.updateVipCardInfo(updateVipList);
    }
    
    /**
     * Requires a non-empty vipInfoList, since row 0 is read for kind code and stock;
     * modifyVipCardInfo ensures this by returning early on no match.
     */
    public void addVipCardLogs(IData param, IDataset vipInfoList) throws Exception{
        param.put("RSRV_NUM1", param.getString("OPER_NUM", "0"));
        param.put("TRADE_TYPE_CODE",param.getString("TRADE_TYPE_CODE"));
        param.put("OPER_FLAG", "0");
        param.put("RES_TYPE_CODE", "V");
        // The first card's kind code and stock stand for the whole batch in the main trade row.
        param.put("RES_KIND_CODE", vipInfoList.getData(0).getString("RES_KIND_CODE", ""));
        param.put("TRADE_STATE", "1");
        IData stockInfo = StockOrgUtil.getAssginRuleInfo("3", vipInfoList.getData(0).getString("STOCK_ID"));
        param.put("O_EPARCHY_CODE", stockInfo.getString("EPARCHY_CODE"));
        param.put("O_DEPART_ID", stockInfo.getString("STOCK_ID"));
        param.put("O_CITY_CODE", stockInfo.getString("AREA_CODE"));
        String tradeId = ResMainTradeDao.regResMainTrade(param);
        // The segment id defaults to the main trade id; only range mode registers a separate
        // segment trade with BEG_ID and END_ID, so in list mode detail rows point both ids at the
        // main trade.
        String tradeSegId = tradeId;
        
        if ("0".equals(param.getString("OPER_TAG", "0"))) {
            param.put("BEG_ID", param.getString("X_RES_NO_S", ""));
            param.put("END_ID", param.getString("X_RES_NO_E", ""));
            tradeSegId = ResTradeSegDao.regResSegTrade(param);
        }
        
        IData tradeOtherMap = new DataMap();
        tradeOtherMap.put("TRADE_SEG_ID", tradeSegId);
        tradeOtherMap.put("TRADE_ID", tradeId);
        tradeOtherMap.put("PACKAGE_FLAG", "0");
        // Rows are changed in place. vipInfoList still holds the values read before the update,
        // because updateVipCardInfos worked on copies, so RSRV_STR1 gets the card's prior factory
        // code.
        for (int j = 0; j < vipInfoList.size(); j++) {
            vipInfoList.getData(j).putAll(tradeOtherMap);            
            String factoryCode = vipInfoList.getData(j).getString("FACTORY_CODE", "");
            vipInfoList.getData(j).put("RSRV_STR1", factoryCode);
        }
        ResOtherTradeDao.regResOtherTradeBatch(vipInfoList);
    }
    
    /**
     * Keeps the first occurrence of each RES_NO in input order, using a map as the set of numbers
     * already seen.
     */
    public IDataset fliterRepeatResNo(IDataset params) throws Exception{
        IDataset newResNoList = new DatasetList();
        IData tempResNo = new DataMap();
        for(int i=0;i<params.size();i++){
            String resNo = params.getData(i).getString("RES_NO");
            if(!tempResNo.containsKey(resNo)){
                tempResNo.put(resNo, resNo);
                IData idata=new DataMap();
                idata.put("RES_NO", resNo);
                newResNoList.add(idata);
            }
        }
        return newResNoList;
    }
    
}
