/*
 * Checks and occupies CMNET numbers, passing the request map itself to the DAOs after adding keys
 * to it. getAdminNumInfo confirms the number exists, has state "1", belongs to the trade area and
 * is not in the temporary occupation table, then returns six of its fields. selTempOccupyRes
 * validates the occupy type and, for type "0", writes a temporary record through one of two DAO
 * inserts chosen by the CMNET_MODE parameter. updateCmnetModifyState and cmnetModifyStateInfo
 * update the temporary record and the serial record respectively, and report an error when no row
 * is updated.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.info.SerialOtherDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

/**
 * cmnet资料校验
 *
 */
public class ResCheckVarNumIntBean extends ResBizBean {

	/**
	 * @param param
	 * 资料校验:CMNET
	 * throws Exception
	 */
	public IData getAdminNumInfo(IData param) throws Exception
	{
		
		int iResult=-1;
		String strErrMsg="";
		IDataset paraIDataset = new DatasetList();
		IData data=new DataMap();

		String strTradeEparchyCode = param.getString("TRADE_EPARCHY_CODE");
		String strRouteEparchyCode = param.getString("ROUTE_EPARCHY_CODE");

		if(StringUtil.isNull(strRouteEparchyCode)){
			strRouteEparchyCode = strTradeEparchyCode;
		}

		String strResNo = getValueByParams(param, "RES_NO");
		String strResTypeCode = getValueByParams(param, "RES_TYPE_CODE");
		
		// EPARCHY_CODE is set to the trade area in the shared map before both DAO queries below
		// receive that map.
		param.put("EPARCHY_CODE", strTradeEparchyCode);

		
		/*检查该CMNET编号是否存在且是否归属于这个本地网*/
		IDataset dataset = SerialOtherDao.checkSerialOther(param);

		// An empty result is reported as "does not exist"; otherwise only the first row is
		// examined.
		if (dataset.size() > 0 && dataset!=null)
		{
			IData pData = (IData) dataset.get(0);
			// The state must be "1" and the row's EPARCHY_CODE must equal the trade area, and each
			// failure reports RES_COMMON_9020 with its own message.
			if (!pData.getString("RES_STATE").equals("1"))
			{
				// 该CMNET编号非空闲！
				strErrMsg = "资料校验：该CMNET号[" + strResNo + "]非空闲！";
				CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
			}
			else if (!pData.getString("EPARCHY_CODE").equals( strTradeEparchyCode))
			{
				// 该CMNET编号不是本地网归属！
				strErrMsg = "资料校验：该CMNET号[" + strResNo + "]不归属当前地州！";
				CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
			}
			/*判断该CMNET编号是否在临时占用表中被选占或者被预占
		 	若被预占或被选占提示：已被他人选占或者预占。*/
			IDataset temdataset = TempOccupyDao.getAdminNumInfo(param);
			if(temdataset.size() > 0 && temdataset!=null)
			{
				//该CMNET编号已经被选占或者预占！
				strErrMsg = "资料校验：该资源已经被选占或者预占！[" + ( (IData)temdataset.get(0)).getString("RES_NO") + "]";
				CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
			}
			// The returned map holds only these six fields of the first row.
			data.put("EPARCHY_CODE", pData.getString("EPARCHY_CODE"));
			data.put("RES_NO", pData.getString("RES_NO"));
			data.put("RES_STATE", pData.getString("RES_STATE"));
			data.put("RES_KIND_CODE", pData.getString("RES_KIND_CODE"));
			data.put("CITY_CODE", pData.getString("CITY_CODE"));
			data.put("STOCK_ID", pData.getString("STOCK_ID"));
			return data;
		}
		else
		{
			/*CMNET号不存在！*/
			strErrMsg = "资料校验：该CMNET号[" + strResNo + "]不存在！";
			CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
		}
		return data;
	}


