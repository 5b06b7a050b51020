/*
 * Validates that the current session staff may use a given invoice or receipt number, then records
 * the number just before it as that staff's print record. ticketStaffValidate picks the tax
 * number, ticket id and kind from the request and passes them to checkTicket. checkTicket looks up
 * the idle ticket and applies checks by stock level. It then checks operating scope, with the
 * level read from the tag table. printTicketInfo inserts or updates the staff's print row for that
 * kind. Every lookup is scoped by the session's eparchy code.
 */
package com.valvalio.resservice.bean.ticket;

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

public class TicketStaffValidateBean extends ResBizBean {
	/**
	 * Any STAFF_ID already in the passed map is replaced by the session staff id before querying.
	 */
	public IDataset getStaffTicketInfo(IData data) throws Exception {
		data.put("STAFF_ID", getVisit().getStaffId());
		return StaffTicketDao.queryStaffTicketByStaffId(data);
	}

	public IData ticketStaffValidate(IData data) throws Exception {
		String invoice = data.getString("INVOICE");
		String receipt = data.getString("RECEIPT");
		String taxNo = "";
		String ticketId = "";
		String ticketKindCode = "";
		// INVOICE is tested first, so when both flags are "1" the 01 fields win. When neither is
		// "1", all three values stay empty and checkTicket reports the missing tax number.
		if ("1".equals(invoice)) {
			taxNo = data.getString("TAX_NO01");
			ticketId = data.getString("TICKET_ID01");
			ticketKindCode = "01";
		}
		else if ("1".equals(receipt)) {
			taxNo = data.getString("TAX_NO02");
			ticketId = data.getString("TICKET_ID02");
			ticketKindCode = "02";
		}
		checkTicket(taxNo, ticketId, ticketKindCode, getVisit().getStaffId(), getVisit().getDepartId());
		// The recorded number is the entered one minus one, padded back to the entered width:
		// "000120" parses to 120, becomes 119 and is padded to "000119".
		int length = ticketId.length();
		long tempLong = Long.parseLong(ticketId) - 1;
		String tempStr = String.valueOf(tempLong);
		String preTickIdStr = StringUtil.lpad(tempStr, length, '0');
		printTicketInfo(taxNo, preTickIdStr, ticketKindCode, getVisit().getStaffId(), getVisit().getDepartId());
		return new DataMap();
	}

	/**
	 * Keeps one print row per staff and ticket kind. With no row it inserts one, with one row it
	 * updates it, and with more than one it reports RES_TICKET_5022.
	 */
	private void printTicketInfo(String taxNo, String ticketId, String ticketKindCode, String tradeStaffId, String tradeDepartId) throws Exception {
		IData data = new DataMap();
		// 判断是否存在对应的打印信息
		data.put("STAFF_ID", tradeStaffId);
		data.put("RES_KIND_CODE", ticketKindCode);
		// 该部门下的员工有没有打印到该资源种类的发票
		IDataset tempSet = StaffTicketDao.queryStaffTicketByStaffId(data);
		if (tempSet.size() == 0) {
			data.clear();
			data.put("STAFF_ID", tradeStaffId);
			data.put("TICKET_ID", ticketId);
			data.put("TAX_NO", taxNo);
			data.put("RES_TYPE_CODE", String.valueOf(5));
			data.put("RES_KIND_CODE", ticketKindCode);
			data.put("USE_TAG", "0");
			data.put("RES_STATE", "1");
			data.put("UPDATE_STAFF_ID", tradeStaffId);
			data.put("UPDATE_DEPART_ID", tradeDepartId);
			// 添加打印信息
			StaffTicketDao.addStaffPrintInfo(data);
		}
		else if (tempSet.size() == 1) {
			// Updates rewrite ticket id, tax number and RES_STATE, but leave USE_TAG and
			// RES_TYPE_CODE as stored.
			data.clear();
			data.put("STAFF_ID", tradeStaffId);
			data.put("RES_KIND_CODE", ticketKindCode);
			data.put("TICKET_ID", ticketId);
			data.put("TAX_NO", taxNo);
			data.put("RES_STATE", "1");
			data.put("UPDATE_STAFF_ID", tradeStaffId);
			data.put("UPDATE_DEPART_ID", tradeDepartId);

			// 更新打印信息
			StaffTicketDao.updStaffPrintInfo(data);

		}
		else {
			CSAppException.apperr(ResTicketException.RES_TICKET_5022, tradeStaffId, ticketKindCode);
		}
	}

