/*
 * Exposes resource configuration lookups, such as areas, offices, manufacturers, resource types,
 * states, trade types and parameters, as one bean by passing each request map straight to the
 * matching DAO query. Several methods first write the current staff member's eparchy code into the
 * request as EPARCHY_CODE, so those queries are scoped to the caller's eparchy whatever the
 * request carried. getCorp alone chooses between two queries based on the request.
 */
package com.valvalio.resservice.bean.core.util;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AreaDAO;
import com.valvalio.resservice.dao.config.DepartDAO;
import com.valvalio.resservice.dao.config.MofficeDao;
import com.valvalio.resservice.dao.config.ResCorpDao;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.ResStateDao;
import com.valvalio.resservice.dao.config.ResTradeDao;
import com.valvalio.resservice.dao.config.ResTypeDao;

public class ParaUtilBean extends ResBizBean {

    /**
     * Returns the resource type code that ResParaDao assigns for this eparchy and resource type,
     * unchanged.
     */
    public static String getAssignResTypeCode(String eparchyCode, String resTypeCode) throws Exception {

        return ResParaDao.getAssignResTypeCode(eparchyCode, resTypeCode);
    }

    public static IDataset getResTypePoint(IData param) throws Exception {

        return ResTradeDao.getResTypePoint(param);
    }

    public static IDataset getProductInfos(IData param) throws Exception {

        return ResParaDao.getProductInfos(param);
    }

    public static IDataset queryCityListOneEparchy(IData param) throws Exception {

        return AreaDAO.queryCityListOneEparchy(param);
    }

    /**
     * Overwrites any EPARCHY_CODE in the caller's map with the staff's eparchy; either value of
     * ISCEN, which defaults to false, runs the same MofficeDao.queryResPara query.
     */
    public static IDataset queryMofficeList(IData param) throws Exception {
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        if ("true".equals(param.getString("ISCEN", "false"))) {
            return MofficeDao.queryResPara(param);
        } else {
            return MofficeDao.queryResPara(param);
        }
    }

    public static IDataset queryFactoryList(IData param) throws Exception {

        return ResCorpDao.queryFactoryList(param);
    }

    public static IDataset queryEnterpriseList(IData param) throws Exception {

        return ResCorpDao.queryEnterpriseList(param);
    }

    public static IDataset queryEparchyList(IData param) throws Exception {

        return AreaDAO.queryEparchyList(param);
    }

    /**
     * Reads from DepartDAO rather than AreaDAO, so this eparchy list comes from department data.
     */
    public static IDataset getEparchyStockList(IData param) throws Exception {

        return DepartDAO.queryEparchyList(param);
    }

    public static IDataset getEparchyCode(IData param) throws Exception {

        return AreaDAO.getEparchyCode(param);
    }

    public IDataset getOperType(IData param) throws Exception {

        return ResParaDao.getOperType(param);
    }

    public IDataset getGoodsKindComp(IData param) throws Exception {

        return ResKindDao.getGoodsKindComp(param);
    }

    public IDataset getValueCardCorp(IData param) throws Exception {
        // Stamping the staff's eparchy code changes the passed map itself, so a caller that reuses
        // the map afterwards sees the new EPARCHY_CODE.
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        return ResCorpDao.getValueCardCorp(param);
    }

    public IDataset getLockType(IData param) throws Exception {
        // As in getValueCardCorp, lock types are limited to the staff's eparchy by writing
        // EPARCHY_CODE into the request before querying.
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        return ResParaDao.getLockType(param);
    }

    public IDataset getCardDiscardReason(IData param) throws Exception {
        // Discard reasons are likewise read only for the staff's eparchy.
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        return ResParaDao.getCardDiscardReason(param);
    }

    public static IDataset queryCityList(IData param) throws Exception {

        return AreaDAO.queryCityList(param);
    }

    /**
     * Reads resource parameters through ResStateDao.queryResPara, not ResParaDao.
     */
    public static IDataset queryResParaCrm(IData param) throws Exception {

        return ResStateDao.queryResPara(param);
    }

    public IDataset getResType(IData params) throws Exception {

        return ResTypeDao.getResType(params);
    }

    public IDataset getResChildType(IData params) throws Exception {

        return ResTypeDao.getResChildType(params);
    }

    public IDataset getDepartLevel(IData params) throws Exception {

        return ResParaDao.getDepartLevel(params);
    }

    /**
     * Takes a single value rather than a request map and passes it through to
     * ResParaDao.getDealReason.
     */
    public IDataset getDealReason(String value) throws Exception {

        return ResParaDao.getDealReason(value);
    }

    public IDataset getTradeType(IData params) throws Exception {

        return ResTradeDao.getTradeType(params);
    }

    // 员工取号换卡业务

    public IDataset getStaffTicketTradeType(IData params) throws Exception {

        return ResTradeDao.getStaffTicketTradeType(params);
    }

    public IDataset getBillTradeType(IData params) throws Exception {

        return ResTradeDao.getBillTradeType(params);
    }

    public IDataset getResState(IData params) throws Exception {

        return ResStateDao.getResState(params);
    }

    /**
     * OPER_TYPE defaults to "0", which reads city-level corporations; any other value reads
     * province-level ones.
     */
    public IDataset getCorp(IData params) throws Exception {
        String operType = params.getString("OPER_TYPE", "0");
        if ("0".equals(operType)) {
            return ResParaDao.getCityCorp(params);
        } else {
            return ResParaDao.getProvCorp(params);
        }
    }

    public IDataset getProductor(IData params) throws Exception {

        return ResCorpDao.getProductor(params);
    }

    public IDataset getKindByType(IData params) throws Exception {

        return ResKindDao.getKindByType(params);
    }

    public IDataset getResPara(IData params) throws Exception {

        return ResParaDao.getResPara(params);
    }

    public IDataset getResParaByAttrCode1(IData params) throws Exception {

    	// Returns the rows of ResParaDao.getMaxQueryMphoneNum for the given parameters.
    	return ResParaDao.getMaxQueryMphoneNum(params);
        
    }

    public IDataset getEparchyCode_1(IData params) throws Exception {

        return AreaDAO.getEparchyCode_1(params);
    }

    /**
     * Static like the other area queries here, so it can be called without creating a bean
     * instance.
     */
    public static IDataset getCityList_1(IData params) throws Exception {

        return AreaDAO.getCityList_1(params);
    }

}
