/*
 * Runs per-card consistency checks for value cards. Each public method looks the card up by key in
 * the idle and in-use tables, and for recharge checks also in RhValueCardDao's table. Where the
 * card is found and its RES_STATE decide the action: updating check records through the
 * PayCardCheck DAOs, reissuing activation or deactivation through ValueCardManagerIntfUtil, or
 * cancelling the order. The param map serves both as the lookup key and as the input to the
 * updates.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.PayCardCheckActDao;
import com.valvalio.resservice.dao.info.PayCardCheckChvDao;
import com.valvalio.resservice.dao.info.PayCardCheckMonthDao;
import com.valvalio.resservice.dao.info.RhValueCardDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardUseDao;

/**
 * 用于充值资源检查
 */
public class ValueCardActivateBean extends ResBizBean {

	/**
	 * 	充值资源扫描校验异常处理
	 * 扫描充值资源的检查状态是否为正常
	 *@param param
	 */
	public void allCardsAudithAMouth(IData param) throws Exception {
		IData data = new DataMap();

		//首先查询正常表
		IDataset idleDateset = ValueCardIdleDao.getValueCardIdleByPK(param);
		IDataset useDateset = ValueCardUseDao.getValueCardUseByPK(param);
		
		// The check-table DAOs below receive the card number under SEQUENCE as well; it is set
		// after the lookups, which read param as it arrived.
		param.put("SEQUENCE", param.get("VALUE_CARD_NO"));

		//如果正常表中存在
		if ((idleDateset != null && idleDateset.size() > 0) || (useDateset != null && useDateset.size() > 0)) {
			// A card present in either table only has its check data removed; the other branch
			// also cancels the order and removes the final result, in that order.
			PayCardCheckMonthDao.updPaycardVCCheckDel(param);// 删除资源数据
		} else { // 不存在资源也要删除检查数据并取消订单信息
			PayCardCheckMonthDao.updPaycardVCCheckDelvc(param);

			// 调用接口取消订单信息--没有开户记录
			ValueCardManagerIntfUtil.callValueCardManagerIntfNewCancle(param);
			
			PayCardCheckMonthDao.updPaycardVCCheckRdel(param); // 删除最终表结果
		}

	}

	
	
	/**
	 * 	充值卡的扫描异常重充功能
	 * 对重充异常的充值资源的检查状态进行扫描
	 *@param param
	 */
	public void allCardsChargeAudithADay(IData param) throws Exception {
		IData data = new DataMap();
		IDataset idleDateset = ValueCardIdleDao.getValueCardIdleByPK(param);
		IDataset useDateset = ValueCardUseDao.getValueCardUseByPK(param);
		IDataset rhDateset = RhValueCardDao.getRhValueCardByPK(param);
		// Priority is in-use, then idle, then Rh; the first non-empty table decides, and its tag
		// string selects which table's check date is updated.
		if (useDateset != null && useDateset.size() > 0) {
			commonChargeAudithADay(useDateset, param, "UseCard");
		} else if (idleDateset != null && idleDateset.size() > 0) {
			commonChargeAudithADay(idleDateset, param, "IdleCard");
		} else if (rhDateset != null && rhDateset.size() > 0) {
			commonChargeAudithADay(rhDateset, param, "RhCard");
		} else {
			// 没有资源
			PayCardCheckChvDao.upPaycardsChargeCheckSucErr(param);
		}
	}

	
	/**
	 * 	充值卡的激活和钝化异常扫描功能
	 * 对激活和钝化异常的充值资源的检查状态进行扫描
	 *@param param
	 */
	public void allCardsActiveAudithADay(IData param) throws Exception {
		IData data = new DataMap();
		
			getValueByParams(param, "COM_TYPE");
			getValueByParams(param, "SERIALNO");
			String com_type = param.getString("COM_TYPE", ""); // 当前情况 是0 是激活 1 是钝化
			String serialNo = param.getString("SERIALNO", ""); // 订单号

			// The idle table is tried first; the in-use table is queried only when the idle lookup
			// is empty.
			IDataset idledate = ValueCardIdleDao.getValueCardIdleByPK(param);

			if (idledate.size() > 0 && idledate != null) {
				commonActiveAudith(idledate, com_type, serialNo);
			} else {
				IDataset usedate = ValueCardUseDao.getValueCardUseByPK(param);
				if (usedate.size() > 0 && usedate != null) {
					commonActiveAudith(usedate, com_type, serialNo);
				} else {
					// 没有存在于正常表
					PayCardCheckActDao.updPaycardErrCheckByErr(param);
				}
			}
		}


