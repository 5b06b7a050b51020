/*
 * Moves a phone number through occupation stages that share state only through the temporary
 * occupation, idle and in-use number tables. selOccupyPhoneNum first drops the staff member's
 * earlier selections, then writes a temporary record of type "0" and marks the idle number.
 * preOccupyPhoneNum finds that staff member's type "0" record and moves it to state "3".
 * useOccupyPhoneNum accepts only a record already in state "3"; it copies the number into the
 * in-use table and removes it from the idle and temporary tables. The calls must therefore run
 * select, pre-occupy, then use.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.TagDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.MphoneCodeUseDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;
import com.valvalio.service.bean.BeanManager;

/**
 * 选占手机号码服务类，包括选占、预占、实占、释放操作
 * 
 */

public class PhoneOccupyBean  extends ResBizBean{
	
	/**
	 * 选占号码
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData selOccupyPhoneNum(IData param) throws Exception
	{
		//自动释放占用数据
		selReleaseOccupy(param);
		
		// getValueByParams fetches the required keys; RES_NO is then copied from SERIAL_NUMBER
		// because the check and insert beans are handed the same map.
		String serialNum = getValueByParams(param, "SERIAL_NUMBER");
		String getMode = getValueByParams(param, "X_GET_MODE");

		param.put("RES_NO", serialNum);
		// The expiry time comes from the X_GET_MODE value and the trade area, and it is reused for
		// the temporary record, the idle-table update and the returned VALID_TIME.
		String validTime = getOccupyTimeByMode(getMode, param.getString("TRADE_EPARCHY_CODE"));
		
		ResIntfCheckBean checkBean = (ResIntfCheckBean) BeanManager.createBean(ResIntfCheckBean.class);
		ResTempOccupyBean occupyBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
		// The check runs before any write, so a number that fails it leaves no temporary record
		// behind.
		IData resinfo = checkBean.checkResInfo(param);

		param.put("OCCUPY_TYPE_CODE", "0");
		occupyBean.insertTempOccupy(param, validTime);
		
		// Selection passes the computed expiry and false, while preOccupyPhoneNum passes null and
		// true for the same number record.
		MphoneCodeIdleDao.changePhoneIdleByTypeCode(resinfo, validTime, false);
		resinfo.put("VALID_TIME", validTime);
		return resinfo;
	}
	
	/**
	 * 自动释放员工已选占号码
	 * @param param
	 * @throws Exception 
	 */
	public void selReleaseOccupy(IData param) throws Exception
	{
		String staffId = getValueByParams(param, "TRADE_STAFF_ID");
		// Removes every selection-type record held by the calling staff member, so a staff member
		// keeps at most the one number selected last.
		TempOccupyDao.delOccupyMphoneByStaffID(staffId);
	}
	
	/**
	 * 预占指定号码
	 * @param param
	 * @throws Exception 
	 */
	public IData preOccupyPhoneNum(IData param) throws Exception
	{
		String resNo = getValueByParams(param, "SERIAL_NUMBER");
		String staffId = getValueByParams(param, "TRADE_STAFF_ID");
		String depId = getValueByParams(param, "TRADE_DEPART_ID");
		// The user's area is preferred; TRADE_EPARCHY_CODE is read only when USER_EPARCHY_CODE is
		// empty.
		String eparchy = param.getString("USER_EPARCHY_CODE");
		if(StringUtil.isNull(eparchy)){
			eparchy = getValueByParams(param, "TRADE_EPARCHY_CODE");
		}
		
		ResTempOccupyBean occupyBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
		// Looks up the type "0" record this staff member holds for the number; its RES_STATE
		// decides whether the request is a repeat.
		IData occupyInfo = occupyBean.IsExistsTempOccupyByResNo(resNo, "0", staffId);
		String resState = occupyInfo.getString("RES_STATE", "");
		
		if(resState.equals("3"))
		{
			/*号码已经预占则报错*/
			CSAppException.apperr(ResException.RES_PHONE_1004, resNo);
		}
		// The idle record must exist in the chosen area at the current time; otherwise error
		// RES_PHONE_1003 is reported for the number.
		IData phoneInfo = MphoneCodeIdleDao.qryMphoneIdleBySysdate(resNo, eparchy);
		if(null==phoneInfo)
		{
			CSAppException.apperr(ResException.RES_PHONE_1003, resNo);
		}
		//修改空闲表号码状态
		MphoneCodeIdleDao.changePhoneIdleByTypeCode(phoneInfo, null, true);
		// Pre-occupation does not use a mode-derived expiry; it sets this fixed constant.
		String validTime = "2050-12-31 23:59:59";
		// The temporary record is switched to state "3" and restamped with this staff member and
		// department, which useOccupyPhoneNum later requires.
		occupyBean.updateTempOccupy(occupyInfo, "3", validTime, depId, staffId);
		return phoneInfo;
	}
	
