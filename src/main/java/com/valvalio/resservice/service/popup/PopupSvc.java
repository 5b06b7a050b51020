/*
 * Popup service behind several resource lookup dialogs, all served by PopupBean obtained from
 * BeanManager. The department and agent lookups are paged with the inherited pagination. The
 * resource type and kind lookups pass only the request map. The agent lookup may rewrite
 * RES_TYPE_CODE in the caller's map before querying, using the staff's eparchy code from the
 * visit. The two single-value lookups wrap the bean's string answer in a one-row dataset so every
 * method returns an IDataset.
 */
package com.valvalio.resservice.service.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.popup.PopupBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class PopupSvc extends ResBizService
{
    public IDataset getDepartInfo(IData param) throws Exception
    {
        PopupBean bean = (PopupBean) BeanManager.createBean(PopupBean.class);
        return bean.getDepartInfo(param, getPagination());
    }

    public IDataset queryAgentOneCity(IData param) throws Exception
    {
        PopupBean bean = (PopupBean) BeanManager.createBean(PopupBean.class);
        String resTypeCode = param.getString("RES_TYPE_CODE");
        // Looks up the resource type to query with, based on the logged-in staff's eparchy code
        // and the requested type.
        String compareResType = ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(),
                resTypeCode);
        // The original type is kept when the lookup gives a null value. For example, a request
        // with RES_TYPE_CODE "A" whose lookup returns "B" is queried as "B". The caller's param
        // map is changed in place, so the caller sees "B" afterwards.
        if(!StringUtil.isNull(compareResType))
        {
            param.put("RES_TYPE_CODE", compareResType);
        }
        IDataset agentList = bean.queryAgentOneCity(param, getPagination());
        return agentList;
    }

    public IDataset queryResType(IData param) throws Exception
    {
        PopupBean bean = (PopupBean) BeanManager.createBean(PopupBean.class);
        return bean.queryResType(param);
    }

    public IDataset queryResKind(IData param) throws Exception
    {
        PopupBean bean = (PopupBean) BeanManager.createBean(PopupBean.class);
        return bean.queryResKind(param);
    }

    public IDataset getDataNameByDataId(IData param) throws Exception
    {
        PopupBean bean = (PopupBean) BeanManager.createBean(PopupBean.class);
        // The bean returns a plain string. It is wrapped as one row with key DATA_NAMES, so
        // callers always get exactly one row, even if the value is null.
        String dataNames = bean.getDataNameByDataId(param.getString("DATA_ID"));
        IData data = new DataMap();
        data.put("DATA_NAMES", dataNames);
        IDataset dataset = new DatasetList();
        dataset.add(data);
        return dataset;
    }

    public IDataset getDataIdByKind(IData param) throws Exception
    {
        PopupBean bean = (PopupBean) BeanManager.createBean(PopupBean.class);
        // Same one-row wrapping as getDataNameByDataId, with the value under DATA_ID.
        String dataId = bean.getDataIdByKind(param.getString("RES_KIND_CODE"));
        IData data = new DataMap();
        data.put("DATA_ID", dataId);
        IDataset dataset = new DatasetList();
        dataset.add(data);
        return dataset;

    }
}
