/*
 * Manages phone-number segment net-filter rules for the staff member's area. It pages through
 * existing rules, builds and inserts a rule from a start/end serial-number range, and
 * batch-deletes rules picked from a checkbox list. Each write stamps the staff and department from
 * the visit context and passes rows to ExtNumDao, returning the input map with SUCCESS_COUNT
 * added.
 */
package com.valvalio.resservice.bean.phone.phoneparameter;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.ExtNumDao;

public class PhoneSegmentNetFilterBean extends ResBizBean
{
    public IDataset queryPhoneSegmentNetFilter(IData map, Pagination page) throws Exception
    {
        return ExtNumDao.queryPhoneSegmentNetFilter(map, page);
    }

    public IData phoneSegmentNetFilter(IData map) throws Exception
    {
        IData result = new DataMap();
        // EPARCHY_CODE goes into map before it is copied, so both the inserted record and the
        // returned map carry the staff's area.
        map.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        result.putAll(map);
        // The rule code joins "R", the staff id and the current system time, so it differs per
        // staff member and moment.
        String rulecode = "R"+getVisit().getStaffId() + TimeUtil.getSysDate("yyyymmddHHMMSS");
        result.put("PARA_CODE1", map.getString("SERIAL_NUMBER_S"));
        result.put("PARA_CODE2", map.getString("SERIAL_NUMBER_E"));
        result.put("VALID_TAG", "0");
        result.put("PARA_ATTR", "9400");
        result.put("PARA_VALUE1", rulecode);
        result.put("UPDATE_TIME",TimeUtil.getSysTime());
        result.put("UPDATE_STAFF_ID",getVisit().getStaffId());
        result.put("UPDATE_DEPART_ID",getVisit().getDepartId());

        int i = ExtNumDao.insertNumExtByNetFilter(result);
        map.put("SUCCESS_COUNT", i);
        return map;
    }

    public IData delPhoneSegmentNetFilter(IData map) throws Exception
    {
        String staff_id = getVisit().getStaffId();
        String depart_id = getVisit().getDepartId();
        IDataset temp_length = new DatasetList();
        // MyCheckbox is text such as "[A,9400,s1,e1, B,9400,s2,e2]". Brackets are stripped,
        // entries are split on ", ", then each entry is split on plain commas into area,
        // attribute, start and end. An entry with fewer than four fields throws
        // ArrayIndexOutOfBoundsException.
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

        // All rows go to the DAO in one batch call, and SUCCESS_COUNT holds the length of the
        // returned array rather than a sum of its values.
        int[] i = ExtNumDao.delPhoneSegmentNetFilter(temp_length);
        map.put("SUCCESS_COUNT", i.length);
        return map;
    }

}
