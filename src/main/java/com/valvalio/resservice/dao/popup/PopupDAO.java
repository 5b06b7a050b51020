/*
 * Two lookups on resource reference tables, both run through ResDao named statements: a criteria
 * search over resource kinds and a single resource-type fetch by code.
 */
package com.valvalio.resservice.dao.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class PopupDAO
{
    public static final Logger log = Logger.getLogger(ResBizBean.class);

    /**
     * 查询资源种类
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset queryResKind(IData param) throws Exception
    {
        return ResDao.qryByCodeParser("TD_S_RESKIND", "SEL_BY_TYPEKIND_LIKE", param);
    }

    public static IData queryResTypeByPk(String resTypeCode) throws Exception
    {
        IData param = new DataMap();
        param.put("RES_TYPE_CODE", resTypeCode);
        IDataset resTypeList = ResDao.qryByCode("TD_S_RESTYPE", "SEL_BY_PK_RESTCODE", param);
        // Yields the first row of the lookup, or null when nothing matched or the result itself is
        // null.
        return (resTypeList != null && resTypeList.size() > 0) ? resTypeList.getData(0) : null;
    }
}
