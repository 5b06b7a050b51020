/*
 * Queries and stocks CMNet resources, each method stamping the caller's staff eparchy code into
 * the request as TRADE_EPARCHY_CODE and passing the work to a CMNetResImportBean obtained from
 * BeanManager. Single stocking attaches a fresh LOG_ID from SeqUtilBean before the bean inserts.
 * Batch stocking first turns an uploaded file into one dataset, using the cmnetresimport.xml sheet
 * layout. Both stocking paths store the bean's returned count in the request as RES_NUM and return
 * the request map wrapped by ListUtil.data_DatasetToDataset around an empty DatasetList.
 */
package com.valvalio.resservice.service.phone.phoneother;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.ListUtil;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phoneother.CMNetResImportBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class CMNetResImportSvc extends ResBizService
{
    /**
     * 查询CMNet资源信息
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public IDataset queryCMNetResInfo(IData data) throws Exception
    {
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        CMNetResImportBean bean = BeanManager.createBean(CMNetResImportBean.class);
        return bean.queryCMNetResInfo(data, getPagination());
    }

    /**
     * CMNet单个资源入库
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public IDataset instockCMNetSingle(IData data) throws Exception
    {
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        CMNetResImportBean bean = BeanManager.createBean(CMNetResImportBean.class);
        // The sequence value is taken before the insert, so the bean receives it inside data as
        // LOG_ID.
        String logId = SeqUtilBean.getTradeId();// 流水号
        data.put("LOG_ID", logId);
        int res = bean.insertCMNETResSingle(data);
        data.put("RES_NUM", res);
        return ListUtil.data_DatasetToDataset(new DatasetList(), data);
    }

    /**
     * CMNet批量资源入库
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public IDataset instockCMNetBatch(IData data) throws Exception
    {
        String fileId = data.getString("FILE_PATH");// 文件ID

        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit()); // 取文件目录
        // This call must come after the visit is set on the file action above. A null result is
        // reported as RES_COMMON_9028.
        IData fileData = ImpExpUtil.beginImport(null, fileId, ExcelConfig.getSheets("upload/phone/phoneother/cmnetresimport.xml"), 0, 0, ";"); // 文件转IData

        if (null == fileData)
        {
            CSAppException.apperr(ResException.RES_COMMON_9028);
        }

        IDataset[] fileList = (IDataset[]) fileData.get("right");
        // Exactly one dataset must come back under the "right" key, and only that element is
        // passed to the bean. For example, a file that yields two datasets is reported as
        // RES_COMMON_9031.
        if (fileList.length != 1)
        {
            CSAppException.apperr(ResException.RES_COMMON_9031);
        }

        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        CMNetResImportBean bean = BeanManager.createBean(CMNetResImportBean.class);
        int res = bean.insertCMNETResBatch(data, fileList[0]);
        data.put("RES_NUM", res);
        return ListUtil.data_DatasetToDataset(new DatasetList(), data);
    }
}
