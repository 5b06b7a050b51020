/*
 * Searches idle phone numbers for the current staff member and temporarily occupies a chosen one.
 * The search picks one of eight DAO queries by pool flag, number kind and whether a 9995 parameter
 * row exists, caps rows with a configured maximum, then drops numbers whose last digit matches
 * END_POSITION. Occupying must run in order: load limit parameters into the request map, reject
 * when the department already holds the limit, reject when the number is already held, then write
 * the occupy row. When that row changes, it also marks the idle pool and logs a trade. Every step
 * reads and writes the same request map.
 */
package com.valvalio.resservice.bean.phone.phonetempoccupyselect;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizcommon.util.IDataUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

public class PhoneTempoccupySelectBean extends ResBizBean
{

    /**
     * Fallbacks that setLimitParam uses when the parameter row lacks a column; its empty-result
     * branch writes the same values as literals.
     */
    private final String BIG_SCREEN_CHOOSE_MAXNUM_LIMIT = "3";

    private final String BRN_FREERELEASE = "30";

    private final String BRN_FREESELECT = "30";

    private final String BRN_SCROLLTIME = "1";

    private final String BIG_SCRREN_EPARCHY_INUSE_FLAG = "1";

    private final String BIG_SCRREN_CITY_INUSE_FLAG = "1";

    public IDataset queryPhoneTempoccupySelect(IData data, Pagination pagination) throws Exception
    {
        String key_word = data.getString("RES_NO");
        String res_kind_code = data.getString("RES_KIND_CODE", "");
        // DPART_OR_POOL defaults to "0"; any value other than "0" or "1" matches neither branch
        // below and returns an empty list.
        String depart_pool = data.getString("DPART_OR_POOL", "0");
        String end_position = data.getString("END_POSITION", "");
        // The row cap is looked up for the request's EPARCHY_CODE or the staff's, before
        // EPARCHY_CODE is overwritten with the staff's code below.
        String iMaxNum = getMaxQueryMphoneNum(data.getString("EPARCHY_CODE", getVisit().getStaffEparchyCode()));
        IData inparam = new DataMap();
        inparam.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        inparam.put("PARA_ATTR", "9995");
        inparam.put("PARA_CODE1", "9995");
        // Only whether any row exists is used: a non-empty result switches every branch to the
        // query variant whose name ends in 1.
        IDataset exists = ResParaDao.getMaxQueryMphoneNum(inparam);
        data.put("WP_ROW_NUM", iMaxNum);
        data.put("STOCK_ID", getVisit().getDepartId());
        data.put("STAFF_ID", getVisit().getStaffId());
        data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // The key-word check runs after the parameter lookups, so an empty RES_NO still costs two
        // DAO calls before RES_PHONE_1201 is raised.
        if (StringUtil.isNull(key_word))
        {
            CSAppException.apperr(ResPhoneException.RES_PHONE_1201);
        }
        IDataset resultInfos = new DatasetList();
        if ("0".equals(depart_pool))
        {
            if ("I".equals(res_kind_code) || "J".equals(res_kind_code))
            { // 手机靓号
                if (IDataUtil.isNotEmpty(exists))
                {
                    resultInfos = MphoneCodeIdleDao.queryPhoneTempoccupy21(data, pagination);
                }
                else
                {
                    resultInfos = MphoneCodeIdleDao.queryPhoneTempoccupy2(data, pagination);
                }
            }
            else
            {
                if (IDataUtil.isNotEmpty(exists))
                {
                    resultInfos = MphoneCodeIdleDao.queryPhoneTempoccupy11(data, pagination);
                }
                else
                {
                    resultInfos = MphoneCodeIdleDao.queryPhoneTempoccupy1(data, pagination);
                }
            }
        }
        else if ("1".equals(depart_pool))
        {
            if ("I".equals(res_kind_code) || "J".equals(res_kind_code))
            { // 手机靓号
                if (IDataUtil.isNotEmpty(exists))
                {
                    resultInfos = MphoneCodeIdleDao.queryPhoneTempoccupy41(data, pagination);
                }
                else
                {
                    resultInfos = MphoneCodeIdleDao.queryPhoneTempoccupy4(data, pagination);
                }
            }
            else
            {
                if (IDataUtil.isNotEmpty(exists))
                {
                    resultInfos = MphoneCodeIdleDao.queryPhoneTempoccupy31(data, pagination);
                }
                else
                {
                    resultInfos = MphoneCodeIdleDao.queryPhoneTempoccupy3(data, pagination);
                }
            }
        }
        // Example: END_POSITION "4" removes every number ending in 4; after a removal, i-- keeps
        // the index on the element that shifted into that slot.
        if (!"".equals(end_position))
        {
            for (int i = 0; i < resultInfos.size(); i++)
            {
                IData info = resultInfos.getData(i);
                if (end_position.equals(info.getString("SERIAL_NUMBER").substring(info.getString("SERIAL_NUMBER").length() - 1)))
                {
                    resultInfos.remove(i);
                    i--;
                }
            }
        }
        return resultInfos;
    }

