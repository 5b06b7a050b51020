/*
 * Decides whether the logged-in operator may issue a given invoice, identified by tax number,
 * ticket number and resource kind, and then records that operator's print position.
 * ticketStaffValidate converts the kind code on insert and calls three steps in order. checkTicket
 * checks the inputs, finds the idle ticket, applies the stock-level rules and then applies the
 * configured scope check. checkExistTicket checks that insert or update matches the existing staff
 * record. printTicketInfo then stores the number just before the requested one. Staff, department,
 * city and eparchy for the check all come from the session returned by getVisit.
 */
package com.valvalio.resservice.bean.newticket;

import com.valvalio.bizcommon.priv.StaffPrivUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.exception.ResTicketException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.TagDao;
import com.valvalio.resservice.dao.info.StaffTicketDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;

public class TicketStaffValidateBean extends ResBizBean
{

	/*******************
	 * 查询员工的发票信息
	 *******************/
	public IDataset getStaffTicketInfo(IData param) throws Exception
	{
		// The session staff ID overwrites any STAFF_ID the caller passed, so this only ever
		// returns the current operator's records.
		param.put("STAFF_ID", this.getVisit().getStaffId());
		// 查询员工发票信息
		return StaffTicketDao.queryStaffTicketByStaffId(param);
	}

	/*******************
	 * 员工发票信息验证 - 统一校验发票是否能由该操作员使用
	 *******************/
	public IData ticketStaffValidate(IData param) throws Exception
	{
		// 操作类型, (0:新增, 1:更新)
		String strOperTag = param.getString("OPER_TAG");
		// 发票相关字段
		String strTaxNo = param.getString("TAX_NO");
		// The ticket number must be all digits, because it is parsed as a long further down to
		// work out the previous number.
		String strTicketId = param.getString("TICKET_ID");
		String strResKindCode = param.getString("RES_KIND_CODE");

		// 新增时转换资源类型编码
		if (strOperTag.equals("0"))
		{
			// Only an insert (OPER_TAG "0") converts the kind code. StringUtil.getResKind rewrites
			// RES_KIND_CODE inside this map, and the converted value falls back to "" if the key
			// is gone. On update the code is used exactly as given.
			IData tmpData = new DataMap();
			tmpData.put("RES_KIND_CODE", strResKindCode);
			// 根据编码获得对应业务类型
			StringUtil.getResKind(tmpData);
			// 替换为转换后的编码
			strResKindCode = tmpData.getString("RES_KIND_CODE", "");
		}

		// 检查员工领用的发票是否可以出具
		// 1. 数据库合法性校验
		checkTicket(strTaxNo, strTicketId, strResKindCode, this.getVisit().getStaffId(),
				this.getVisit().getDepartId());
		// 2. 校验员工发票记录是否已存在
		checkExistTicket(strOperTag, strResKindCode, this.getVisit().getStaffId());
		// 3. 计算出上一张发票号(保持原长度, 左补0)
		int iTicketLen = strTicketId.length();
		// The previous number keeps the original width. For example, "00012340" has length 8,
		// gives 12339 and is padded back to "00012339". A non-numeric ID makes Long.parseLong
		// throw NumberFormatException.
		long lTicketId = Long.parseLong(strTicketId) - 1;
		String preTickIdStr = StringUtil.lpad(String.valueOf(lTicketId), iTicketLen, '0');
		// 4. 记录员工打印发票信息
		printTicketInfo(strTaxNo, preTickIdStr, strResKindCode, this.getVisit().getStaffId(), this.getVisit()
				.getDepartId());

		// The result map is empty, so the caller learns of success only because no error was
		// raised.
		return new DataMap();// 返回空结果
	}

