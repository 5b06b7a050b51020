/*
 * Maintains mobile PHS frame configuration records through MofficeBean with a paginated query,
 * add, batch delete and modify. Add and modify both scope the request to the caller's staff
 * eparchy code. Both run a conflict check before writing and report RES_OTHERS_6005 when it
 * returns a non-zero count. Writes record the acting staff and department from the visit, but add
 * uses the UPDATE_STAFF_ID and UPDATE_DEPART_ID keys while modify uses STAFF_ID and DEPART_ID.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.phone.phoneother.MofficeBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 移动PHS机框配置
 */
public class MofficeSvc extends ResBizService
{
    /**
     * 查询移动PHS机框配置
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public IDataset queryMoffice(IData data) throws Exception
    {
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        MofficeBean bean = BeanManager.createBean(MofficeBean.class);
        return bean.queryMoffice(data, getPagination());
    }

    /**
     * 新增移动PHS机框配置
     * 
     * @param data
     * @throws Exception
     */
    public void addMoffice(IData data) throws Exception
    {
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        MofficeBean bean = BeanManager.createBean(MofficeBean.class);
        // A count of 1 or more from the id lookup is reported as RES_OTHERS_6004, and this check
        // runs before the conflict check.
        int result = bean.queryMofficeById(data);
        if (result >= 1)
            CSAppException.apperr(ResException.RES_OTHERS_6004);
        int conflict_num = bean.checkMoffice(data);
        if (conflict_num != 0)
            CSAppException.apperr(ResException.RES_OTHERS_6005);
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        // New records start with VALID_TAG and all three RSRV_NUM fields set to the string "0".
        data.put("VALID_TAG", "0");
        data.put("RSRV_NUM1", "0");
        data.put("RSRV_NUM2", "0");
        data.put("RSRV_NUM3", "0");

        if (!bean.addMoffice(data))
            CSAppException.apperr(ResException.RES_OTHERS_6006);
    }

    /**
     * 删除移动PHS机框配置
     * 
     * @param data
     * @throws Exception
     */
    public void delMoffice(IData data) throws Exception
    {
        // DelStr is a comma-separated list of EPARCHY_CODE_MOFFICE_ID tokens. For example,
        // "A1_12,B2_7" yields two rows, (A1, 12) and (B2, 7). Every token needs an underscore, or
        // temp[1] throws ArrayIndexOutOfBoundsException. Any piece after a second underscore is
        // ignored.
        String[] delStr = data.getString("DelStr").split(",");
        IDataset params = new DatasetList();
        String staff_id = getVisit().getStaffId();
        String depart_id = getVisit().getDepartId();
        for (int i = 0; i < delStr.length; i++)
        {
            IData d = new DataMap();
            String[] temp = delStr[i].split("_");
            d.put("EPARCHY_CODE", temp[0]);
            d.put("MOFFICE_ID", temp[1]);
            d.put("UPDATE_DEPART_ID", depart_id);
            d.put("UPDATE_STAFF_ID", staff_id);

            params.add(d);
        }
        MofficeBean bean = BeanManager.createBean(MofficeBean.class);
        bean.delMoffice(params);
    }

    /**
     * 改动移动PHS机框配置
     * 
     * @param data
     * @throws Exception
     */
    public void modifyMoffice(IData data) throws Exception
    {
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        MofficeBean bean = BeanManager.createBean(MofficeBean.class);
        int conflict_num = bean.checkMofficeForModify(data);
        if (conflict_num != 0)
            CSAppException.apperr(ResException.RES_OTHERS_6005);
        data.put("STAFF_ID", getVisit().getStaffId());
        data.put("DEPART_ID", getVisit().getDepartId());
        // Only exactly one updated row counts as success. Zero rows, or more than one, is reported
        // as RES_OTHERS_6007.
        int resultNum = bean.modifyMoffice(data);

        if (resultNum != 1)
            CSAppException.apperr(ResException.RES_OTHERS_6007);
    }
}
