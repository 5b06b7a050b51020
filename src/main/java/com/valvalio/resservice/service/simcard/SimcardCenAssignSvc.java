/*
 * Handles central stock SIM cards: listing them, listing idle ones, assigning them out to regional
 * stock and taking them back. Assignment runs initParam, which sets the trade fields, the target
 * region from STOCK_ID_NEW and the stock levels "P" to "E". Taking back runs initParamBack, which
 * merges the old stock's rule info and reverses the levels from "E" to "P". Both then call
 * SimcardCenAssignBean, and the single result map is returned as a one-row dataset.
 */
package com.valvalio.resservice.service.simcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.bean.simcard.SimcardCenAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimcardCenAssignSvc extends ResBizService {
	public IDataset querySimcardList(IData param) throws Exception {
		String eparchyCode = getVisit().getStaffEparchyCode();
		if ("HNAN".equals(eparchyCode)) {
			eparchyCode = "07XX";
		}
		param.put("EPARCHY_CODE", eparchyCode);
		SimcardCenAssignBean bean = (SimcardCenAssignBean) BeanManager
				.createBean(SimcardCenAssignBean.class);
		return bean.querySimcardList(param, getPagination());
	}
	public IDataset querySimcardIdleList(IData param) throws Exception {
		SimcardCenAssignBean bean = (SimcardCenAssignBean) BeanManager
				.createBean(SimcardCenAssignBean.class);
		// The caller's EPARCHY_CODE loses its first character, so "X1234" becomes "1234". The
		// field must be present and non-empty.
		param.put("EPARCHY_CODE", param.getString("EPARCHY_CODE")
				.toString().substring(1));
		return bean.querySimcardIdleList(param, getPagination());
	}
	public IDataset assignSimcard(IData param)throws Exception{
		SimcardCenAssignBean bean = (SimcardCenAssignBean)BeanManager.createBean(SimcardCenAssignBean.class);
		// The bean is created before initParam runs, but it only reads the request when
		// assignSimcard is called, after the fields are filled.
		this.initParam(param);
        IData retMap = bean.assignSimcard(param);
        IDataset dataset = new DatasetList();
        dataset.add(retMap);
        return dataset;  
	}
	
	public IDataset getBackCenSimcard(IData param)throws Exception{
		this.initParamBack(param);
	   SimcardCenAssignBean bean = (SimcardCenAssignBean)BeanManager.createBean(SimcardCenAssignBean.class);
       IData retMap = bean.getBackCenSimcard(param);
       
       IDataset dataset = new DatasetList();
       dataset.add(retMap);
       return dataset;  
	}

	private void initParamBack(IData param) throws Exception{
		// Rule info for resource type "1" and the old stock is merged into the request, replacing
		// any caller fields with the same keys.
		IData data = StockOrgUtil.getAssginRuleInfo("1", param.getString("STOCK_ID_OLD"));
		param.putAll(data);
		// The resource kind always comes from RES_KIND_CODE1, overriding any RES_KIND_CODE the
		// rule info merged in.
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE1"));
		 if(StringUtil.isNotNull(param.getString("RES_KIND_CODE"))){
			 StringUtil.getResKind(param);
		 }
         // The province is fixed to "HNAN" here, while initParam takes it from the staff's visit.
         param.put("TRADE_PROVINCE_CODE", "HNAN");//固定
         param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
         param.put("TRADE_CITY_CODE", getVisit().getCityCode());
         param.put("TRADE_DEPART_ID",getVisit().getDepartId());
         param.put("TRADE_STAFF_ID",getVisit().getStaffId());
         
         param.put("STOCK_LEVEL", "E");//规则仓库等级状态
	     param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
         param.put("TARGET_STOCK_LEVEL", "P");//目标仓库等级状态
         param.put("STOCK_ID_P", "STOCK_ID");
         // The source region is STOCK_ID_OLD with its first character dropped, so STOCK_ID_OLD
         // must be non-empty.
         param.put("O_EPARCHY_CODE", param.getString("STOCK_ID_OLD").substring(1));
	}
	
	private void initParam(IData param) throws Exception{
		
		param.put("RES_KIND_CODE", param.getString("RES_KIND_CODE1"));
		 if(StringUtil.isNotNull(param.getString("RES_KIND_CODE"))){
			 StringUtil.getResKind(param);
		 }
			
		 param.put("TRADE_PROVINCE_CODE", getVisit().getProvinceCode());
		 param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
		 param.put("TRADE_CITY_CODE", getVisit().getCityCode());
		 param.put("TRADE_DEPART_ID",getVisit().getDepartId());
		 param.put("TRADE_STAFF_ID",getVisit().getStaffId());
		 param.put("range_con_STOCK_ID_NEW", param.getString("STOCK_ID_NEW"));
		 // The target region is written under both AIM_EPARCHY_CODE and EPARCHY_CODE_NEW, each as
		 // STOCK_ID_NEW without its first character. For example, "X1234" gives "1234".
		 param.put("AIM_EPARCHY_CODE", param.getString("STOCK_ID_NEW").substring(1));
		 //接口参数
		 param.put("LOG_OLD_STOCK_ID", "ZZZZZ");
		 param.put("LOG_NEW_STOCK_ID", param.getString("STOCK_ID_NEW"));
		 String resTypeCode = "1";//智能卡
		 param.put("OPER_TYPE", "assign");
		 param.put("EPARCHY_CODE_NEW", param.getString("STOCK_ID_NEW").substring(1));
		 param.put("ASSIGN_TAG", "2");//表示总部仓库调拨给其他仓库
		 param.put("STOCK_LEVEL", "P");//规则仓库等级状态
	     param.put("TARGET_STOCK_LEVEL", "E");//目标仓库等级状态
	     // The cards are given management state "2" when assigned.
	     param.put("MANAGE_STATE","2");//管理状态
	}
}
