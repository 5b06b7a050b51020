/*
 * Accepts a SIM card order by stamping the request with the current staff, region and department
 * plus fixed state codes. It then passes the request to SimcardInfoSubmitBean and returns the
 * bean's result map.
 */
package com.valvalio.resservice.service.simcard;

import com.valvalio.common.data.IData;
import com.valvalio.resservice.bean.simcard.SimcardInfoSubmitBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimcardInfoSubmitSvc extends ResBizService
{

    public IData simCardOrderAccept(IData data) throws Exception
    {
        SimcardInfoSubmitBean bean = BeanManager.createBean(SimcardInfoSubmitBean.class);

        // These puts overwrite caller values under the same keys. N_STOCK_ID takes the department
        // id from the visit rather than a stock id sent by the caller.
        data.put("TRADE_STAFF_ID", getVisit().getStaffId());
        data.put("TRADE_STATE", "1");
        data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        data.put("TARGET_STOCK_LEVEL", "E");
        data.put("MANAGE_STATE", "1");
        data.put("AIM_EPARCHY_CODE", "@");
        data.put("N_STOCK_ID", getVisit().getDepartId());
        return bean.simCardOrderAccept(data);
    }
}