	/**
	 * @param param
	 * 资源选占:CMNET
	 * throws Exception
	 */
	public IData selTempOccupyRes(IData param) throws Exception
	{
		int iResult = -1;
		String strErrMsg = "";
		IData data = new DataMap();


		/*从接口获取参数值*/
		String strTradeEparchyCode = param.getString("TRADE_EPARCHY_CODE");
		String strTradeDepartId = param.getString("TRADE_DEPART_ID");
		String strTradeStaffId = param.getString("TRADE_STAFF_ID");
		String strRouteEparchyCode = param.getString("ROUTE_EPARCHY_CODE");

		String strResTypeCode = getValueByParams(param, "RES_TYPE_CODE");
		String strResNo = getValueByParams(param, "RES_NO");

		if (StringUtil.isNull(strRouteEparchyCode))
		{
			strRouteEparchyCode = strTradeEparchyCode;
		}

		strResTypeCode = getValueByParams(param, "RES_TYPE_CODE");
		// The occupy type must be "0", "2" or "3"; only "0" does any work below, so "2" and "3"
		// return the empty data map.
		String strOccupyTypeCode = getValueByParams(param, "OCCUPY_TYPE_CODE");

		String strPsptId = param.getString("PSPT_ID");
		/*接口参数校验完毕*/

		/*如果是选占,首先判断选占号码类型*/
		if (!strOccupyTypeCode.equals("0") && !strOccupyTypeCode.equals("2") 	&& !strOccupyTypeCode.equals("3"))
		{
			// 选占类型不正确！
			strErrMsg = "资源选占：选占类型不正确！";
			CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
		}

		/*如果是选占*/
		if (strOccupyTypeCode.equals("0"))
		{
			/*获取CMNET选占方式*/
			IData assignData = ResParaDao.getCommAssignParaSingleInfo(strRouteEparchyCode, 1003, "CMNET_MODE", "0");
			// A missing CMNET_MODE parameter for the route area is reported before the resource
			// type is examined.
			if (assignData == null)
			{
				strErrMsg = "资料校验：获取CMNET占用方式参数发生异常！";
				CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
			}
			
			/*如果资源类型是D或L则获取CMNET的选占方式*/
			String strCmnetMode = "";
			// The mode is read only for types "D" and "L". Example: type "D" with an empty
			// PARA_VALUE1 gets mode "1" and goes to insertInfo1. Any other type keeps mode "" and
			// goes to insertInfo.
			if (strResTypeCode.equals("D") || strResTypeCode.equals("L"))
			{
				if (assignData != null)
					strCmnetMode = assignData.getString("PARA_VALUE1");
				else
					strCmnetMode = "1";

				// 如果没有获取到参数,默认这个CMNET的选占方式为资源中心占用.
				if ("".equals(strCmnetMode))
				{
					strCmnetMode = "1";
				}
			}
			
			/*判断是否选占过*/
			IDataset temdataset = TempOccupyDao.getAdminNumInfo(param);

			// The duplicate check runs before the keys below are added, so it sees the map as the
			// caller passed it.
			if (temdataset.size() > 0 && temdataset!=null)
			{
				/*已经选占过则报错*/
				strErrMsg = "资料校验：获取CMNET未已经选占过！";
				CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
				data = temdataset.getData(0);
				return data;
			}
			// Unlike getAdminNumInfo, EPARCHY_CODE here is the route area, and RANDOM_NO carries
			// PSPT_ID into the insert.
			param.put("EPARCHY_CODE", strRouteEparchyCode);
			param.put("RANDOM_NO", strPsptId);
			param.put("OCCUPY_STAFF_ID", strTradeStaffId);
			param.put("OCCUPY_DEPART_ID", strTradeDepartId);
			param.put("CCUPY_DEPART_ID", strTradeDepartId);

			if (strCmnetMode.equals("1"))
			{
				String __strEparchy = "";
				// RSRV_STR2 is added only in mode "1" and holds the route area, or the trade area
				// when the route area is empty.
				if (strRouteEparchyCode.equals(""))
					__strEparchy = strTradeEparchyCode;
				else
					__strEparchy = strRouteEparchyCode;
				/* 资源中心选占则确定本地网号 */
				param.put("RSRV_STR2", __strEparchy);
			}

			if("1".equals(strCmnetMode))
			{
				iResult = TempOccupyDao.insertInfo1(param);
			}
			else
			{
				iResult = TempOccupyDao.insertInfo(param);
			}

		}
		// After an insert, or for types "2" and "3", an empty map is returned.
		return data;
	}


