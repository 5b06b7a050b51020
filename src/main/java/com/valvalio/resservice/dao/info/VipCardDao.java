/*
 * Static data-access helpers for the TF_R_CARD_VIP table, each passing that table name plus a
 * named SQL code or key column to ResDao and returning its result unchanged or reduced to a count.
 * The methods share no state, so they can be called in any order.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class VipCardDao {
    public static final Logger log = Logger.getLogger(VipCardDao.class);

    
    /**
     * 根据主键查询vip卡信息
     * 
     * @param param
     * @return
     * @throws Exception
     */

    public static IDataset getVipCardIdleByPK(IData param) throws Exception
    {
        // Only RES_NO and RES_TYPE_CODE are copied, so any other keys in param never reach the
        // SEL_BY_PK statement.
        IData tempData = new DataMap();
        tempData.put("RES_NO", param.getString("RES_NO"));
        tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));

        IDataset qryList = ResDao.qryByCode("TF_R_CARD_VIP", "SEL_BY_PK", tempData);

        return qryList;
    }
    
   
    /**
     * vip卡信息入库
     * 
     * @param param
     *            需要添加的Data
     * @return
     */
    public static int addVipCardInfo(IData param) throws Exception
    {
        // The whole param record is handed to the INSERT_VIPCARD_BAT statement, so it must hold
        // every column that statement binds.
        return ResDao.executeUpdateByCodeCode("TF_R_CARD_VIP", "INSERT_VIPCARD_BAT", param);
    }

    /**
     * vip卡信息批量入库
     * 
     * @param params
     * @return
     */
    public static int addVipCardInfo(IDataset params) throws Exception
    {
        // The result is the length of the array ResDao.insert returns, not the sum of its entries.
        return ResDao.insert("TF_R_CARD_VIP", params).length;
    }

    /**
     * 分页查询vip卡信息
     * 
     * @param param
     * @param pagination
     * @return
     */
    public static IDataset queryVipCardInfo(IData param, Pagination pagination) throws Exception
    {
        // This paged query uses SELECT_VIP_INFO, whereas queryVipCard runs SELECT_VIP_BAT with no
        // paging.
        return ResDao.qryByCodeParser("TF_R_CARD_VIP", "SELECT_VIP_INFO", param, pagination);
    }
    
    /**
     * 查询vip卡信息
     * 
     * @param param
     * @return
     */
    public static IDataset queryVipCard(IData param) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_CARD_VIP", "SELECT_VIP_BAT", param);
    }
    /**
     * 批量更新vip卡信息（按照ROWID来更新的）
     * 
     * @param params
     * @return
     */
    public static int updateVipCardInfo(IDataset params) throws Exception
    {
        // Only records whose update returns true are counted: for three records where one update
        // returns false, the result is 2.
        int sucNum = 0;
        for (int i = 0; i < params.size(); i++)
        {
            boolean sucess = ResDao.update("TF_R_CARD_VIP", params.getData(i), new String[]
            { "ROWID" });
            if (sucess)
            {
                sucNum = sucNum + 1;
            }
        }

        return sucNum;
    }

    /**
     * 批量删除vip卡信息（按照ROWID来删除的）
     * 
     * @param params
     * @return
     */
    public static int delVipCardInfo(IDataset params) throws Exception
    {
        // Records are matched on ROWID, and the count is the length of the returned array.
        return ResDao.delete("TF_R_CARD_VIP", params, new String[]
        { "ROWID" }, "res").length;
    }
}