	/**
	 * 记录员工打印发票信息
	 * 
	 * @param strTaxNo
	 * @param strTicketId
	 * @param strResKindCode
	 * @param tradeStaffId
	 * @param tradeDepartId
	 * @throws Exception
	 */
	private void printTicketInfo(String strTaxNo, String strTicketId, String strResKindCode, String tradeStaffId,
			String tradeDepartId) throws Exception
	{
		// Staff records are looked up by staff and kind. The number stored is the one before the
		// ticket just validated, passed in by ticketStaffValidate.
		IData inParam = new DataMap();
		inParam.put("STAFF_ID", tradeStaffId);
		inParam.put("RES_KIND_CODE", strResKindCode);
		// 查询员工发票信息
		IDataset staffTicketInfo = StaffTicketDao.queryStaffTicketByStaffId(inParam);

		// No rows means a new record is inserted with resource type "5", USE_TAG "0" and RES_STATE
		// "1". One row means that record is updated by staff and kind. More than one row goes to
		// error 5022.
		if (staffTicketInfo.size() == 0) // 无当前发票
		{
			inParam.clear();
			inParam.put("STAFF_ID", tradeStaffId);
			inParam.put("TICKET_ID", strTicketId);
			inParam.put("TAX_NO", strTaxNo);
			inParam.put("RES_TYPE_CODE", String.valueOf(5));
			inParam.put("RES_KIND_CODE", strResKindCode);
			inParam.put("USE_TAG", "0");
			inParam.put("RES_STATE", "1");
			inParam.put("UPDATE_STAFF_ID", tradeStaffId);
			inParam.put("UPDATE_DEPART_ID", tradeDepartId);
			StaffTicketDao.addStaffPrintInfo(inParam);
		}
		else if (staffTicketInfo.size() == 1) // 已存在员工发票记录
		{
			inParam.clear();
			inParam.put("STAFF_ID", tradeStaffId);
			inParam.put("RES_KIND_CODE", strResKindCode);
			inParam.put("TICKET_ID", strTicketId);
			inParam.put("TAX_NO", strTaxNo);
			inParam.put("RES_STATE", "1");
			inParam.put("UPDATE_STAFF_ID", tradeStaffId);
			inParam.put("UPDATE_DEPART_ID", tradeDepartId);
			StaffTicketDao.updStaffPrintInfo(inParam);
		}
		else
		{
			// 存在多条员工发票记录, STAFF_ID:X, RES_KIND_CODE:X
			CSAppException.apperr(ResTicketException.RES_TICKET_5022, tradeStaffId, strResKindCode);
		}
	}

	/**
	 * 发票合法性校验
	 * 
	 * @param strTaxNo
	 * @param strTicketId
	 * @param strResKindCode
	 * @param strStaffId
	 * @param strDepartId
	 * @throws Exception
	 */
	private IData checkTicket(String strTaxNo, String strTicketId, String strResKindCode, String strStaffId,
			String strDepartId) throws Exception
	{
		// These session values are the operator's own location. The staff and department
		// parameters fall back to them when they are empty.
		String tradeCityCode = this.getVisit().getCityCode();
		String tradeDepartId = this.getVisit().getDepartId();
		String tradeStaffId = this.getVisit().getStaffId();
		String tradeEparchyCode = this.getVisit().getStaffEparchyCode();

		if (StringUtil.isNull(strStaffId)) strStaffId = tradeStaffId;
		if (StringUtil.isNull(strDepartId)) strDepartId = tradeDepartId;

		// 校验基本参数输入完整性
		if (StringUtil.isNull(strTaxNo))
		{
			CSAppException.apperr(ResTicketException.RES_TICKET_5017);
		}

		if (StringUtil.isNull(strTicketId))
		{
			CSAppException.apperr(ResTicketException.RES_TICKET_5018);
		}

		if (StringUtil.isNull(strResKindCode))
		{
			CSAppException.apperr(ResTicketException.RES_TICKET_5019);
		}

		IData inParam = new DataMap();
		inParam.put("TAX_NO", strTaxNo);
		inParam.put("TICKET_ID", strTicketId);
		inParam.put("RES_KIND_CODE", strResKindCode);

		// Exactly one idle ticket must match all three keys. Zero matches, or more than one, both
		// go to error 5001.
		IDataset ticketInfo = TicketIdleDao.qryTicketByKeyAndNos(inParam);
		if (ticketInfo.size() == 1)
		{
			IData ticketData = ticketInfo.getData(0);
			String ticketStockId = ticketData.getString("STOCK_ID", "");
			String ticketCityCode = ticketData.getString("CITY_CODE", "");
			String tickeEparchyCode = ticketData.getString("EPARCHY_CODE", "");
			String tickStaffId = ticketData.getString("RECEIVER_ID", "");
			String tickStockLevel = ticketData.getString("STOCK_LEVEL", "");
			// For a C-level stock, the resource type is read from PARA_CODE2 of common parameter
			// 101/"5", falling back to "5" when there is no row or the value is empty. The stock
			// department's assignment rule for that type gives CODE_TYPE_CODE, which is used as
			// the department kind.
			if ("C".equals(tickStockLevel)) // C级库存
			{
				// 查看是什么类型的部门
				IDataset ticketParamInfo = getResCommParamInfo(tradeEparchyCode, 101, "5", "");
				String resTypeCode = "5";// 默认为5
				if (ticketParamInfo.size() > 0)
				{
					resTypeCode = ticketParamInfo.getData(0).getString("PARA_CODE2");
					if (StringUtil.isNull(resTypeCode)) resTypeCode = "5";
				}
				// 根据部门ID和资源类型查找部门分配规则
				IData ticketAssignRuleInfo = this.checkDepartTicketAssignRule(tradeEparchyCode, ticketStockId,
						resTypeCode);
				String departKind = ticketAssignRuleInfo.getString("CODE_TYPE_CODE");
				// 校验部门类型
				this.checkTicketDepartKind(tradeEparchyCode, strTicketId, strTaxNo, departKind);
			}
			else if ("E".equals(tickStockLevel)) // E级库存
			{
				// 校验E级发票是否允许使用
				this.checkTicketDepartLevel(tradeEparchyCode, strTicketId, strTaxNo, tickStockLevel);
			}

			// 获取发票校验级别
			String tagChar = this.getResCheckLevel(tradeEparchyCode, "BRN_TICKETCHKMODE");

			// tagChar comes from the BRN_TICKETCHKMODE tag and is "0" when no tag row exists. The
			// ticket's own stock, city, eparchy and receiver are compared against both the session
			// and the resolved staff and department.
			this.checkTickInfoForChecklevel(tradeEparchyCode, tradeCityCode, tradeDepartId, strStaffId, strDepartId,
					tickStaffId, strTicketId, strTaxNo, ticketStockId, ticketCityCode, tickeEparchyCode, tagChar);

		}
		else
		{
			// 未找到对应的发票信息, TAX_NO:[X], TICKET_ID:[X], RES_KIND_CODE:[X]
			CSAppException.apperr(ResTicketException.RES_TICKET_5001, strTaxNo, strTicketId, strResKindCode);
		}

		// The caller ignores this row. It is the same row that the checks above were run against.
		IData retICheckTicketData = ticketInfo.getData(0);

		return retICheckTicketData;
	}

