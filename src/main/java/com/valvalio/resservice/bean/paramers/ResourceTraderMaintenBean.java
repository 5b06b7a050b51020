/*
 * Maintains resource vendor records through ResCorpDao: a paged check query, an insert guarded by
 * a lookup on CORP_NO, RES_TYPE_CODE and EPARCHY_CODE, an update, and a removal done through
 * updateCorpState. The current visit's staff and department ids are stamped onto every write, and
 * updates also get the system time.
 */
package com.valvalio.resservice.bean.paramers;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResCorpDao;

/**
 * 资源厂商类型信息维护BEAN
 */
public class ResourceTraderMaintenBean extends ResBizBean {

	/**
	 * 查询资源厂商类型
	 * 
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset queryTraderType(IData param, Pagination pagination) throws Exception {
		return ResCorpDao.getALLResCorpCheck(param, pagination);
	}

	/**
	 * 添加资源厂商类型
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IData addParam(IData params) throws Exception {
		params.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
		params.put("TRADE_DEPART_ID", this.getVisit().getDepartId());
		IData retData = new DataMap();

		IData param = new DataMap();
		param.put("CORP_NO", params.getString("CORP_NO"));
		param.put("RES_TYPE_CODE", params.getString("RES_TYPE_CODE"));
		param.put("EPARCHY_CODE", params.getString("EPARCHY_CODE"));

		IDataset dataset = ResCorpDao.getALLResCorpCheck(param, null);
		if (dataset.size() > 0) {
			// A match on CORP_NO, RES_TYPE_CODE and EPARCHY_CODE is returned as SUCC_NUM "-1" (a
			// string) instead of being reported as an error, and nothing is inserted.
			retData.put("SUCC_NUM", "-1");
		} else {
			int succNum = ResCorpDao.addParam(params);
			retData.put("SUCC_NUM", succNum);
		}
		return retData;
	}


	/**
	 * 修改资源厂商类型
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IData updateParam(IData params) throws Exception {

		params.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		params.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		params.put("UPDATE_TIME", TimeUtil.getSysTime());
		
		int succNum = ResCorpDao.updateParam(params);
		IData retData = new DataMap();
		retData.put("SUCC_NUM", succNum);
		return retData;
	}
	
	public boolean deleteParams(IDataset delList) throws Exception {
		// Rows are stamped in place and removed one at a time in list order; the loop stops at the
		// first false from deleteParam, leaving later rows untouched, and an exception from the
		// DAO also ends it.
		for (int i = 0; i < delList.size(); i++) {
			
			IData tempData = delList.getData(i);
			tempData.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
			tempData.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
			
			if (!deleteParam(tempData)) {
				return false;
			}
		}
		return true;
	}

	public boolean deleteParam(IData param) throws Exception {
		// Returns true whenever updateCorpState completes; failures reach the caller only as
		// exceptions.
		ResCorpDao.updateCorpState(param);
		return true;
	}
}
