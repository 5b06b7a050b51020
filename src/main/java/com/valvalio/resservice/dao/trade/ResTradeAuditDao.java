/*
 * Writes and maintains audit records in TF_B_RES_TRADE_AUDIT through ResDao, and every method
 * passes that one table name along with the caller's data. regResTradeAudit builds an insert row
 * from a fixed list of columns. The query, delete and update methods hand their arguments straight
 * to ResDao, using a named statement or caller-chosen key and update columns.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;

public class ResTradeAuditDao {
	/**
	 * Returns 1 when ResDao.insert reports true and 0 otherwise; exceptions from the sequence or
	 * the insert propagate.
	 */
	public static int regResTradeAudit(IData param) throws Exception {
		// A missing or empty AUDIT_ID gets a new sequence value, which is written back into param
		// so the caller can read the id the row was stored under.
		String audit_id = param.getString("AUDIT_ID", "");
		if (audit_id.equals("")) {
			audit_id = SeqUtilDao.getResAuditId();
			param.put("AUDIT_ID", audit_id);
		}
		// Only the listed keys reach the row, and any other key in param is dropped. UPDATE_TIME
		// falls back to the current system time and RSRV_NUM1 to "1".
		IData data = new DataMap();
		data.put("AUDIT_ID", param.getString("AUDIT_ID"));
		data.put("TRADE_ID", param.getString("TRADE_ID"));
		data.put("AUDIT_STAFF", param.getString("AUDIT_STAFF"));
		data.put("AUDIT_DEPART", param.getString("AUDIT_DEPART"));
		data.put("AUDIT_DATE", param.getString("AUDIT_DATE"));
		data.put("AUDIT_STATE", param.getString("AUDIT_STATE"));
		data.put("AUDIT_INFO", param.getString("AUDIT_INFO"));
		data.put("AUDIT_LEVEL", param.getString("AUDIT_LEVEL"));
		data.put("RET_NO", param.getString("RET_NO"));
		data.put("RET_FILE_ID", param.getString("RET_FILE_ID"));
		data.put("UPDATE_TIME", param.getString("UPDATE_TIME", TimeUtil.getSysTime()));
		data.put("UPDATE_STAFF_ID", param.getString("UPDATE_STAFF_ID"));
		data.put("UPDATE_DEPART_ID", param.getString("UPDATE_DEPART_ID"));
		data.put("REMARK", param.getString("REMARK"));
		data.put("RSRV_STR1", param.getString("RSRV_STR1"));
		data.put("RSRV_STR2", param.getString("RSRV_STR2"));
		data.put("RSRV_STR3", param.getString("RSRV_STR3"));
		data.put("RSRV_STR4", param.getString("RSRV_STR4"));
		data.put("RSRV_STR5", param.getString("RSRV_STR5"));
		data.put("RSRV_STR6", param.getString("RSRV_STR6"));
		data.put("RSRV_STR7", param.getString("RSRV_STR7"));
		data.put("RSRV_TAG1", param.getString("RSRV_TAG1"));
		data.put("RSRV_NUM1", param.getString("RSRV_NUM1", "1"));
		data.put("RSRV_DATE", param.getString("RSRV_DATE"));

		boolean flag = ResDao.insert("TF_B_RES_TRADE_AUDIT", data);
		return flag ? 1 : 0;
	}

	public static IDataset queryCurrentAuditInfo(IData param) throws Exception {
		return ResDao.qryByCodeParser("TF_B_RES_TRADE_AUDIT", "SEL_TRADE_AUDIT_INFOS_1", param);
	}

	public static boolean deleteAuditByKeys(IData param, String[] keyNames) throws Exception {
		return ResDao.delete("TF_B_RES_TRADE_AUDIT", param, keyNames);
	}

	/**
	 * Each row of dataset is one update, matched on keyNames and setting updateClumns; the
	 * returned array holds ResDao's per-row results.
	 */
	public static int[] updateAuditByKeys(IDataset dataset, String[] keyNames, String[] updateClumns) throws Exception {
		return ResDao.update("TF_B_RES_TRADE_AUDIT", dataset, keyNames, updateClumns);
	}

}
