/*
 * Maintains brand rule parameter records. Queries pass straight to ResParaDao, and
 * dealBrandRuleMaintain dispatches on the request's DEAL_FLAG to an add, edit or delete helper.
 * Each helper stamps the current visit's staff and department onto the data before the single DAO
 * write. Add and edit also stamp the staff's eparchy code.
 */
package com.valvalio.resservice.bean.phone.phoneparameter;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;

public class PhoneParameterBean extends ResBizBean
{
    public IDataset queryBrandRuleMaintain(IData map, Pagination page) throws Exception
    {
        IDataset result = ResParaDao.queryBrandRuleMaintain(map, page);
        return result;
    }

    /**
     * Returns an empty DataMap, and writes nothing, when DEAL_FLAG is missing or is none of ADD,
     * EDIT or DEL.
     */
    public IData dealBrandRuleMaintain(IData map) throws Exception
    {
        IData result = new DataMap();
        if ("ADD".equals(map.getString("DEAL_FLAG")))
            result = addPhoneBrand(map);
        else if ("EDIT".equals(map.getString("DEAL_FLAG")))
            result = editPhoneBrand(map);
        else if ("DEL".equals(map.getString("DEAL_FLAG")))
            result = deletePhoneBrand(map);
        return result;
    }

    private IData deletePhoneBrand(IData map) throws Exception
    {
        String staff_id = getVisit().getStaffId();
        String depart_id = getVisit().getDepartId();
        IDataset temp_length = new DatasetList();
        // MyCheckbox holds the selected rows as list text. For example, "[571,K1,C1,C2,
        // 572,K2,C3,C4]" loses its brackets and splits on comma-space into "571,K1,C1,C2" and
        // "572,K2,C3,C4". Each entry then splits on a bare comma into eparchy, attribute and two
        // codes. Any entry with fewer than four fields makes temp[3] throw.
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
        // All selected rows go to the DAO in one call, and the request map comes back unchanged.
        ResParaDao.delBrandRuleMaintain(temp_length);
        return map;
    }

    private IData editPhoneBrand(IData map) throws Exception
    {
        String staff_id = getVisit().getStaffId();
        String depart_id = getVisit().getDepartId();
        map.put("UPDATE_DEPART_ID", depart_id);
        map.put("STAFF_ID", staff_id);
        map.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        ResParaDao.updBrandRuleMaintain(map);
        return map;
    }

    private IData addPhoneBrand(IData map) throws Exception
    {
        // Works on a copy so the caller's map stays untouched. The copy is also what is returned.
        IData temp_map = new DataMap();
        temp_map.putAll(map);
        // Defaults PARA_ATTR to an empty string when the request lacks it.
        temp_map.put("PARA_ATTR", map.getString("PARA_ATTR", ""));
        temp_map.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        temp_map.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        temp_map.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        ResParaDao.insBrandRuleMaintain(temp_map);
        return temp_map;
    }
}
