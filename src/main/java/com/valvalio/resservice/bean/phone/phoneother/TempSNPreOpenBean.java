/*
 * Pre-assigns and pre-opens temporary SIM cards in batches. resNoInsTemp loads card numbers,
 * either from a range or from an uploaded sheet, into the batch temp table and stores the
 * resulting TRADE_ID in param. resNoCheck reads those rows against the idle-card table, collects
 * failures, and binds serial numbers through preSimMphone where needed. When PRECODE_TAG is 1,
 * resNoCheck also passes the successful cards to preOpenMphone, which writes work orders and marks
 * the cards and numbers as pre-opened. Lists and counts travel back in the same param map, and
 * getErrorDataInfo exports the failures to a downloadable file.
 */
package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.OlComWorkDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

/**
 * 临时卡预开预约
 */
public class TempSNPreOpenBean extends ResBizBean {

    /**
     * Each success row gets its own trade id from SeqUtilBean with the PLLSKH prefix, plus the
     * fixed trade type, service list and pre-open tag. The three DAO writes run only after every
     * row is filled: work orders first, then SIM cards, then numbers.
     */
    public void preOpenMphone(IData param) throws Exception {

        IDataset canOperateData = param.getDataset("SUC_LIST");
        String staffId = getVisit().getStaffId();
        for (int i = 0; i < canOperateData.size(); i++) {
            String tradeIDO = SeqUtilBean.getTradeId();
            IData data = canOperateData.getData(i);
            data.put("TRADE_TYPE_CODE", "9126");
            data.put("TRADE_ID", "PLLSKH" + tradeIDO);
            data.put("UPDATE_STAFF_ID", staffId);
            data.put("PREOPEN_TAG", "1");
            data.put("SERVLIST", "G0065");
            data.put("REMARK", "预制卡预开");
            // A row can lack a serial number, e.g. a card whose PRECODE_TAG was already set, so
            // preSimMphone was skipped in resNoCheck. In that case the number is read from the
            // idle SIM card record by SIM_CARD_NO.
            if (StringUtil.isNull(data.getString("SERIAL_NUMBER", ""))) {
                IData simInfo = SimCardIdleDao.getSimCardIdleByPK(data.getString("SIM_CARD_NO"));
                data.put("SERIAL_NUMBER", simInfo.getString("SERIAL_NUMBER"));
            }
        }
        OlComWorkDao.InsOlcomWork(canOperateData);
        SimCardIdleDao.updPreOpenTempSN(canOperateData);
        MphoneCodeIdleDao.updPreOpenTempSN(canOperateData);
    }


    /**
     * The number is chosen by MOFFICE_ID, trying getTempMphone first and getTempMphoneAll second.
     * If both return empty, the caller's errData is filled and appended to errorDataset, nothing
     * is written, and false is returned. On success, resTemp, which the caller keeps as the
     * success row, receives the number, and both the number and the SIM card records are updated
     * with the pairing and IMSI.
     */
    public boolean preSimMphone(IData resTemp, IDataset errorDataset, IData errData) throws Exception {
        String serialNumber = MphoneCodeIdleDao.getTempMphone(resTemp.getString("MOFFICE_ID"));
        if (StringUtil.isNull(serialNumber)) {
            serialNumber = MphoneCodeIdleDao.getTempMphoneAll(resTemp.getString("MOFFICE_ID"));
            if (StringUtil.isNull(serialNumber)) {
                errData.put("RES_NO", resTemp.getString("SIM_CARD_NO"));
                errData.put("CHECK_INFO", "根据局号" + resTemp.getString("MOFFICE_ID") + "无匹配号码");
                errorDataset.add(errData);
                return false;
            }
        }
        resTemp.put("SERIAL_NUMBER", serialNumber);
        IData paramData = new DataMap();
        paramData.put("SERIAL_NUMBER", serialNumber);
        paramData.put("SIM_CARD_NO", resTemp.getString("SIM_CARD_NO"));
        paramData.put("IMSI", resTemp.getString("IMSI"));
        paramData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        MphoneCodeIdleDao.updTempSnPre(paramData);
        SimCardIdleDao.updTempSnPre(paramData);
        return true;
    }


