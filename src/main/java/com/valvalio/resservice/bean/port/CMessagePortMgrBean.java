/*
 * Manages short and multimedia message port resources in batches: entering new ports, invalidating
 * or recovering them, returning idle ports to stock, assigning, occupying or freeing them, and
 * querying them. Each batch operation stages the submitted port numbers in a temporary batch table
 * under a generated TRADE_ID. Validation DAO calls then count the failing numbers, and
 * getErrorDataInfo turns those into a downloadable error file. The real update runs next, a trade
 * log may be written, and the staged rows are deleted. The caller's params map is filled step by
 * step and is the only state that carries values between these calls.
 */
package com.valvalio.resservice.bean.port;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResOtherException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ProductDao;
import com.valvalio.resservice.dao.info.ResOtherDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

public class CMessagePortMgrBean extends ResBizBean {

    /**
     * 插入日志表
     *
     * @param params
     * @return
     * @throws Exception
     */
    public IData saveData(IData params) throws Exception {
        // Must run before staging and checking, because it fills RES_STATE, STOCK_LEVEL,
        // EPARCHY_CODE and the other fields that the DAO calls below read from params.
        this.addParams(params);

        IData retData = new DataMap();
        String tradeId = "";

        // 按起止号码录入的情形
        String xMode = params.getString("X_GETMODE");
        // Only X_GETMODE "0" stages a numeric range from X_RES_NO_S to X_RES_NO_E. Any other
        // value, including a missing one, stages GOODS_ID_LIST instead. addLogInOther branches on
        // the same flag.
        if ("0".equals(xMode)) {
            String starNo = params.getString("X_RES_NO_S");
            String endNo = params.getString("X_RES_NO_E");
            tradeId = ResBatchTmpDao.insTempTableByNos(starNo, endNo);
        } else {
            // 选取文件的导入情形
            IDataset ticketList = params.getDataset("GOODS_ID_LIST");
            tradeId = ResBatchTmpDao.insTempTableBySet(ticketList, "PORT_NO");
        }
        // Every later DAO call finds the staged rows through this TRADE_ID in params. The caller
        // gets the same id back in the result.
        params.put("TRADE_ID", tradeId);
        retData.put("TRADE_ID", tradeId);

        // A nonzero failure count adds ERR_INFO to the result but does not stop the method.
        // insertOther still runs, and SUCC_NUM reports its own count.
        int failNum = ResOtherDao.checkResExistByKey(params);
        if (failNum > 0) {
            IDataset errData = ResBatchTmpDao.exportErrorList(params);
            String errInfo = getErrorDataInfo(errData, failNum);
            retData.put("ERR_INFO", errInfo);
        }

        int succNum = ResOtherDao.insertOther(params);
        // OPER_NUM holds the insert count so that the trade log written next records how many
        // ports were entered.
        params.put("OPER_NUM", succNum);
        retData.put("SUCC_NUM", succNum);
        this.addLogInOther(params);
        // The staged rows for this TRADE_ID are removed only after the insert and the log have
        // both been written.
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

        return retData;
    }

    /**
     * 新增传参
     *
     * @param params
     */
    private void addParams(IData params) {
        // STOCK_ID "00001" selects state "0" and level "P". Any other value, including a missing
        // one, selects "1" and "E".
        if ("00001".equals(params.getString("STOCK_ID", ""))) {
            params.put("RES_STATE", "0");
            params.put("STOCK_LEVEL", "P");
        } else {
            params.put("RES_STATE", "1");
            params.put("STOCK_LEVEL", "E");
        }
        // 单字段信息
        params.put("TRADE_TYPE_CODE", "232");
        params.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        params.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        params.put("RSRV_DATE1", params.getString("STAR_DATE"));
        params.put("RSRV_DATE2", params.getString("END_DATE"));
        params.put("RES_KIND_CODE", "1");
        params.put("CARD_KIND_CODE", "0");
        params.put("OPER_TYPE_CODE", "0");
        params.put("VALUE_CODE", "0");
        params.put("RSRV_STR1", params.getString("REMARK"));
        // substring(1) drops the first character, so "00001" gives "0001". A missing STOCK_ID
        // defaults to "" and substring(1) then throws StringIndexOutOfBoundsException, so at least
        // one character is required.
        params.put("EPARCHY_CODE", params.getString("STOCK_ID", "").substring(1));
        params.put("RSRV_STR7", params.getString("PRODUCT_ID", ""));
        params.put("TRADE_STATE", "1");
        // OPER_FLAG copies the entry mode. In file mode, BEG_ID and END_ID get whatever the range
        // keys hold, normally nothing.
        params.put("OPER_FLAG", params.getString("X_GETMODE"));
        params.put("BEG_ID", params.getString("X_RES_NO_S"));
        params.put("END_ID", params.getString("X_RES_NO_E"));
    }

