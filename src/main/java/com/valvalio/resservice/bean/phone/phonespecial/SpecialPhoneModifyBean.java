/*
 * Applies a batch modification to special phone numbers picked either from a comma-separated list
 * or from a number range, then writes a serial trade log. In list mode the numbers are staged in a
 * batch temp table under a new trade id, and their minimum and maximum become the range fields; in
 * range mode a fresh trade id comes from the sequence. Either way the DAO fetches the matching
 * rows, updates them by row id, and the trade id and update count are returned.
 */
package com.valvalio.resservice.bean.phone.phonespecial;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

public class SpecialPhoneModifyBean extends ResBizBean {
	public IDataset querySpecialPhoneModify(IData data, Pagination pagination) throws Exception {
		IDataset queryInfos = MphoneCodeIdleDao.queryPhoneBySpecial(data, pagination);
		return queryInfos;
	}

	public IData specialPhoneModify(IData data) throws Exception {

		IData retMap = new DataMap();
		retMap.put("succeNum", "0");
		// 第一步获取页面值
		String x_getmode = "";
		String oper_type = data.getString("OPER_TYPE");
		IDataset updateList = new DatasetList();
		x_getmode = data.getString("X_GETMODE");
		if ("1".equals(x_getmode)) {// 列表录入模式
			// 将号码列表写入临时表，并取得号码范围
			IData validNo = getValidNo(data);
			if (validNo == null || validNo.size() == 0) {
				return retMap;
			} else {
				// 按临时表中的号码查询待修改记录
				data.put("TRADE_ID", validNo.getString("TRADE_ID"));
				updateList = MphoneCodeIdleDao.querySpecialPhoneByUpd(data);
			}
		} else {
			// 获取交易号
			String trade_id = SeqUtilBean.getTradeId();
			data.put("TRADE_ID", trade_id);
			updateList = MphoneCodeIdleDao.querySpecialPhoneByRangeUpd(data);
		}

		if (updateList != null && updateList.size() > 0) {
			// SUCCESS_COUNT is the length of the array this update returns, and the log is written
			// only when that array is non-empty.
			int[] numIdleCount = MphoneCodeIdleDao.updSpecialPhoneByRowID(updateList);
			if (numIdleCount.length > 0) {
				writeLog(data, data.getString("TRADE_ID"));
			}
			retMap.put("TRADE_ID", data.getString("TRADE_ID"));
			retMap.put("SUCCESS_COUNT", numIdleCount.length);
			return retMap;
		} else {
			retMap.put("SUCCESS_COUNT", "0");
			return retMap;
		}
	}
	
	private void writeLog(IData data, String trade_id)
			throws Exception {
		PhoneWriteLog bean = new PhoneWriteLog();
		bean.writeTradeLog(data, "SERIAL");
	}

	private IData getValidNo( IData data)
			throws Exception {

		String noList = data.getString("RES_NO_LIST");
		// 获取交易号
		String trade_id = ResBatchTmpDao.insTempTableBySet(StringUtil.arrayToDataset(noList.split(","), "RES_NO"),"RES_NO");
		IData temp = getMaxMinMphonecode(trade_id);

		data.put("X_RES_NO_S", temp.getString("MINNO", ""));
		data.put("X_RES_NO_E", temp.getString("MAXNO", ""));
		data.put("TRADE_ID", trade_id);
		return data;

	}

	private IData getMaxMinMphonecode(String trade_id)
			throws Exception {

		IData param = new DataMap();
		param.put("TRADE_ID", trade_id);
		
		IDataset results = ResBatchTmpDao.getMaxMinSerByTradeId(param);
		if (results != null && results.size() > 0) {
			return results.getData(0);
		}
		// With no aggregate row the parameter map is returned instead, so MINNO and MAXNO are
		// absent and the range fields fall back to empty strings.
		return param;
	}
	
	
	
	

}