	/**
	 * Blank staffId or departId fall back to the session values. Blank tax number, ticket id or
	 * kind are reported as 5017, 5018 and 5019.
	 */
	private IData checkTicket(String taxNo, String ticketId, String ticketKindCode, String staffId, String departId) throws Exception {
		String tradeCityCode = getVisit().getCityCode();
		String tradeDepartId = getVisit().getDepartId();
		String tradeStaffId = getVisit().getStaffId();
		String tradeEparchyCode = getVisit().getStaffEparchyCode();
		if (StringUtil.isNull(staffId)) {
			staffId = tradeStaffId;
		}
		if (StringUtil.isNull(departId)) {
			departId = tradeDepartId;
		}
		if (StringUtil.isNull(taxNo)) {
			CSAppException.apperr(ResTicketException.RES_TICKET_5017);
		}
		if (StringUtil.isNull(ticketId)) {
			CSAppException.apperr(ResTicketException.RES_TICKET_5018);
		}
		if (StringUtil.isNull(ticketKindCode)) {
			CSAppException.apperr(ResTicketException.RES_TICKET_5019);
		}
		IData input = new DataMap();
		IDataset dataset = null;
		input.put("TAX_NO", taxNo);
		input.put("TICKET_ID", ticketId);
		input.put("RES_KIND_CODE", ticketKindCode);
		dataset = TicketIdleDao.qryTicketByKeyAndNos(input);
		// Exactly one idle ticket must match tax number, ticket id and kind; zero or several
		// matches are reported as 5001.
		if (dataset.size() == 1) {
			IData tempData = dataset.getData(0);
			String ticketStockId = tempData.getString("STOCK_ID", "");
			String ticketCityCode = tempData.getString("CITY_CODE", "");
			String tickeEparchyCode = tempData.getString("EPARCHY_CODE", "");
			String tickStaffId = tempData.getString("RECEIVER_ID", "");
			String tickStockLevel = tempData.getString("STOCK_LEVEL", "");
			// For stock level C, the resource type is PARA_CODE2 of the first parameter row (attr
			// 101, code "5"), defaulting to "5" when there are no rows or the value is blank. That
			// type selects the assign rule for the ticket's stock department.
			if ("C".equals(tickStockLevel)) {
				IDataset tempPara = getResCommParamInfo(tradeEparchyCode, 101, "5", "");
				String resTypeCode = "5";
				if (tempPara.size() > 0) {
					resTypeCode = tempPara.getData(0).getString("PARA_CODE2");
					if (StringUtil.isNull(resTypeCode)) {
						resTypeCode = "5";
					}
				}
				// 检查部门分配规划
				IData tempData1 = checkDepartTicketAssignRule(tradeEparchyCode, ticketStockId, resTypeCode);
				String departKind = tempData1.getString("CODE_TYPE_CODE");
				// 检查部门资源种类数据
				checkTicketDepartKind(tradeEparchyCode, ticketId, taxNo, departKind);
			}
			else if ("E".equals(tickStockLevel)) {
				checkTicketDepartLevel(tradeEparchyCode, ticketId, taxNo, tickStockLevel);
			}
			// Other stock levels skip the department checks. The check level defaults to "0" when
			// no BRN_TICKETCHKMODE tag is configured.
			String tagChar = getResCheckLevel(tradeEparchyCode, "BRN_TICKETCHKMODE");
			// 校验资源操作级别
			checkTickInfoForChecklevel(tradeEparchyCode, tradeCityCode, tradeDepartId, staffId, departId, tickStaffId, ticketId, taxNo, ticketStockId, ticketCityCode, tickeEparchyCode, tagChar);
		}
		else {
			CSAppException.apperr(ResTicketException.RES_TICKET_5001, taxNo, ticketId, ticketKindCode);
		}
		return dataset.getData(0);
	}

