/*
 * Copies the visiting staff member's eparchy, city, department and staff id into a parameter map
 * under the TRADE_ keys, and strips some of them out again. Both eparchy keys receive the same
 * staff eparchy code.
 */
package com.valvalio.rescommon.common.util;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.IData;

public class CommonParamSetUtil {

    public static void setCommonParam(IData p_param, BizVisit visit) throws Exception {
        p_param.put("ROUTE_EPARCHY_CODE", visit.getStaffEparchyCode());
        p_param.put("TRADE_EPARCHY_CODE", visit.getStaffEparchyCode());
        p_param.put("TRADE_CITY_CODE", visit.getCityCode());
        p_param.put("TRADE_DEPART_ID", visit.getDepartId());
        p_param.put("TRADE_STAFF_ID", visit.getStaffId());
    }

    /**
     * Only city, department and staff keys are removed; ROUTE_EPARCHY_CODE and TRADE_EPARCHY_CODE
     * stay in the map after this call.
     */
    public static void removeCommonParam(IData p_param) throws Exception {
        p_param.remove("TRADE_CITY_CODE");
        p_param.remove("TRADE_DEPART_ID");
        p_param.remove("TRADE_STAFF_ID");
    }
}
