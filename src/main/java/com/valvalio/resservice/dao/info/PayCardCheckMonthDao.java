/*
 * Reads and updates the TF_B_PAYCARD_CHECK_MONTH monthly recharge settlement table through ResDao
 * named statements. Rows are found by the key pair SEQUENCE and ACCEPT_MONTH, or paged by
 * condition. Three updates pass a null parameter map, and three more forward the caller's input.
 * Every update returns ResDao's int unchanged, and the class holds only a logger.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class PayCardCheckMonthDao {
	public static final Logger log = Logger.getLogger(PayCardCheckMonthDao.class);

    /**
     * 通过主键查询[TF_B_PAYCARD_CHECK_MONTH]月度充值结算表
     * 
     * @param param
     * @return Dataset
     * @throws Exception
     */
    public static IDataset getPayCardCheckMonthByPK(IData param) throws Exception {
        IData tempData = new DataMap();
        // The key is the pair SEQUENCE and ACCEPT_MONTH. Both are copied into a new map, so other
        // entries in param never reach SEL_BY_PK.
        tempData.put("SEQUENCE", param.getString("SEQUENCE"));
        tempData.put("ACCEPT_MONTH", param.getString("ACCEPT_MONTH"));
        IDataset qryList = ResDao.qryByCode("TF_B_PAYCARD_CHECK_MONTH", "SEL_BY_PK", tempData);
        return qryList;
    }

    /**
     * 分页查询月度充值结算信息
     * @param condition
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryMonthCardInfo(IData condition, Pagination pagination) throws Exception {

        IDataset qryList = ResDao.qryByCodeParser("TF_B_PAYCARD_CHECK_MONTH", "QUERY_PAYCARD_MONTHIFNO", condition, pagination);

        return qryList;
    }
    
    
    /**
     * 更新充值对账为一致
     * 
     * @return
     * @throws Exception
     */
    public static int updPaycardIdleCheckChv() throws Exception {
        // The three parameterless updates share one javadoc but run different statements:
        // UPDATE_CHECKINFO_BYIDEL, BYUSE and BYVC. Each passes null as the parameter map, so none
        // of them takes values from the caller.
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_MONTH", "UPDATE_CHECKINFO_BYIDEL", null);
    }
    
    /**
     * 更新充值对账为一致
     * 
     * @return int
     * @throws Exception
     */
    public static int updPaycardUseCheckChv() throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_MONTH", "UPDATE_CHECKINFO_BYUSE", null);
    }
    
    
    /**
     * 更新充值对账为一致
     * 
     * @return
     * @throws Exception
     */
    public static int updPaycardVCCheckChv() throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_MONTH", "UPDATE_CHECKINFO_BYVC", null);
    }
    
    /**
     * 按条件更新月度对账信息（UPDATE_CHECKINFO_DEL）
     * @param input
     * @return
     * @throws Exception
     */
    public static int updPaycardVCCheckDel(IData input) throws Exception {
        // The three input-driven updates (DEL, DELVC and RDEL) forward the caller's map unchanged
        // and differ only in the statement code they run.
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_MONTH", "UPDATE_CHECKINFO_DEL", input);
    }
    
    /**
     * 按条件更新月度对账信息（UPDATE_CHECKINFO_DELVC）
     * @param input
     * @return
     * @throws Exception
     */
    public static int updPaycardVCCheckDelvc(IData input) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_MONTH", "UPDATE_CHECKINFO_DELVC", input);
    }
    
    /**
     * 按条件更新月度对账信息（UPDATE_CHECKINFO_RDEL）
     * @param input
     * @return
     * @throws Exception
     */
    public static int updPaycardVCCheckRdel(IData input) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_MONTH", "UPDATE_CHECKINFO_RDEL", input);
    }

}
