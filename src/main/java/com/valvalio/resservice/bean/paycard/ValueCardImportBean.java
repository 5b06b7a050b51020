/*
 * Imports value cards from an uploaded spreadsheet and tracks the provincial processing that
 * follows. valuecardImport checks the file, splits its rows into the incoming-record table and
 * counts rejected cards. It then logs the trade and sends the card file by FTP; when the transfer
 * result carries flag "1", it records the upload in the file table and calls interface G9007.
 * valueCardInstockTask later polls uploads tagged "3", fetches and applies the returned results,
 * moves records into the idle table and, when results produce update data, updates the file state
 * and main log and clears the incoming records. Rejected rows are exported to a spreadsheet
 * through ValueCardCommonBean.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardInDBFileDao;
import com.valvalio.resservice.dao.info.ValueCardInrecDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;
import com.valvalio.service.bean.BeanManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能概述：资源批量导入 
 * 
 */
public class ValueCardImportBean extends ResBizBean {
    /**
     * 功能：资源批量导入. <BR>
     * 逻辑描述: 1.先导入数据到临时表并校验。2.将资源卡数据文件通过ftp传到省中心。
     * 
     * @param data
     *            入参 FILE_ID,RES_TYPE_CODE,RES_KIND_CODE,TRADE_TYPE_CODE,virtual_card_flag,
     *            REMARK
     * @return data key值不变
     * @throws Exception
     */
    public IData valuecardImport(IData data) throws Exception {
        // 生成交易流水号
        String trade_id = SeqUtilBean.getTradeId();
        // The trade id is set first, so every later step here, and each helper given data, sees
        // the same key.
        data.put("TRADE_ID", trade_id);

        int suc_num = 0;
        int err_num = 0;

        // 将Excel导入临时表中
        this.importDataByFile(data);

        // 校验卡是否重复，是否与使用表一致
        err_num = ValueCardInrecDao.checkVCCardISExists(trade_id);

        err_num = err_num + ValueCardInrecDao.checkVCCardISExists1(trade_id);

        // NUM is read as a string from the first count row and parsed into an int.
        int oper_num = Integer.valueOf((String) ValueCardInrecDao.countInRecNum(data).get(0, "NUM"));

        // The success count is oper_num - err_num. For example, 200 imported with 5 errors leaves
        // 195 to log, while 5 imported with 5 errors leaves 0 and reports RES_PAYCARD_3020.
        if ((oper_num - err_num) <= 0) {
            CSAppException.apperr(ResException.RES_PAYCARD_3020);
        } else {
            // 校验文件批次
            IDataset setData = ValueCardInrecDao.validBatch(data);
            // The batch check must return exactly one row; zero or several report
            // RES_PAYCARD_3021.
            if (setData.size() != 1) {
                CSAppException.apperr(ResException.RES_PAYCARD_3021);
            }
            suc_num = oper_num - err_num;
            // The main log is registered with the success count before the FTP transfer starts.
            regLogByLogId(data, suc_num);

            // FTP到省中心
            IData ftpData = new FtpVC2().ftpVCFile(data);
            // The file record and the interface call happen only when the FTP result's flag is
            // "1"; a missing flag defaults to "" and skips both.
            if ("1".equals(ftpData.getString("flag", ""))) {
                // 将需要上传的文件信息记入文件表，用于记录资源卡根据文件上传的处理状态
                IData insertData = recordFileInfo(ftpData, data);
                ValueCardInDBFileDao.insert(insertData);

                ValueCardManagerIntfUtil.callValueCardManagerIntfHelperSyn(ftpData, "G9007");
            }
        }
        // 生成有错误记录的excel
        if (err_num > 0) {
            // Rejected rows are exported whenever err_num is positive, whichever branch above ran,
            // and the export writes ERR_FILE_ID and URL into data.
            ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);
            IDataset errorList = ValueCardInrecDao.getErrorInfo(data);
            data.put("XML_PATH", "export/valuecarderrinfo.xml");
            bean.getErrorInfo(data, errorList);
        }
        // Both counts are returned as strings; SUC_NUM stays 0 unless the else branch ran.
        data.put("ERR_NUM", String.valueOf(err_num));
        data.put("SUC_NUM", String.valueOf(suc_num));
        return data;
    }

    /**
     * 功能：校验导入文件并拆分卡号与序列. <BR>
     * 
     * @param data
     *            入参 data 的key值不变
     * @return data key值不变
     * @throws Exception
     */
    public IData importDataByFile(IData data) throws Exception {
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());

        IData fData = ImpExpUtil.getImpExpManager().getFileAction().query(data.getString("FILE_ID"));

        // A null or empty file record reports RES_PAYCARD_3022.
        if (fData == null || fData.size() == 0) {
            CSAppException.apperr(ResException.RES_PAYCARD_3022);
        }
        data.put("FILE_NAME", fData.getString("FILE_NAME"));

        // Unfinished uploads with tag "3" are compared against the name built from data, so a
        // still-pending file of the same name reports RES_PAYCARD_3053.
        IDataset needDeaList = ValueCardInDBFileDao.getUnFinishedUpload("3");

        IData param = null;

        // 同名文件仍在处理中则不允许再次导入
        for (int i = 0; i < needDeaList.size(); i++) {
            param = needDeaList.getData(i);
            if (param.getString("UP_FILE").equals(new FtpVC2().buildVCFilename(data))) {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_3053, data.getString("FILE_NAME"));
            }
        }

        // The name must be exactly eight digits, a dot and three digits. For example,
        // "12345678.001" passes, while "1234567.001" or "12345678.01" report RES_PAYCARD_3054.
        Pattern pattern = Pattern.compile("^[0-9]{8}[.][0-9]{3}$");
        Matcher matchFile = pattern.matcher(data.getString("FILE_NAME"));
        if (!matchFile.matches()) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3054); // 文件命名不符合规范
        }

        // The helper splits card numbers and sequences only after both name checks.
        ValuecardImportHelper.splitCardNoAndSequ(fData, data);

        return data;
    }

    /**
     * 功能：将需要上传的文件保存到本地并组装文件表记录，用于记录资源卡根据文件上传的处理状态. <BR>
     * 
     * @param ftpData
     *            FTP处理结果
     * @param data
     *            入参
     * @return 待插入文件表的数据
     * @throws Exception
     */
    public IData recordFileInfo(IData ftpData, IData data) throws Exception {
        ValueCardInDBFileManager mg = ValueCardInDBFileManager.getInstance();
        // The local request file name is derived from the FTP file name, and the uploaded file,
        // fetched again by FILE_ID, is saved under that name.
        String ftpreqFile = mg.createLocalFileName((String) ftpData.get("filename"));
        File file = ImpExpUtil.getImpExpManager().getFileAction().download(data.getString("FILE_ID"));
        mg.saveFile(new FileInputStream(file), ftpreqFile, 0);

        IData insertData = new DataMap();
        insertData.put("UP_FILE", ftpData.getString("filename"));
        insertData.put("REQ_FILE", ftpreqFile);
        insertData.put("TRADE_ID", data.getString("TRADE_ID"));
        insertData.put("DEAL_FLAG", "0"); // 0：未处理；1：处理
        // Tag "3" is the value that importDataByFile and valueCardInstockTask pass when querying
        // unfinished uploads.
        insertData.put("RSRV_TAG1", "3"); // 1:有效，2:无效,3资源入库,4资源出库,5资源延期
        insertData.put("UP_DATE", TimeUtil.getSysTime());
        insertData.put("UPDATE_TIME", TimeUtil.getSysTime());
        insertData.put("REMARK", data.getString("REMARK"));
        return insertData;
    }

    /**
     * 功能：根据处理成功的最终数据来生成资源处理日志.登记主表. <BR>
     * 
     * @param param
     *            入参 data 的key值不变
     * @param suc_num
     *            成功数量
     * @throws Exception
     */
    public void regLogByLogId(IData param, int suc_num) throws Exception {
        // 取得logData
        IData data = initlogParamInfo(param, suc_num);
        ResMainTradeDao.regResMainTrade(data);
    }

    private IData initlogParamInfo(IData param, int suc_num) throws Exception {
        IData logData = new DataMap();
        logData.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
        logData.put("N_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        logData.put("N_DEPART_ID", getVisit().getDepartId());
        logData.put("TRADE_STATE", "1");
        logData.put("TRADE_ID", param.getString("TRADE_ID"));
        // The departments, depart code and stock id are fixed here, as are OPER_FLAG "1" and
        // TRADE_STATE "1". OPER_NUM is the success count as a string.
        logData.put("O_DEPART_ID", "Z07XX");
        logData.put("N_DEPART_CODE", "00001");
        logData.put("OPER_NUM", String.valueOf(suc_num));
        logData.put("STOCK_ID", "00001");
        logData.put("OPER_FLAG", "1");
        logData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
        logData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        logData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        return logData;
    }

    /**
     * 功能：资源批量入库状态跟踪. <BR>
     * 
     * @throws Exception
     */
    public void valueCardInstockTask() throws Exception {
        // Each pending upload is handled on its own pass; param, downRs and upData are replaced
        // every time, so the initial empty maps are only placeholders.
        ValueCardInDBFileManager mg = ValueCardInDBFileManager.getInstance();
        String cardType = "3"; // 3:资源入库
        IDataset needDeaList = ValueCardInDBFileDao.getUnFinishedUpload(cardType);
        IData param = new DataMap();
        IData downRs = new DataMap();
        IData upData = new DataMap();
        for (int i = 0; i < needDeaList.size(); i++) {
            param = needDeaList.getData(i);
            // 取回处理结果文件
            downRs = mg.fetchFiles(param);
            // 处理取回的数据
            upData = mg.dealUPData(downRs);
            // 更新资源处理状态
            ValuecardImportHelper.updateIDECardState(downRs, mg);
            // rec表导入到idle表：将源文件中的资源导入到空闲资源表中
            int sucNum = ValueCardIdleDao.insRecInfoToIdle(param);
            param.put("OPER_NUM", sucNum);
            // The file-state update, log registration and record deletion run only when the
            // fetched results produced update data; otherwise all three are skipped for this
            // upload.
            if (upData.size() > 0) {
                ValueCardInDBFileDao.updateFileState(upData);
                // 根据省中心返回的结果更新日志表
                regLogByTTableLogid(param);
                // 删除已经入库的信息
                ValueCardInrecDao.deleteInrecInfo(param);
            }
        }
    }

    /**
     * 功能：资源日志表登记. <BR>
     * 
     * @param param
     *            入参 data 的key值不变
     * @throws Exception
     */
    public void regLogByTTableLogid(IData param) throws Exception {
        // 查询主表日志信息
        IDataset ds = ResMainTradeDao.queryMainLogInfo(param);
        // 取得logData
        IData data = initlogParamInfo(ds.getData(0));
        // 取得交易流水号
        String tradeId = data.getString("TRADE_ID");

        // 更新主表日志信息
        ResMainTradeDao.updateMainLogInfo(param);

        // 登记子表：插入资源处理过程表
        data.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
        data.put("TRADE_TYPE_CODE", "7030");

        // 批量导入入库资源数据信息
        ResTradeValueCardDao.regResValueCardTradeByInrecTab(tradeId, data);
    }

    /**
     * Builds the process-table fields from the stored main-log row. TRADE_ID, staff, count and
     * remark come from that row, VALUE_CODE defaults to "0", TRADE_SEG_ID is fixed at -1, and the
     * update fields use the current visit.
     */
    private IData initlogParamInfo(IData param) throws Exception {
        IData logData = new DataMap();
        logData.put("TRADE_ID", param.getString("TRADE_ID"));
        logData.put("STAFF_ID_P", param.getString("UPDATE_STAFF_ID"));
        logData.put("OPER_NUM", param.getString("OPER_NUM"));
        // STOCK_TYPE这个字段表示跟踪状态
        logData.put("STOCK_TYPE", param.getString("E"));
        logData.put("REMARK", param.getString("REMARK", ""));
        logData.put("OPER_FLAG", "1");
        logData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
        logData.put("VALUE_CODE", param.getString("VALUE_CODE", "0"));
        logData.put("TRADE_SEG_ID", "-1");
        logData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        logData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        return logData;
    }
}