	/**
	 * 激活和钝化异常的通用处理，按资源状态重新操作
	 */
	public void commonActiveAudith(IDataset Idate, String com_type, String serialNo) throws Exception {
		// Only the first matching row is used, and COM_TYPE and SERIALNO are added to it so the
		// interface call and the check update receive them.
		IData date = Idate.getData(0);
		String resState = date.getString("RES_STATE");
		date.put("COM_TYPE", com_type); // 再操作类型
		date.put("SERIALNO", serialNo); // 订单号

		// For deactivation, RES_STATE "1" reissues the deactivation and then marks success, and
		// "2" or "3" only mark success; for activation, "2" or "3" reissue the activation, and "1"
		// only marks success. Other states or COM_TYPE values leave the check record untouched.
		if (com_type.equals("1")) // 钝化
		{
			// 如果表中状态为1,说明钝化失败，重新钝化
			if (resState.equals("1")) {
				ValueCardManagerIntfUtil.callValueCardManagerIntfDisAct(date);

				// 更新检查状态
				PayCardCheckActDao.updPaycardSuccCheckBySuc(date);
			}
			// 如果表中状态为2或3，钝化成功
			if (resState.equals("2") || resState.equals("3")) {
				// 更新检查状态
				PayCardCheckActDao.updPaycardSuccCheckBySuc(date);
			}
		}

		if (com_type.equals("0")) // 激活
		{
			// 如果表中状态为2或3，说明激活失败，重新激活
			if (resState.equals("2") || resState.equals("3")) {
				ValueCardManagerIntfUtil.callValueCardManagerIntfAct(date);

				// 更新检查状态
				PayCardCheckActDao.updPaycardSuccCheckBySuc(date);
			}
			// 如果表中状态为1，激活成功
			if (resState.equals("1")) {
				// 更新检查状态
				PayCardCheckActDao.updPaycardSuccCheckBySuc(date);
			}
		}
	}

	/**
	 * 重充异常的通用处理：按资源状态更新检查记录和资源的检查日期状态
	 */
	public void commonChargeAudithADay(IDataset Idate, IData param, String IUP) throws Exception
	{
		// States "2" and "3" take the Nsuc update; any other state takes Nerr and also updates the
		// main order. In both cases the check date of the table named by IUP is updated, and an
		// unknown IUP updates only the check record.
		String resState = Idate.getData(0).getString("RES_STATE");
		if (resState.equals("3") || resState.equals("2")) {
			PayCardCheckChvDao.upPaycardsChargeCheckNsuc(param);
			if (IUP.equals("UseCard")) {
				ValueCardUseDao.updPaycardInfoCheckDateState(param);
			} else if (IUP.equals("IdleCard")) {
				ValueCardIdleDao.updPaycardIdleCheckDateState(param);
			} else if (IUP.equals("RhCard")) {
				RhValueCardDao.upRhcardInfoCheckDateState(param);
			}
			
		} else {
			PayCardCheckChvDao.upPaycardsChargeCheckNerr(param);
			
			if (IUP.equals("UseCard")) {
				ValueCardUseDao.updPaycardInfoCheckDateState(param);
			} else if (IUP.equals("IdleCard")) {
				ValueCardIdleDao.updPaycardIdleCheckDateState(param);
			} else if (IUP.equals("RhCard")) {
				RhValueCardDao.upRhcardInfoCheckDateState(param);
			}
			// 更新主订单状态信息
			PayCardCheckChvDao.upPaycardsChargeCheckALL(param);
		}
	}
}
