/*
 * Reads and writes dispatch-order rows in the TI_C_OLCOMWORK table through ResDao named
 * statements. Reads go by the key pair OLCOM_WORK_ID and DAY, or by trade type. Writes come in
 * three kinds: one of several named insert statements chosen from a trade-type code in the input,
 * a batch insert of rows built in memory, or an update or save keyed by ROWID. Apart from a logger
 * the class keeps no state, so its methods can be called in any order.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.dao.ResDao;

import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;

public class OlComWorkDao {
	public static final Logger log = Logger.getLogger(OlComWorkDao.class);

    /**
     * 通过主键查询综调派单记录
     * 
     * @param param
     * @return Dataset
     * @throws Exception
     */
    public static IDataset getOlComWorkByPK(IData param) throws Exception {
        // Only OLCOM_WORK_ID and DAY are copied into a fresh map, so other keys in param never
        // reach SEL_BY_PK and the caller's map is left unchanged.
        IData tempData = new DataMap();
        tempData.put("OLCOM_WORK_ID", param.getString("OLCOM_WORK_ID"));
        tempData.put("DAY", param.getString("DAY"));
        IDataset qryList = ResDao.qryByCode("TI_C_OLCOMWORK", "SEL_BY_PK", tempData);
        return qryList;
    }

    /**
     * 注册OlcomWork
     *  
     * @param data
     * @return int
     * @throws Exception
     */
    public static int registerOlcomWork(IData data) throws Exception {
        // The fresh map holds only TRADE_ID, TRADE_TYPE_CODE and EPARCHY_CODE, plus the one extra
        // key the chosen branch adds, so nothing else from data reaches the statement.
        IData param = new DataMap();
        param.put("TRADE_ID", data.getString("TRADE_ID"));
        param.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));
        param.put("EPARCHY_CODE", data.getString("EPARCHY_CODE"));
        // The branch is chosen by TRADE_TYPE, while TRADE_TYPE_CODE is only forwarded as a value.
        // A null or unmatched TRADE_TYPE falls to INSERT_OLCLMWORK_BYTEMP. For example, TRADE_TYPE
        // "G9020" adds PHONE_NUMBER and runs INSERT_OLCLMWORK_BYTEMP2.
        if("G9003".equals(data.getString("TRADE_TYPE"))){
        	param.put("START_DATE_U", data.getString("START_DATE_U"));
        	return ResDao.executeUpdateByCodeCode("TI_C_OLCOMWORK", "INSERT_OLCLMWORK_BYTEMP1", param);
        }
        else if("G9017".equals(data.getString("TRADE_TYPE")) || "G9020".equals(data.getString("TRADE_TYPE"))){
        	param.put("PHONE_NUMBER", data.getString("PHONE_NUMBER"));
        	return ResDao.executeUpdateByCodeCode("TI_C_OLCOMWORK", "INSERT_OLCLMWORK_BYTEMP2", param);
        }
        else{
        	return ResDao.executeUpdateByCodeCode("TI_C_OLCOMWORK", "INSERT_OLCLMWORK_BYTEMP", param);
        }
    }
    
    /**
     * 通过卡写卡钥函数, 记录综调写派单 
     *  
     * @param data
     * @return int
     * @throws Exception
     */
    public static int registerOlcomWorkKey(IData data) throws Exception {
        IData param = new DataMap();
        // A result of -1 means that TRADE_TYPE_CODE matched none of G9004, G9010 or G9021, so no
        // statement ran. Unlike registerOlcomWork, this method branches on TRADE_TYPE_CODE and
        // passes the whole data map to the statement.
        int i = -1;
        // These are three separate ifs, but a single code can equal only one of the constants, so
        // at most one statement runs per call and its result is the one returned.
        if ("G9004".equals(data.getString("TRADE_TYPE_CODE"))){
        	i = ResDao.executeUpdateByCodeCode("TI_C_OLCOMWORK", "INSERT_OLCLMWORK_UNKEY", data);
        	if (log.isDebugEnabled())
        		log.debug("有价卡激活操作条数------------------"+i);
        }
        
        if ("G9010".equals(data.getString("TRADE_TYPE_CODE"))){
        	i = ResDao.executeUpdateByCodeCode("TI_C_OLCOMWORK", "INSERT_OLCLMWORK_KEY", data);
        	if (log.isDebugEnabled())
        		log.debug("有价卡去激活操作条数------------------"+i);
        }
        
        if ("G9021".equals(data.getString("TRADE_TYPE_CODE"))){
        	i =  ResDao.executeUpdateByCodeCode("TI_C_OLCOMWORK", "INSERT_OLCLMWORK_DEL", data);
        	if (log.isDebugEnabled())
        		log.debug("有去价卡注销删除操作条数------------------"+i);
        }
        return i;
    }
    
    /**
     * 插入批量流水
     * 
     * @param dataset
     * @throws Exception
     */

    public static void InsOlcomWork(IDataset dataset) throws Exception {
        // TI_C_OLCOMWORK
        IDataset tradeDataset = new DatasetList();
        IData tradeData;
        // One row is built per input record, and all rows are written by a single ResDao.inserts
        // call after the loop. An empty dataset still reaches inserts, with an empty list.
        int count = dataset.size();
        for (int i = 0; i < count; i++) {
            tradeData = new DataMap();
            IData data = dataset.getData(i);
            // The row's OLCOM_WORK_ID is taken from the input's TRADE_ID key, not from an
            // OLCOM_WORK_ID key.
            tradeData.put("OLCOM_WORK_ID", data.getString("TRADE_ID", ""));
            tradeData.put("ORDER_ID", data.getString("ORDER_ID", ""));
            // Only five columns have non-empty defaults: OLCOM_CURNUM and OLCOM_SUM default to
            // "1", SWITCH_ID to "ZHXX", PRIORITY to "50" and OLCOM_STATE to "0". Every other
            // missing value becomes "".
            tradeData.put("OLCOM_CURNUM", data.getString("OLCOM_CURNUM", "1"));           
            tradeData.put("OLCOM_SUM", data.getString("OLCOM_SUM", "1"));
            tradeData.put("SWITCH_ID", data.getString("SWITCH_ID", "ZHXX"));
            tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE", ""));
            tradeData.put("CON_EXEC_FLAG", data.getString("CON_EXEC_FLAG", ""));
            tradeData.put("PRODUCT_ID", data.getString("PRODUCT_ID", ""));
            tradeData.put("SERIAL_NUMBER", data.getString("SERIAL_NUMBER", ""));
            tradeData.put("IMSI", data.getString("IMSI", ""));
            // REFER_TIME and EXEC_TIME always take the current system time and ignore any values
            // in the input. Each row reads the time again, so rows in one batch can carry slightly
            // different times.
            tradeData.put("REFER_TIME", TimeUtil.getSysTime());
            tradeData.put("EXEC_TIME", TimeUtil.getSysTime());
            tradeData.put("PRIORITY", data.getString("PRIORITY", "50"));
            tradeData.put("OLCOM_STATE", data.getString("OLCOM_STATE", "0"));
            tradeData.put("WOGET_TIME", data.getString("WOGET_TIME", ""));
            tradeData.put("AUTO_FINISH_TIME", data.getString("AUTO_FINISH_TIME", ""));
            tradeData.put("MAN_FINISH_TIME", data.getString("MAN_FINISH_TIME", ""));
            tradeData.put("SLA_INFO", data.getString("SLA_INFO", ""));
            tradeData.put("WO_CMD_COUNT", data.getString("WO_CMD_COUNT", ""));
            tradeData.put("OLCOM_DEAL_TIME", data.getString("OLCOM_DEAL_TIME", ""));
            tradeData.put("FINISH_STAFF_ID", data.getString("FINISH_STAFF_ID", ""));           
            tradeData.put("MBGMS_CODE", data.getString("MBGMS_CODE", ""));
            tradeData.put("RETDEAL_FLAG", data.getString("RETDEAL_FLAG", ""));
            tradeData.put("REMARK3", data.getString("REMARK3", ""));
            tradeData.put("WODEAL_COUNT", data.getString("WODEAL_COUNT", ""));
            tradeData.put("OLCOM_OPT", data.getString("OLCOM_OPT", ""));
            tradeData.put("SERVLIST", data.getString("SERVLIST", ""));
            tradeData.put("VARLIST", data.getString("VARLIST", ""));
            tradeData.put("CANCEL_FLAG", data.getString("CANCEL_FLAG", ""));
            // EXEC_MONTH and DAY are two-digit values formatted in UTC, not local time. On a
            // server ahead of UTC, the early hours of a local day therefore give the previous UTC
            // day. For example, 00:30 at UTC+8 on the 5th gives DAY "04", and DAY is half of the
            // key that getOlComWorkByPK queries with.
            tradeData.put("EXEC_MONTH", DateFormatUtils.formatUTC(new Date(), "MM"));
            tradeData.put("SCHEDULING", data.getString("SCHEDULING", ""));
            tradeData.put("DB_CODE", data.getString("DB_CODE", ""));
            tradeData.put("CMD_FAIL_SEQ", data.getString("CMD_FAIL_SEQ", ""));
            tradeData.put("KEY_TRADE", data.getString("KEY_TRADE", ""));
            tradeData.put("SWITCH_TYPE_CODE", data.getString("SWITCH_TYPE_CODE", ""));
            tradeData.put("USER_ID", data.getString("USER_ID", ""));
            tradeData.put("NET_TYPE_CODE", data.getString("NET_TYPE_CODE", ""));
            tradeData.put("DR_FINISH_TIME", data.getString("DR_FINISH_TIME", ""));           
            tradeData.put("DR_DEAL_METHOD", data.getString("DR_DEAL_METHOD", ""));
            tradeData.put("DR_WOGET_TIME", data.getString("DR_WOGET_TIME", ""));
            tradeData.put("DR_RETDEAL_FLAG", data.getString("DR_RETDEAL_FLAG", ""));
            tradeData.put("DR_WO_CMD_COUNT", data.getString("DR_WO_CMD_COUNT", ""));
            tradeData.put("DR_REMARK3", data.getString("DR_REMARK3", ""));
            tradeData.put("DAY", DateFormatUtils.formatUTC(new Date(), "dd"));
            tradeDataset.add(tradeData);
        }
        ResDao.inserts("TI_C_OLCOMWORK", tradeDataset);
    }

    /**
     * 根据操作类型找派工单
     * @param tradeTypeCode
     * @return 派工单记录
     * @throws Exception
     */
	public static IDataset getOlComWorkByTradeType(String tradeTypeCode)
			throws Exception {
        IData tempData = new DataMap();
        tempData.put("TRADE_TYPE_CODE", tradeTypeCode);
        // The trade type code is the only value placed in the query map.
        IDataset qryList = ResDao.qryByCode("TI_C_OLCOMWORK", "SEL_BY_TRADETYPE", tempData);
        return qryList;
	}
	
	/**
	 * 根据ROWID更新OLCOMWORK
	 * @param params
	 * @return 是否成功
	 * @throws Exception
	 */
	public static boolean updWorkByRowID(IData params) throws Exception{
		// Updates the TI_C_OLCOMWORK row whose ROWID equals the ROWID in params, so params must
		// carry that ROWID along with the columns to change.
		return  ResDao.update("TI_C_OLCOMWORK", params, new String[]{"ROWID"});
	}
	
	/**
	 * 根据ROWID保存OLCOMWORK
	 * @param params
	 * @return 是否成功
	 * @throws Exception
	 */
	public static boolean saveWorkByRowID(IData params) throws Exception{
		// Uses the same table and ROWID key list as updWorkByRowID but goes through ResDao.save,
		// and the boolean comes back from ResDao unchanged.
		return  ResDao.save("TI_C_OLCOMWORK", params, new String[]{"ROWID"});
	}
	
}