	/**
	 * 选占号码占用（实占）
	 * @param param
	 * @throws Exception 
	 */
	public IData useOccupyPhoneNum(IData param) throws Exception
	{
		String resNo = getValueByParams(param, "SERIAL_NUMBER");
		String tradeEparchy = getValueByParams(param, "TRADE_EPARCHY_CODE");
		String routeEparchy = getValueByParams(param, "USER_EPARCHY_CODE");
		String productId = getValueByParams(param, "PRODUCT_ID");
		String staffId = getValueByParams(param, "TRADE_STAFF_ID");
		String depId = getValueByParams(param, "TRADE_DEPART_ID");
		String simNo = getValueByParams(param, "IMSI");
		String cardNo = getValueByParams(param, "SIM_CARD_NO");
		
		
		String agentId = "";
		String cityCode = "";
		String strTagChar = "0";
		String strNumOpenCheckFlag = "0";

		//检查占号选号信息
		IDataset occupyInfos = TempOccupyDao.qryInfoByResNoAndStaff(resNo, "0", staffId);
		
		// A missing or empty result for this number and staff member is reported as RES_PHONE_1005
		// with "number[staff]" in the message.
		if(null==occupyInfos ||occupyInfos.size()<1)
		{
			CSAppException.apperr(ResException.RES_PHONE_1005, resNo+"["+staffId+"]");
		}
		IData occupyInfo = occupyInfos.getData(0);
		// Only the first matching record is checked, and its RES_STATE_CODE must be "3", the state
		// preOccupyPhoneNum writes.
		String resState = occupyInfo.getString("RES_STATE_CODE", "");
		if(!resState.equals("3"))
		{
			//只能实占已经预占的情况
			CSAppException.apperr(ResException.RES_PHONE_1005, resNo+"["+resState+"]");
		}
		
		// The idle record is read by the user's area here, not by the trade area.
		IData phoneInfo = MphoneCodeIdleDao.qryMphoneIdleBySysdate(resNo, routeEparchy);
		if(null==phoneInfo)
		{
			CSAppException.apperr(ResException.RES_PHONE_1005, resNo+"["+routeEparchy+"]");
		}
		
		// TAG_CHAR stays "0" when no BRN_NUMCHKMODE tag exists for the trade area.
		IData idcodeInfo = TagDao.queryTagByCode(tradeEparchy, "BRN_NUMCHKMODE", "BRN");
		if(idcodeInfo!=null)
			strTagChar = idcodeInfo.getString("TAG_CHAR");
		
		/*校验号码的占用方式是否符合要求*/
		IData numOpenCheckparaInfo = ResParaDao.getCommAssignParaSingleInfo(tradeEparchy, 1003, "NUM_OPEN_CHECK_MODE", "0");
		// A missing NUM_OPEN_CHECK_MODE parameter is reported as RES_PHONE_1209.
		if(numOpenCheckparaInfo==null){
			CSAppException.apperr(ResPhoneException.RES_PHONE_1209);
		}
		strNumOpenCheckFlag = numOpenCheckparaInfo.getString("PARA_VALUE1");
		// Example: flag "0" with tag "1" takes CITY_CODE and STOCK_ID from the number record as
		// they are, even if empty. Flag "0" with tag "3", or flag "1" with any tag, takes the next
		// branch, where empty values fall back to the trade city and department. Flag "2" with tag
		// "0" matches neither branch and reports RES_COMMON_9039.
		if("0".equals(strNumOpenCheckFlag) && ("0".equals(strTagChar) || "1".equals(strTagChar)) ){
			cityCode = phoneInfo.getString("CITY_CODE");
			agentId = phoneInfo.getString("STOCK_ID");
		}else if("1".equals(strNumOpenCheckFlag) || "3".equals(strTagChar)){
			cityCode = phoneInfo.getString("CITY_CODE");
			agentId = phoneInfo.getString("STOCK_ID");
			
			if(StringUtil.isNull(cityCode)){
				cityCode = param.getString("TRADE_CITY_CODE");
			}
			if(StringUtil.isNull(agentId)){
				agentId = param.getString("TRADE_DEPART_ID");
			}
		}else{
			CSAppException.apperr(ResException.RES_COMMON_9039, "开户号码占用");
		}

		phoneInfo.put("IMSI", simNo);
		phoneInfo.put("SIM_CARD_NO", cardNo);
		// STOCK_ID is overwritten here; its earlier value was already captured into agentId above.
		phoneInfo.put("RES_STATE", "4");
		phoneInfo.put("STOCK_ID", "00004");
		phoneInfo.put("AGENT_ID", agentId);
		phoneInfo.put("CITY_CODE", cityCode);
		phoneInfo.put("PREOPEN_TAG", "1");
		phoneInfo.put("PRODUCT_ID", productId);
		phoneInfo.put("TRADE_STAFF_ID", staffId);
		phoneInfo.put("TRADE_DEPART_ID", depId);
		// The old STOCK_LEVEL is saved into RSRV_TAG2 before it is replaced with "3", so this line
		// must stay before the next one.
		phoneInfo.put("RSRV_TAG2", phoneInfo.getString("STOCK_LEVEL"));
		phoneInfo.put("STOCK_LEVEL", "3");
		phoneInfo.put("OPEN_TIME", TimeUtil.getSysTime());
		
		//信息存入已实占表与信息从临时表和空闲表删除
		MphoneCodeUseDao.insertMphoneUse(phoneInfo);
		// The insert into the in-use table comes first; the number then leaves the idle table by
		// row id.
		MphoneCodeIdleDao.delPhoneByRowID(phoneInfo);
		// The staff member's temporary record is removed, and then every other type "0" record for
		// the same number is cleared as well.
		TempOccupyDao.delOccupyByRowID(occupyInfo);
		//清除其他预占资源
		TempOccupyDao.delOccupyByTypeNum(resNo, "0");
		
		return phoneInfo;
	}
}