	/**
	 * 校验员工发票记录: 新增时不能已存在, 更新时必须已存在
	 * 
	 * @param operTag
	 * @param resKindCode
	 * @param staffId
	 */
	private void checkExistTicket(String operTag, String resKindCode, String staffId) throws Exception
	{
		IData inParam = new DataMap();
		inParam.put("STAFF_ID", staffId);
		inParam.put("RES_KIND_CODE", resKindCode);
		// 查询员工发票信息
		IDataset staffTicketInfo = StaffTicketDao.queryStaffTicketByStaffId(inParam);

		if (operTag.equals("0")) // 插入时
		{
			if (staffTicketInfo.size() > 0) // 已存在员工发票记录
			{
				// 重复初始化, 已存在发票信息, STAFF_ID:X, RES_KIND_CODE:X
				CSAppException.apperr(ResTicketException.RES_TICKET_5201, staffId, resKindCode);
			}
		}
		else if (operTag.equals("1")) // 更新时
		{
			if (staffTicketInfo.size() < 1) // 不存在员工发票记录
			{
				// 查询员工发票信息失败, 发票信息[STAFF_ID:X, RES_KIND_CODE:X]不存在
				CSAppException.apperr(ResTicketException.RES_TICKET_5202, staffId, resKindCode);
			}
		}
	}

