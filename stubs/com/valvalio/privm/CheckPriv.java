/* Stands in for the outside service framework's CheckPriv: staff rights, from the stand-in's TF_M_STAFF_PRIV. */
package com.valvalio.privm;

import com.valvalio.bizcommon.priv.StaffPrivUtil;

public class CheckPriv {
	/** The class of the staff's data right, or null when the staff does not hold it. */
	public static String checkFieldPermission(String staffId, String rightCode, String rightType) throws Exception {
		return StaffPrivUtil.getFieldPrivClass(staffId, rightCode);
	}

	/** Whether the staff holds the (function) right. */
	public static boolean checkPermission(String staffId, String rightCode, String rightType) throws Exception {
		return StaffPrivUtil.getFieldPrivClass(staffId, rightCode) != null;
	}
}
