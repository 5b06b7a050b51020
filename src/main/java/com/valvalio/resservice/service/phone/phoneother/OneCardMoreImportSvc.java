/*
 * Stocks one-card-more secondary numbers, either from a file staged in the batch temp table or as
 * a single number given directly. importOneCardMore reads the upload with the
 * onecardmoreimport.xml layout, rejects an empty sheet and stages the rows keyed by SERIAL_NUMBER.
 * It returns the rows with a template carrying NUM_KIND_CODE and the new TRADE_ID.
 * instockOneCardMore picks its source by NUM_KIND_CODE and stamps the caller's eparchy, staff and
 * department into param. It passes param with the rows to OneCardMoreImportBean and returns the
 * count as RES_NUM. The query method scopes its results by setting EPARCHY_CODE to the staff
 * eparchy.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.ListUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.phone.phoneother.OneCardMoreImportBean;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 一卡多号入库
 */
public class OneCardMoreImportSvc extends ResBizService
{
    /**
     * <查询一卡多号入库>
     * 
     * @param param
     * @return IDataset
     * @throws Exception
     */
    public IDataset queryOneCardMore(IData param) throws Exception
    {
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        OneCardMoreImportBean bean = BeanManager.createBean(OneCardMoreImportBean.class);
        return bean.queryOneCardMore(param, getPagination());
    }

    /**
     * <一卡多号入库>
     * 
     * @param param
     * @return IDataset
     * @throws Exception
     */
    public IDataset instockOneCardMore(IData param) throws Exception
    {
        // 导入资源
        IDataset oneCardMoreInfo = new DatasetList();
        // The two NUM_KIND_CODE tests are exact complements, so exactly one source is used. The
        // value "1" means a single number taken from SECOND_NUMBER. Any other value means staged
        // rows looked up by TRADE_ID.
        if (!"1".equals(param.getString("NUM_KIND_CODE")))
        {
            String tradeId = param.getString("TRADE_ID");
            // 判断是否已导入文件
            if (StringUtil.isNull(tradeId))
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_5000);
            }
            oneCardMoreInfo = ResBatchTmpDao.getResInfosByTradeId(param);
            if (oneCardMoreInfo == null || oneCardMoreInfo.size() <= 0)
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_5000);
            }
            // 删除临时表
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        }
        if ("1".equals(param.getString("NUM_KIND_CODE")))
        {
            // 单个副号处理
            IData tmpData = new DataMap();
            // The single number becomes a one-element dataset holding it under RES_NO, the same
            // shape the bean receives for staged rows.
            tmpData.put("RES_NO", param.getString("SECOND_NUMBER"));
            oneCardMoreInfo.add(tmpData);
        }
        OneCardMoreImportBean bean = BeanManager.createBean(OneCardMoreImportBean.class);
        param.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        param.put("TRADE_STAFF_ID", this.getVisit().getStaffId());
        param.put("TRADE_DEPART_ID", this.getVisit().getDepartId());
        // The bean receives param itself, so the TRADE_* keys set just above must already be in
        // place when this call is made.
        int res = bean.inStockOneCardMore(param, oneCardMoreInfo);
        param.put("RES_NUM", res);
        return ListUtil.data_DatasetToDataset(oneCardMoreInfo, param);
    }

    public IDataset importOneCardMore(IData param) throws Exception
    {
        String fileId = param.getString("FILE_PATH");// 文件ID
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(this.getVisit()); // 取文件目录
        IData fileData = ImpExpUtil.beginImport(null, fileId, ExcelConfig.getSheets("upload/phone/phoneother/onecardmoreimport.xml")); // 文件转IData
        if (null == fileData)
        {
            CSAppException.apperr(ResException.RES_COMMON_9028);
        }
        IDataset[] fileList = (IDataset[]) fileData.get("right");
        if (fileList.length != 1)
        {
            CSAppException.apperr(ResException.RES_COMMON_9031);
        }
        IDataset oneCardMoreInfo = fileList[0];
        // 判断导入资源是否小于1 如果小于1返回 没有可导入资源
        if (oneCardMoreInfo.size() < 1)
        {
            CSAppException.apperr(ResException.RES_COMMON_9028);
        }
        // 插入临时表
        String tradeID = ResBatchTmpDao.insTempTableBySet(oneCardMoreInfo, "SERIAL_NUMBER");
        // 给模板赋值 规定值
        IData tmp = new DataMap();
        tmp.put("X_TAG", "0");
        tmp.put("START_DATE", param.getString("START_DATE"));
        tmp.put("END_DATE", param.getString("END_DATE"));
        tmp.put("CODE_STATE_CODE", "1");
        tmp.put("NUM_KIND_CODE", param.getString("NUM_KIND_CODE"));
        tmp.put("TRADE_ID", tradeID);
        // 遍历导入表数据
        StringUtil.addDataToDataset(tmp, oneCardMoreInfo);
        return oneCardMoreInfo;
    }
}
