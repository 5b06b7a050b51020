/*
 * Releases an occupied resource number through OtherOccupyBean after fetching the keys that
 * X_GET_MODE calls for. The outcome is reported as SUCCESS or FAILED in a new map.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.intf.OtherOccupyBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResOtherIntfSvc extends ResBizService
{
	public IData releaseResNo(IData params) throws Exception 
	{
		checkRelResNoParm(params);

		boolean releaseOk = false;
        OtherOccupyBean release  = BeanManager.createBean(OtherOccupyBean.class);      
    	// RES_STATE_CODE "2" reaches the bean only through the full-map call. Mode "3" instead
    	// passes a new map holding just RES_TYPE_CODE and TRADE_STAFF_ID.
    	params.put("RES_STATE_CODE", "2");
        if(!params.getString("X_GET_MODE").equals("3")){ 
           releaseOk = release.releaseOccupyResNo(params);
        }else{
        	IData iData = new DataMap();
        	iData.put("RES_TYPE_CODE", params.getString("RES_TYPE_CODE"));
        	iData.put("TRADE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
        	releaseOk = release.releaseOccupyResNo(iData);
        }
        IData resultData = new DataMap();
        // The key ends in a full-width colon, so readers of the result must use that exact string.
        resultData.put("RELEASE_RESULT：", releaseOk?"SUCCESS":"FAILED");
        return resultData ; 
        
	}
	
	public boolean checkRelResNoParm(IData params) throws Exception 
	{
		checkInParamIsNotKey(params);
		
		String getMode = getValueByParams(params, "X_GET_MODE");					
		// Mode "0" fetches RES_NO and mode "1" fetches PSPT_ID. Other modes, including "3", fetch
		// nothing extra.
		if ("0".equals(getMode)){
			getValueByParams(params, "RES_NO");
		}
		if ("1".equals(getMode))			
		{
			getValueByParams(params, "PSPT_ID");
		}		
		return true;
	}
}
