package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.dao.ResDao;

public class StkpDao {

    /**
     * 根据编号更新状态
     * @param params
     * @return
     * @throws Exception
     */
    public static int updStkpDealState(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TI_B_STKP", "UPD_STKP_STATE_BY_NO", params, "cen1");
    }

    /**
     * 检查Wlan卡是否存在
     * @param params
     * @return
     * @throws Exception
     */
    public static int checkWlanCardNotExist(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TI_B_STKP", "UPD_TMP_CHECK_WLAN_EXIST", params);
    }

    /**
     * 检查Wlan卡是否正确
     * @param params
     * @return
     * @throws Exception
     */
    public static int checkWlanCardValid(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TI_B_STKP", "UPD_TMP_CHECK_WLAN_VALID", params);
    }

    /**
     * 获取有效的Wlan卡
     * @param params
     * @return
     * @throws Exception
     */
    public static IDataset getValidWlanCard(IData params) throws Exception {
        return ResDao.qryByCodeParser("TI_B_STKP", "SEL_STKP_VALID_WLANCARD", params);
    }
}
