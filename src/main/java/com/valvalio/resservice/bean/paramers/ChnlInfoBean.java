/*
 * Maintains channel records and per-channel stock maximum rules, mostly by delegating to
 * AutoputChnlInfoDao and ChnlStockMaxDao. Adding a channel first resolves the given CHNL_CODE
 * against the department table and copies that record's fields, then rejects a channel that
 * already exists. Adding a stock rule likewise checks for an existing rule first. Write operations
 * put the current operator's staff, department or region code from getVisit() into the caller's
 * map before the DAO call, so that map is changed in place.
 */
package com.valvalio.resservice.bean.paramers;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResOtherException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AutoputChnlInfoDao;
import com.valvalio.resservice.dao.config.ChnlStockMaxDao;
import com.valvalio.resservice.dao.config.DepartDAO;

public class ChnlInfoBean extends ResBizBean {


    public ChnlInfoBean() {
    }

    public IDataset queryChnlInfo(IData data, Pagination pagination) throws Exception {
        return AutoputChnlInfoDao.queryChnlInfo(data, pagination);
    }

    public int updateChnlInfo(IData data) throws Exception {
        return AutoputChnlInfoDao.updateChnlInfo(data);
    }

    public int addChnlInfo(IData data) throws Exception {
        // The count stays 0 unless the insert runs; both rejection branches leave it untouched.
        int resultNum = 0;
        // 使用当前操作员的地州编码
        data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        IDataset departInfo = DepartDAO.getDepartByCode(data.getString("CHNL_CODE", ""));
        if (departInfo == null || departInfo.size() == 0) {
            CSAppException.apperr(ResOtherException.RES_OTHER_8090);
        } else {
            // The inserted row takes id, code, name and region (RSVALUE2) from the first matching
            // department record, and only CHNL_CLASS from the caller. The operator region put into
            // data above is therefore not what gets stored.
            IData param = new DataMap();
            param.put("CHNL_ID", departInfo.getData(0).getString("DEPART_ID"));
            param.put("CHNL_CODE", departInfo.getData(0).getString("DEPART_CODE"));
            param.put("CHNL_NAME", departInfo.getData(0).getString("DEPART_NAME"));
            param.put("CHNL_CLASS", data.getString("CHNL_CLASS"));
            param.put("EPARCHY_CODE", departInfo.getData(0).getString("RSVALUE2"));
            
            // The duplicate check uses the built param map, so it sees the department-derived
            // values rather than the raw request.
            IDataset chnlInfo = AutoputChnlInfoDao.queryChnlByID(param);
            if (chnlInfo.size() > 0) {
                CSAppException.apperr(ResOtherException.RES_OTHER_8091);
            } else {
                resultNum = AutoputChnlInfoDao.addChnlInfo(param);
            }
        }
        return resultNum;
    }

    public IDataset queryStockMaxRuleInfo(IData data, Pagination pagination) throws Exception {
        return ChnlStockMaxDao.queryStockMaxRuleInfo(data, pagination);
    }

    public int addChnlStockMaxRule(IData data) throws Exception {
        int result = 0;
        data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        // The existence check runs after the operator fields are added, so the lookup sees the
        // operator's region code.
        IDataset stockMaxRuleInfo = ChnlStockMaxDao.queryStockMaxExist(data);
        if (stockMaxRuleInfo.size() > 0) {
            CSAppException.apperr(ResOtherException.RES_OTHER_8092);
        } else {
            result = ChnlStockMaxDao.addStockMaxInfo(data);
        }
        return result;
    }

    public int updateChnlStockMax(IData data) throws Exception {
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        return ChnlStockMaxDao.updateStockMaxRuleById(data);
    }

    public int delChnlStockMaxInfo(IDataset data) throws Exception {
        IData idata = new DataMap();
        idata.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // The operator region is wrapped in a map and given to StringUtil.addDataToDataset with
        // the rows before the delete runs on those same rows.
        StringUtil.addDataToDataset(idata, data);
        return ChnlStockMaxDao.delStockMaxRuleById(data);
    }

    public IDataset queryStockMaxByID(IData param) throws Exception {
        // A region code already in the request wins, and the operator's own region is used only
        // when the key is absent.
        param.put("EPARCHY_CODE",param.getString("EPARCHY_CODE", getVisit().getStaffEparchyCode()));
        return ChnlStockMaxDao.queryStockMaxByID(param);
    }

}
