/*
 * Reads and updates the TF_B_PAYCARD_CHECK_CHV reconciliation table for value-card recharges
 * through ResDao named statements. A row is looked up by COMPARA_ID alone, or rows are paged by
 * condition. Two updates pass null as the parameter map and take nothing from the caller. Four
 * others forward the caller's input unchanged and differ only in the statement code they run.
 * Apart from a logger the class has no state.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class PayCardCheckChvDao {
	public static final Logger log = Logger.getLogger(PayCardCheckChvDao.class);

    /**
     * 通过主键查询[TF_B_PAYCARD_CHECK_CHV]有价卡充值对账表
     * 
     * @param param
     * @return Dataset
     * @throws Exception
     */
    public static IDataset getPayCardCheckChvByPK(IData param) throws Exception {
        IData tempData = new DataMap();
        // COMPARA_ID is the only key copied into the fresh query map. Other entries in param are
        // ignored, and the caller's map is not changed.
        tempData.put("COMPARA_ID", param.getString("COMPARA_ID"));
        IDataset qryList = ResDao.qryByCode("TF_B_PAYCARD_CHECK_CHV", "SEL_BY_PK", tempData);
        return qryList;
    }

    /**
     * 分页查询有价卡充值对账信息
     * @param condition
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryAudithChargeCardInfo(IData condition, Pagination pagination) throws Exception {

        IDataset qryList = ResDao.qryByCodeParser("TF_B_PAYCARD_CHECK_CHV", "QUERY_PAYCARD_CHECKCHV", condition, pagination);

        return qryList;
    }

    /**
     * 更新充值对账为一致
     * 
     * @return
     * @throws Exception
     */
    public static int upPaycardsChargeSucCheckChv() throws Exception {
        // A null parameter map is passed, so this update and UPDATE_CHECKINFO_ERR below get no
        // values from the caller.
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_CHV", "UPDATE_CHECKINFO_SUC", null);
    }

    /**
     * 更新充值对账为不一致
     * 
     * @return
     * @throws Exception
     */
    public static int upPaycardsChargeErrCheckChv() throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_CHV", "UPDATE_CHECKINFO_ERR", null);
    }

    /**
     * 按条件更新充值对账信息（UPDATE_CHECKINFO_NSUC）
     * @param input
     * @return
     * @throws Exception
     */
    public static int upPaycardsChargeCheckNsuc(IData input) throws Exception {
        // The NSUC, NERR, ALL and SUCERR methods all share this shape: the input goes straight to
        // ResDao under a different statement code. Choosing among the methods therefore only
        // chooses which statement runs, and each returns ResDao's int unchanged.
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_CHV", "UPDATE_CHECKINFO_NSUC", input);
    }

    /**
     * 按条件更新充值对账信息（UPDATE_CHECKINFO_NERR）
     * @param input
     * @return
     * @throws Exception
     */
    public static int upPaycardsChargeCheckNerr(IData input) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_CHV", "UPDATE_CHECKINFO_NERR", input);
    }

    /**
     * 按条件更新充值对账信息（UPDATE_CHECKINFO_ALL）
     * @param input
     * @return
     * @throws Exception
     */
    public static int upPaycardsChargeCheckALL(IData input) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_CHV", "UPDATE_CHECKINFO_ALL", input);
    }

    /**
     * 按条件更新充值对账信息（UPDATE_CHECKINFO_SUCERR）
     * @param input
     * @return
     * @throws Exception
     */
    public static int upPaycardsChargeCheckSucErr(IData input) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_B_PAYCARD_CHECK_CHV", "UPDATE_CHECKINFO_SUCERR", input);
    }
}
