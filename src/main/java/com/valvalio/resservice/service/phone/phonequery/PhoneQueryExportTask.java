/*
 * Export executor for the phone number query. It first renames the prefixed form fields to plain
 * query keys, then runs the unpaged export query. Each row then gets a readable pool name and
 * stock name looked up from static tables.
 */
package com.valvalio.resservice.service.phone.phonequery;

import com.valvalio.biz.impexp.ExportTaskExecutor;
import com.valvalio.biz.util.StaticUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.phone.phonequery.PhoneNumberQueryBean;
import com.valvalio.service.bean.BeanManager;

import java.util.Iterator;

public class PhoneQueryExportTask extends ExportTaskExecutor {

    /**
     * Nothing needs setting up here, because all of the work happens in executeExport.
     */
    @Override
    public void initialize(IData param) throws Exception {
    }

    @Override
    public IDataset executeExport(IData param, Pagination PageInfo) throws Exception {
        PhoneNumberQueryBean bean = (PhoneNumberQueryBean) BeanManager.createBean(PhoneNumberQueryBean.class);
        IData data = dealPreFix(param);
        IDataset result = bean.queryexportPhoneNumberQuery(data);

        IDataset newResult = new DatasetList();
        for (int i = 0; i < result.size(); i++) {
            IData oldData = result.getData(i);
            // POOL_CODE is looked up in TD_M_POOL and STOCK_ID in TD_M_DEPART, both through the
            // "res" data source. Each row is changed in place before it is added to the new list.
            oldData.put("POOL_NAME", StaticUtil.getStaticValueDataSource(this.getVisit(), "res", "TD_M_POOL", "POOL_CODE", "POOL_NAME", oldData.getString("POOL_CODE")));
            oldData.put("STOCK_NAME", StaticUtil.getStaticValueDataSource(this.getVisit(), "res", "TD_M_DEPART", "DEPART_ID", "DEPART_NAME", oldData.getString("STOCK_ID")));
            newResult.add(oldData);
        }
        return newResult;
    }

    //拼接过滤字段
    public IData dealPreFix(IData param) throws Exception {
        Iterator it = param.keySet().iterator();
        IData data = new DataMap();
        String pre_fix = param.getString("PREFIX");
        // Starts with a full copy, so keys without the prefix are passed through unchanged.
        data.putAll(param);
        while (it.hasNext()) {
            String key = (String) it.next();
            if (param.containsKey(key)) {
                if (key.startsWith(pre_fix)) {
                    data.put(key.substring(pre_fix.length() + 1), param.getString(key));
                }
                if (key.startsWith(pre_fix.substring(0, pre_fix.length() - 1))) {
                    data.remove(key);
                }
            }
        }
        return data;
    }

}
