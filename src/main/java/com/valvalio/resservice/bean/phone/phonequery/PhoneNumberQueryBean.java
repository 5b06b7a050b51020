/*
 * Exposes three paged phone-number searches, each a direct call to MphoneCodeIdleDao, plus an
 * unpaged export that picks one of the same three searches according to QUERY_TYPE.
 */
package com.valvalio.resservice.bean.phone.phonequery;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;

public class PhoneNumberQueryBean extends ResBizBean
{
	public IDataset queryPhoneNumberQuery(IData data, Pagination pagination) throws Exception {
		return MphoneCodeIdleDao.queryPhoneNumberQuery(data, pagination);
	}
	//卡类型号段查询
	public IDataset queryCardNumberQuery(IData data, Pagination pagination) throws Exception {
		return MphoneCodeIdleDao.queryCardNumberQuery(data, pagination);
	}
	//营业号段号码查询
	public IDataset queryDepartNumberQuery(IData data, Pagination pagination) throws Exception {
		return MphoneCodeIdleDao.queryDepartNumberQuery(data, pagination);
	}
	//号码查询结果导出
	public IDataset queryexportPhoneNumberQuery(IData data) throws Exception {
		
		String query_type = data.getString("QUERY_TYPE");
		// Starts as an empty list so an unrecognised or absent QUERY_TYPE yields an empty export
		// rather than null.
		IDataset resultInfos = new DatasetList();
		if("0".equals(query_type)){//普通号码查询
			// The export variants take no Pagination, so the whole matching set is returned in one
			// dataset.
			resultInfos = MphoneCodeIdleDao.queryPhoneNumberQuery(data);
		}else if("1".equals(query_type)){//全IT卡
			resultInfos = MphoneCodeIdleDao.queryCardNumberQuery(data);
		}else if("2".equals(query_type)){//营业号段
			resultInfos = MphoneCodeIdleDao.queryDepartNumberQuery(data);
		}
		return resultInfos;
	}
	
    
}
