/*
 * Maintains resource state records: paged listing, adding one after a duplicate lookup, reading
 * one by row id, editing one, and batch deleting by row ids. Each method reads request fields from
 * an IData map, stamps the current visit's staff and department ids (and, for edits and deletes,
 * the system time), and passes the result to ResStateDao's static methods. Add and update first
 * run ResStateDao.queryResState and report RES_COMMON errors through CSAppException.apperr when it
 * finds a match.
 */
package com.valvalio.resservice.bean.paramers;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResStateDao;

public class ResStateMaintenBean extends ResBizBean {

	/**
	 * 查询资源状态列表
	 * @param params
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset queryResState(IData params, Pagination pagination) throws Exception {
		// The combined selector has the form code@column; for example "A@STATE" splits into
		// RES_STATE_CODE "A" and TABLE_COL "STATE", which are written back into params so the DAO
		// filters on both; an empty or absent value leaves params unchanged.
		String stateValue = params.getString("RES_STATE_VALUE");
		if (StringUtil.isNotNull(stateValue)) {
			String[] arr = stateValue.split("@");
			String stateCode = arr[0];
			String tableCol = arr[1];
			params.put("RES_STATE_CODE", stateCode);
			params.put("TABLE_COL", tableCol);
		}
		return ResStateDao.queryResState(params, pagination);
	}

	public IData addState(IData params) throws Exception {
		params.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
		params.put("TRADE_DEPART_ID", this.getVisit().getDepartId());
		IData retData = new DataMap();
		// The duplicate lookup reuses the incoming params map, so it already carries the staff and
		// department ids just added; any match skips the insert and reports RES_COMMON_9301 with
		// the state code.
		IDataset dataset = ResStateDao.queryResState(params, null);
		if (dataset.size() > 0) {
			String stateCode = params.getString("RES_STATE_CODE");
			CSAppException.apperr(ResException.RES_COMMON_9301, stateCode);
		} else {
			int succNum = ResStateDao.addState(params);
			retData.put("SUCC_NUM", succNum);
		}
		return retData;
	}
	
	public IDataset queryResStateInfo(IData params) throws Exception {
		return ResStateDao.queryResStateByRowId(params);
	}

	/**
	 * 修改资源状态
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IData updateResState(IData params) throws Exception{
		
		IData param = new DataMap();
		
		String oldTableCol = params.getString("O_TABLE_COL", "");
		
		String tableCol = params.getString("TABLE_COL");
		String resTypeCode = params.getString("RES_TYPE_CODE");
		String resState = params.getString("RES_STATE_CODE");
		
		// The uniqueness check on state code, column and resource type runs only when the column
		// changes, because the update below rewrites TABLE_COL but never RES_STATE_CODE or
		// RES_TYPE_CODE; a missing O_TABLE_COL defaults to "", so any non-empty TABLE_COL triggers
		// it.
		if (!oldTableCol.equals(tableCol)) {
			param.clear();
			param.put("RES_STATE_CODE", resState);
			param.put("TABLE_COL", tableCol);
			param.put("RES_TYPE_CODE", resTypeCode);
			IDataset dataset = ResStateDao.queryResState(param, null);
			if (dataset.size() > 0) {
				//该业务管理列  资源类型  状态 已存在 请重新定义
				CSAppException.apperr(ResException.RES_COMMON_9302, tableCol, resTypeCode, resState);
			}
		}
		
		param.clear();
		param.put("ROWID", params.getString("ROWID"));
		param.put("RES_STATE_NAME", params.getString("RES_STATE_NAME"));
		param.put("TABLE_COL", tableCol);
		param.put("VALID_TAG", params.getString("VALID_TAG"));
		param.put("REMARK", params.getString("REMARK"));
		
		param.put("UPDATE_STAFF_ID", getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", getVisit().getDepartId());
		param.put("UPDATE_TIME", TimeUtil.getSysTime());

		IDataset paramSet = new DatasetList();
		paramSet.add(param);
		
		int[] succNum = ResStateDao.updateResStateByRowId(paramSet);
		IData retData = new DataMap();
		// SUCC_NUM is the length of the batch result array, not the counts stored in it.
		retData.put("SUCC_NUM", succNum.length);

		return retData;
	}
	
	/**
	 * 删除资源状态
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IData deleteResState(IData params) throws Exception {
		IData retData = new DataMap();
		String kindCode = params.getString("KIND_CODE", "");
		if (!"".equals(kindCode)) {
			IData data = new DataMap();
			data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
			data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
			data.put("UPDATE_TIME", TimeUtil.getSysTime());
			data.put("VALID_TAG", "1");
			
			String[] kindCodes = null;
			// KIND_CODE is either one row id or a bracketed list: "[11, 12]" has its first and
			// last characters cut, whitespace removed and becomes ["11","12"], while "11" becomes
			// ["11"]; an empty value skips the delete and returns an empty map.
			if (kindCode.contains(",")) {
				kindCodes = kindCode.substring(1, kindCode.length() - 1).replaceAll("\\s+", "").split(",");
			} else {
				kindCodes = kindCode.split(",");
			}
			IDataset dataset = StringUtil.arrayToDataset(kindCodes, "ROWID");
			// Every ROWID row gets the same audit stamps and VALID_TAG "1" before the batch delete
			// call.
			StringUtil.addDataToDataset(data, dataset);
			int [] succNum = ResStateDao.deleteResState(dataset);
			retData.put("SUCC_NUM", succNum.length);
		}
		return retData;
	}
}
