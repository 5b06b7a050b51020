package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.dao.ResDao;

/**
 * 自动投放规则地市投放DAO
 * 
 */
public class AutoPutRuleChnDao {

    /**
     * 查询地市信息
     * 
     * @param params
     * @return
     * @throws Exception
     * 
     */
    public static IDataset qryAutoPutRuleByRule_1(IData params) throws Exception {
        return ResDao.qryByCode("TD_B_RES_AUTOPUTRULE_CHN", "SEL_CHN_BY_RULE_1", params);
    }

    /**
     * 添加自动投放规则投放渠道关联
     * 
     * @param params
     * @return
     * @throws Exception
     * 
     */
    public static int addAutoPutRuleChn_1(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TD_B_RES_AUTOPUTRULE_CHN", "INS_CHN_BY_RULE_1", params);
    }

    /**
     * 删除自动投放规则渠道关联
     * 
     * @param params
     * @return
     * @throws Exception
     * 
     */
    public static int delAutoPutRuleChnByKey_1(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TD_B_RES_AUTOPUTRULE_CHN", "DEL_CHN_BY_KEY_1", params);
    }

    /**
     * 删除自动投放机构为地市的关联
     * 
     * @param dataset
     * @param keys
     * @return
     * @throws Exception
     * 
     */
    public static int[] deleteAutoPutRuleChnByKey(IDataset dataset, String[] keys)
            throws Exception {
        return ResDao.delete("TD_B_RES_AUTOPUTRULE_CHN",dataset,keys, "res");
    }
}
