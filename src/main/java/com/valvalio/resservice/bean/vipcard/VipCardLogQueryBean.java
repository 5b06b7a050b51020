/*
 * Read-side queries over VIP card trade logs. The log-list and assign-record queries fix trade
 * filters in the caller's param map and page through ResMainTradeDao. The detail query takes the
 * first detail row, compares old and new values of factory code, resource kind and remark, and
 * emits one row per field that differs, built by getChangeData and added by addChangeInfo.
 */
package com.valvalio.resservice.bean.vipcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;

public class VipCardLogQueryBean extends ResBizBean {
	
    /**
     * VIP批量修改日志查询
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryVipCardLogInfo(IData param,Pagination page) throws Exception { 
        
        // A missing TRADE_TYPE_CODE becomes an empty string rather than staying absent.
        param.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE",""));
        // TRADE_STATE "1" and RES_TYPE_CODE "V" match the values the modify flow writes into its
        // main trade rows.
        param.put("TRADE_STATE", "1");
        param.put("RES_TYPE_CODE", "V");
        IDataset vipLoglist = ResMainTradeDao.queryVipMainTradeInfo(param, page);
        return vipLoglist;
    }
    
    /**
     * 查询VIP史修改详情
     * @param param
     * @return
     * @throws Exception
     */
	public IDataset queryVipCardModifyDetial(IData param,Pagination page) throws Exception { 
        IDataset vipLoglist = ResOtherTradeDao.queryResOtherTradeDetail(param, page);
        IDataset vipChangeDetail = new DatasetList();
        // Only the first detail row is compared; with no rows an empty list is returned.
        if(vipLoglist.size()>0){
             IData tempData = vipLoglist.getData(0);
             String oldFactoryCode = tempData.getString("FACTORY_CODE","");
             String newFactoryCode = tempData.getString("FACTORY_CODE_NEW","");
             String oldReskindCode = tempData.getString("RES_KIND_CODE","");
             String newReskindCode = tempData.getString("RES_KIND_CODE_NEW","");
             String oldRemark = tempData.getString("REMARK","");
             String newRemark = tempData.getString("REMARK_NEW","");
             // New value is passed before old. For example, FACTORY_CODE "F1" and FACTORY_CODE_NEW
             // "F2" yield a row with OLD_VALUE F1 and NEW_VALUE F2.
             IData changefactory = getChangeData("生产厂家",newFactoryCode,oldFactoryCode);
             IData changeReskind = getChangeData("资源类型",newReskindCode,oldReskindCode);
             IData changeRemark = getChangeData("备注",newRemark,oldRemark);
             addChangeInfo(vipChangeDetail,tempData,changefactory);
             addChangeInfo(vipChangeDetail,tempData,changeReskind);
             addChangeInfo(vipChangeDetail,tempData,changeRemark);
        }
        return vipChangeDetail;
    }
    
    /**
     * Returns null when the values are equal. newValue must be non-null; the caller guarantees
     * this by reading with "" defaults.
     */
    public IData getChangeData(String fieldName,String newValue,String oldValue) throws Exception {
        IData factoryChange = null;
        if (!newValue.equals(oldValue)) {   
            factoryChange = new DataMap();
            factoryChange.put("FIELD_NAME",fieldName);
            factoryChange.put("OLD_VALUE",oldValue);
            factoryChange.put("NEW_VALUE",newValue);
        }
        return factoryChange;
    }
    
    /**
     * A null change means no difference and is skipped; otherwise every detail column is copied
     * onto the change row before it is added.
     */
    public void addChangeInfo(IDataset changelist,IData vipInfo,IData changefield) throws Exception {
        if(null != changefield){
            changefield.putAll(vipInfo);
            changelist.add(changefield);
        }
    }
    
    /**
     * 查询VIP卡分配记录
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryVipCardAssignInfo(IData param,Pagination page) throws Exception { 
        // Overwrites any caller-supplied TRADE_TYPE_CODE with the fixed assign code "1805".
        param.put("TRADE_TYPE_CODE", "1805");
        param.put("TRADE_STATE", "1");
        IDataset vipLoglist = ResMainTradeDao.queryVipMainTradeInfo(param, page);
        return vipLoglist;
    }
    
    
}
