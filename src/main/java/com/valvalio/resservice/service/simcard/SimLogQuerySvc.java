/*
 * Queries SIM card logs and sale records through SimLogQueryBean. Each call first adds a region
 * filter taken from the logged-in staff's visit, then passes the inherited pagination. Sale
 * queries skip the region filter for the "HNAN" and "07XX" regions, so staff there can query with
 * whatever region the caller sent. exportSaleLog runs the same sale query, then fills each row
 * with display names looked up through StaticUtil so the rows can be exported as they are.
 */
package com.valvalio.resservice.service.simcard;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.simcard.SimLogQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimLogQuerySvc extends ResBizService {
	public IDataset querySimLog(IData param) throws Exception {
		// The staff's own region always overrides any region the caller supplied.
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
	    // The resource type is forced to "1" (smart card), so this query never returns logs for
	    // other card types.
	    param.put("RES_TYPE_CODE","1");//智能卡
		SimLogQueryBean simLogBean = (SimLogQueryBean) BeanManager.createBean(SimLogQueryBean.class);
		return simLogBean.querySimLog(param, getPagination());
	}

	/**
	 * Unlike querySimLog, no resource type is forced here, so any type filter comes from the
	 * caller.
	 */
	public IDataset querySimLogDetail(IData param) throws Exception {
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		SimLogQueryBean simLogBean = (SimLogQueryBean) BeanManager.createBean(SimLogQueryBean.class);
		return simLogBean.querySimLogDetail(param, getPagination());
	}

	public IDataset queryEmptyLogDetail(IData param) throws Exception {
		param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
		SimLogQueryBean simLogBean = (SimLogQueryBean) BeanManager.createBean(SimLogQueryBean.class);
		return simLogBean.queryEmptyLogDetail(param, getPagination());
	}
	/**
	 * 销售记录查询
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset querySaleLog(IData param) throws Exception {
		String eparchyCode = getVisit().getStaffEparchyCode();
		// For "HNAN" and "07XX" the request is left untouched, so a missing EPARCHY_CODE leaves
		// the region unfiltered. Every other region is limited to the staff's own.
		if("HNAN".equals(eparchyCode) || "07XX".equals(eparchyCode)){
		}else {
			param.put("EPARCHY_CODE", eparchyCode);
		}
		SimLogQueryBean simLogBean = (SimLogQueryBean) BeanManager.createBean(SimLogQueryBean.class);
		return simLogBean.querySaleLog(param, getPagination());
	}
	public IDataset exportSaleLog(IData param) throws Exception {
	    String eparchyCode = getVisit().getStaffEparchyCode();
		if("HNAN".equals(eparchyCode) || "07XX".equals(eparchyCode)){
		}else {
			param.put("EPARCHY_CODE", eparchyCode);
		}
		SimLogQueryBean simLogBean = (SimLogQueryBean) BeanManager.createBean(SimLogQueryBean.class);
		//把简称代码，转换成简称名称
		String RES_TYPE_CODE = param.getString("RES_TYPE_CODE", "");
		String RES_TYPE_NAME = "";
		if("1".equals(RES_TYPE_CODE)){
			RES_TYPE_NAME = "智能卡";
		}else if("6".equals(RES_TYPE_CODE)){
			RES_TYPE_NAME = "白卡";
		}else if("3".equals(RES_TYPE_CODE)){
			RES_TYPE_NAME = "有价卡";
		}
		
		// The same pagination as querySaleLog is used, so the export holds the rows of the current
		// page settings.
		IDataset list =simLogBean.querySaleLog(param, getPagination());
		//把所有 代码，都转换成中文名称，方便导出
		if (null != list && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				IData saleInfo = (IData)list.getData(i);
				//1.卡类型名称
				saleInfo.put("RES_TYPE_NAME", RES_TYPE_NAME);
				//2.地州名称
				String EPARCHY_NAME = StaticUtil.getStaticValue(this.getVisit(), "TD_M_AREA", new String[] { "AREA_CODE" }, "AREA_NAME", new String[] { saleInfo.getString("EPARCHY_CODE") });
				saleInfo.put("EPARCHY_NAME", EPARCHY_NAME);
				//3.仓库名称
				String STOCK_NAME = StaticUtil.getStaticValue(this.getVisit(), "TD_M_DEPART", new String[] { "DEPART_ID" }, "DEPART_NAME", new String[] { saleInfo.getString("STOCK_ID") });
				saleInfo.put("STOCK_NAME", STOCK_NAME);
				//4.支付方式名称
				saleInfo.put("PAY_WAY", "现金");
				//5.经手人名称
				String UPDATE_STAFF_NAME = StaticUtil.getStaticValue(this.getVisit(), "TD_M_STAFF", new String[] { "STAFF_ID" }, "STAFF_NAME", new String[] { saleInfo.getString("UPDATE_STAFF_ID") });
				saleInfo.put("UPDATE_STAFF_NAME", UPDATE_STAFF_NAME);
				//6.部门名称
				String UPDATE_DEPART_NAME = StaticUtil.getStaticValue(this.getVisit(), "TD_M_DEPART", new String[] { "DEPART_ID" }, "DEPART_NAME", new String[] { saleInfo.getString("UPDATE_DEPART_ID") });
				saleInfo.put("UPDATE_DEPART_NAME", UPDATE_DEPART_NAME);
				//7.资源种类名称
				String RES_KIND_NAME = StaticUtil.getStaticValueDataSource(this.getVisit(), "res", "TD_S_RESKIND", new String[] { "EPARCHY_CODE", "RES_KIND_CODE" }, "RES_KIND_NAME", new String[] { "ZZZZ", saleInfo.getString("RES_KIND_CODE") });
				saleInfo.put("RES_KIND_NAME", RES_KIND_NAME);
				//8.销售方式
				String saleType = StaticUtil.getStaticValueDataSource(this.getVisit(), "res", "TD_M_RESTRADE", new String[] { "RES_TRADE_CODE" }, "RES_TRADE_NAME", new String[] { saleInfo.getString("TRADE_TYPE_CODE") });
				saleInfo.put("SALE_TYPE", saleType);
			}
		}
		return list;
	}
}
