/*
 * Reads and updates the TF_B_PAYCARD_CHECK_ACT reconciliation table for activated value cards
 * through ResDao named statements. Lookups go by the key pair SEQUENCE and SERIALNO, or page
 * through rows by condition. Four updates take no arguments and pass null as the parameter map,
 * while the last two forward the caller's input. Apart from a logger the class holds no state.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class PayCardCheckActDao {
	public static final Logger log = Logger.getLogger(PayCardCheckActDao.class);

    /**
     * 通过主键查询[TF_B_PAYCARD_CHECK_ACT]激活有价卡对账表
     * 
     * @param param
     * @return Dataset
     * @throws Exception
     */
    public static IDataset getPayCardCheckActByPK(IData param) throws Exception {
        IData tempData = new DataMap();
        // Only SEQUENCE and SERIALNO are copied into a fresh map, so extra keys in param are not
        // passed on and the caller's map is not modified.
        tempData.put("SEQUENCE", param.getString("SEQUENCE"));
        tempData.put("SERIALNO", param.getString("SERIALNO"));
        IDataset qryList = ResDao.qryByCode("TF_B_PAYCARD_CHECK_ACT", "SEL_BY_PK", tempData);
        return qryList;
    }

    /**
     * 分页查询激活有价卡对账信息
     * @param condition
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryAudithActiveCardInfo(IData condition, Pagination pagination) throws Exception {

        IDataset qryList = ResDao.qryByCodeParser("TF_B_PAYCARD_CHECK_ACT", "QUERY_PAYCARD_ACTIVEIFNO", condition, pagination);

        return qryList;
    }
    
    /**
     * 更新激活对账为一致
     * 
     * @return int
     * @throws Exception
     */
    public static int updPaycardSucCheckAct() throws Exception {
        // Passes null instead of a parameter map, so nothing from the caller narrows which rows
        // this statement touches. The same holds for the three parameterless updates that follow.
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_ACT", "UPDATE_CHECKSUCINFO_BYACT", null);
    }

    /**
     * 更新激活对账为不一致
     * 
     * @return
     * @throws Exception
     */
    public static int updPaycardErrCheckAct() throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_ACT", "UPDATE_CHECKERRINFO_BYACT", null);
    }
    
    /**
     * 更新去激活对账为一致
     * 
     * @return int
     * @throws Exception
     */
    public static int updPaycardSucCheckDisAct() throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_ACT", "UPDATE_CHECKSUCINFO_BYDISACT", null);
    }

    /**
     * 更新去激活对账为不一致
     * 
     * @return
     * @throws Exception
     */
    public static int updPaycardErrCheckDisAct() throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_ACT", "UPDATE_CHECKERRINFO_BYDISACT", null);
    }
    
    
	public static int updPaycardSuccCheckBySuc(IData input) throws Exception{
		// The caller's input goes straight through as the statement parameters, and the int is
		// returned as ResDao gives it.
		int result = ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_ACT", "UPDATE_CHECKSUCINFO_BYSUC", input);
		return result;
	}
	
	public static int updPaycardErrCheckByErr(IData input) throws Exception{
		int result = ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_ACT", "UPDATE_CHECKSUCINFO_BYER", input);		
		return result;
	}
}
