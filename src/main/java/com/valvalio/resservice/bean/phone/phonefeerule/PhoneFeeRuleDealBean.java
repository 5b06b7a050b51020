/*
 * Binds or unbinds fee rules on phone number resources, one number or a comma-separated batch at a
 * time. Both paths stamp operator fields from the current visit onto the caller's map, run an
 * update through MphoneCodeIdleDao, and write a trade log only when rows changed. They return that
 * same map with SUCCESS_COUNT added. The batch path stages the numbers in a temporary table under
 * a log id, which also serves as the trade id, and deletes those rows afterwards. The two query
 * methods pass filters and pagination straight to their DAOs.
 */
package com.valvalio.resservice.bean.phone.phonefeerule;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.FeeCodeTypeDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

public class PhoneFeeRuleDealBean extends ResBizBean {


    /**
     * 查询手机资费规则办理关系表信息
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryPhoneFeeRuleDeal(IData param, Pagination pagination) throws Exception {  
    	IDataset queryInfos = MphoneCodeIdleDao.queryMphoneCodeByFeeRule(param,pagination);
    	return queryInfos;
    }

    /**
     * 查询资费规则类型
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryFeeRules(IData param, Pagination pagination) throws Exception {  
    	IDataset queryInfos = FeeCodeTypeDao.queryFeeRules(param,pagination);
    	return queryInfos;
    }

    /**
     * 绑定或解绑号码资源资费规则信息
     * @param param
     * @return
     * @throws Exception
     */
    public IData phoneFeeRuleDeal(IData param) throws Exception{
    	
    	// The caller's map is mutated and returned, so these stamped keys are visible to the
    	// caller after the call.
    	param.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
    	param.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());

    	// 经办人员所在地州当做添加记录的地州字段添加信息
    	param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());

    	// 记录资源流水
    	String tradeId = SeqUtilBean.getTradeId();
    	// A single sequence-generated trade id is shared by the update and the trade log, so the
    	// two records can be matched.
    	param.put("TRADE_ID", tradeId);
    	// 修改操作
    	int i = MphoneCodeIdleDao.updPhoneFeeRuleBySerail(param);
    	
    	// A zero count means no number matched, and then no trade log is written.
    	if(i > 0)
    	{
    		PhoneWriteLog p = new PhoneWriteLog();
        	p.writeTradeLog(param, "SERIAL");	
    	}
    	// SUCCESS_COUNT is the raw update count; for example, it is 0 when nothing matched.
    	param.put("SUCCESS_COUNT", i);
    	return param;
    }
	
    /**
     * 批量绑定或解绑号码资源资费规则信息
     * @param param
     * @return
     * @throws Exception
     */
    public IData phoneFeeRuleBatDeal(IData param) throws Exception{
    	int i = 0;
    	param.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
    	param.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());

    	// 经办人员所在地州当做添加记录的地州字段添加信息
    	param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());

    	// 记录资源流水
        IDataset paramList = StringUtil.arrayToDataset(param.getString("RES_NO_LIST").split(","), "RES_NO");
        // The returned log id groups the staged rows and is used as both TRADE_ID and LOG_ID, so
        // the batch update can select the numbers by it.
        String log_id = ResBatchTmpDao.insTempTableBySet(paramList, "RES_NO");
        param.put("TRADE_ID", log_id);   
        param.put("LOG_ID", log_id); 
        param.put("UPDATE_TIME", TimeUtil.getSysTime());
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());	
        // 修改操作
        i = MphoneCodeIdleDao.updPhoneFeeRuleByBatSerail(param);
        
    	if(i > 0)
    	{
    		PhoneWriteLog p = new PhoneWriteLog();
        	p.writeTradeLog(param, "SERIAL");	
    	}

    	// The staged rows are removed by log id whether or not anything was updated.
    	ResBatchTmpDao.deleteResTempBatchByLogId(log_id);
    	param.put("SUCCESS_COUNT", i);
    	return param;	
	}
}