    /**
     * 获取空闲短彩端口
     *
     * @param params
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryAssignBackPort(IData params, Pagination pagination) throws Exception {
        String queryType = params.getString("QUERY_TYPE");
        // Any QUERY_TYPE other than "0" or "1" leaves RES_STATE and STOCK_LEVEL as the caller
        // supplied them.
        if ("0".equals(queryType)) {
            params.put("RES_STATE", "0");
            params.put("STOCK_LEVEL", "P");
        } else if ("1".equals(queryType)) {
            params.put("RES_STATE", "1");
            params.put("STOCK_LEVEL", "E");
        }
        IDataset idatasets = ResOtherDao.queryPort(params, pagination);

        return idatasets;
    }

    /**
     * 端口资源作废或回收
     *
     * @param params
     * @return
     * @throws Exception
     */
    public IData invalidRecoverPort(IData params) throws Exception {
        IData retData = new DataMap();

        IDataset dataset = params.getDataset("GOODS_ID_LIST");
        // The staged column is PORT_NO, the same key every batch operation in this bean uses for
        // GOODS_ID_LIST.
        String tradeId = ResBatchTmpDao.insTempTableBySet(dataset, "PORT_NO");

        params.put("TRADE_ID", tradeId);

        retData.put("TRADE_ID", tradeId);
        // failNum adds up the counts returned by each check, so ERR_INFO reports the total number
        // of failures across all checks.
        int failNum = 0;
        // 判断端口号码是否已录入
        failNum += ResOtherDao.checkPortNotExist(params);
        // 判断空闲端口是否已被释放
        String operType = params.getString("OPER_TYPE");
        // The released-port check runs only for OPER_TYPE "2". Types "0" and "1" get only the
        // existence check.
        if ("2".equals(operType)) {
            failNum += ResOtherDao.checkReleasePortRecover(params);
        }

        if (failNum > 0) {
            IDataset errData = ResBatchTmpDao.exportErrorList(params);
            String errInfo = getErrorDataInfo(errData, failNum);
            retData.put("ERR_INFO", errInfo);
        }
        // getFitCount gives the number of staged rows still eligible. At zero, the staging is
        // cleared and the result holds only TRADE_ID and possibly ERR_INFO, with no SUCC_NUM.
        int operNum = ResBatchTmpDao.getFitCount(params);
        if (operNum == 0) {
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
            return retData;
        }

        params.put("OPER_NUM", operNum);

        int succNum = 0;
        // OPER_TYPE "0" deletes the ports. Otherwise the ports are updated with RES_STATE "7" for
        // type "1" and "1" for type "2". Any other type keeps whatever RES_STATE params already
        // held.
        if ("0".equals(operType)) {
            succNum = ResOtherDao.deletePort(params);
        } else {
            params.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
            params.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
            if ("1".equals(operType)) {
                params.put("RES_STATE", "7");
            } else if ("2".equals(operType)) {
                params.put("RES_STATE", "1");
            }
            succNum = ResOtherDao.invalidRecoverPort(params);
        }

        retData.put("SUCC_NUM", succNum);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

        return retData;
    }

    /**
     * 空闲端口退库
     *
     * @param params
     * @return
     * @throws Exception
     */
    public IData backPort(IData params) throws Exception {
        IData retData = new DataMap();

        IDataset dataset = params.getDataset("GOODS_ID_LIST");
        String tradeId = ResBatchTmpDao.insTempTableBySet(dataset, "PORT_NO");

        params.put("TRADE_ID", tradeId);

        retData.put("TRADE_ID", tradeId);
        int failNum = 0;
        // 判断端口号码是否已录入
        params.put("STOCK_LEVEL", "E");
        failNum += ResOtherDao.checkPortNotExist(params);

        failNum += ResOtherDao.checkIdlePortBack(params);

        if (failNum > 0) {
            IDataset errData = ResBatchTmpDao.exportErrorList(params);
            String errInfo = getErrorDataInfo(errData, failNum);
            retData.put("ERR_INFO", errInfo);
        }

        int operNum = ResBatchTmpDao.getFitCount(params);
        if (operNum == 0) {
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
            return retData;
        }

        params.put("OPER_NUM", operNum);

        // Overwrites the "E" level used for the checks. The update that follows writes the ports
        // back at level "P".
        params.put("STOCK_LEVEL", "P");

        params.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        params.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        // These fixed values replace anything the caller passed for EPARCHY_CODE and RES_STATE.
        params.put("EPARCHY_CODE", "0001");
        params.put("RES_STATE", "0");

        int succNum = ResOtherDao.backIdlePort(params);

        retData.put("SUCC_NUM", succNum);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

        return retData;
    }