    /**
     * X_GETMODE 0 inserts the SIM_CARD_NO_S to SIM_CARD_NO_E range, and 1 imports the sheet at
     * FILE_PATH using the simcard.xml layout. Any other mode stores an empty TRADE_ID.
     */
    public void resNoInsTemp(IData param) throws Exception {
        String tradeId = "";
        String saleMode = param.getString("X_GETMODE");
        if ("0".equals(saleMode)) {
            tradeId = ResBatchTmpDao.insTempTableByNos(param.getString("SIM_CARD_NO_S"), param.getString("SIM_CARD_NO_E"));
        } else if ("1".equals(saleMode)) {
            String fileId = param.getString("FILE_PATH");
            ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
            IData fileData = ImpExpUtil.beginImport(null, fileId, ExcelConfig.getSheets("upload/simcard/simcardassign/simcard.xml"));
            if (fileData == null) {
                CSAppException.apperr(ResException.RES_COMMON_9028);
            }
            IDataset[] fileList = (IDataset[]) fileData.get("right");
            // Exactly one sheet of valid rows must come back and it must not be empty; each
            // failure goes to CSAppException.apperr with its own code.
            if (fileList.length != 1) {
                CSAppException.apperr(ResException.RES_COMMON_9031);
            }
            IDataset dataset = fileList[0];
            if (dataset == null || dataset.size() <= 0) {
                CSAppException.apperr(ResException.RES_COMMON_9028);
            }
            tradeId = ResBatchTmpDao.insTempTableBySet(dataset, "SIM_CARD_NO");
        }
        param.put("TRADE_ID", tradeId);
    }


    public void resNoCheck(IData param) throws Exception {
        String operTag = param.getString("PRECODE_TAG");
        IDataset dataset = ResBatchTmpDao.getResInfosByTradeId(param);
        IDataset resNoSet = SimCardIdleDao.selTempSnByTradeID(param);
        // Temp rows whose RES_NO matches no SIM_CARD_NO among the temporary cards for this trade
        // start the error list. The single CHECK_INFO map is then passed with that list to
        // StringUtil.addDataToDataset.
        IDataset errorDataset = StringUtil.getNonExistentDataset(dataset, "RES_NO", resNoSet, "SIM_CARD_NO");
        IDataset sucDataset = new DatasetList();
        IData checkInfo = new DataMap();
        checkInfo.put("CHECK_INFO", "卡号不存在或者不是临时卡");
        StringUtil.addDataToDataset(checkInfo, errorDataset);
        // Checks run in order, and the first one that fails records the error. Card state must be
        // 1. PRECODE_TAG must be 0 when operTag is 0. PREOPEN_TAG must be 0.
        for (int i = 0; i < resNoSet.size(); i++) {
            IData resTemp = resNoSet.getData(i);
            IData errData = new DataMap();
            if (!"1".equals(resTemp.getString("RES_STATE"))) {
                errData.put("RES_NO", resTemp.getString("SIM_CARD_NO"));
                errData.put("CHECK_INFO", "卡状态非空闲");
                errorDataset.add(errData);
            } else if (!"0".equals(resTemp.getString("PRECODE_TAG")) && "0".equals(operTag)) {
                errData.put("RES_NO", resTemp.getString("SIM_CARD_NO"));
                errData.put("CHECK_INFO", "卡已被预配");
                errorDataset.add(errData);
            } else if (!"0".equals(resTemp.getString("PREOPEN_TAG"))) {
                errData.put("RES_NO", resTemp.getString("SIM_CARD_NO"));
                errData.put("CHECK_INFO", "卡已被预开");
                errorDataset.add(errData);
            } else if (!("1".equals(operTag) && "0".equals(resTemp.getString("PRECODE_TAG")) && !preSimMphone(resTemp, errorDataset, errData)) && !("0".equals(operTag) && !preSimMphone(resTemp, errorDataset, errData))) {
                sucDataset.add(resTemp);
            }


        }
        // ERROR_MSG stays an empty string when nothing failed.
        param.put("SUC_LIST", sucDataset);
        param.put("RES_NUM", sucDataset.size());
        param.put("ERR_NUM", errorDataset.size());
        param.put("ERROR_MSG", this.getErrorDataInfo(errorDataset));
        // Only operTag 1 goes on to pre-open, which reads the SUC_LIST just stored; every other
        // value is reported as pre-assignment.
        if ("1".equals(operTag)) {
            param.put("OPER_MSG", "预开");
            preOpenMphone(param);
        } else {
            param.put("OPER_MSG", "预配");
        }

    }

    /**
     * The errors are exported to a text file through ResTaskUtil. The returned HTML snippet shows
     * the count and links to that file, and the same snippet is recorded with status 100 against
     * the file id taken from the URL. An empty dataset creates no file and yields an empty string.
     */
    public String getErrorDataInfo(IDataset dataset) throws Exception {
        IDataset[] errList = {dataset};
        int errCount = dataset.size();
        String errInfo = "";
        if (errCount > 0) {
            String url = ResTaskUtil.createErrorDataTxtURL(errList, this.getVisit(), "resserv", "export/error.xml", "号码");
            String errFileId = StringUtil.getErrorFileId(url);
            errInfo = "<span class='e_red'>[" + errCount + "]条失败</span>，请<a href='" + url + "'><i class='e_ico-download'></i>点击下载</a>";
            ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
        }
        return errInfo;
    }
}
