/*
 * Offers goods stock operations: pre-occupy, occupy, available-count query, return for sale and
 * release of a pre-occupation. Each entry point first validates the input map with
 * checkRelResNoParm or checkGoodsParm and creates a GoodsIntfBean for the work. The outcome is
 * wrapped in a new map. The two occupy methods report success by echoing OPER_NUM, while the
 * return and release methods report the count the bean returns.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.intf.GoodsIntfBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResGoodsIntfSvc extends ResBizService
{
	public IData preOccupyGoods(IData params) throws Exception 
	{
		checkRelResNoParm(params);
		boolean occupyOk = false;
        GoodsIntfBean preOccupy  = BeanManager.createBean(GoodsIntfBean.class);
        occupyOk = preOccupy.preOccupyGoods(params);
        // On failure, OPER_NUM in the caller's own map is overwritten with "0", so SUCCESS_NUM
        // reads 0. On success it echoes the requested count; for example, OPER_NUM "5" gives
        // SUCCESS_NUM "5", and a missing OPER_NUM gives "0".
        if(!occupyOk){
        	 params.put("OPER_NUM", "0");
        }
       IData resultData = new DataMap();
       resultData.put("X_RESULTCODE", "0");
       resultData.put("SUCCESS_NUM", params.getString("OPER_NUM", "0"));
       return resultData ; 
	}
	
	public IData occupyGoods(IData params) throws Exception 
	{
		checkRelResNoParm(params);
		boolean occupyOk = false;
        GoodsIntfBean occupy  = BeanManager.createBean(GoodsIntfBean.class);
        occupyOk = occupy.occupyGoods(params);
        if(!occupyOk){
        	 params.put("OPER_NUM", "0");
        }
       IData resultData = new DataMap();
       // X_RESULTCODE is "0" even when occupation failed, so the outcome is carried only by
       // SUCCESS_NUM.
       resultData.put("X_RESULTCODE", "0");
       resultData.put("SUCCESS_NUM", params.getString("OPER_NUM", "0"));
       return resultData ; 
	}
	
	public boolean checkRelResNoParm(IData params) throws Exception 
	{
		checkInParamIsNotKey(params);
		// X_GETMODE ('1 占号、单行';'0 选占、多行')	
		String getMode = getValueByParams(params, "X_GETMODE");						
		getValueByParams(params, "RES_KIND_CODE");
		getValueByParams(params, "SALE_TRADE_ID");
		if ("0".equals(getMode)){
			getValueByParams(params, "OPER_NUM");				
		}
		if ("1".equals(getMode)){
			getValueByParams(params, "RES_NO");							
		}		
		return true;
	}
	
	
	public IData queryGoods(IData params) throws Exception 
	{
		checkGoodsParm(params);		
        GoodsIntfBean qry  = BeanManager.createBean(GoodsIntfBean.class);
        long availNum = qry.queryGoodsAvailNum(params);
        IData resultData = new DataMap();
    	// Echoes the caller's trade eparchy, department and resource kind, each defaulting to an
    	// empty string, next to the available count from the bean.
    	resultData.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE", ""));
    	resultData.put("DEPART_ID", params.getString("TRADE_DEPART_ID", ""));
        resultData.put("RES_KIND_CODE", params.getString("RES_KIND_CODE", ""));        
    	resultData.put("GOODS_NUM", availNum);
    	
        return resultData ;
	}
	
	public boolean checkGoodsParm(IData params) throws Exception 
	{
		checkInParamIsNotKey(params);				
		getValueByParams(params, "RES_KIND_CODE");
		return true;
	}
	
	
	public IData returnSaleGoods(IData params) throws Exception 
	{
		checkRelResNoParm(params);
		GoodsIntfBean returnSale  = BeanManager.createBean(GoodsIntfBean.class);
		int sucNo = returnSale.goodsReturnForSale(params);
		IData resultData = new DataMap();
		resultData.put("X_RESULTCODE", "0");
		// Here SUCCESS_NUM is the bean's own count rather than OPER_NUM; releaseGoodsPreOccupy
		// below works the same way.
		resultData.put("SUCCESS_NUM", sucNo);
		return resultData ; 
		
	}
	
	public IData releaseGoodsPreOccupy(IData params) throws Exception 
	{
		checkRelResNoParm(params);
		GoodsIntfBean returnSale  = BeanManager.createBean(GoodsIntfBean.class);
		int sucNo = returnSale.releaseGoodsPreOccupy(params);
		IData resultData = new DataMap();
		resultData.put("X_RESULTCODE", "0");
		resultData.put("SUCCESS_NUM", sucNo);
		return resultData ; 		
	}
	
}
