/*
 * Takes numbers back from a center-assigned segment. phoneCenAssignBack first checks that enough
 * idle numbers remain and copies the range's STOCK_ID onto the request. dealPhoneCenBack then
 * stamps a new trade id and update audit fields, and deletes the idle numbers its query returns.
 * When the batch delete returns a non-empty result, it writes the segment and serial trade logs
 * and marks the segment as taken back. The request map is changed in place throughout and returned
 * with TRADE_ID and SUCCESS_COUNT.
 */
package com.valvalio.resservice.bean.phone.phonecenadd;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.NumberSegmentDao;

/**
 * 中心地市号段回收
 *
 */
public class PhoneCenAssignBackBean extends ResBizBean
{
    /**
     * 
     * 功能：查询可收回的中心地市号段信息
     * 
     * @return IDataset
     */
    public IDataset queryCenSegmentBackInfo(IData data, Pagination pagination) throws Exception
    {
        // Passes the filter map and pagination straight to the segment DAO.
        IDataset queryInfos = NumberSegmentDao.queryCenSegmentBackInfo(data, pagination);
        return queryInfos;
    }

    /**
     * 
     * 功能：号段回收
     * 
     * @return IData
     */
    public IData phoneCenAssignBack(IData data) throws Exception
    {
        IData result = new DataMap();

        // Checked first, so a take-back of more numbers than are idle (COUNTNUM below OPER_NUM) is
        // reported as RES_PHONE_1049 before any query or delete below.
        checkMphoneInfo(data);

        // 查询资源段的STOCK_ID
        IDataset queryInfos = MphoneCodeIdleDao.queryResStockByS(data);
        if (queryInfos != null && queryInfos.size() > 0)
        {
            // Only the first row's STOCK_ID is used; when no row comes back, STOCK_ID keeps
            // whatever value the request held.
            data.put("STOCK_ID", queryInfos.getData(0).getString("STOCK_ID"));
        }
        result = dealPhoneCenBack(data);

        return result;
    }

    /**
     * 
     * 功能：号段回收读写库
     * 
     * @return IData
     */
    @SuppressWarnings("null")
    private IData dealPhoneCenBack(IData data) throws Exception
    {
        // The trade id and audit fields are put on data before the idle-number query and delete,
        // so the deletion, the logs and the segment update all see the same TRADE_ID.
        String tradeId = SeqUtilBean.getTradeId();
        data.put("TRADE_ID", tradeId);
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());

        // 查询可删除的空闲号码
        IDataset IdleInfos = MphoneCodeIdleDao.queryDelResByS(data);
        // Starts as an empty array, so the check below treats finding no idle numbers the same as
        // a delete that returned nothing.
        int[] resultinfo = new int[0];
        if (IdleInfos != null && IdleInfos.size() > 0)
        {
            // 删除所有可收回的空闲号码
            resultinfo = MphoneCodeIdleDao.delPhoneByCenBack(IdleInfos);
        }

        // SUCCESS_COUNT first holds the number of idle rows found, as an int; it is replaced by
        // the string "0" when the delete result is empty.
        data.put("SUCCESS_COUNT", IdleInfos.size());

        if (null != resultinfo && resultinfo.length > 0)
        {
            // The logs are written before the segment status update, and both run only when
            // delPhoneByCenBack returned a non-empty result array.
            writeTradeLog(data, IdleInfos);
            // 更新中心号段表状态为回收
            CenAssignBack(data);
        }
        else
        {
            data.put("SUCCESS_COUNT", "0");
        }
        return data;
    }

    /**
     * 
     * 功能：回收中心号段
     * 
     * @return void
     */
    private void CenAssignBack(IData data) throws Exception
    {
        // 更新所有数据
        NumberSegmentDao.updateCenSegmentByBack(data);
    }

    /**
     * 
     * 功能：回收写日志
     * 
     * @return void
     */
    private void writeTradeLog(IData data, IDataset idleInfos) throws Exception
    {

        // Writes the segment-level trade log, then the per-number serial log, both from the same
        // data map; idleInfos is not read here.
        PhoneWriteLog bean = new PhoneWriteLog();
        //回收电话号段成功日志
        bean.writeTradeLog(data, "SEG");

        //回收电话号段成功流水日志
        bean.writeTradeSerialNumLog(data);

    }

    /**
     * 
     * 功能：验证可收回的号码数量
     * 
     * @return boolean
     */
    private boolean checkMphoneInfo(IData data) throws Exception
    {
        IDataset queryInfos = new DatasetList();
        int icountNum = 0;
        // 验证空闲号码表中该号段可收回数量
        queryInfos = MphoneCodeIdleDao.queryResCountByS(data);
        if (queryInfos != null && queryInfos.size() > 0)
        {
            // COUNTNUM and OPER_NUM default to "0" when missing, so a missing OPER_NUM never fails
            // the check. For example, COUNTNUM 80 with OPER_NUM 100 reports RES_PHONE_1049, while
            // 100 with 100 passes. When the count query returns no rows, no comparison is made and
            // true is returned.
            icountNum = Integer.parseInt(queryInfos.getData(0).getString("COUNTNUM", "0"));
            // 可收回数量小于回收数量则提示
            if (icountNum < Integer.parseInt(data.getString("OPER_NUM", "0")))
            {
                CSAppException.apperr(ResException.RES_PHONE_1049);
            }
        }
        return true;
    }
}
