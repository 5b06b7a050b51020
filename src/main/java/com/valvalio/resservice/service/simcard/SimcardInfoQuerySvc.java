/*
 * Builds query criteria for SIM card resource lookups and passes them, with the current
 * pagination, to SimcardInfoQueryBean. Most methods fill the caller's map in place with resource
 * type "1" before delegating, and all but one of those take the region from the logged-in staff
 * member's visit. Any same-named keys the caller sent are replaced. querySimcardDouble is the
 * exception and passes the map through unchanged.
 */
package com.valvalio.resservice.service.simcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.simcard.SimcardInfoQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimcardInfoQuerySvc extends ResBizService
{
    /**
     * 查询SIM卡资源
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset querySimcardInfo(IData param) throws Exception
    {
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("RES_TYPE_CODE", "1");
        // COMPARE_RES_TYPE_CODE is looked up through ParaUtilBean for the staff region and type
        // "1", alongside the fixed RES_TYPE_CODE.
        param.put("COMPARE_RES_TYPE_CODE", ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), "1"));
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // 初始化bean
        SimcardInfoQueryBean simcardbean = BeanManager.createBean(SimcardInfoQueryBean.class);
        // X_GET_MODE picks the search key. "1" drops the number range X_RES_NO_S/X_RES_NO_E so the
        // query runs on STOCK_ID, and "0" drops STOCK_ID so it runs on the range. Any other value,
        // or none, leaves all three keys in place.
        String mode = param.getString("X_GET_MODE");
        if ("1".equals(mode))
        {
            param.remove("X_RES_NO_E");
            param.remove("X_RES_NO_S");
        }
        else if ("0".equals(mode))
        {
            param.remove("STOCK_ID");
        }
        return simcardbean.querySimcardInfo(param, getPagination());
    }

    public IDataset querySimcardInfoByNum(IData param) throws Exception
    {
        IData inparam = new DataMap();
        inparam.put("TAB_NAME", "TD_M_MOFFICE");
        inparam.put("SQL_REF", "SEL_BY_NUM");
        inparam.put("SERIAL_NUMBER", param.getString("SERIAL_NUMBER"));
        // Unlike the other queries here, the region is a fixed code rather than the staff
        // member's, and SERIAL_NUMBER stays in param as the caller gave it.
        param.put("TRADE_EPARCHY_CODE", "ZZZZ");
        param.put("RES_TYPE_CODE", "1");
        SimcardInfoQueryBean bean = BeanManager.createBean(SimcardInfoQueryBean.class);
        return bean.querySimcardInfoByNum(param, getPagination());
    }

    /**
     * 查询SIM卡资源
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset querySimcardDouble(IData param) throws Exception
    {
        SimcardInfoQueryBean bean = BeanManager.createBean(SimcardInfoQueryBean.class);
        return bean.querySimcardDouble(param, getPagination());
    }

    /**
     * 按员工所在地州查询SIM卡资源
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset querySimcardInfoEparchy(IData param) throws Exception
    {
        // This uses the same criteria setup as querySimcardInfo but without the X_GET_MODE
        // pruning, so range and stock keys reach the bean together if both are sent.
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("RES_TYPE_CODE", "1");
        param.put("COMPARE_RES_TYPE_CODE", ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), "1"));
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // 初始化bean
        SimcardInfoQueryBean simcardbean = BeanManager.createBean(SimcardInfoQueryBean.class);
        return simcardbean.querySimcardInfoEparchy(param, getPagination());
    }
}