	/**
	 * A lower tag means a stricter check, and each level adds tests. Tag 5 checks only the
	 * eparchy. Tag 4 also checks the city. Tag 3 runs those two and then raises 5000. Tag 2 also
	 * requires the stock to equal departId. Tag 1 requires the stock to equal the session
	 * department instead. Tag 0 additionally requires the receiver to be the staff.
	 */
	private void checkTickInfoForChecklevel(String tradeEparchyCode, String tradeCityCode, String tradeDepartId,
			String staffId, String departId, String tickStaffId, String ticketId, String taxNo, String ticketStockId,
			String ticketCityCode, String tickeEparchyCode, String tagChar) throws Exception
	{
		int tagInt;
		int dataRightLevel = 0;

		// With tag 0 or 1, dataRightLevel stays 0. That is below 4, so crossing the eparchy or
		// city is never let through at these levels.
		if ("0".equals(tagChar) || "1".equals(tagChar))
		{
			// tagChar为0或1时不查询员工权限
		}
		else
		{
			// 查询员工发票操作范围权限
			String strDataRightLevel = StaffPrivUtil.getFieldPrivClass(staffId, "SYS_RES_OperTicketRange");
			if (StringUtil.isNull(strDataRightLevel))
			{
				dataRightLevel = 0;
			}
			else
			{
				// SUPERUSR is given level 5 only when the privilege lookup returned a non-empty
				// value; otherwise it gets 0 like anyone else. For other staff, a non-numeric
				// privilege makes parseInt throw NumberFormatException.
				if ("SUPERUSR".equals(staffId))
				{
					dataRightLevel = 5;
				}
				else
				{
					dataRightLevel = Integer.parseInt(strDataRightLevel.trim());
				}
			}
		}
		// A null or non-numeric TAG_CHAR from configuration makes Integer.parseInt throw
		// NumberFormatException before the range check runs.
		tagInt = Integer.parseInt(tagChar);
		// 校验级别必须在0-5之间
		if (tagInt < 0 || tagInt > 5)
		{
			// 系统配置错误, 发票控制标志[TAG_CHAR:X]非法
			CSAppException.apperr(ResTicketException.RES_TICKET_5004, tagChar);
		}

		if (tagInt <= 5)
		{
			// 是否允许跨发票归属地区访问?
			if (!tickeEparchyCode.equals(tradeEparchyCode))
			{
				// A privilege level of 4 or more lifts both the eparchy and the city restriction.
				// For example, with tag 4, privilege "4" and a different city, the ticket passes
				// both checks.
				if (dataRightLevel < 4)
				{
					// 跨地州使用发票, 发票为[TAX_NO:X, TICKET_ID:X]给地州X的用户使用, 但当前操作人所在地州为X，不能操作
					CSAppException.apperr(ResTicketException.RES_TICKET_5005, taxNo, ticketId, tickeEparchyCode,
							tradeEparchyCode);
				}
			}
		}

		if (tagInt <= 4)
		{
			// 是否允许跨发票归属区域使用?
			if (!ticketCityCode.equals(tradeCityCode))
			{
				if (dataRightLevel < 4)
				{
					// 跨地市使用发票, 发票为[TAX_NO:X, TICKET_ID:X]给地市X的用户使用, 但当前操作人所在地市为X，不能操作
					CSAppException.apperr(ResTicketException.RES_TICKET_5006, taxNo, ticketId, ticketCityCode,
							tradeCityCode);
				}
			}
		}

		if (tagInt == 3)// 不支持此校验方式
		{
			CSAppException.apperr(ResTicketException.RES_TICKET_5000);
		}

		// This level compares the stock with the departId argument, which is the session
		// department when the argument was empty. The message, however, reports the session
		// department.
		if (tagInt == 2)
		{
			// 发票库存部门必须与员工部门一致
			if (!ticketStockId.equals(departId))
			{
				// 该发票为[TAX_NO:X, TICKET_ID:X] 属于departId:X 营业区,但当前操作人所在营业区departId:X 不能操作
				CSAppException.apperr(ResTicketException.RES_TICKET_5007, taxNo, ticketId, ticketStockId, tradeDepartId);
			}
		}

		if (tagInt <= 1)
		{
			// 是否允许跨发票归属营业区使用
			if (!ticketStockId.equals(tradeDepartId))
			{
				// 该发票为[TAX_NO:X, TICKET_ID:X] 属于departId:X 营业区,但当前操作人所在营业区departId:X 不能操作
				CSAppException.apperr(ResTicketException.RES_TICKET_5008, taxNo, ticketId, ticketStockId, tradeDepartId);
			}
		}

		if (tagInt == 0)
		{
			// 自己使用自己的发票
			if (!tickStaffId.equals(staffId))
			{
				// 该发票为[TAX_NO:X, TICKET_ID:X] 属于staffId:X 操作员,但当前操作人所工号staffId:X 不能操作
				CSAppException.apperr(ResTicketException.RES_TICKET_5009, taxNo, ticketId, tickStaffId, staffId);
			}
		}
	}

	/**
	 * 获取BOSS营业员发票控制标志
	 * 
	 * @param tradeEparchyCode
	 * @param tagCode
	 * @return
	 * @throws Exception
	 */
	private String getResCheckLevel(String tradeEparchyCode, String tagCode) throws Exception
	{
		// "0", the strictest level, is returned when no active tag row exists for the eparchy.
		String tagChar = "0";
		IData inParam = new DataMap();
		inParam.put("EPARCHY_CODE", tradeEparchyCode);
		inParam.put("TAG_CODE", tagCode);
		inParam.put("USE_TAG", "0");

		IDataset dataset = TagDao.queryTagInfo(inParam, "SEL_BY_SINGLETAGCODE");

		if (dataset.size() > 0)
		{
			tagChar = dataset.getData(0).getString("TAG_CHAR");
		}

		return tagChar;
	}

