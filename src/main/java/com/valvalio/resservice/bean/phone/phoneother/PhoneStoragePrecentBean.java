/*
 * Maintains phone stock-ratio parameter rows. queryPhoneStoragePrecent picks one of three
 * ResParaDao queries by AUDIT_FLAG, and phoneStoragePrecent dispatches on DEAL_FLAG to add, edit
 * or delete. Adding derives PARA_ATTR, PARA_NAME and both PARA_CODE fields from AUDIT_FLAG and an
 * AreaDAO or DepartDAO lookup, then stamps the visit's staff, depart and eparchy before inserting.
 * Editing stamps the updater and then updates. Deleting turns a checkbox string into key rows and
 * deletes them together. Each path returns the input map, which add and edit change in place.
 */
package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AreaDAO;
import com.valvalio.resservice.dao.config.DepartDAO;
import com.valvalio.resservice.dao.config.ResParaDao;

public class PhoneStoragePrecentBean extends ResBizBean {
    /**
     * AUDIT_FLAG 50 selects the by-area query, 51 the by-stock query and 52 the by-agent query;
     * any other value, null included, returns an empty list without calling the DAO.
     */
    public IDataset queryPhoneStoragePrecent(IData param, Pagination pagination) throws Exception {
        String flag = param.getString("AUDIT_FLAG");
        IDataset queryInfos = new DatasetList();
        if ("50".equals(flag)) {
            queryInfos = ResParaDao.queryPhoneStoragePrecentByArea(param, pagination);
        } else if ("51".equals(flag)) {
            queryInfos = ResParaDao.queryPhoneStoragePrecentByStock(param, pagination);
        } else if ("52".equals(flag)) {
            queryInfos = ResParaDao.queryPhoneStoragePrecentByAgent(param, pagination);
        }
        return queryInfos;
    }


    public IDataset queryDepartInfo(IData param, Pagination pagination) throws Exception {
        return DepartDAO.queryDepartInfo(param, pagination);
    }

    /**
     * A missing or unrecognised DEAL_FLAG returns a new empty map and writes nothing.
     */
    public IData phoneStoragePrecent(IData param) throws Exception {
        IData result = new DataMap();
        if ("ADD".equals(param.getString("DEAL_FLAG"))) {
            result = addStoragePrecent(param);
        } else if ("EDIT".equals(param.getString("DEAL_FLAG"))) {
            result = editStoragePrecent(param);
        } else if ("DEL".equals(param.getString("DEAL_FLAG"))) {
            result = deleteStoragePrecent(param);
        }
        return result;
    }

    private IData deleteStoragePrecent(IData param) throws Exception {
        String staff_id = this.getVisit().getStaffId();
        String depart_id = this.getVisit().getDepartId();
        IDataset dataset = new DatasetList();
        // MyCheckbox is parsed like a list printed as text, e.g. "[E1,1034,A1,N1, E1,1034,A2,N2]".
        // The brackets are stripped, entries split on comma-space, and each entry split on a bare
        // comma into four keys. An entry with fewer than four parts throws
        // ArrayIndexOutOfBoundsException before any delete runs.
        String[] value_code = param.getString("MyCheckbox").replace("[", "").replace("]", "").split(", ");
        for(int i = 0; i < value_code.length; i++){
            IData param1 = new DataMap();
            String[] temp = value_code[i].split(",");
            param1.put("EPARCHY_CODE", temp[0]);
            param1.put("PARA_ATTR", temp[1]);
            param1.put("PARA_CODE1", temp[2]);
            param1.put("PARA_CODE2", temp[3]);
            dataset.add(param1);
        }
        // Every parsed key goes to one delStoragePrecent call, so a malformed entry stops the
        // whole request.
        ResParaDao.delStoragePrecent(dataset);
        return param;
    }

    /**
     * Only the updater columns are added here; the keys and values that the update uses come
     * unchanged from the caller's map.
     */
    private IData editStoragePrecent(IData param) throws Exception {
        String staff_id = this.getVisit().getStaffId();
        String depart_id = this.getVisit().getDepartId();
        param.put("UPDATE_STAFF_ID", staff_id);
        param.put("UPDATE_DEPART_ID", depart_id);
        ResParaDao.updStoragePrecent(param);
        return param;
    }


    private IData addStoragePrecent(IData param) throws Exception {
        IData param1 = new DataMap();
        String flag = param.getString("AUDIT_FLAG");
        String staff_id = this.getVisit().getStaffId();
        String depart_id = this.getVisit().getDepartId();
        // These stamps go into the caller's own map, so they also appear in the returned map.
        param.put("VALID_TAG", "0");
        param.put("UPDATE_STAFF_ID", staff_id);
        param.put("UPDATE_DEPART_ID", depart_id);
        param.put("UPDATE_TIME", TimeUtil.getSysDate());
        // For 50, PARA_CODE1 is used as an area code. PARA_NAME and PARA_CODE2 both take the first
        // matching AREA_NAME, or "0" when that column is empty. When no area matches, both fall
        // back to PARA_CODE1 itself.
        if ("50".equals(flag)) {
            param.put("PARA_ATTR", "1034");
            param.put("AREA_CODE", param.getString("PARA_CODE1"));
            IDataset result = AreaDAO.queryCityListName(param);
            if ((result != null) && (result.size() > 0)) {
                param.put("PARA_NAME", AreaDAO.queryCityListName(param).getData(0).getString("AREA_NAME", "0"));
                param.put("PARA_CODE2", AreaDAO.queryCityListName(param).getData(0).getString("AREA_NAME", "0"));
            } else {
                param.put("PARA_NAME", param.getString("PARA_CODE1"));
                param.put("PARA_CODE2", param.getString("PARA_CODE1"));
            }
        } else if ("51".equals(flag)) {
            param.put("PARA_ATTR", "1035");
            param.put("PARENT_AREA_CODE", param.getString("PARA_CODE1"));
            param.put("PARA_CODE2", param.getString("PARA_CODE1"));
            param.put("PARA_NAME", "营业厅比率库存配置");
            IData resul1 = new DataMap();
            resul1.put("DEPART_ID", param.getString("PARA_CODE1"));
            IDataset result = DepartDAO.queryDepartInfo(resul1, null);
            if ((result != null) && (result.size() > 0)) {
                param.put("PARA_CODE1", result.getData(0).getString("AREA_CODE", "0"));
            } else {
                param.put("PARA_CODE1", param.getString("PARA_CODE1"));
            }
        } else if ("52".equals(flag)) {
            param.put("PARA_ATTR", "1035");
            param.put("PARENT_AREA_CODE", param.getString("PARA_CODE1"));
            param.put("PARA_CODE2", param.getString("PARA_CODE1"));
            param.put("PARA_NAME", "营业厅比率库存配置");
            IData resul1 = new DataMap();
            resul1.put("DEPART_ID", param.getString("PARA_CODE1"));
            IDataset result = DepartDAO.queryDepartInfo(resul1, null);
            if ((result != null) && (result.size() > 0)) {
                param.put("PARA_CODE1", result.getData(0).getString("AREA_CODE", "0"));
            } else {
                param.put("PARA_CODE1", param.getString("PARA_CODE1"));
            }
        }
        // The insert uses a shallow copy, so the staff's eparchy overrides any EPARCHY_CODE the
        // caller sent without being written back into the returned map.
        param1.putAll(param);
        param1.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        int i = ResParaDao.insStoragePrecent(param1);
        // An insert count below one is reported through CSAppException.apperr with RES_PHONE_1234.
        if (i < 1) {
            CSAppException.apperr(ResPhoneException.RES_PHONE_1234);
        }

        return param;
    }

}
