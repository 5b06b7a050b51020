/* Stands in for the outside service framework's StaffPrivUtil: staff data rights, from the stand-in's TF_M_STAFF_PRIV. */
package com.valvalio.bizcommon.priv;

import com.valvalio.biz.bean.BizDAO;
import com.valvalio.common.data.IData;

public class StaffPrivUtil {
	/** The class (level) of the staff's data right, or null when the staff does not hold it. */
	public static String getFieldPrivClass(String staffId, String rightCode) throws Exception {
		IData right = new BizDAO().queryByPK("TF_M_STAFF_PRIV", new String[] { "STAFF_ID", "RIGHT_CODE" },
				new String[] { staffId, rightCode });
		return right == null ? null : right.getString("RIGHT_CLASS");
	}
}