    /**
     * Returns PARA_VALUE1 from the first row of parameter 1135/C for the eparchy, or "1000" when
     * no row is found.
     */
    private String getMaxQueryMphoneNum(String p_eparchyCode) throws Exception
    {
        IDataset dsResult = null;
        String iMaxMphoneNum = "1000"; // 记录一次查询允许查询多少条电话号码
        IData data = new DataMap();
        data.put("EPARCHY_CODE", p_eparchyCode);
        data.put("PARA_ATTR", "1135");
        data.put("PARA_CODE1", "C");
        dsResult = ResParaDao.getMaxQueryMphoneNum(data);
        if (dsResult != null && dsResult.size() > 0)
        {
            IData dmData = dsResult.getData(0);
            if (dmData != null)
            {
                iMaxMphoneNum = dmData.getString("PARA_VALUE1");
            }
        }
        return iMaxMphoneNum;
    }

    /**
     * Always returns null; the outcome is either an exception or the occupy row written at the
     * end.
     */
    public IDataset phoneTempoccupySelect(IData data, Pagination pagination) throws Exception
    {
        // 1.获取系统预留号码相关参数
        this.setLimitParam(data);
        // 2.判断预留资源是否超过预留资源数量
        int icount = this.queryOccupyNum(data);
        // The limit comes from setLimitParam as a string; example: a limit of 3 and 3 numbers
        // already held by the department raises RES_PHONE_1202.
        int maxNum = data.getInt("BIG_SCREEN_CHOOSE_MAXNUM_LIMIT", 3);
        if (icount >= maxNum)
        {
            CSAppException.apperr(ResPhoneException.RES_PHONE_1202, Integer.valueOf(maxNum), data.getString("TRADE_EPARCHY_CODE"), data.getString("TRADE_DEPART_ID"));
        }
        // 3.判断资源是否被占用
        IData occupyData = this.queryOccupyInfo(data);
        // Any row found for the number means it is already occupied, and its holder and valid time
        // are put into the error.
        if (null != occupyData)
        {
            CSAppException.apperr(ResPhoneException.RES_PHONE_1203, occupyData.getString("RES_NO"), occupyData.getString("OCCUPY_DEPART_ID"), occupyData.getString("OCCUPY_STAFF_ID"), occupyData.getString("VALID_TIME"));
        }
        // 4.插入数据到预留资源表
        this.mphonecodeOccupy(data);

        return null;
    }

