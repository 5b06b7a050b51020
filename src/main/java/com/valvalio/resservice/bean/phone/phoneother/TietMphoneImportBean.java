/*
 * Imports number-pair mappings into an extension-parameter table and reverses such imports.
 * insertTemp loads uploaded pairs into the batch temp table. inStockTietMphone then acts on
 * OPER_CODE: for 0 it inserts the rows ExtNumDao reports as importable, and for 1 it deletes the
 * rows ExtNumDao reports as reversible. In both cases it then sets or clears a tag on the number
 * records and removes the temp batch for LOG_ID. Input rows missing from the DAO result are
 * reported through ERROR_MSG and ERR_NUM on param.
 */
package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.ExtNumDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

/**
 * 铁通TD无线固话移动铁通号码资源导入
 * 
 */
public class TietMphoneImportBean extends ResBizBean {
    /**
     * 将流水数据插入临时表
     * @param txtCache
     * @return
     * @throws Exception
     */
    public String insertTemp(IDataset txtCache) throws Exception {

        // Both SERIAL_NUMBER and TIE_SERIAL_NUMBER of each row are stored; the returned string is
        // whatever batch id the temp-table DAO produces.
        return ResBatchTmpDao.insTempTableBySet(txtCache, "SERIAL_NUMBER", "TIE_SERIAL_NUMBER");
    }

    public int inStockTietMphone(IData param, IDataset dataset) throws Exception {
        int res = 0;
        IDataset errorDataset = null;
        IDataset canOperateData = null;
        // 0:入库；1：反转入库
        String operCode = param.getString("OPER_CODE");
        // A null or empty result returns -1 before any write, so the temp batch is not cleared on
        // this path.
        if ("0".equals(operCode)) {
            canOperateData = ExtNumDao.fetchCanInstockTietbusyNumExtRes(param);
            if (canOperateData == null || canOperateData.size() <= 0) {
                return -1;
            }
            // An input row fails when its RSRV_STR1 is not among the importable PARA_CODE2 values.
            // Failures only produce the message, and the remaining rows are still imported.
            errorDataset = StringUtil.getNonExistentDataset(dataset, "RSRV_STR1", canOperateData, "PARA_CODE2");
            // 重置失败数据
            if (errorDataset != null && errorDataset.size() > 0) {
                param.put("ERROR_MSG", this.formatErrInfo(errorDataset));
                param.put("ERR_NUM", errorDataset.size());
            }
            // 执行入库资源操作
            param.put("REMARK", "铁通TD无线固话移动铁通号码资源入库");
            // The shared fixed columns are prepared and handed with the rows to
            // StringUtil.addDataToDataset before the insert.
            this.prepareTietbusyNumExtParams(param, canOperateData);
            res = ExtNumDao.insertNumExtRes(canOperateData);
            // Numbers in this LOG_ID batch are tagged I; the reverse branch passes an empty tag
            // instead.
            MphoneCodeIdleDao.updateTagForSpecialNumByTemp("I", param.getString("LOG_ID"), param.getString("TRADE_EPARCHY_CODE"));
        }
        else if ("1".equals(operCode)) {
            canOperateData = ExtNumDao.fetchCanBackTietNumByTemp(param);
            if (canOperateData == null || canOperateData.size() <= 0) {
                return -1;
            }
            errorDataset = StringUtil.getNonExistentDataset(dataset, "RSRV_STR1", canOperateData, "PARA_CODE2");
            // 重置失败数据
            if (errorDataset != null && errorDataset.size() > 0) {
                param.put("ERROR_MSG", this.formatErrInfo(errorDataset));
                param.put("ERR_NUM", errorDataset.size());
            }
            // 执行反转入库资源操作
            res = ExtNumDao.deleteTietbusyNumExt(param);
            MphoneCodeIdleDao.updateTagForSpecialNumByTemp("", param.getString("LOG_ID"), param.getString("TRADE_EPARCHY_CODE"));
        }
        else {
            CSAppException.apperr(ResException.RES_COMMON_9032, operCode);
        }

        // Both successful branches reach this point, so the temp rows are removed whether or not
        // some input rows failed.
        ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("LOG_ID"));

        return res;
    }

    /**
     * 格式化错误信息及列表
     * @param errDataset
     * @throws Exception
     */
    private String formatErrInfo(IDataset errDataset) throws Exception {
        // Shows at most 30 numbers and puts a <br> before every third, starting with the first.
        // E.g. four errors give "<br>a,b,c,<br>d" once the trailing comma is removed. The list
        // must be non-empty: with no comma present, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        int maxNum = 30;
        String errString = "";
        int count = errDataset.size() > maxNum ? maxNum : errDataset.size();
        IData tmp = null;
        for (int i = 0; i < count; i++) {
            tmp = errDataset.getData(i);
            if (i % 3 == 0) {
                errString = errString + "<br>";
            }
            errString = errString + tmp.getString("RES_NO") + ",";
        }
        errString = errString.substring(0, errString.lastIndexOf(','));
        return errString;
    }

    /**
     * 组织入库铁通TD繁忙号码扩展参数
     * @param param
     * @param canOperateData
     * @throws Exception
     */
    private void prepareTietbusyNumExtParams(IData param, IDataset canOperateData) throws Exception {
        // One template holds the parameter type, the system-time stamps, the visit's staff and
        // depart, LOG_ID and the requested START_DATE and END_DATE window.
        IData tmp = new DataMap();
        tmp.put("EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
        tmp.put("PARA_ATTR", "3216");
        tmp.put("PARA_CODE1", "TIETBUSY_INLAND_DATA");
        tmp.put("PARA_NAME", "铁通无线座机号码与移动号码对应关系");
        tmp.put("PARA_VALUE2", "0");
        tmp.put("PARA_VALUE3", "");
        tmp.put("PARA_VALUE4", "");
        tmp.put("PARA_VALUE5", TimeUtil.getSysTime());
        tmp.put("PARA_VALUE6", this.getVisit().getStaffId());
        tmp.put("PARA_VALUE8", param.getString("LOG_ID"));
        tmp.put("PARA_VALUE9", "0");
        tmp.put("PARA_VALUE11", "0");
        tmp.put("PARA_VALUE12", "0");
        tmp.put("VALID_TAG", "0");
        tmp.put("RDVALUE1", param.getString("START_DATE"));
        tmp.put("RDVALUE2", param.getString("END_DATE"));
        tmp.put("REMARK", param.getString("REMARK"));
        tmp.put("UPDATE_TIME", TimeUtil.getSysTime());
        tmp.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        tmp.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());

        StringUtil.addDataToDataset(tmp, canOperateData);
    }
    public IDataset queryTietByNum(IData param, Pagination page) throws Exception {
        return ExtNumDao.queryTietByNum(param, page);
    }
}
