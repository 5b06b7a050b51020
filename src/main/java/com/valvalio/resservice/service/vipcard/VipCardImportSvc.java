package com.valvalio.resservice.service.vipcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.vipcard.VipCardImportBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class VipCardImportSvc extends ResBizService {
    public IDataset vipcardImport(IData data) throws Exception {
        VipCardImportBean bean = (VipCardImportBean) BeanManager.createBean(VipCardImportBean.class);
        IData resultData = bean.vipcardImport(data);
        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);
        return resultSet;
    }

    public IDataset vipcardInStor(IData data) throws Exception {
        VipCardImportBean bean = (VipCardImportBean) BeanManager.createBean(VipCardImportBean.class);
        // The in-storage call is served by the bean's vipcardImportFile, while vipcardImport uses
        // the bean method of the same name.
        IData resultData = bean.vipcardImportFile(data);
        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);
        return resultSet;
    }

}
