/* Stands in for the outside service framework's BizVisit: the caller's login, taken from the input's TRADE_* keys. */
package com.valvalio.biz;

import com.valvalio.common.data.IData;

public class BizVisit {
	private final String staffId;
	private final String departId;
	private final String staffEparchyCode;
	private final String cityCode;
	private final String provinceCode;
	private final String staffName;

	public BizVisit(IData input) {
		staffId = input.getString("TRADE_STAFF_ID");
		departId = input.getString("TRADE_DEPART_ID");
		staffEparchyCode = input.getString("TRADE_EPARCHY_CODE");
		cityCode = input.getString("TRADE_CITY_CODE");
		provinceCode = input.getString("TRADE_PROVINCE_CODE");
		staffName = input.getString("TRADE_STAFF_NAME");
	}

	public String getStaffId() {
		return staffId;
	}

	public String getDepartId() {
		return departId;
	}

	public String getStaffEparchyCode() {
		return staffEparchyCode;
	}

	/** The eparchy of the login; the container logs in at the staff's eparchy. */
	public String getLoginEparchyCode() {
		return staffEparchyCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getStaffName() {
		return staffName;
	}
}
