/*
 * Validates and stores a new phone number segment. addPhoneSegment first runs checkMphoneInfo,
 * which needs at least one matching office record and no existing segment found by the overlap
 * query. addSegmentInfo then looks up the single office row for the start and end numbers, splits
 * the resource kind code, and inserts the segment row. A trade log entry is written only when the
 * insert returns a segment id, and its trade id is added to the caller's map, which is what gets
 * returned.
 */
package com.valvalio.resservice.bean.phone.phonecenadd;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.rescommon.ResKindCodeBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.config.MofficeDao;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.info.NumberSegmentDao;

/*
 * 电话号码段新增
 * 
 * */
public class AddPhoneSegmentBean extends ResBizBean
{
    /**
     * 调用类型资源编码转换
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset changeResKindCode(IData param) throws Exception
    {
        // Passes the caller's map straight to ResKindDao.getResKindByNetCode; nothing else in this
        // class calls it.
        return ResKindDao.getResKindByNetCode(param);
    }

    /**
     * 增加电话号段
     * 
     * @param param
     * @return
     */
    public IData addPhoneSegment(IData param) throws Exception
    {
        IData result = new DataMap();
        //号段校验
        checkMphoneInfo(param);
        // Runs after checkMphoneInfo on the same map; the value returned is the caller's own param
        // map with TRADE_ID added, not a new map.
        result = addSegmentInfo(param);
        return result;

    }

    /**
     * 号段入库
     * 
     * @param param
     * @return
     * @throws Exception
     */
    private IData addSegmentInfo(IData param) throws Exception
    {
        IData data = new DataMap();
        IData restree = new DataMap();
        String start_no = param.getString("X_RES_NO_S");
        // Both bounds are read from X_RES_NO_S and X_RES_NO_E, and the same keys are copied again
        // into START_RES_NO and END_RES_NO below.
        String end_no = param.getString("X_RES_NO_E");
        //查询MOFFICE_ID
        IData serInfo = sussMofficeId(start_no, end_no);
        // serInfo is the one office row that sussMofficeId accepted for this range; its MOFFICE_ID
        // and EPARCHY_CODE go onto the new segment.
        String moffice_id = serInfo.getString("MOFFICE_ID");
        String eparchy_code = serInfo.getString("EPARCHY_CODE");
        //获取调用类型
        restree = ResKindCodeBean.splitResKindCode(param.getString("RES_KIND_CODE"));
        //调用类型、资源类型、网络类型编码处理
        data.putAll(param);
        // These puts come after putAll, so the office's eparchy code, the STOCK_ID_NEW value and
        // the split kind codes replace any keys of the same name from the request.
        data.put("EPARCHY_CODE", eparchy_code);
        data.put("STOCK_ID", param.getString("STOCK_ID_NEW"));
        data.put("NUMSEG_STATUS", "1");
        data.put("START_RES_NO", param.getString("X_RES_NO_S"));
        data.put("OPER_NUM", param.getString("NUM"));
        data.put("END_RES_NO", param.getString("X_RES_NO_E"));
        // The three parts of the split RES_KIND_CODE are stored as CODE_TYPE_CODE, RSRV_STR2 (the
        // resource type code) and NET_TYPE_CODE.
        data.put("CODE_TYPE_CODE", restree.getString("RES_KIND_CODE"));
        data.put("RSRV_STR2", restree.getString("RES_TYPE_CODE"));
        data.put("NET_TYPE_CODE", restree.getString("NET_TYPE_CODE"));
        data.put("STAFF_ID_IN", getVisit().getStaffId());
        data.put("MOFFICE_ID", moffice_id);
        data.put("DEPART_ID_IN", getVisit().getDepartId());

        //插入
        String numsegId = NumberSegmentDao.insertNumberSegment(data);

        //成功则写日志
        if (StringUtil.isNotNull(numsegId))
        {
            // NUMSEG_ID is put on data before logging so the log entry refers to the new segment;
            // when the insert returns no id, the whole logging block is skipped and no TRADE_ID is
            // set.
            data.put("NUMSEG_ID", numsegId);
            //增加电话号段成功日志写入
            PhoneWriteLog bean = new PhoneWriteLog();
            String tradeId = bean.writeTradeLog(data, "SEG");
            // The trade id goes onto param rather than data because param is the map this method
            // returns.
            param.put("TRADE_ID", tradeId);
        }

        return param;

    }

    /**
     * 校验号段
     * 
     * @param param
     * @return
     * @throws Exception
     */
    private boolean checkMphoneInfo(IData param) throws Exception
    {
        // The office lookup must return at least one row before the overlap check runs. No office
        // row reports RES_PHONE_1041 and any overlapping segment reports RES_PHONE_1044, both
        // through CSAppException.apperr. true is returned only when an office row exists and no
        // overlap is found.
        IDataset queryInfos = new DatasetList();
        // 地市信息验证
        queryInfos = MofficeDao.queryMofficeIDByAddSegment(param);
        if (queryInfos != null && queryInfos.size() > 0)
        {
            // 电话号段资源段验证
            queryInfos.clear();
            queryInfos = NumberSegmentDao.queryIsExistsCenSegment(param);

            if (queryInfos != null && queryInfos.size() > 0)
            {
                CSAppException.apperr(ResException.RES_PHONE_1044);
            }
            else
            {
                return true;
            }
        }
        else
        {
            CSAppException.apperr(ResException.RES_PHONE_1041);
        }

        return false;
    }

    /**
     * 根据起始、结束号查询mofficeid标签
     * 
     * @param start_no
     * @param end_no
     * @return
     * @throws Exception
     */
    private IData sussMofficeId(String start_no, String end_no) throws Exception
    {
        String moffice_id = "";
        //查询MOFFICE_ID
        IDataset resultInfo = MofficeDao.getPhoneMofficeListBySn(start_no, end_no);
        // Exactly one office row must match the range. Zero rows or a null result reports
        // RES_PHONE_1042, and more than one reports RES_PHONE_1043. The matched row is returned
        // whole, so the caller reads MOFFICE_ID and EPARCHY_CODE from it.
        if (resultInfo != null && resultInfo.size() == 1)
        {
            IData temp = resultInfo.getData(0);
            if (temp.getString("MOFFICE_ID") != null)
            {
                moffice_id = temp.getString("MOFFICE_ID");
            }
            return temp;
        }
        else if (resultInfo == null || resultInfo.size() < 1)
        {
            CSAppException.apperr(ResException.RES_PHONE_1042);

        }
        else if (resultInfo.size() > 1)
        {
            CSAppException.apperr(ResException.RES_PHONE_1043);
        }

        return null;
    }

}
