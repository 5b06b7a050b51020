/*
 * Administers fee code rules: it pages through rules, looks up fee sub-items by fee code type, and
 * adds, edits or deletes rules. feeRuleManager picks the add, edit or delete path from DEAL_FLAG.
 * Each write path stamps the current staff and department from the visit before handing rows to
 * FeeCodeTypeDao.
 */
package com.valvalio.resservice.bean.phone.phoneparameter;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.FeeCodeTypeDao;

public class FeeRuleManagerBean extends ResBizBean
{
    public IDataset queryFeeRuleManager(IData map, Pagination page) throws Exception
    {
        // A null or empty EPARCHY_CODE is filled with the staff's own eparchy, and this changes
        // the caller's map in place.
        if (StringUtil.isNull(map.getString("EPARCHY_CODE")))
            map.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        IDataset result = FeeCodeTypeDao.queryFeeRuleManager(map, page);
        return result;
    }

    public IDataset queryFeeSubAjax(IData map) throws Exception
    {
        String fee_code_type_code = map.getString("FEE_CODE_TYPE_CODE");
        IDataset result = new DatasetList();
        // Only type codes "0" and "2" select a query; any other code, including null, returns an
        // empty list.
        if ("0".equals(fee_code_type_code))
        {
            result = FeeCodeTypeDao.queryFeeSubAjax(map);
            return result;
        }
        if ("2".equals(fee_code_type_code))
        {
            result = FeeCodeTypeDao.queryFeeSubAjaxDeposit(map);
            return result;
        }
        return result;
    }

    public IData feeRuleManager(IData map) throws Exception
    {
        IData result = new DataMap();
        // An unknown or missing DEAL_FLAG writes nothing and returns an empty DataMap.
        if ("ADD".equals(map.getString("DEAL_FLAG")))
            result = addFeeRuleManager(map);
        else if ("EDIT".equals(map.getString("DEAL_FLAG")))
            result = editFeeRuleManager(map);
        else if ("DEL".equals(map.getString("DEAL_FLAG")))
            result = deleteFeeRuleManager(map);
        return result;
    }

    private IData deleteFeeRuleManager(IData map) throws Exception
    {
        String staff_id = getVisit().getStaffId();
        String depart_id = getVisit().getDepartId();
        IDataset temp_length = new DatasetList();
        // MyCheckbox is parsed as a bracketed list of "eparchy,rule" pairs: "[0731,101, 0731,102]"
        // loses its brackets, splits on ", " into two entries, and each entry splits on "," into
        // the two keys. An entry without a comma throws on temp[1].
        String[] value_code = map.getString("MyCheckbox").replace("[", "").replace("]", "").split(", ");
        for (int i = 0; i < value_code.length; i++)
        {
            IData temp_map = new DataMap();
            String[] temp = value_code[i].split(",");
            temp_map.put("EPARCHY_CODE", temp[0]);
            temp_map.put("FEE_CODE_RULE_CODE", temp[1]);
            temp_map.put("UPDATE_DEPART_ID", depart_id);
            temp_map.put("UPDATE_STAFF_ID", staff_id);
            temp_length.add(temp_map);
        }
        // Every selected rule goes to the DAO in one batch call.
        FeeCodeTypeDao.delFeeRuleManager(temp_length);
        return map;
    }

    private IData editFeeRuleManager(IData map) throws Exception
    {
        String staff_id = getVisit().getStaffId();
        String depart_id = getVisit().getDepartId();
        map.put("UPDATE_DEPART_ID", depart_id);
        // The staff id is stored under both STAFF_ID and UPDATE_STAFF_ID.
        map.put("STAFF_ID", staff_id);
        map.put("UPDATE_STAFF_ID", staff_id);
        FeeCodeTypeDao.updFeeRuleManager(map);
        return map;
    }

    private IData addFeeRuleManager(IData map) throws Exception
    {
        IData temp_map = new DataMap();
        // Works on a copy, so the caller's map keeps its original values.
        temp_map.putAll(map);
        temp_map.put("EPARCHY_CODE", map.getString("EPARCHY_CODE", getVisit().getStaffEparchyCode()));
        temp_map.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        temp_map.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        // An absent or empty FEE_TYPE_CODE defaults to "0".
        if (map.getString("FEE_TYPE_CODE", "").equals(""))
            temp_map.put("FEE_TYPE_CODE", "0");
        else
            temp_map.put("FEE_TYPE_CODE", map.getString("FEE_TYPE_CODE"));
        temp_map.put("UPDATE_TIME", TimeUtil.getSysTime());
        temp_map.put("VALID_TAG", "0");
        temp_map.put("ORDER_SERIAL", "0");
        temp_map.put("NET_TYPE_CODE", "G");
        temp_map.put("RSRV_STR1", map.getString("LIMIT_FEE"));//保证金封顶金额
        // The fee is scaled by 100 and rounded half-up to a whole number, so "12.345" gives 1234.5
        // and then "1235". A missing or non-numeric value throws.
        temp_map.put("FEE_CODE_FEE", new BigDecimal(map.getString("FEE_CODE_FEE")).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toPlainString());
        FeeCodeTypeDao.insFeeRuleManager(temp_map);
        return temp_map;
    }
}
