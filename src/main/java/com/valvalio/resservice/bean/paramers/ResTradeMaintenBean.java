/*
 * Maintains resource trade records keyed by RES_TRADE_CODE: paged listing, an insert guarded by a
 * code-uniqueness lookup, a row-id lookup, an update and a batch delete. All persistence goes
 * through ResTradeDao's static methods, and each write first stamps the visit's staff and
 * department ids and the system time.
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
import com.valvalio.resservice.dao.config.ResTradeDao;

public class ResTradeMaintenBean extends ResBizBean {

	/**
	 * 根据参数查询资源业务列表
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset queryResTrade(IData param, Pagination pagination) throws Exception {
		return ResTradeDao.queryResTrade(param, pagination);
	}

	/**
	 * 新增资源业务
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IData addTrade(IData params) throws Exception {
		
		String resTypeCode = params.getString("RES_TYPE_CODE");
		String resTradeCode = params.getString("RES_TRADE_CODE");
		String resTradeName = params.getString("RES_TRADE_NAME");
		
		IData retData = new DataMap();
		// 查询新建的编码是否存在相同编码
		IData param = new DataMap();
		// Only RES_TRADE_CODE is used for the duplicate lookup, so a code already used under any
		// resource type is reported as RES_COMMON_9101 and nothing is inserted.
		param.put("RES_TRADE_CODE", resTradeCode);
		
		IDataset dataset = ResTradeDao.queryResTrade(param, null);
		if (dataset.size() == 0) {
			param.clear();
			// 不存在则直接插入
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("RES_TRADE_CODE", resTradeCode);
			param.put("RES_TRADE_NAME", resTradeName);

			param.put("UPDATE_TIME", TimeUtil.getSysTime());
			param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
			param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
			
			int succNum = ResTradeDao.addTrade(param);
			
			retData.put("SUCC_NUM", succNum);
		} else {
			CSAppException.apperr(ResException.RES_COMMON_9101, resTradeCode);
		}
		return retData;
	}

	public IDataset queryResTradeInfo(IData param) throws Exception {
		return ResTradeDao.queryResTradeByRowId(param);
	}
	
	/**
	 * 修改资源业务
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData updateResTrade(IData param) throws Exception {
		
		// The audit stamps are written into the caller's own map, which is then sent as the single
		// row of a batch update, so every field the caller supplied, ROWID included, is passed to
		// the DAO.
		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		param.put("UPDATE_TIME", TimeUtil.getSysTime());
		
		IDataset dataset = new DatasetList();
		dataset.add(param);
		int[] succNum = ResTradeDao.updateResTradeByRowId(dataset);
		
		IData retData = new DataMap();
		// SUCC_NUM is the length of the batch result array, not the sum of its counts.
		retData.put("SUCC_NUM", succNum.length);
		
		return retData;
	}

	/**
	 * 删除资源业务
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData deleteResTrade(IData param) throws Exception {
		IData retData = new DataMap();
		
		String kindCode = param.getString("KIND_CODE", "");
		if (!"".equals(kindCode)) {
			String[] kindCodes = null;
			// Same KIND_CODE parsing as the state delete: "[7, 8]" yields row ids 7 and 8, a lone
			// "7" yields one, and an empty value returns an empty map without calling the DAO.
			if (kindCode.contains(",")) {
				kindCodes = kindCode.substring(1, kindCode.length() - 1).replaceAll("\\s+", "").split(",");
			} else {
				kindCodes = kindCode.split(",");
			}
			IDataset dataset = StringUtil.arrayToDataset(kindCodes, "ROWID");
			
			IData data = new DataMap();
			data.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
			data.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
			data.put("UPDATE_TIME", TimeUtil.getSysTime());
			data.put("VALID_TAG", "1");
			
			StringUtil.addDataToDataset(data, dataset);
			
			int[] succNum = ResTradeDao.deleteResTrade(dataset);
			retData.put("SUCC_NUM", succNum.length);
		}
		return retData;
	}
}
