/*
 * Imports pairs of SERIAL_NUMBER and TIE_SERIAL_NUMBER from an uploaded spreadsheet, stocks them
 * in in a second step, and offers a paged lookup. importTietMphone parses the file, stages the
 * rows in the batch temp table and returns them stamped with the new TRADE_ID. instockTietMphone
 * must be called afterwards with that TRADE_ID, so it can reload the staged rows and hand them to
 * the bean.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.ListUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.phone.phoneother.TietMphoneImportBean;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TietMphoneImportSvc extends ResBizService {

    /**
     * EPARCHY_CODE is always overwritten with the logged-in staff's eparchy, so callers cannot
     * query another eparchy.
     */
    public IDataset queryTietByNum(IData param) throws Exception {
        param.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        TietMphoneImportBean bean = (TietMphoneImportBean) BeanManager.createBean(TietMphoneImportBean.class);
        return bean.queryTietByNum(param, this.getPagination());
    }

    public IDataset instockTietMphone(IData param) throws Exception {
        // TRADE_ID is the id returned in the rows of importTietMphone; without it, or with no
        // staged rows, RES_PHONE_5000 is reported through CSAppException.apperr.
        String tradeId = param.getString("TRADE_ID");
        if (StringUtil.isNull(tradeId)) {
            CSAppException.apperr(ResPhoneException.RES_PHONE_5000);
        }
        IDataset tietMphoneInfo = ResBatchTmpDao.getResInfosByTradeId(param);
        if (tietMphoneInfo == null || tietMphoneInfo.size() <= 0) {
            CSAppException.apperr(ResPhoneException.RES_PHONE_5000);
        }

        param.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        TietMphoneImportBean bean = (TietMphoneImportBean) BeanManager.createBean(TietMphoneImportBean.class);
        // The trade id is reused as LOG_ID, so the bean's log entries can be matched to the staged
        // batch.
        param.put("LOG_ID", param.getString("TRADE_ID"));
        int res = bean.inStockTietMphone(param, tietMphoneInfo);
        // RES_NUM carries the count returned by the bean, and the reply merges param into the
        // staged rows through ListUtil.
        param.put("RES_NUM", res);
        return ListUtil.data_DatasetToDataset(tietMphoneInfo, param);
    }

    /**
     * 捆绑机卡号码入库导入
     */
    @SuppressWarnings("unchecked")
    public IDataset importTietMphone(IData param) throws Exception {
        String fileId = param.getString("FILE_PATH");
        //设置visit
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(this.getVisit());
        // The sheet layout comes from the tietmphoneimport.xml config, and "," is passed as the
        // separator.
        IData fileData = ImpExpUtil.beginImport(null, fileId, ExcelConfig.getSheets("upload/phone/phoneother/tietmphoneimport.xml"), 0, 0, ",");
        if (fileData == null) {
            CSAppException.apperr(ResException.RES_COMMON_9028);
        }
        // The "right" entry holds one dataset per sheet, and exactly one sheet is accepted.
        IDataset[] fileList = (IDataset[]) fileData.get("right");
        if (fileList.length != 1) {
            CSAppException.apperr(ResException.RES_COMMON_9031);
        }
        IDataset tietMphoneInfo = (IDataset) fileList[0];
        if (tietMphoneInfo == null || tietMphoneInfo.size() <= 0) {
            CSAppException.apperr(ResException.RES_COMMON_9028);
        }

        // Stages the rows keyed on SERIAL_NUMBER and TIE_SERIAL_NUMBER, and returns the trade id
        // that instockTietMphone later needs.
        String tradeID = ResBatchTmpDao.insTempTableBySet(tietMphoneInfo, "SERIAL_NUMBER", "TIE_SERIAL_NUMBER");
        IData tmp = new DataMap();
        // X_TAG "0", the caller's date range and the trade id are added to every returned row.
        tmp.put("X_TAG", "0");
        tmp.put("START_DATE", param.getString("START_DATE"));
        tmp.put("END_DATE", param.getString("END_DATE"));
        tmp.put("TRADE_ID", tradeID);

        StringUtil.addDataToDataset(tmp, tietMphoneInfo);
        return tietMphoneInfo;
    }
}