	/**
	 * @param param
	 * 业务预提交－资源状态更新:CMNET
	 * throws Exception
	 * @return IDataset
	 */
	public IDataset updateCmnetModifyState(IData param) throws Exception
	{
		int iResult = -1;
		String strErrMsg = "";
		String strTradeStaffId = param.getString("TRADE_STAFF_ID");
		String strResNo = getValueByParams(param, "RES_NO");
		String strResTypeCode = getValueByParams(param, "RES_TYPE_CODE");

		/*预提交时需要更新资源状态*/
		param.put("OCCUPY_STAFF_ID", "");
		// OCCUPY_STAFF_ID is cleared, state codes "2" and "3" and the staff id in RSRV_STR1 are
		// added, and the map is handed to updatetOccupyByNum.
		param.put("RES_STATE_CODE1", "2");
		param.put("RES_STATE_CODE2", "3");

		param.put("RSRV_STR1", strTradeStaffId);

		iResult = TempOccupyDao.updatetOccupyByNum(param);

		// A count of zero or less is reported with the number and the staff id, since no matching
		// selected record was updated.
		if (iResult <= 0)
		{
			strErrMsg = "资源状态更新不成功，可能该资源未选占或已经被预占！[";
			strErrMsg += strResNo + "][";
			strErrMsg += strTradeStaffId + "]";
			CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
		}
		return new DatasetList();
	}

	/**
	 * @param param
	 * 资源占用信息更新：CMNET
	 * throws Exception
	 */
	public IDataset cmnetModifyStateInfo(IData param) throws Exception
	{
		String strResTypeCode = getValueByParams(param, "RES_NO");
		String strTradeEparchyCode = param.getString("TRADE_EPARCHY_CODE");
		String strTradeStaffId = param.getString("TRADE_STAFF_ID");
		int iCheckTag = param.getInt("X_CHECK_TAG", 0);

		String strParaValue1 = param.getString("PARA_VALUE1", "");

		String strResNo = getValueByParams(param, "RES_NO");
		// A non-empty PARA_VALUE1 is used as the state unchanged. Otherwise X_CHECK_TAG 0 gives
		// "4" and 1 gives "1". Example: X_CHECK_TAG 2 with no PARA_VALUE1 leaves the state "", and
		// that empty state is still written.
		String strResStateCode = "";
		
		strResTypeCode = getValueByParams(param, "RES_TYPE_CODE");

		param.put("EPARCHY_CODE", strTradeEparchyCode);

		/*获得cmnet占用状态*/
		if ("".equals(strParaValue1))
		{
			if (iCheckTag == 0)
			{
				strResStateCode = "4";
			}
			else if (iCheckTag == 1)
			{
				strResStateCode = "1";
			}
		}
		else
		{
			strResStateCode = strParaValue1;
		}
		

		param.put("RES_STATE", strResStateCode);
		param.put("OPER_STAFF_ID", strTradeStaffId);

		// The serial record update must touch at least one row; otherwise RES_COMMON_9020 is
		// reported naming the number.
		int result = SerialOtherDao.occupySerialOtherPort(param);
		if (result <= 0)
		{
			String strErrMsg = "资源状态更新不成功!" + strResNo + "该资源不能占用！";

			CSAppException.apperr(ResException.RES_COMMON_9020, strErrMsg);
		}
		return new DatasetList();
	}
}
