/*
 * Static data-access helpers for TF_R_GOODS_USE records. Each method hands a table code, a
 * statement code and its parameters to ResDao, then returns the dataset or count that comes back.
 * Primary-key lookups copy only the key fields into a fresh map. addGoodsUse first stamps default
 * flags, timestamps and the current visit's staff and department onto the caller's map, then
 * inserts it.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class GoodsUseDao
{
    public static final Logger log = Logger.getLogger(GoodsUseDao.class);

    public static IDataset getGoodsUseByPK(IData param)
            throws Exception
    {
        // Only RES_NO and RES_KIND_CODE are copied into a new map, so no other keys in param reach
        // the SEL_BY_PK query.
        IData tempData = new DataMap();

        tempData.put("RES_NO", param.getString("RES_NO"));
        tempData.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));

        IDataset qryList = ResDao.qryByCode("TF_R_GOODS_USE", "SEL_BY_PK", tempData);
        return qryList;
    }

    public static int delGoodsUseBatByTemp(IData param)
            throws Exception
    {
        // param is forwarded unchanged to DEL_GOODS_USE, and ResDao's update count is returned.
        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_USE", "DEL_GOODS_USE", param);
    }

    public static int addGoodsUse(IData param)
            throws Exception
    {
        // These puts write into the caller's own map, so after the call param also carries the
        // defaults, timestamps and staff fields.
        param.put("DATA_TYPE", "0");
        param.put("IS_SEQ", "1");
        param.put("VALUE_CODE", "0");
        param.put("CLASS_ID", "0");
        param.put("PACKAGE_FLAG", "0");
        param.put("TIME_IN", TimeUtil.getSysTime());
        // substring(5, 7) takes the characters at indexes 5 and 6. For a date shaped like
        // yyyy-MM-dd those are the two month digits "MM". A date string shorter than seven
        // characters throws StringIndexOutOfBoundsException.
        param.put("USE_MONTH", TimeUtil.getSysDate().substring(5, 7));
        param.put("OPER_TIME", TimeUtil.getSysTime());
        // The updating staff and department come from the visit returned by ResDao.getVisit(), not
        // from param.
        param.put("UPDATE_STAFF_ID", ResDao.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", ResDao.getVisit().getDepartId());

        return ResDao.executeUpdateByCodeCode("TF_R_GOODS_USE", "INSERT_GOODS_CLEAR", param);
    }

    public static IDataset getGoodsUseCurrent(IData param, Pagination pagination)
            throws Exception
    {
        // The Pagination object is handed straight to ResDao, so paging of SEL_GOODSINFO_CURRENT
        // is controlled by the caller.
        return ResDao.qryByCodeParser("TF_R_GOODS_USE", "SEL_GOODSINFO_CURRENT", param, pagination);
    }

    public static IDataset getGoodsUseChildren(IData param, Pagination pagination)
            throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_GOODS_USE", "SEL_GOODSINFO_CHILDREN", param, pagination);
    }

    /**
     * 批量入库
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static int addGoodsUseBat(IDataset params) throws Exception
    {
        // The count is the length of the array that ResDao.insert returns for the whole dataset,
        // not a sum of its elements.
        return ResDao.insert("TF_R_GOODS_USE", params).length;
    }

    /**
     * 根据resNo查询
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset getGoodsUseByResNo(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_GOODS_USE", "SEL_GOODS_BY_RESNO", param);
    }

    public static int delGoodsUseBatByRowId(IDataset params) throws Exception
    {
        // Records are matched on their ROWID value. The result is the length of the array
        // ResDao.delete returns.
        return ResDao.delete("TF_R_GOODS_USE", params, new String[]{ "ROWID" }, "res").length;
    }

    public static IDataset getGoodsUseByInstId(IData param) throws Exception
    {
        // The caller's map is passed unchanged to SEL_GOODS_BY_INSTID.
        return ResDao.qryByCode("TF_R_GOODS_USE", "SEL_GOODS_BY_INSTID", param);
    }
}
