/*
 * Lists free ports and lets the current staff take one for a group. occupySelectPort checks that
 * the port is valid, clears any existing occupation of it, writes a new occupation row built from
 * the port's own data, then stamps the port with the staff and the time. These steps run in that
 * order, and an empty map is returned.
 */
package com.valvalio.resservice.bean.popup;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResOtherException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.ResOtherDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

public class PortOccupySelectBean extends ResBizBean {

    public IDataset queryPortOccupySel(IData params, Pagination pagination) throws Exception {

        // ESOP_TAG defaults to 0 when absent, and RES_STATE is always forced to 1, the same state
        // that occupySelectPort requires.
        String esopTag = params.getString("ESOP_TAG", "0");
        params.put("RES_STATE", "1");
        params.put("ESOP_TAG", esopTag);
        return ResOtherDao.queryPort(params, pagination);
    }

    public IData occupySelectPort(IData params) throws Exception {

        String resNo = params.getString("X_RES_NO");
        String resTypeCode = params.getString("RES_TYPE_CODE");

        String groupId = params.getString("GROUP_ID");
        String productId = params.getString("PRODUCT_ID");
        String esopTag = params.getString("ESOP_TAG");

        String tradeStaffId = getVisit().getStaffId();
        String tradeDepartId = getVisit().getDepartId();

        // 1.获取端口信息
        IData param = new DataMap();
        param.put("X_RES_NO", resNo);
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("PRODUCT_ID", productId);
        param.put("RES_STATE", "1");
        IDataset dataset = ResOtherDao.getValidPort(param);
        // The port row is read first so that its columns can seed the occupation row in step 3.
        if (dataset.size() < 1) {
            // 该端口号不存在或不可销售
            CSAppException.apperr(ResOtherException.RES_OTHER_8010, resNo);
        }
        IData portInfo = dataset.getData(0);

        // 2.端口若已被占用
        param.clear();
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("RES_NO", resNo);
        param.put("ESOP_TAG", esopTag);
        IDataset occupySel = TempOccupyDao.checkPortSelectOccupy(param);
        if (occupySel.size() > 0) {
            // 删除已有占用信息
            String occupyStaffId = occupySel.getData(0).getString("OCCUPY_STAFF_ID");
            param.put("OCCUPY_STAFF_ID", occupyStaffId);
            TempOccupyDao.delTempOccupyByPK(param);
        }

        // 3.端口插入标准占用表
        IData insertData = new DataMap();
        // Starts from every port column, then overrides the occupation fields; VALID_TIME takes
        // the port's RSRV_DATE2.
        insertData.putAll(portInfo);
        insertData.put("RSRV_STR3", groupId);
        insertData.put("VALID_TIME", portInfo.getString("RSRV_DATE2"));
        insertData.put("OCCUPY_TYPE_CODE", "1");
        insertData.put("OCCUPY_DEPART_ID", tradeDepartId);
        insertData.put("OCCUPY_STAFF_ID", tradeStaffId);

        // 插入标准占用表
        TempOccupyDao.insertTempOccupy(insertData);

        // 4.占用信息更新端口表
        param.clear();
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("RES_NO", resNo);
        param.put("UPDATE_DATE", TimeUtil.getSysTime());
        param.put("UPDATE_STAFF_ID", tradeStaffId);
        param.put("RSRV_DATE3", TimeUtil.getSysTime());
        // The array names the three columns to write, and the type code and number select the port
        // row.
        ResOtherDao.updOtherByKey(param, new String[] { "UPDATE_STAFF_ID", "UPDATE_DATE", "RSRV_DATE3" });

        return new DataMap();
    }

}
