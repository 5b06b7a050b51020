/*
 * Maintains special end-fee rule records through ResParaDao with a paged query and
 * specialEndFeeRule, which dispatches on the request's DEAL_FLAG to add, edit or delete. Add first
 * asks the DAO for an existing rule and raises RES_PHONE_1206 via CSAppException when one is
 * found. Otherwise it inserts. Edit and add stamp the visit's staff and department onto the
 * request map itself. Delete builds one key record per selected checkbox row and removes them all
 * in one DAO call.
 */
package com.valvalio.resservice.bean.phone.phoneparameter;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;

public class SpecialEndFeeRuleBean extends ResBizBean
{
    public IDataset querySpecialEndFeeRule(IData map, Pagination page) throws Exception
    {
        IDataset result = ResParaDao.querySpecialEndFeeRule(map, page);
        return result;
    }

    public IData specialEndFeeRule(IData map) throws Exception
    {
        IData result = new DataMap();
        // When DEAL_FLAG is absent or unrecognised, the empty DataMap is returned and the DAO is
        // never called.
        if ("ADD".equals(map.getString("DEAL_FLAG")))
        {
            result = addSpecialEndFeeRule(map);
        }
        else if ("EDIT".equals(map.getString("DEAL_FLAG")))
        {
            result = editSpecialEndFeeRule(map);
        }
        else if ("DEL".equals(map.getString("DEAL_FLAG")))
        {
            result = deleteSpecialEndFeeRule(map);
        }
        return result;
    }

    private IData deleteSpecialEndFeeRule(IData map) throws Exception
    {
        String staff_id = getVisit().getStaffId();
        String depart_id = getVisit().getDepartId();
        IDataset temp_length = new DatasetList();
        // The selection arrives as list text such as "[571,K1,C1,C2, 572,K2,C3,C4]". Removing the
        // brackets and splitting on comma-space yields one row per entry. Splitting each row on a
        // bare comma gives its four key fields, and a shorter row makes temp[3] throw.
        String[] value_code = map.getString("MyCheckbox").replace("[", "").replace("]", "").split(", ");
        for (int i = 0; i < value_code.length; i++)
        {
            IData temp_map = new DataMap();
            String[] temp = value_code[i].split(",");
            temp_map.put("EPARCHY_CODE", temp[0]);
            temp_map.put("PARA_ATTR", temp[1]);
            temp_map.put("PARA_CODE1", temp[2]);
            temp_map.put("PARA_CODE2", temp[3]);
            temp_map.put("UPDATE_DEPART_ID", depart_id);
            temp_map.put("STAFF_ID", staff_id);
            temp_length.add(temp_map);
        }
        // Deletes every parsed row in one call and returns the request map unchanged.
        ResParaDao.delSpecialEndFeeRule(temp_length);
        return map;
    }

    private IData editSpecialEndFeeRule(IData map) throws Exception
    {
        map.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        map.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        // The form sends the validity flag as VALIDATE_FLAG. It is copied to VALID_TAG before the
        // update, which receives the caller's map directly.
        map.put("VALID_TAG", map.getString("VALIDATE_FLAG"));

        ResParaDao.updSpecialEndFeeRule(map);

        return map;
    }

    private IData addSpecialEndFeeRule(IData map) throws Exception
    {
        IData temp = new DataMap();
        temp.putAll(map);
        temp.put("PARA_ATTR", "1032");
        temp.put("PARA_CODE1", "1");
        IDataset ruleInfos = ResParaDao.querySpecialEndFeeRuleExits(map);
        // A non-null, non-empty result means a matching rule already exists. The error is raised
        // and the insert branch is skipped.
        if (ruleInfos!=null && ruleInfos.size()>0)
        {
        	CSAppException.apperr(ResPhoneException.RES_PHONE_1206);
        }
        else
        {
            map.put("UPDATE_STAFF_ID", getVisit().getStaffId());
            map.put("UPDATE_DEPART_ID", getVisit().getDepartId());
            // New rules start with VALID_TAG "0" and the current system date as UPDATE_TIME. These
            // fields are written onto the request map, which is also the return value.
            map.put("VALID_TAG", "0");
            map.put("UPDATE_TIME", TimeUtil.getSysDate());
            ResParaDao.insertSpecialEndFeeRule(map);
        }
        return map;
    }
}