    /**
     * 端口资源分配
     *
     * @param params
     * @return
     * @throws Exception
     */
    public IData assignPort(IData params) throws Exception {
        IData retData = new DataMap();

        // Fills the fields before staging, so both checks see the assigning user's EPARCHY_CODE,
        // CITY_CODE, state and level.
        this.addAssignParam(params);

        IDataset dataset = params.getDataset("GOODS_ID_LIST");
        String tradeId = ResBatchTmpDao.insTempTableBySet(dataset, "PORT_NO");

        params.put("TRADE_ID", tradeId);

        retData.put("TRADE_ID", tradeId);
        int failNum = 0;
        // 判断端口号码是否已录入
        failNum += ResOtherDao.checkPortNotExist(params);

        // Its count is added to the not-entered count, so the error file covers both kinds of
        // failure.
        failNum += ResOtherDao.checkPortAssign(params);

        if (failNum > 0) {
            IDataset errData = ResBatchTmpDao.exportErrorList(params);
            String errInfo = getErrorDataInfo(errData, failNum);
            retData.put("ERR_INFO", errInfo);
        }

        int operNum = ResBatchTmpDao.getFitCount(params);
        if (operNum == 0) {
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
            return retData;
        }

        params.put("OPER_NUM", operNum);

        // 记录分配日志
        IDataset oldData = ResOtherDao.queryResOldData(params);
        if (oldData.size() > 1) {
            CSAppException.apperr(ResOtherException.RES_OTHER_8080);
        }
        // The log is written before assignPort, so it captures the old eparchy, city, area and
        // stock from oldData next to the new values.
        IData logData = this.addAssignLogData(params, oldData.getData(0));
        this.addLogInOther(logData);

        int succNum = ResOtherDao.assignPort(params);
        retData.put("SUCC_NUM", succNum);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

        return retData;
    }

    /**
     * 组织端口资源分配日志表
     *
     * @param params
     * @param oldData
     * @return
     */
    private IData addAssignLogData(IData params, IData oldData) {
        IData logData = new DataMap();
        String stockId = params.getString("STOCK_ID", "");
        logData.put("TRADE_ID", params.getString("TRADE_ID"));
        logData.put("O_EPARCHY_CODE", oldData.getString("O_EPARCHY_CODE"));
        logData.put("O_CITY_CODE", oldData.getString("O_CITY_CODE"));
        logData.put("O_AREA_CODE", oldData.getString("O_AREA_CODE"));
        logData.put("O_STOCK_ID", oldData.getString("O_STOCK_ID"));
        // Derived the same way as in addAssignParam: "00001" gives "0001". N_AREA_CODE is also
        // filled from the visit's city code.
        logData.put("N_EPARCHY_CODE", stockId.substring(1));
        logData.put("N_CITY_CODE", this.getVisit().getCityCode());
        logData.put("N_AREA_CODE", this.getVisit().getCityCode());
        logData.put("N_STOCK_ID", stockId);
        logData.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        logData.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        logData.put("OPER_FLAG", params.getString("X_GETMODE"));
        logData.put("OPER_NUM", params.getString("OPER_NUM"));
        logData.put("RES_TYPE_CODE", params.getString("RES_TYPE_CODE"));
        logData.put("RES_KIND_CODE", params.getString("RES_KIND_CODE"));
        logData.put("VALUE_CODE", "0");
        logData.put("TRADE_STATE", "1");
        // The trade type code matches the one addParams and addOccupyParam use, so entry,
        // assignment and occupy logs share it.
        logData.put("TRADE_TYPE_CODE", "232");

        return logData;
    }

    /**
     * 组织传参
     *
     * @param params
     */
    private void addAssignParam(IData params) {
        String stockId = params.getString("STOCK_ID", "");
        // The same substring(1) rule applies here, so an empty STOCK_ID throws before any port is
        // staged.
        params.put("EPARCHY_CODE", stockId.substring(1));
        params.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        params.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        params.put("RES_STATE", "1");
        params.put("STOCK_LEVEL", "E");
        params.put("CITY_CODE", this.getVisit().getCityCode());
        params.put("RES_KIND_CODE", "1");
        params.put("VALUE_CODE", "0");
    }