    // 插入数据到占用资源表
    private int mphonecodeOccupy(IData data) throws Exception
    {
        // The occupy fields go into a copy, so the caller's map keeps its own RES_TYPE_CODE and
        // the other overridden values; OCCUPY_TIME and VALID_TIME both get the current system
        // time.
        IData param = new DataMap();
        param.putAll(data);
        param.put("RES_NO", data.getString("SELECT_NUMBER"));
        param.put("RES_TYPE_CODE", "0");
        param.put("RES_STATE_CODE", "2");
        param.put("OCCUPY_TYPE_CODE", "2");
        param.put("RANDOM_NO", "2");
        param.put("OCCUPY_TIME", TimeUtil.getSysTime());
        param.put("OCCUPY_STAFF_ID", getVisit().getStaffId());
        param.put("OCCUPY_DEPART_ID", getVisit().getDepartId());
        param.put("VALID_TIME", TimeUtil.getSysTime());
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("BRN_FREERELEASE", data.getString("BRN_FREERELEASE", "30"));
        int i = TempOccupyDao.updPhoneInfoBySerial(param);
        // The pool tag and the trade log are written only when the update touched at least one
        // row.
        if (i > 0)
        {
            String tradeId = SeqUtilBean.getTradeId();
            data.put("TRADE_ID", tradeId);
            data.put("SERIAL_NUMBER", data.getString("SELECT_NUMBER"));
            data.put("EPARCHY_CODE", data.getString("EPARCHY_CODE"));

            MphoneCodeIdleDao.updPhoneOccupyTagByTradeId(data);

            PhoneWriteLog bean = new PhoneWriteLog();
            // writeTradeLog replaces TRADE_ID in data with the id it registers when that id is
            // non-empty, so the sequence id above is used only for the pool tag update.
            bean.writeTradeLog(data, "SERIAL");
        }
        return i;
    }

    // 查询是否已经占用
    private IData queryOccupyInfo(IData data) throws Exception
    {
        // This writes RES_NO into the shared request map, not a copy.
        data.put("RES_NO", data.getString("SELECT_NUMBER"));
        IDataset result = TempOccupyDao.queryPhoneInfoByDepart(data);
        if (result != null && result.size() > 0)
        {
            // Only the first matching row is returned, as the holder shown in the error.
            return result.getData(0);
        }
        return null;
    }

    // 查询资源数量
    private int queryOccupyNum(IData data) throws Exception
    {
        IDataset result = TempOccupyDao.queryPhoneNumByDepart(data);
        // The count is the number of rows returned for the request map, which setLimitParam has
        // already filled with the department and eparchy fields.
        return result.size();
    }

    /**
     * Fills the request map with the six limit settings, from the first parameter row or from
     * defaults, and then with the staff and department ids. Each later step of
     * phoneTempoccupySelect relies on these keys.
     */
    private void setLimitParam(IData data) throws Exception
    {
        // Written before the lookup so the eparchy is in the map handed to the DAO.
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        IDataset results = ResParaDao.getTempOccupyParam(data);
        if (results != null && results.size() > 0)
        {
            IData result = results.getData(0);
            String maxNumLimit = result.getString("BIG_SCREEN_CHOOSE_MAXNUM_LIMIT", BIG_SCREEN_CHOOSE_MAXNUM_LIMIT);
            String freeRelease = result.getString("BRN_FREERELEASE", BRN_FREERELEASE);
            String feeSelect = result.getString("BRN_FREESELECT", BRN_FREESELECT);
            String scrollTime = result.getString("BRN_SCROLLTIME", BRN_SCROLLTIME);
            String eparchyInUse = result.getString("BIG_SCRREN_EPARCHY_INUSE_FLAG", "1");
            String cityInUse = result.getString("BIG_SCRREN_CITY_INUSE_FLAG", "1");
            data.put("BIG_SCREEN_CHOOSE_MAXNUM_LIMIT", maxNumLimit);
            data.put("BRN_FREERELEASE", freeRelease);
            data.put("BRN_FREESELECT", feeSelect);
            data.put("BRN_SCROLLTIME", scrollTime);
            data.put("BIG_SCRREN_EPARCHY_INUSE_FLAG", eparchyInUse);
            data.put("BIG_SCRREN_CITY_INUSE_FLAG", cityInUse);
        }
        else
        {
            data.put("BIG_SCREEN_CHOOSE_MAXNUM_LIMIT", "3");
            data.put("BRN_FREERELEASE", "30");
            data.put("BRN_FREESELECT", "30");
            data.put("BRN_SCROLLTIME", "1");
            data.put("BIG_SCRREN_EPARCHY_INUSE_FLAG", "1");
            data.put("BIG_SCRREN_CITY_INUSE_FLAG", "1");
        }
        // These four ids are written whether or not a parameter row was found.
        data.put("TRADE_DEPART_ID", getVisit().getDepartId());
        data.put("TRADE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
    }
}
