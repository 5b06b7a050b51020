/*
 * Lookup helpers behind popups that pick departments, agents, resource types and resource kinds.
 * Resource types form a tree, and a path through it is kept as codes joined by the ● separator.
 * getDataIdByKind builds such a path from a kind code by climbing parent types,
 * getDataNameByDataId turns a path into a readable chain of names, and queryResKind accepts a path
 * and queries by its last code. The paged queries and the type-tree query are plain forwards to
 * their DAOs.
 */
package com.valvalio.resservice.bean.popup;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.config.DepartDAO;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.config.ResTypeDao;

public class PopupBean extends ResBizBean {

    public IDataset getDepartInfo(IData param, Pagination pagination) throws Exception {

        return DepartDAO.getDepartInfo(param, pagination);
    }

    public IDataset queryAgentOneCity(IData param, Pagination pagination) throws Exception {

        return AssignRuleDao.queryAgentOneCity(param, pagination);
    }

    public IDataset queryResType(IData param) throws Exception {

        return ResTypeDao.queryResTypeByTree(param);
    }

    public IDataset queryResKind(IData param) throws Exception {

        String resTypeCode = param.getString("RES_TYPE_CODE", "");
        // A path value such as A●B is reduced to its last code, B; because split drops trailing
        // empty strings, A● yields A.
        if (resTypeCode != null && !"".equals(resTypeCode) && resTypeCode.indexOf("●") > -1) {
            String[] resTypeCodeArr = resTypeCode.split("●");
            int i = resTypeCodeArr.length - 1;
            if (resTypeCodeArr != null && resTypeCodeArr.length > 0 && resTypeCodeArr[i] != null && !"".equals(resTypeCodeArr[i])) {
                param.put("RES_TYPE_CODE", resTypeCodeArr[i]);
            }
        }
        return ResKindDao.queryResKindByConnectType(param);
    }

    public String getDataNameByDataId(String dataId) throws Exception {

        String nameSpe = " &gt; ";
        // Null or blank input gives an empty string without any database lookup.
        if (dataId == null || "".equals(dataId.trim())) {
            return "";
        }
        String dataName = "";
        StringBuilder dataNames = new StringBuilder();

        String[] dataIds = dataId.split("●");

        IData typeData = null;
        IData param = new DataMap();

        for (int i = 0; i < dataIds.length; i++) {

            // Each code is looked up for the logged-in staff's eparchy, and codes with no match
            // add nothing, so T1●T2 becomes name1 &gt; name2.
            typeData = ResTypeDao.queryResTypeByTypeCodeEp(dataIds[i], getVisit().getStaffEparchyCode());
            if (typeData != null) {
                dataName = typeData.getString("RES_TYPE_NAME");
                dataNames.append(dataName);
                if (i < (dataIds.length - 1)) {
                    dataNames.append(nameSpe);
                }
            }

        }

        return dataNames.toString();
    }

    public String getDataIdByKind(String resKindCode) throws Exception {

        IDataset kindList = ResKindDao.qryResKindByKindCode(resKindCode);
        // An unknown kind code is reported as RES_OTHERS_7002.
        if (kindList == null || kindList.size() == 0) {
            CSAppException.apperr(ResException.RES_OTHERS_7002);
        }
        String resTypeCode = kindList.getData(0).getString("RES_TYPE_CODE");
        String dataId = resTypeCode + "●" + resKindCode;

        boolean findPar = true;
        IData param = new DataMap();
        String parentTypeCode = "";
        // Climbs one parent per pass and prepends it: kind K of type T2, whose parent is T1, which
        // has no parent, yields T1●T2●K. If a type has no tree row, the path built so far is
        // returned.
        while (true) {
            param.clear();
            param.put("RES_TYPE_CODE", resTypeCode);
            IDataset typeList = ResTypeDao.queryTypeTree(param);
            if (typeList != null && typeList.size() > 0) {
                parentTypeCode = typeList.getData(0).getString("PARENT_TYPE_CODE");
                if (parentTypeCode == null || "".equals(parentTypeCode.trim())) {
                    break;
                } else {
                    dataId = parentTypeCode + "●" + dataId;
                    resTypeCode = parentTypeCode;
                }
            } else {
                findPar = false;
                break;
            }

        }

        return dataId;
    }

}