    /**
     * 获取占用空闲端口
     *
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryOccupyPort(IData param, Pagination pagination) throws Exception {
        IDataset idatasets = ResOtherDao.queryPort(param, pagination);

        return idatasets;
    }

    /**
     * 占用/释放端口
     *
     * @param params
     * @return
     * @throws Exception
     */
    public IData occupyFreePort(IData params) throws Exception {
        IData retData = new DataMap();

        this.addOccupyParam(params);

        IDataset dataset = params.getDataset("GOODS_ID_LIST");
        String tradeId = ResBatchTmpDao.insTempTableBySet(dataset, "PORT_NO");

        params.put("TRADE_ID", tradeId);

        retData.put("TRADE_ID", tradeId);

        // No validation or error file step runs here. Only the count returned by occupyFreePort is
        // reported.
        int succNum = ResOtherDao.occupyFreePort(params);
        retData.put("SUCC_NUM", succNum);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

        return retData;
    }

    /**
     * 组织传参
     *
     * @param param
     */
    private void addOccupyParam(IData param) {
        // 根据操作类型选择资源状态
        String operType = param.getString("OPER_TYPE", "");
        // OPER_TYPE "0" gives state "3" and "1" gives "1". Any other value, including a missing
        // one, keeps the default "0".
        String resState = "0";
        if ("0".equals(operType)) {
            resState = "3";
        }
        // 释放
        if ("1".equals(operType)) {
            resState = "1";
        }
        param.put("RES_STATE", resState);
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        param.put("RES_KIND_CODE", "1");
        param.put("VALUE_CODE", "0");
        param.put("TRADE_STATE", "1");
        param.put("OPER_FLAG", "0");
        param.put("TRADE_TYPE_CODE", "232");
    }

    /**
     * 短彩端口信息查询
     *
     * @param params
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryPortInfo(IData params, Pagination pagination) throws Exception {
        String resTypeCode = params.getString("RES_TYPE_CODE");
        // The state filter comes from MSG_PORT_STATE for type "8" and from CMSG_PORT_STATE for
        // type "9". Any other type keeps the caller's RES_STATE.
        if ("8".equals(resTypeCode)) {
            params.put("RES_STATE", params.getString("MSG_PORT_STATE"));
        } else if ("9".equals(resTypeCode)) {
            params.put("RES_STATE", params.getString("CMSG_PORT_STATE"));
        }
        IDataset idatasets = ResOtherDao.queryPort(params, pagination);

        return idatasets;
    }

    /**
     * 查询产品
     *
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryProduct(IData param) throws Exception {
        IDataset result = ProductDao.queryProduct(param);
        return result;
    }

    /**
     * 写入日志表数据
     *
     * @param params
     * @throws Exception
     */
    public void addLogInOther(IData params) throws Exception {
        // The main trade id is stored as TRADE_SEG_ID first. In range mode it is then replaced by
        // a segment id from regResSegTrade. Any other mode keeps the main id.
        String tradeId = ResMainTradeDao.regResMainTrade(params);
        params.put("TRADE_SEG_ID", tradeId);
        if ("0".equals(params.getString("X_GETMODE"))) {
            String tradeSegId = ResTradeSegDao.regResSegTrade(params);
            params.put("TRADE_SEG_ID", tradeSegId);
        } else {
            params.put("TRADE_SEG_ID", tradeId);
        }
        // The main trade id is passed here, while params carries the chosen TRADE_SEG_ID and
        // OPER_NUM for the detail rows.
        ResOtherTradeDao.regResOtherTradeByTempTab(tradeId, params);
    }

    /**
     * 生成error文件
     *
     * @param dataset
     * @param errCount
     * @return
     * @throws Exception
     */
    public String getErrorDataInfo(IDataset dataset, int errCount) throws Exception {
        // createErrorDataTxtURL takes an array of datasets, so the single error list is wrapped in
        // a one-element array.
        IDataset[] errList = { dataset };
        String url = ResTaskUtil.createErrorDataTxtURL(errList, this.getVisit(), "resserv",
                "export/error.xml", "port");
        // The file id parsed from the url is the key under which the import/export status is
        // stored below.
        String errFileId = StringUtil.getErrorFileId(url);

        // For errCount 3 the message reads "[3]条失败" and is followed by a download link to url. The
        // same HTML is returned to the caller as ERR_INFO.
        String errInfo = "<span class='e_red'>[" + errCount
                + "]条失败</span>，请<a href='" + url
                + "'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";

        // Records the message and url against errFileId in the import/export manager, so the error
        // file can also be found through its status.
        ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "",
                url);

        return errInfo;
    }

}