	/**
	 * 校验E级库存发票是否允许使用
	 * 
	 * @param tradeEparchyCode
	 * @param ticketId
	 * @param taxNo
	 * @param stockLevel
	 * @throws Exception
	 */
	private void checkTicketDepartLevel(String tradeEparchyCode, String ticketId, String taxNo, String stockLevel)
			throws Exception
	{
		// An E-level ticket is usable only when OPEN_USE_EPARCHY_TICKET has a PARA_VALUE1 other
		// than "0". A missing row or an empty value is treated as "0" and raises 5003.
		if ("E".equals(stockLevel))
		{
			IDataset paraInfo = getResCommParamInfo(tradeEparchyCode, 1003, "OPEN_USE_EPARCHY_TICKET", "0");
			String cityPubFlag = "0";
			if (paraInfo.size() > 0)
			{
				cityPubFlag = paraInfo.getData(0).getString("PARA_VALUE1");
				if (StringUtil.isNull(cityPubFlag)) cityPubFlag = "0";
			}
			if ("0".equals(cityPubFlag))
			{
				// 未开放使用地州发票[TICKET_ID:X,TAX_NO:X]
				CSAppException.apperr(ResTicketException.RES_TICKET_5003, ticketId, taxNo);
			}
		}
	}

	/**
	 * 检查部门类型和对应参数的配置
	 * 
	 * @param tradeEparchyCode
	 * @param ticketId
	 * @param taxNo
	 * @param departKind
	 * @throws Exception
	 */
	private void checkTicketDepartKind(String tradeEparchyCode, String ticketId, String taxNo, String departKind)
			throws Exception
	{
		// Only department kind "2" is restricted, and it needs OPEN_USE_CITY_TICKET to be open.
		// Every other kind passes without any parameter lookup.
		if ("2".equals(departKind))
		{
			IDataset paraInfo = getResCommParamInfo(tradeEparchyCode, 1003, "OPEN_USE_CITY_TICKET", "0");
			String cityPubFlag = "0";
			if (paraInfo.size() > 0)
			{
				cityPubFlag = paraInfo.getData(0).getString("PARA_VALUE1");
				if (StringUtil.isNull(cityPubFlag)) cityPubFlag = "0";
			}
			if ("0".equals(cityPubFlag))
			{
				// 未开放使用地市发票[TICKET_ID:X,TAX_NO:X]
				CSAppException.apperr(ResTicketException.RES_TICKET_5002, ticketId, taxNo);
			}
		}
	}

	/**
	 * 检查部门分配规则
	 * 
	 * @param tradeEparchyCode
	 * @param stockId
	 * @param resTypeCode
	 * @throws Exception
	 */
	private IData checkDepartTicketAssignRule(String tradeEparchyCode, String stockId, String resTypeCode)
			throws Exception
	{
		IData inParam = new DataMap();
		inParam.put("DEPART_ID", stockId);
		inParam.put("EPARCHY_CODE", tradeEparchyCode);
		inParam.put("RES_TYPE_CODE", resTypeCode);

		// When several rules match, only the first row's CODE_TYPE_CODE is used by checkTicket.
		IDataset dataset = AssignRuleDao.queryAssignDepart(inParam, "SEL_RES_DEPARTKIND_BY_ID_1");

		if (dataset.size() < 1)
		{
			// 不存在[EPARCHY_CODE=X，DEPART_ID=X]部门分配规则
			CSAppException.apperr(ResTicketException.RES_TICKET_5011, tradeEparchyCode, stockId);
		}

		return dataset.getData(0);
	}

	/**
	 * 查询资源通用参数
	 * 
	 * @param tradeEparchyCode
	 * @param paraAttr
	 * @param paraCode1
	 * @param paraCode2
	 * @throws Exception
	 */
	private IDataset getResCommParamInfo(String tradeEparchyCode, int paraAttr, String paraCode1, String paraCode2)
			throws Exception
	{
		// All parameter lookups go through this one query. PARA_VALUE1 is sent empty, and callers
		// read PARA_VALUE1 or PARA_CODE2 from the first returned row.
		IData inParam = new DataMap();
		inParam.put("EPARCHY_CODE", tradeEparchyCode);
		inParam.put("PARA_ATTR", paraAttr);
		inParam.put("PARA_CODE1", paraCode1);
		inParam.put("PARA_CODE2", paraCode2);
		inParam.put("PARA_VALUE1", "");
		// 查询通用参数
		IDataset dataset = ResParaDao.queryResCommParamByCode(inParam, "SEL_BY_GET_COMMPARA");

		return dataset;
	}
}
