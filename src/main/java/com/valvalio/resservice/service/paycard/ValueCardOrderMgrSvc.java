/*
 * Handles pre-stock orders: paged list and detail queries, and accept or refuse actions. Accept
 * and refuse fill the same session fields and differ only in TRADE_STATE and in the bean method
 * they call. Every method delegates to a new ValueCardOrderMgrBean.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.paycard.ValueCardOrderMgrBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 预入库订单管理 
 */
public class ValueCardOrderMgrSvc extends ResBizService {
	
	public IDataset queryValueCardOrderMgr(IData param) throws Exception {
		ValueCardOrderMgrBean bean = BeanManager.createBean(ValueCardOrderMgrBean.class);

        String epachyCode = this.getVisit().getStaffEparchyCode();
        // Staff from 07XX and HNAN see orders from all areas; everyone else is limited to their
        // own area through the EPACHY_CODE key.
        if ("07XX".equals(epachyCode) || "HNAN".equals(epachyCode)) {
        	
        }else{
        	param.put("EPACHY_CODE", epachyCode);
        }
        return bean.queryValueCardOrderMgr(param, this.getPagination());
	}
	
	public IDataset queryValueCardOrderMgrDetail(IData param) throws Exception {
		ValueCardOrderMgrBean bean = BeanManager.createBean(ValueCardOrderMgrBean.class);

        // Unlike the list query, the detail query adds no area limit here; only the caller's
        // parameters filter it.
        return bean.queryValueCardOrderMgrDetail(param, this.getPagination());
	}
	
	/**
	 * 受理
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData valueCardOrderAccept(IData param)throws Exception {
		ValueCardOrderMgrBean  bean = BeanManager.createBean(ValueCardOrderMgrBean.class);
		param.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
		// Accept writes state 1; refuse, below, writes state 2.
		param.put("TRADE_STATE", "1");
		param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		
		return bean.valueCardOrderAccept(param);
	}
	
	/**
	 * 拒绝
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData valueCardOrderRefuse(IData param)throws Exception {
		ValueCardOrderMgrBean bean = BeanManager.createBean(ValueCardOrderMgrBean.class);
		param.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
		param.put("TRADE_STATE", "2");
		param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		return bean.valueCardOrderRefuse(param);
	}
}
