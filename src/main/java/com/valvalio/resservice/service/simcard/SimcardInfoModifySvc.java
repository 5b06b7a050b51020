/*
 * Exposes two SIM card resource operations: modifying SIM card data, where the incoming map is
 * first normalized and stamped with the current operator, and listing idle SIM stock for the
 * operator's region. Both paths get a SimcardInfoModifyBean from BeanManager and pass it the
 * caller's own map. Values written here are therefore exactly what the bean sees, and the caller's
 * map is changed in place.
 */
package com.valvalio.resservice.service.simcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.simcard.SimcardInfoModifyBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimcardInfoModifySvc extends ResBizService
{

    /**
     * @Description: 修改SIM卡资料接口
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset modifySimcard(IData param) throws Exception
    {
        // 预处理参数
        preDealParam(param);
        // 初始化bean
        SimcardInfoModifyBean bean = BeanManager.createBean(SimcardInfoModifyBean.class);
        // The bean returns a single result map, which is wrapped in a DatasetList to fit the
        // IDataset return type.
        IData map = bean.modifySimcard(param);
        IDataset dataset = new DatasetList();
        dataset.add(map);
        return dataset;
    }

    private void preDealParam(IData param) throws Exception
    {
        // COST由元转换为分
        String cost = param.getString("COST");
        if (StringUtil.isNotNull(cost))
        {
            // Converts yuan to fen by multiplying the parsed float by 100, e.g. "12.5" becomes
            // "1250.0". A non-numeric COST throws NumberFormatException before any operator fields
            // are added.
            param.put("COST", Float.parseFloat(cost) * 100 + "");
        }
        // 操作部门、地州、员工、时间
        param.put("TRADE_DEPART_ID", getVisit().getDepartId());
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("TRADE_STAFF_ID", getVisit().getStaffId());
        param.put("OPER_TIME", TimeUtil.getSysTime());
        if (StringUtil.isNotNull(param.getString("RES_KIND_CODE")))
        {
            StringUtil.getResKind(param);
        }
    }

    /**
     * 查询sim卡库存信息
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset querySimcardIdleList(IData param) throws Exception
    {
        // The region always comes from the session and replaces any TRADE_EPARCHY_CODE the caller
        // passed. Paging comes from getPagination().
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        SimcardInfoModifyBean simcardAssignBean = BeanManager.createBean(SimcardInfoModifyBean.class);
        return simcardAssignBean.querySimcardIdleList(param, getPagination());
    }
}
