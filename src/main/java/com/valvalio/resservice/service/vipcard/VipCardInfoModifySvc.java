package com.valvalio.resservice.service.vipcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.vipcard.VipCardInfoModifyBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class VipCardInfoModifySvc extends ResBizService {
    public IDataset modifyVipCard(IData data) throws Exception {
        VipCardInfoModifyBean bean = (VipCardInfoModifyBean) BeanManager.createBean(VipCardInfoModifyBean.class);
        // Eparchy and department are written only when a province code is set and differs from the
        // staff eparchy code. If the two match, or no province code exists, those keys keep
        // whatever the caller sent.
        if (getVisit().getProvinceCode() != null && !getVisit().getProvinceCode().equals(getVisit().getStaffEparchyCode())) {
            data.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
            data.put("TRADE_DEPART_ID", getVisit().getDepartId());
        }

        data.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
        IData result = bean.modifyVipCardInfo(data);
        log.debug("*********************resultNum:" + result.getString("OPER_NUM"));
        IDataset resultSet = new DatasetList();
        resultSet.add(result);
        return resultSet;
    }

}
