/*
 * Moves a number-portability resource record from one state to the next. Each public method first
 * calls checkParam, which checks the request and fills in missing region and staff fields in the
 * caller's map. It then confirms through ResOtherDao.checkPortValid that the record is in the
 * state the operation expects, and writes the new state with updOtherStateByKey. The record's
 * RES_TYPE_CODE is read from the matched row and used as the key for every later write. The
 * transitions are: pre-occupy 1 to 3, pre-release 3 to 1, occupy 3 to 4, occupy-release 4 to 5,
 * and release 3 or 4 to 1.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.bizcommon.util.SysDateMgr;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.exception.ResOtherException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.ResOtherDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

/**
 * 携号转网号码状态操作
 *
 */
public class ResPortIntfBean extends ResBizBean
{

	/**
	 * Changes params in place, so the caller sees the filled-in fields. PRODUCT_ID is always
	 * required. RES_NO is required unless OPER_TYPE is AUTO_GET_RES_NO. Empty EPARCHY_CODE is
	 * copied from TRADE_EPARCHY_CODE. When STAFF_ID is empty, UPDATE_STAFF_ID is set from
	 * TRADE_STAFF_ID. Empty UPDATE_DEPART_ID is copied from TRADE_DEPART_ID.
	 */
	private boolean checkParam(IData params) throws Exception // 预留参数验证和修改
	{
		String productId = params.getString("PRODUCT_ID", "");
		String tradeEparchyCode = params.getString("TRADE_EPARCHY_CODE");
		String tradeStaffId = params.getString("TRADE_STAFF_ID");
		String tradeDepartId = params.getString("TRADE_DEPART_ID");

		String eparchyCode = params.getString("EPARCHY_CODE");
		String staffId = params.getString("STAFF_ID");
		String updateDepartId = params.getString("UPDATE_DEPART_ID");
		
		String resNo = params.getString("RES_NO");
		String operType = params.getString("OPER_TYPE", "");

		if (StringUtil.isNull(productId))
		{
			CSAppException.apperr(ResOtherException.RES_OTHER_8001);
		}

		// Lets autoGetValidPort run without a number, because it sets this flag before calling in.
		if (!"AUTO_GET_RES_NO".equals(operType))
		{
			if (StringUtil.isNull(resNo))
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8002);
			}
		}

		// 统一设置地市和操作工号，方便查询和更新资源时校验
		if (StringUtil.isNull(eparchyCode))
		{
			params.put("EPARCHY_CODE", tradeEparchyCode);
		}

		if (StringUtil.isNull(staffId))
		{
			params.put("UPDATE_STAFF_ID", tradeStaffId);
		}

		if (StringUtil.isNull(updateDepartId))
		{
			params.put("UPDATE_DEPART_ID", tradeDepartId);
		}

		// Only ever returns true. Problems found above are reported through CSAppException.apperr,
		// not through a false result.
		return true;
	}

	/**
	 * Picks an unused port number (state 1) matching product, resource type and region, and
	 * returns the first row found. It returns null only if checkParam returns false, which the
	 * current check never does.
	 */
	public IData autoGetValidPort(IData params) throws Exception
	{
		IData retData = null;
		// Must come before checkParam. It overwrites any OPER_TYPE the caller sent, so an empty
		// RES_NO passes the check.
		params.put("OPER_TYPE", "AUTO_GET_RES_NO"); // 自动取号标识，避免RES_NO为空异常

		if (this.checkParam(params))
		{
			String productId = params.getString("PRODUCT_ID");
			String resTypeCode = params.getString("RES_TYPE_CODE");
			String eparchyCode = params.getString("EPARCHY_CODE");

			IData param = new DataMap();
			param.put("PRODUCT_ID", productId);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("EPARCHY_CODE", eparchyCode);
			param.put("RES_STATE", "1");

			IDataset dataset = ResOtherDao.getValidPort(param);

			if (dataset.size() < 1)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8010);
			}

			// Which row comes first depends on the ordering of the DAO query.
			retData = dataset.getData(0);
		}

		return retData;
	}
	
	/**
	 * Pre-occupies a number: state 1 becomes 3. The caller must already hold a temporary
	 * occupation of the number under the same staff ID. That hold is removed once the state has
	 * changed. Returns an empty map.
	 */
	public IData portPreOccupy(IData params) throws Exception
	{
		if (checkParam(params))
		{
			// 校验携号转网可用状态，1未使用-2释放-3预占-4占用

			String resNo = params.getString("RES_NO");
			String productId = params.getString("PRODUCT_ID");
			String resTypeCode = params.getString("RES_TYPE_CODE");
			String eparchyCode = params.getString("EPARCHY_CODE");			
			String tradeStaffId = params.getString("TRADE_STAFF_ID");
			String tradeDepartId = params.getString("TRADE_DEPART_ID");
			String groupId = params.getString("GROUP_ID");

			IData param = new DataMap();
			param.put("RES_NO", resNo);
			param.put("RES_STATE", "1");
			
			param.put("PRODUCT_ID", productId);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("EPARCHY_CODE", eparchyCode);

			IDataset dataset = ResOtherDao.checkPortValid(param);

			if (dataset.size() < 1)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8010);
			}
			else
			{
				// The stored type replaces the one in the request, so the keyed update and delete
				// below hit the record that was actually matched.
				resTypeCode = dataset.getData(0).getString("RES_TYPE_CODE");
			}

			// 用于校验携转号码是否被占
			param.clear();
			param.put("RES_NO", resNo);
			param.put("RES_TYPE_CODE", resTypeCode);

			// A missing hold raises 8020. A hold owned by another staff member raises 8022, with
			// that staff ID included in the message.
			IData occupySel = TempOccupyDao.checkTempOccupyByNos(param);
			if (occupySel == null)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8020, resNo);
			}
			else
			{
				String occupyStaff = occupySel.getString("OCCUPY_STAFF_ID");
				if(!tradeStaffId.equals(occupyStaff))
				{
					CSAppException.apperr(ResOtherException.RES_OTHER_8022, resNo, occupyStaff);
				}
			}

			param.clear();
			param.put("RES_NO", resNo);

			param.put("RES_TYPE_CODE", resTypeCode);
			// The group ID is kept in the reserved column RSRV_STR6. portOccupy writes the same
			// column.
			param.put("RSRV_STR6", groupId); 
			param.put("RES_STATE", "3");

			param.put("UPDATE_STAFF_ID", tradeStaffId);
			param.put("UPDATE_DEPART_ID", tradeDepartId);
			param.put("UPDATE_DATE", SysDateMgr.getSysTime());

			int[] updateNum = ResOtherDao.updOtherStateByKey(param);

			if (updateNum.length <= 0)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8021, resNo);
			}

			// 释放预占占用，免得重复预占
			param.clear();
			param.put("RES_NO", resNo);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("OCCUPY_STAFF_ID", tradeStaffId);

			boolean isSucc = TempOccupyDao.delTempOccupyByPK(param);
			if (!isSucc)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8021, resNo);
			}
		}

		return new DataMap();
	}

	/**
	 * Undoes a pre-occupation: the record must be in state 3, and it is set back to 1 with
	 * RELEASE_TAG 1, the self-selected marker. A missing record raises 8011, and a failed update
	 * raises 8030.
	 */
	public IData portPreRelease(IData params) throws Exception
	{
		if (checkParam(params))
		{
			// 校验携号转网可用状态，1未使用-2释放-3预占-4占用

			String resNo = params.getString("RES_NO");			
			String tradeStaffId = params.getString("TRADE_STAFF_ID");
			String tradeDepartId = params.getString("TRADE_DEPART_ID");
			
			String productId = params.getString("PRODUCT_ID");
			String resTypeCode = params.getString("RES_TYPE_CODE");
			String eparchyCode = params.getString("EPARCHY_CODE");			

			IData param = new DataMap();
			param.put("RES_NO", resNo);
			param.put("RES_STATE", "3");
			
			param.put("PRODUCT_ID", productId);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("EPARCHY_CODE", eparchyCode);

			IDataset dataset = ResOtherDao.checkPortValid(param);

			if (dataset.size() < 1)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8011, resNo);
			}
			else
			{
				resTypeCode = dataset.getData(0).getString("RES_TYPE_CODE");
			}

			param.clear();
			// The same tag value is used in portRelease, so both release paths mark the number as
			// self-selected.
			param.put("RELEASE_TAG", "1");// 释放号码标记，0-成卡 1-自选
			param.put("RES_NO", resNo);
			param.put("RES_STATE", "1");

			param.put("RES_TYPE_CODE", resTypeCode);

			param.put("UPDATE_STAFF_ID", tradeStaffId);
			param.put("UPDATE_DEPART_ID", tradeDepartId);
			param.put("UPDATE_DATE", SysDateMgr.getSysTime());

			int[] updateNum = ResOtherDao.updOtherStateByKey(param);

			if (updateNum.length <= 0)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8030, resNo);
			}
		}

		return new DataMap();
	}	

	/**
	 * Confirms a pre-occupied number: state 3 becomes 4. The group ID and product ID from the
	 * request are written onto the record. A missing record raises 8012, and a failed update
	 * raises 8040.
	 */
	public IData portOccupy(IData params) throws Exception
	{
		if (checkParam(params))
		{
			// 校验携号转网可用状态，1未使用-2释放-3预占-4占用

			String resNo = params.getString("RES_NO");			
			String tradeStaffId = params.getString("TRADE_STAFF_ID");
			String tradeDepartId = params.getString("TRADE_DEPART_ID");
			String productId = params.getString("PRODUCT_ID");
			String groupId = params.getString("GROUP_ID");
			
			String resTypeCode = params.getString("RES_TYPE_CODE");
			String eparchyCode = params.getString("EPARCHY_CODE");		

			IData param = new DataMap();
			param.put("RES_NO", resNo);
			param.put("RES_STATE", "3");
			
			param.put("PRODUCT_ID", productId);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("EPARCHY_CODE", eparchyCode);

			IDataset dataset = ResOtherDao.checkPortValid(param);

			if (dataset.size() < 1)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8012, resNo);
			}
			else
			{
				resTypeCode = dataset.getData(0).getString("RES_TYPE_CODE");
			}

			param.clear();
			param.put("RES_NO", resNo);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("RES_STATE", "4");
			param.put("RSRV_STR6", groupId);// 归属集团ID
			param.put("PRODUCT_ID", productId);
			param.put("UPDATE_STAFF_ID", tradeStaffId);
			param.put("UPDATE_DEPART_ID", tradeDepartId);
			param.put("UPDATE_DATE", SysDateMgr.getSysTime());

			int[] updateNum = ResOtherDao.updOtherStateByKey(param);

			if (updateNum.length <= 0)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8040, resNo);
			}
		}

		return new DataMap();
	}

	/**
	 * Releases an occupied number: state 4 becomes 5 rather than returning to 1. So portRelease,
	 * which only matches states 3 and 4, will not act on the record afterwards. Errors 8013 and
	 * 8050.
	 */
	public IData portOccupyRelease(IData params) throws Exception
	{
		if (checkParam(params))
		{
			// 校验携号转网可用状态，1未使用-2释放-3预占-4占用

			String resNo = params.getString("RES_NO");			
			String tradeStaffId = params.getString("TRADE_STAFF_ID");
			String tradeDepartId = params.getString("TRADE_DEPART_ID");
			
			String productId = params.getString("PRODUCT_ID");
			String resTypeCode = params.getString("RES_TYPE_CODE");
			String eparchyCode = params.getString("EPARCHY_CODE");		

			IData param = new DataMap();
			param.put("RES_NO", resNo);
			param.put("RES_STATE", "4");
			
			param.put("PRODUCT_ID", productId);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("EPARCHY_CODE", eparchyCode);

			IDataset dataset = ResOtherDao.checkPortValid(param);

			if (dataset.size() < 1)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8013, resNo);
			}
			else
			{
				resTypeCode = dataset.getData(0).getString("RES_TYPE_CODE");
			}

			param.clear();
			param.put("RES_NO", resNo);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("RES_STATE", "5");

			param.put("UPDATE_STAFF_ID", tradeStaffId);
			param.put("UPDATE_DEPART_ID", tradeDepartId);
			param.put("UPDATE_DATE", SysDateMgr.getSysTime());

			int[] updateNum = ResOtherDao.updOtherStateByKey(param);

			if (updateNum.length <= 0)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8050, resNo);
			}
		}

		return new DataMap();
	}

	/**
	 * Releases a number that is either pre-occupied or occupied, setting it back to 1 with
	 * RELEASE_TAG 1. Errors 8014 and 8060.
	 */
	public IData portRelease(IData params) throws Exception
	{
		if (checkParam(params))
		{
			// 校验携号转网可用状态，1未使用-2释放-3预占-4占用

			String resNo = params.getString("RES_NO");			
			String tradeStaffId = params.getString("TRADE_STAFF_ID");
			String tradeDepartId = params.getString("TRADE_DEPART_ID");		
			
			String productId = params.getString("PRODUCT_ID");
			String resTypeCode = params.getString("RES_TYPE_CODE");
			String eparchyCode = params.getString("EPARCHY_CODE");		

			IData param = new DataMap();
			param.put("RES_NO", resNo);
			param.put("RES_STATE", "3");
			// Both allowed states go to checkPortValid, as RES_STATE and RES_STATE1. The query
			// decides how the two are combined.
			param.put("RES_STATE1", "4");
			
			param.put("PRODUCT_ID", productId);
			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("EPARCHY_CODE", eparchyCode);

			IDataset dataset = ResOtherDao.checkPortValid(param);

			if (dataset.size() < 1)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8014, resNo);
			}
			else
			{
				resTypeCode = dataset.getData(0).getString("RES_TYPE_CODE");
			}

			param.clear();
			param.put("RELEASE_TAG", "1");// 释放号码标记，0-成卡 1-自选
			param.put("RES_NO", resNo);

			param.put("RES_TYPE_CODE", resTypeCode);
			param.put("RES_STATE", "1");

			param.put("UPDATE_STAFF_ID", tradeStaffId);
			param.put("UPDATE_DEPART_ID", tradeDepartId);
			param.put("UPDATE_DATE", SysDateMgr.getSysTime());

			int[] updateNum = ResOtherDao.updOtherStateByKey(param);

			if (updateNum.length <= 0)
			{
				CSAppException.apperr(ResOtherException.RES_OTHER_8060, resNo);
			}
		}

		// The result carries no data. Success is shown only by the call returning without an
		// error.
		return new DataMap();
	}
}
