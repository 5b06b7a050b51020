/*
 * Clears number segments. The query method lists candidates page by page. clearPhoneSegment sets
 * NUMSEG_STATUS to "1" on the request and runs the clear update, then writes a segment trade log
 * only when the update returns true. It returns the request map with TRADE_ID on success, or an
 * empty map otherwise.
 */
package com.valvalio.resservice.bean.phone.phonecenadd;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.NumberSegmentDao;

public class PhoneClearPhoneSegmentBean extends ResBizBean
{
    /**
     * 作用：根据传入条件查询已无空闲号码的可清除的地区号段信息列表
     * 
     * @return IDataset
     */
    public IDataset queryClearPhoneSegment(IData data, Pagination pagination) throws Exception
    {
        // Passes the filter map and pagination straight to the segment DAO.
        IDataset queryInfos = NumberSegmentDao.queryClearPhoneSegment(data, pagination);
        return queryInfos;
    }

    /**
     * 
     * 功能：清理号段
     * 
     * @return IData
     */
    public IData clearPhoneSegment(IData data) throws Exception
    {

        //出错返回False
        boolean tag = clearPhoneSegInfo(data);

        IData result = new DataMap();
        if (tag)
        {
            // result stays an empty map when the clear returns false, so a missing TRADE_ID marks
            // failure to the caller.
            result = writeTradeLog(data);
        }

        return result;
    }

    /**
     * 
     * 功能：清理号段日志
     * 
     * @return IData
     */
    private IData writeTradeLog(IData data) throws Exception
    {
        PhoneWriteLog bean = new PhoneWriteLog();
        String tradeId = bean.writeTradeLog(data, "SEG");
        data.put("TRADE_ID", tradeId);
        return data;
    }

    /**
     * 
     * 功能：清除号段更新事物
     * 
     * @return boolean
     */
    private boolean clearPhoneSegInfo(IData data) throws Exception
    {
        // The status is written onto the caller's map before the DAO call, so it is also present
        // in the map later passed to the trade log.
        data.put("NUMSEG_STATUS", "1");
        boolean tag = NumberSegmentDao.clearPhoneSegmentById(data);
        return tag;
    }
}