	/**
	 * Checks are cumulative by level. Level 5 checks eparchy only. Level 4 adds city. Level 3 is
	 * always rejected with 5000. Level 2 adds stock versus departId. Level 1 adds stock versus
	 * session depart. Level 0 adds the receiver versus staffId. Example: with tag "4" and a staff
	 * privilege of 4, a ticket from another city passes both area checks.
	 */
	private void checkTickInfoForChecklevel(String tradeEparchyCode, String tradeCityCode, String tradeDepartId, String staffId, String departId, String tickStaffId, String ticketId, String taxNo, String ticketStockId, String ticketCityCode, String tickeEparchyCode, String tagChar) throws Exception {
		int dataRightLevel = 0;
		String strDataRightLevel = "";
		// For levels 0 and 1 no privilege is read, so dataRightLevel stays 0 and any eparchy or
		// city mismatch is rejected.
		if (!"0".equals(tagChar) && !"1".equals(tagChar)) {
			strDataRightLevel = StaffPrivUtil.getFieldPrivClass(staffId, "SYS_RES_OperTicketRange");
			if (StringUtil.isNull(strDataRightLevel)) {
				dataRightLevel = 0;
			}
			else if ("SUPERUSR".equals(staffId)) {
				dataRightLevel = 5;
			}
			else {
				dataRightLevel = Integer.parseInt(strDataRightLevel.trim());
			}
		}
		// A non-numeric tag value makes parseInt throw NumberFormatException before the range
		// check runs.
		int tagInt = Integer.parseInt(tagChar);
		if (tagInt < 0 || tagInt > 5) {
			CSAppException.apperr(ResTicketException.RES_TICKET_5004, tagChar);
		}
		if (tagInt <= 5) {
			if (!tickeEparchyCode.equals(tradeEparchyCode)) {
				if (dataRightLevel < 4) {
					CSAppException.apperr(ResTicketException.RES_TICKET_5005, taxNo, ticketId, tickeEparchyCode, tradeEparchyCode);
				}
			}
		}
		if (tagInt <= 4) {
			if (!ticketCityCode.equals(tradeCityCode)) {
				if (dataRightLevel < 4) {
					CSAppException.apperr(ResTicketException.RES_TICKET_5006, taxNo, ticketId, ticketCityCode, tradeCityCode);
				}
			}
		}
		if (tagInt == 3) {
			CSAppException.apperr(ResTicketException.RES_TICKET_5000);
		}
		if (tagInt == 2) {
			// Level 2 compares the ticket's stock with the departId argument, while levels 1 and 0
			// compare it with the session department.
			if (!ticketStockId.equals(departId)) {
				CSAppException.apperr(ResTicketException.RES_TICKET_5007, taxNo, ticketId, ticketStockId, tradeDepartId);
			}
		}
		if (tagInt <= 1) {
			if (!ticketStockId.equals(tradeDepartId)) {
				CSAppException.apperr(ResTicketException.RES_TICKET_5008, taxNo, ticketId, ticketStockId, tradeDepartId);
			}
		}
		if (tagInt == 0) {
			if (!tickStaffId.equals(staffId)) {
				CSAppException.apperr(ResTicketException.RES_TICKET_5009, taxNo, ticketId, tickStaffId, staffId);
			}
		}
	}

	/**
	 * Returns TAG_CHAR of the first active tag row for the eparchy, or "0", the strictest level.
	 */
	private String getResCheckLevel(String tradeEparchyCode, String tagCode) throws Exception {
		// 获取资源校验级别
		IData tagIn = new DataMap();
		tagIn.put("EPARCHY_CODE", tradeEparchyCode);
		tagIn.put("TAG_CODE", tagCode);
		tagIn.put("USE_TAG", "0");
		IDataset tagSet = TagDao.queryTagInfo(tagIn, "SEL_BY_SINGLETAGCODE");
		// 如果为空默认是校验到个人级
		if (tagSet.size() > 0) {
			return tagSet.getData(0).getString("TAG_CHAR");
		}
		else {
			return "0";
		}
	}

