/*
 * Clears centrally stocked value cards listed in an uploaded file. The file name has to be eight
 * digits, a dot and three digits, and must not match an unfinished upload of kind "3". The file's
 * content is split into card numbers and sequences in param and checked against the in-stock
 * records. Each matching range is then cancelled through the manager interface and copied to the
 * bad-card table through a temp batch. Finally, the idle data and in-stock records for the request
 * are deleted.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardInDBFileDao;
import com.valvalio.resservice.dao.info.ValueCardInrecDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 价值卡集中库存清理
 * 
 * 
 */
public class ValueCardCenStockBean extends ResBizBean
{

    public IData valueCardCenStockClean(IData param) throws Exception
    {
        String logId = SeqUtilBean.getTradeId();
        param.put("TRADE_ID", logId);

        // The name check also sets FILE_NAME on param.
        IData fileData = getImportInfo(param);// 校验文件是否正确

        // 校验此次上传 文件是否合法
        IData fileparam = new DataMap();
        fileparam.put("FILE_NAME", fileData.getString("FILE_NAME"));
        // buildVCFilename builds the upload name from FILE_NAME. If any unfinished upload of kind
        // "3" has the same name, the call raises 3037.
        fileparam = validateFileInfo(fileparam);

        ValuecardImportHelper.splitCardNoAndSequ(fileData, param); // 将fileData拆分后放到param中
        int operNum = ValueCardInrecDao.checkCenCardISExists(param); // 检查卡池中是否存在填写的text内容
        // When the file content matches no stored card, the call raises 3038.
        if (operNum <= 0)
        {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3038);
        }
        IDataset VCInfos = ValueCardInrecDao.valuecardCancelQryBySubsection(param); // 按照开始号和结束号查询卡池中是否有比较细的明细
        if (VCInfos != null && VCInfos.size() > 0)
        {
            // Each range is staged on its own: it is inserted under the trade id, cancelled,
            // copied to the bad-card table and deleted, so the next range starts from an empty
            // batch.
            for (int i = 0; i < VCInfos.size(); i++)
            {
                ResBatchTmpDao.insTempTableByNos(VCInfos.getData(i).getString("START_NO"), VCInfos.getData(i).getString("END_NO"), logId);
                ValueCardManagerIntfUtil.callValueCardManagerIntfPackageCancle(param);
                // 资源接口返回正常，插入坏卡表
                ValueCardIdleDao.insertIdleInfoTOBad(param);
                ResBatchTmpDao.deleteResTempBatchByLogId(logId);
            }
        }
        int sucNum = ValueCardIdleDao.valuecardCenDataClean(param);
        // SUC_NUM is stored as a string.
        param.put("SUC_NUM", String.valueOf(sucNum));
        // 删除在库记录
        ValueCardInrecDao.valuecardInrecDelete(param);
        return param;
    }

    private IData validateFileInfo(IData param) throws Exception
    {
        String upFile = new FtpVC2().buildVCFilename(param);
        IDataset needDeaList = ValueCardInDBFileDao.getUnFinishedUpload("3");
        for (int i = 0; i < needDeaList.size(); i++)
        {
            param = needDeaList.getData(i);
            if (upFile.equals(param.getString("UP_FILE")))
            {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_3037);
            }
        }
        return param;
    }

    private IData getImportInfo(IData param) throws Exception
    {
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        IData data = ImpExpUtil.getImpExpManager().getFileAction().query(param.getString("FILE_ID")); // 获取文件对象

        // When the file id has no record, the call raises 3022 before the name is read.
        if (data == null || data.size() == 0)
        { /* 批量导入文件出错 */
            CSAppException.apperr(ResException.RES_PAYCARD_3022);
        }

        param.put("FILE_NAME", data.getString("FILE_NAME"));
        // 文件格式合理判断
        Pattern p = Pattern.compile("^[0-9]{8}[.][0-9]{3}$");
        Matcher matchFile = p.matcher(param.getString("FILE_NAME"));
        if (!matchFile.matches())
        {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3054);
        }
        return data;
    }
}
