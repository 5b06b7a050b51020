/*
 * Restores a phone number that was recycled and then cancelled, by moving it from the idle-number
 * table back to the number-use table with its SIM card. The query method limits the listing to the
 * staff's own eparchy. The restore method checks that the number is idle and that the SIM card use
 * record belongs to the same serial number. It then inserts a use record, deletes the idle row and
 * writes trade logs. One param map carries every value through all these DAO calls and is returned
 * to the caller.
 */
package com.valvalio.resservice.bean.phone.phonedestroyback;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.MphoneCodeUseDao;
import com.valvalio.resservice.dao.info.SimCardUseDao;

public class PhoneDestroyBackRegainBean extends ResBizBean {

	/**
	 * 查询SIM卡回收返销恢复资源信息
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset queryPhoneDestroyBackRegain(IData param, Pagination pagination) throws Exception {
		// Overwrites any EPARCHY_CODE the caller passed, so results stay within the staff's
		// eparchy.
		param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		return MphoneCodeIdleDao.queryPhoneDestroyBackRegain(param, pagination);
	}

	/**
	 * SIM卡回收返销恢复资源信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData phoneDestroyBackRegain(IData param) throws Exception {
		// 获取相关参数值
		String update_staff_id = this.getVisit().getStaffId();
		String update_depart_id = this.getVisit().getDepartId();
		String sim_card_num_e = param.getString("SIM_CARD_NO");
		String eparchy_Code = this.getVisit().getStaffEparchyCode();
		String serial_number = param.getString("SERIAL_NUMBER");
		String strSimCardNo = "";
		String strImsi = "";
		// These keys go into param because the same map is passed to every lookup, the insert and
		// both logs below.
		param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		param.put("UPDATE_STAFF_ID", update_staff_id);
		param.put("UPDATE_DEPART_ID", update_depart_id);
		IDataset queryInfos = new DatasetList();

		// 1. 判断号码是否存在于空闲号码表
		queryInfos = MphoneCodeIdleDao.getMphoneCodeIdleByPK(param);

		if (queryInfos == null || queryInfos.size() <= 0) {
			CSAppException.apperr(ResPhoneException.RES_PHONE_1235, serial_number);
		}

		// 2. 判断是否能恢复SIM卡信息

		queryInfos.clear();
		// 回收返销恢复-根据主键查询sim卡使用表的相关信息
		queryInfos = SimCardUseDao.getSimCardUseByPK(param);
		if (queryInfos != null && queryInfos.size() > 0) {
			// A SIM use record tied to a different serial number is reported as RES_PHONE_1236.
			if (!serial_number.equals(queryInfos.getData(0).getString("SERIAL_NUMBER"))) {
				CSAppException.apperr(ResPhoneException.RES_PHONE_1236, serial_number, sim_card_num_e);
			}
			strSimCardNo = queryInfos.getData(0).getString("SIM_CARD_NO");
			strImsi = queryInfos.getData(0).getString("IMSI");
		} else {
			CSAppException.apperr(ResPhoneException.RES_PHONE_1237, sim_card_num_e, eparchy_Code);
		}

		// 3. 开始执行相关恢复
		// 生成资源流水号
		param.put("TRADE_ID", SeqUtilBean.getTradeId());

		param.put("SIM_CARD_NO", strSimCardNo);
		param.put("IMSI", strImsi);
		param.put("SERIAL_NUMBER", serial_number);
		param.put("REMARK", "[回收返销恢复]");

		// 插入号码使用记录
		int succes_ins = MphoneCodeUseDao.insertMphoneUseRegain(param);
		int result = 0;
		// If the insert touches no rows, result stays 0, the idle row is kept and no logs are
		// written.
		if (succes_ins > 0) {
			// 从空闲号码表删除该号码
			result = MphoneCodeIdleDao.delPhoneByPK(param);
			if (result > 0) {
				param.put("TRADE_TYPE_CODE", "199");
				PhoneWriteLog p = new PhoneWriteLog();
				// 记录资源流水
				p.writeTradeLog(param, "");
				// 记录资源使用情况流水
				p.writeTradeSerialUseNumLog(param);
			}
		}

		// 记录成功数量
		param.put("SUCCESS_COUNT", result);
		// SUCCESS_COUNT holds the number of idle rows deleted, which is 0 when nothing was
		// restored.
		return param;
	}
}