	/**
	 * Tickets held at stock level E are allowed only when the OPEN_USE_EPARCHY_TICKET parameter's
	 * PARA_VALUE1 is present and not "0". A missing row or blank value counts as "0" and gives
	 * 5003.
	 */
	private void checkTicketDepartLevel(String tradeEparchyCode, String ticketId, String taxNo, String stockLevel) throws Exception {
		if ("E".equals(stockLevel)) {
			IDataset tempPara2 = getResCommParamInfo(tradeEparchyCode, 1003, "OPEN_USE_EPARCHY_TICKET", "0");
			String cityPubFlag = "0";
			if (tempPara2.size() > 0) {
				cityPubFlag = tempPara2.getData(0).getString("PARA_VALUE1");
				if (StringUtil.isNull(cityPubFlag)) {
					cityPubFlag = "0";
				}
			}
			if ("0".equals(cityPubFlag)) {
				CSAppException.apperr(ResTicketException.RES_TICKET_5003, ticketId, taxNo);
			}
		}
	}

	/**
	 * Only department kind "2" is restricted. It needs OPEN_USE_CITY_TICKET's PARA_VALUE1 to be
	 * other than "0", with missing or blank treated as "0" and reported as 5002.
	 */
	private void checkTicketDepartKind(String tradeEparchyCode, String ticketId, String taxNo, String departKind) throws Exception {
		if ("2".equals(departKind)) {
			IDataset tempPara2 = getResCommParamInfo(tradeEparchyCode, 1003, "OPEN_USE_CITY_TICKET", "0");
			String cityPubFlag = "0";
			if (tempPara2.size() > 0) {
				cityPubFlag = tempPara2.getData(0).getString("PARA_VALUE1");
				if (StringUtil.isNull(cityPubFlag)) {
					cityPubFlag = "0";
				}
			}
			if ("0".equals(cityPubFlag)) {
				CSAppException.apperr(ResTicketException.RES_TICKET_5002, ticketId, taxNo);
			}
		}

	}

	/**
	 * Looks up the assign rule for the ticket's stock department. With no rows it reports 5011;
	 * otherwise the first row supplies CODE_TYPE_CODE.
	 */
	private IData checkDepartTicketAssignRule(String tradeEparchyCode, String stockId, String resTypeCode) throws Exception {
		IData tempIn1 = new DataMap();
		tempIn1.put("DEPART_ID", stockId);
		tempIn1.put("EPARCHY_CODE", tradeEparchyCode);
		tempIn1.put("RES_TYPE_CODE", resTypeCode);
		IDataset tempSet1 = AssignRuleDao.queryAssignDepart(tempIn1, "SEL_RES_DEPARTKIND_BY_ID_1");
		if (tempSet1.size() < 1) {
			CSAppException.apperr(ResTicketException.RES_TICKET_5011, tradeEparchyCode, stockId);
		}
		return tempSet1.getData(0);
	}

	/**
	 * Shared parameter lookup: every caller filters by eparchy, attribute and both codes, and
	 * reads only the first returned row.
	 */
	private IDataset getResCommParamInfo(String tradeEparchyCode, int paraAttr, String paraCode1, String paraCode2) throws Exception {
		// 获取公共相关参数信息
		IData commParamIn = new DataMap();
		commParamIn.put("EPARCHY_CODE", tradeEparchyCode);
		commParamIn.put("PARA_ATTR", paraAttr);
		commParamIn.put("PARA_CODE1", paraCode1);
		commParamIn.put("PARA_CODE2", paraCode2);
		commParamIn.put("PARA_VALUE1", "");
		return ResParaDao.queryResCommParamByCode(commParamIn, "SEL_BY_GET_COMMPARA");
	}
}
