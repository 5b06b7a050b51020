/*
 * Clears temporary phone-number occupations. The query method passes the filter map and paging
 * straight to the temp-occupy DAO. The clear method turns the checkbox string into a list of
 * RES_NO entries and hands that same list to two DAO clear calls: the temp-occupy table first,
 * then the idle number pool.
 */
package com.valvalio.resservice.bean.phone.phonetempoccupyselect;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

public class PhoneTempoccupyClearBean extends ResBizBean
{

    public IDataset queryPhoneTempoccupyClear(IData inData, Pagination pagination) throws Exception
    {
        IDataset queryInfos = TempOccupyDao.queryPhoneTempoccupyClear(inData, pagination);
        return queryInfos;
    }

    public IData phoneTempoccupyClear(IData inData) throws Exception
    {
        getVisit().getStaffId();
        getVisit().getDepartId();
        IDataset value = new DatasetList();
        // The value is parsed as a bracketed list: "[A1,x, B2,y]" loses its brackets and is split
        // on comma-space into "A1,x" and "B2,y", and only the text before each first comma becomes
        // a RES_NO.
        String[] value_code = inData.getString("MyCheckbox").replace("[", "").replace("]", "").split(", ");
        for (int i = 0; i < value_code.length; i++)
        {
            IData input = new DataMap();
            String temp[] = value_code[i].split(",");
            input.put("RES_NO", temp[0]);
            value.add(input);
        }
        TempOccupyDao.clearPhoneInfoBySerial(value);// 资源临时占用表
        MphoneCodeIdleDao.clearPhoneInfoBySerial(value);// 资源池
        return inData;
    }
}
