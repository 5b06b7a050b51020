/*
 * Runs paged smart-card queries through SimCardIdleDao; the by-number and double queries pass the
 * parameters through unchanged.
 */
package com.valvalio.resservice.bean.simcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.SimCardIdleDao;

public class SimcardInfoQueryBean extends ResBizBean {

    public IDataset querySimcardInfo(IData param, Pagination page) throws Exception {
        // Clearing RES_TYPE_CODE drops any value the caller sent, so only what
        // StringUtil.getResKind may set from a non-empty RES_KIND_CODE reaches the query; the
        // eparchy query does the same.
        param.put("RES_TYPE_CODE", "");
        if (StringUtil.isNotNull(param.getString("RES_KIND_CODE"))) {
            StringUtil.getResKind(param);
        }
        return SimCardIdleDao.querySimcardInfo(param, page);
    }

    public IDataset querySimcardInfoByNum(IData param, Pagination page) throws Exception {
        return SimCardIdleDao.querySimcardInfoByNum(param, page);
    }

    public IDataset querySimcardDouble(IData param, Pagination page) throws Exception {
        return SimCardIdleDao.querySimcardDouble(param, page);
    }

    public IDataset querySimcardInfoEparchy(IData param, Pagination page) throws Exception {
        param.put("RES_TYPE_CODE", "");
        if (StringUtil.isNotNull(param.getString("RES_KIND_CODE"))) {
            StringUtil.getResKind(param);
        }
        return SimCardIdleDao.querySimcardInfoEparchy(param, page);
    }

}
