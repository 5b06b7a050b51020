/*
 * Stocks one-card-many-number resources in two steps that share the batch temp table through
 * ResBatchTmpDao. importOneCardManyNum reads an uploaded file with the onecardmoreimport.xml
 * layout and checks each SERIAL_NUMBER through the bean. It then stages the rows and returns them
 * with a template that includes the generated TRADE_ID. instockOneCardManyNum takes that TRADE_ID,
 * reloads the staged rows, applies fixed stock values and the caller's staff details, inserts the
 * rows through the bean and then deletes them from staging. The query method adds no eparchy code
 * of its own.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.biz.util.TimeUtil;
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
import com.valvalio.resservice.bean.phone.phoneother.OneCardManyNumImportBean;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 一卡多号入库
 */
public class OneCardManyNumImportSvc extends ResBizService
{
    /**
     * <一卡多号入库>
     * 
     * @param param
     * @return IDataset
     * @throws Exception
     */
    public IDataset instockOneCardManyNum(IData param) throws Exception
    {
        String tradeId = param.getString("TRADE_ID");
        // 判断是否已导入文件
        if (StringUtil.isNull(tradeId))
        {
            CSAppException.apperr(ResPhoneException.RES_PHONE_5000);
        }
        // The whole param map is passed to the lookup, so it sees TRADE_ID along with whatever
        // else the caller sent. A null or empty result gets the same RES_PHONE_5000 as a missing
        // TRADE_ID.
        IDataset oneCardMoreInfo = ResBatchTmpDao.getResInfosByTradeId(param);
        if (oneCardMoreInfo == null || oneCardMoreInfo.size() <= 0)
        {
            CSAppException.apperr(ResPhoneException.RES_PHONE_5000);
        }
        // 给模板赋值 规定值
        IData tmp = new DataMap();
        tmp.put("X_TAG", "0");
        tmp.put("START_DATE", param.getString("START_DATE"));
        tmp.put("END_DATE", param.getString("END_DATE"));
        // CODE_STATE_CODE "1" and CODE_STATE_NAME "空闲" are set as a pair, both here and in
        // importOneCardManyNum.
        tmp.put("CODE_STATE_NAME", "空闲");
        tmp.put("IN_TIME", TimeUtil.getSysTime());
        tmp.put("IN_STAFF_NAME", this.getVisit().getStaffName());
        tmp.put("REMARK", "[一卡多号入库]");
        tmp.put("NATION_AREA", param.getString("NATION_AREA"));
        tmp.put("CODE_STATE_CODE", "1");
        tmp.put("IN_STAFF_ID", this.getVisit().getStaffId());
        tmp.put("IN_DEPART_ID", this.getVisit().getDepartId());
        tmp.put("PARA_VALUE9", "0");

        // 遍历导入表数据
        StringUtil.addDataToDataset(tmp, oneCardMoreInfo);

        OneCardManyNumImportBean bean = BeanManager.createBean(OneCardManyNumImportBean.class);
        int res = bean.instockOneCardManyNum(oneCardMoreInfo);
        param.put("RES_NUM", res);
        param.put("LOG_ID", tradeId);
        // The staged rows are removed only after the bean insert has returned, with the trade id
        // serving as the log id.
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        return ListUtil.data_DatasetToDataset(oneCardMoreInfo, param);
    }

    public IDataset importOneCardManyNum(IData param) throws Exception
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
        int size = oneCardMoreInfo.size();
        IData checkParam = new DataMap();
        OneCardManyNumImportBean bean = BeanManager.createBean(OneCardManyNumImportBean.class);
        // One map is reused for every row. EPARCHY_CODE stays "ZZZZ" and SERIAL_NUMBER is
        // overwritten on each pass, so the error names the row being checked. The break leaves the
        // loop at the first number that fails.
        checkParam.put("EPARCHY_CODE", "ZZZZ");
        for (int i = 0; i < size; ++i)
        {
            checkParam.put("SERIAL_NUMBER", oneCardMoreInfo.getData(i).getString("SERIAL_NUMBER"));
            if (!bean.checkOneCardManyNumExist(checkParam))
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_5001, checkParam.getString("SERIAL_NUMBER"));
                break;
            }
        }
        // 插入临时表
        String tradeID = ResBatchTmpDao.insTempTableBySet(oneCardMoreInfo, "SERIAL_NUMBER");

        // 给模板赋值 规定值
        IData tmp = new DataMap();
        tmp.put("X_TAG", "0");
        tmp.put("START_DATE", param.getString("START_DATE"));
        tmp.put("END_DATE", param.getString("END_DATE"));
        tmp.put("CODE_STATE_NAME", "空闲");
        tmp.put("IN_TIME", TimeUtil.getSysTime());
        tmp.put("IN_STAFF_NAME", this.getVisit().getStaffName());
        tmp.put("REMARK", "[一卡多号入库]");
        tmp.put("NATION_AREA", param.getString("NATION_AREA"));
        tmp.put("CODE_STATE_CODE", "1");
        tmp.put("IN_STAFF_ID", this.getVisit().getStaffId());
        tmp.put("IN_DEPART_ID", this.getVisit().getDepartId());
        tmp.put("PARA_VALUE9", "0");
        // TRADE_ID is the only key this template has that the template in instockOneCardManyNum
        // lacks.
        tmp.put("TRADE_ID", tradeID);
        // 遍历导入表数据
        StringUtil.addDataToDataset(tmp, oneCardMoreInfo);
        return oneCardMoreInfo;
    }

    public IDataset queryOneCardManyNum(IData param) throws Exception
    {
        OneCardManyNumImportBean bean = BeanManager.createBean(OneCardManyNumImportBean.class);
        // No eparchy code is added here, so any filtering depends on what the caller puts in
        // param.
        return bean.queryOneCardManyNum(param, getPagination());
    }
}
