/*
 * Exposes VIP card query and assignment as service calls, each creating a VipCardAssignBean
 * through BeanManager and delegating to it. The query passes this service's pagination along, and
 * both assignment calls wrap the bean's single result record in a one-element dataset.
 */
package com.valvalio.resservice.service.vipcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.vipcard.VipCardAssignBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class VipCardAssignSvc extends ResBizService {
    public IDataset queryVipCard(IData data) throws Exception {
        VipCardAssignBean bean = (VipCardAssignBean) BeanManager.createBean(VipCardAssignBean.class);

        IDataset idata = bean.queryVipCard(data, this.getPagination());
        return idata;
    }

    public IDataset assignVipcard(IData data) throws Exception {
        VipCardAssignBean bean = (VipCardAssignBean) BeanManager.createBean(VipCardAssignBean.class);
        // Writes the current visit's staff eparchy, staff id and department into the request
        // before the bean reads it, marking who performs the assignment.
        data.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        data.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
        data.put("TRADE_DEPART_ID", getVisit().getDepartId());
        IData result = bean.assignVipcardNew(data);
        log.debug("*********************resultNum:" + result.getString("OPER_NUM"));
        IDataset resultSet = new DatasetList();
        resultSet.add(result);
        return resultSet;
    }

    public IDataset assignCard(IData data) throws Exception {
        VipCardAssignBean bean = (VipCardAssignBean) BeanManager.createBean(VipCardAssignBean.class);
        // Makes the same bean call as assignVipcard but adds no visit fields, so any trade fields
        // come only from the incoming data.
        IData result = bean.assignVipcardNew(data);
        IDataset resultSet = new DatasetList();
        resultSet.add(result);
        return resultSet;
    }

}
