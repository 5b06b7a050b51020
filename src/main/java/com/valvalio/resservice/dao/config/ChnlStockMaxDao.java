package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

public class ChnlStockMaxDao {

    /**
     * 根据查询信息返回数据
     * 
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryStockMaxRuleInfo(IData param, Pagination pagination) throws Exception {
        return ResDao.qryByCodeParser("TD_B_CHNL_STOCKMAX", "SEL_BY_MAXNUM", param, pagination);
    }

    /**
     * 查询规则是否存在
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset queryStockMaxExist(IData param) throws Exception {
        return ResDao.qryByCode("TD_B_CHNL_STOCKMAX", "SEL_BY_MAX_EXIST", param);
    }

    /**
     * 根据ID查询规则信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset queryStockMaxByID(IData param) throws Exception {
        return ResDao.qryByCode("TD_B_CHNL_STOCKMAX", "SEL_BY_MAXID", param);
    }

    /**
     * 新增规则
     * 
     * @param param
     * @return
     * @throws Exception
     * 
     */
    public static int addStockMaxInfo(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TD_B_CHNL_STOCKMAX", "INSERT_STOCKMAX", param);
    }

    /**
     * 根据ID修改规则信息
     * 
     * @param param
     * @return
     * @throws Exception
     * 
     */
    public static int updateStockMaxRuleById(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TD_B_CHNL_STOCKMAX", "UPDATE_BY_MAX_ID", param);
    }

    /**
     * 根据最大存量规则ID数组删除
     * 
     * @param params
     * @return
     * @throws Exception
     * 
     */
    public static int delStockMaxRuleById(IDataset params) throws Exception {
        return ResDao.executeBatchByCodeCode("TD_B_CHNL_STOCKMAX", "DEL_BY_MAX_ID", params).length;
    }
}
