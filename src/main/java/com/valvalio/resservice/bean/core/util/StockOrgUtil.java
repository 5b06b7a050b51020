/*
 * Resolves a stock id to its eparchy, city and business area through StockOrgBean, sets the city
 * and area fields according to the stock level, and copies the locations of an old and a new stock
 * into a request map.
 */
package com.valvalio.resservice.bean.core.util;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.bean.pub.StockOrgBean;
import com.valvalio.service.bean.BeanManager;

/**
 * 归属组织工具类
 */
public class StockOrgUtil {

	/**
	 * 获取“组织机构编码”关联的省公司、地市、营业区
	 * 
	 * @param resTypeCode
	 *            1：卡 2：号码
	 * @param stockId
	 * @return
	 * @throws Exception
	 */
	public static IData getAssginRuleInfo(String resTypeCode, String stockId) throws Exception {
		StockOrgBean bea = BeanManager.createBean(StockOrgBean.class);
		IData data = bea.getAreaInfo(resTypeCode, stockId);
		// A level E stock keeps only the eparchy, C keeps its own city, and R takes the parent
		// area as city and its own area as part; any other level leaves the row as read.
		if (data != null) {
			String departLevel = data.getString("STOCK_LEVEL");
			if ("E".equals(departLevel)) {
				data.put("CITY_CODE", "");
				data.put("PART_CODE", "");

			} else if ("C".equals(departLevel)) {
				data.put("CITY_CODE", data.getString("CITY_CODE"));
				data.put("PART_CODE", "");
			} else if ("R".equals(departLevel)) {
				data.put("CITY_CODE", data.getString("PARENT_AREA_CODE"));
				data.put("PART_CODE", data.getString("AREA_CODE"));
			}
			return data;
		}
		return null;
	}

	/**
	 * param 新老归属部门编码转换成 省公司、地市
	 * 
	 * @param stockIdNew
	 * @param stockIdOld
	 * @throws Exception
	 */
	public static void fillEparCityInfo(IData param, String stockIdNew, String stockIdOld) throws Exception {
		// Both lookups use resource type "1", the card type in getAssginRuleInfo's javadoc.
		IData oldStock = getAssginRuleInfo("1", stockIdOld);
		IData newStock = getAssginRuleInfo("1", stockIdNew);
		// An unknown stock id leaves its O_ or N_ keys unset rather than blank, and PART_CODE is
		// never copied.
		if (oldStock != null) {
			param.put("O_EPARCHY_CODE", oldStock.getString("EPARCHY_CODE"));
			param.put("O_CITY_CODE", oldStock.getString("CITY_CODE"));
			param.put("O_DEPART_ID", stockIdOld);
		}

		if (newStock != null) {
			param.put("N_EPARCHY_CODE", newStock.getString("EPARCHY_CODE"));
			param.put("N_CITY_CODE", newStock.getString("CITY_CODE"));
			param.put("N_DEPART_ID", stockIdNew);
		}
	}

	public static IData getStockInfo(String resTypeCode, String stockId) throws Exception {
		StockOrgBean bea = BeanManager.createBean(StockOrgBean.class);
		return bea.getStockInfo(resTypeCode, stockId);
	}

	public static String getStockEparchyCode(String resTypeCode, String stockId) throws Exception {
		StockOrgBean bean = BeanManager.createBean(StockOrgBean.class);
		IData data = bean.getStockInfo(resTypeCode, stockId);
		// Returns null when no stock matches, so callers must check before using the code.
		if (data != null) {
			return data.getString("EPARCHY_CODE");
		}
		return null;
	}

}
