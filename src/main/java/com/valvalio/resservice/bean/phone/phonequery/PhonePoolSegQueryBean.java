/*
 * Looks up phone-pool segments either for an agent or for a stock point. It first resolves that
 * owner's city through StockOrgUtil and writes it into the request as CITY_CODE, then runs the
 * matching paged DAO query.
 */
package com.valvalio.resservice.bean.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;

public class PhonePoolSegQueryBean extends ResBizBean
{
	public IDataset queryPhonePoolSegQuery(IData data, Pagination pagination) throws Exception
	{
		String x_flag = data.getString("NO_TIME");//所在地，还是库存点 
		IDataset queryInfos = new DatasetList();
		// Any NO_TIME value other than "1" skips both lookups and returns the empty list.
		if(x_flag.equals("1")){
			// AGENTTYPE "1" selects the agent branch; any other value, including a missing one
			// defaulted to empty, takes the stock-point branch keyed by STOCK_ID.
			if("1".equals(data.getString("AGENTTYPE",""))){
            	 IData temp  = StockOrgUtil.getStockInfo("0", data.getString("AGENT_ID"));//代理商归属地市
            	 data.put("CITY_CODE", temp.getString("CITY_CODE"));
            	 queryInfos = MphoneCodeIdleDao.queryPhonePoolSegByAgent(data, pagination);
           }else if(!"1".equals(data.getString("AGENTTYPE",""))){
        	   IData temp  = StockOrgUtil.getStockInfo("0", data.getString("STOCK_ID"));//库存点归属地市
      	       data.put("CITY_CODE", temp.getString("CITY_CODE"));
        	   queryInfos = MphoneCodeIdleDao.queryPhonePoolSegByStock(data, pagination);
        	}
		}
		return queryInfos;
	}

}
