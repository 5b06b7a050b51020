/*
 * Wraps value-card resource-kind lookups, batch record inserts and state updates, and spreadsheet
 * import and export, passing storage work to the DAO classes. The two public import entries differ
 * only in the sheet-layout XML path they put under FILE_PATH before the shared private importer
 * runs. getErrorInfo exports a dataset of rejected rows to a downloadable spreadsheet and writes
 * its file id and URL back into the caller's map.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.info.ValueCardInrecDao;

public class ValueCardCommonBean extends ResBizBean {
    /**
     * 查询资源种类信息，结果写回 RES_KIND_CODE、RES_TYPE_CODE、RES_COST
     * 
     * @param param
     * @throws Exception
     */

    public void getCardKindInfo(IData param) throws Exception {
        // StringUtil.getResKindInfo splits the query code into parts, and the last part is written
        // back into param as the kind code.
        String[] KIND_CODE = StringUtil.getResKindInfo(param.getString("query_RES_KIND_CODE"));
        param.put("RES_KIND_CODE", KIND_CODE[KIND_CODE.length - 1]);
        param.put("RES_TYPE_CODE", KIND_CODE[2]);

        IData data = new DataMap();
        data.put("RES_KIND_CODE", KIND_CODE[KIND_CODE.length - 1]);
        // The lookup key pairs the last part with the one before it, so the split must yield at
        // least two parts.
        data.put("RES_TYPE_CODE", KIND_CODE[KIND_CODE.length - 2]);
        IDataset dataO = ResKindDao.queryResKindInfo(data);
        // Only the first returned row supplies RES_COST, so the kind needs at least one configured
        // row.
        String resCost = dataO.getData(0).getString("RES_COST");
        param.put("RES_COST", resCost);
    }

    public void commitNew(IDataset cardInfos, IData param) throws Exception {
        ValueCardInrecDao.commitNew(cardInfos, param);
    }

    public void updateCardState(IDataset dataset) throws Exception {
        ValueCardInrecDao.updateCardState(dataset);
    }

    public IDataset[] importDataByFile(IData data) throws Exception {
        data.put("FILE_PATH", "import/ValuecardAssign.xml");
        return importDatabyFilePub(data);
    }

    public IDataset[] importProvinceDataByFile(IData data) throws Exception {
        data.put("FILE_PATH", "import/ValueCardImp.xml");
        return importDatabyFilePub(data);
    }

    private IDataset[] importDatabyFilePub(IData data) throws Exception {
        String fileId = data.getString("FILE_ID");
        log.debug("------importDataByFile-------fileId---------" + fileId);

        // The current visit is attached to the shared file action before each import or export
        // call.
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        // The sheet definitions are read from the XML path that the calling public entry placed in
        // FILE_PATH.
        IData rightIds = ImpExpUtil.beginImport(null, fileId, ExcelConfig.getSheets(data.getString("FILE_PATH")));

        // Only the "right" entry of the import result is returned, cast to an array of datasets;
        // the length check below keeps the debug log from indexing an empty array.
        IDataset[] array = (IDataset[]) rightIds.get("right");

        if (array.length > 0) {
            log.debug("------importDataByFile-------array[0]---------" + array[0]);
        }
        return array;
    }

    public void getErrorInfo(IData data, IDataset errorList) throws Exception {
        IData param = new DataMap();
        param.put("posX", "0");
        param.put("posY", "0");
        param.put("ftpSite", "resserv");
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        // errorList is written as the single sheet, starting at cell 0,0, into a file named
        // import.xls on the resserv FTP site. The sheet layout comes from XML_PATH, which the
        // caller must set beforehand.
        String fileId = ImpExpUtil.beginExport(null, param, "import.xls", new IDataset[]{errorList},
                ExcelConfig.getSheets(data.getString("XML_PATH")));
        String url = ImpExpUtil.getDownloadPath(fileId, "import.xls");

        data.put("ERR_FILE_ID", fileId);
        data.put("URL", url);
    }

    /**
     * 根据入参返回指定资源种类的成本信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public IDataset queryResCostInfo(IData param) throws Exception {
        IData data = new DataMap();
        // A missing RES_KIND_CODE is passed on as an empty string rather than left out.
        data.put("RES_KIND_CODE", param.getString("RES_KIND_CODE", ""));

        IDataset resCosts = ResKindDao.queryResCostInfo(data);
        return resCosts;
    }

}
