/*
 * Serves agent sale and return of blank cards. Each public method copies the caller's department
 * and eparchy from getVisit() into the request map, which it changes in place, and passes it to a
 * new EmptyCardAgentSaleBean. X_GETMODE "0" means fields typed on screen and "2" means an uploaded
 * spreadsheet. In import mode, OPER_TYPE_IMPORT and AGENT_ID_IMPORT replace OPER_TYPE_CODE and
 * AGENT_ID. OPER_TYPE_CODE "0" selects the issue (提卡) path and "1" the return (退卡) path. In the
 * query and save methods, any other value is reported as RES_COMMON_9000.
 */
package com.valvalio.resservice.service.agent;

import com.valvalio.biz.BizVisit;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.agent.EmptyCardAgentSaleBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class EmptyCardAgentSaleSvc extends ResBizService {
    /**
     * 普通空白卡查询
     * @param param 查询条件
     * @return
     * @throws Exception
     */
    public IDataset queryEmptyCard(IData param) throws Exception {
        EmptyCardAgentSaleBean bean = BeanManager.createBean(EmptyCardAgentSaleBean.class);
        // Must run before OPER_TYPE_CODE is read, because in import mode it overwrites that key
        // from OPER_TYPE_IMPORT and adds the parsed upload rows as EMPTY_LIST.
        preDealSearchParam(param);
        if ("0".equals(param.getString("OPER_TYPE_CODE"))) {
            bean.queryEmptycard(param);
        } else if ("1".equals(param.getString("OPER_TYPE_CODE"))) {
            bean.queryReturnEmptycard(param);
        } else
            CSAppException.apperr(ResException.RES_COMMON_9000, "OPER_TYPE_CODE");
        // The result is the request map itself, as it stands after the bean call, returned as the
        // only row of a new one-element list.
        IDataset list = new DatasetList();
        list.add(param);
        return list;
    }

    /**
     * 空白卡信息查询是可以批量
     * @param param 查询条件
     * @return 分页信息
     * @throws Exception
     */
    public IDataset queryEmptyCardPage(IData param) throws Exception {
        EmptyCardAgentSaleBean bean = BeanManager.createBean(EmptyCardAgentSaleBean.class);

        // Only "0" and "2" are accepted here, and any other value, including a missing one, is
        // reported as RES_COMMON_9000. Unlike queryEmptyCard, no upload is parsed; only the import
        // fields are remapped.
        String x_getmode = param.getString("X_GETMODE");
        if (!"0".equals(x_getmode)) {
            if ("2".equals(x_getmode)) {
                param.put("OPER_TYPE_CODE", param.getString("OPER_TYPE_IMPORT"));
                param.put("AGENT_ID", param.getString("AGENT_ID_IMPORT"));
            } else
                CSAppException.apperr(ResException.RES_COMMON_9000, "X_GETMODE为空 ");
        }

        IDataset infos = null;
        BizVisit visit = getVisit();
        // Department and eparchy scope the page query, and the bean receives the page settings
        // from getPagination().
        param.put("TRADE_EPARCHY_CODE", visit.getStaffEparchyCode());
        param.put("TRADE_DEPART_ID", visit.getDepartId());
        if ("0".equals(param.getString("OPER_TYPE_CODE"))) {
            infos = bean.queryEmptycardPage(param, this.getPagination());
        } else if ("1".equals(param.getString("OPER_TYPE_CODE"))) {
            infos = bean.queryReturnEmptycardPage(param, this.getPagination());
        } else
            CSAppException.apperr(ResException.RES_COMMON_9000, "OPER_TYPE_CODE");

        return infos;
    }

    /**
     * 空白卡提卡及退卡保存操作
     * @param param 传入参数
     * @return 保存结果
     * @throws Exception
     */
    public IData operEmptyCard(IData param) throws Exception {
        EmptyCardAgentSaleBean bean = BeanManager.createBean(EmptyCardAgentSaleBean.class);
        BizVisit visit = getVisit();

        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        param.put("TRADE_CITY_CODE", visit.getCityCode());
        param.put("TRADE_DEPART_ID", visit.getDepartId());
        param.put("TRADE_STAFF_ID", visit.getStaffId());
        // OPER_FLAG records the input mode for the bean: "0" for manual entry and "1" for import.
        // Any other X_GETMODE is reported as RES_COMMON_9000.
        if ("0".equals(param.getString("X_GETMODE"))) {
            param.put("OPER_FLAG", "0");
        } else if ("2".equals(param.getString("X_GETMODE"))) {
            param.put("OPER_FLAG", "1");
        } else
            CSAppException.apperr(ResException.RES_COMMON_9000, "X_GETMODE");

        int num = 0;

        if ("0".equals(param.getString("OPER_TYPE_CODE"))) {
            param.put("SUCCESS_TYPE", "提卡");
            // Issue reads the S_ prefixed screen fields but takes the per-card SALE_MONEY from
            // SINGLE_CARD_FEE, then maps them onto the common COUNT, SALE_MONEY and SUM_MONEY keys
            // the bean reads.
            param.put("COUNT", param.getString("S_COUNT"));
            param.put("SALE_MONEY", param.getString("SINGLE_CARD_FEE"));
            param.put("SUM_MONEY", param.getString("S_SUM_MONEY"));

            num = bean.saleSimcard(param);
        }
        else if ("1".equals(param.getString("OPER_TYPE_CODE"))) {
            // Return reads the R_ prefixed fields instead and takes the agent from
            // AGENT_ID_RETURN, replacing any AGENT_ID already in the map.
            param.put("COUNT", param.getString("R_COUNT"));
            param.put("AGENT_ID", param.getString("AGENT_ID_RETURN"));
            param.put("SUCCESS_TYPE", "退卡");
            param.put("SALE_MONEY", param.getString("R_SALE_MONEY"));
            param.put("SUM_MONEY", param.getString("R_SUM_MONEY"));
            num = bean.returnSaleSimcard(param);
        } else
            CSAppException.apperr(ResException.RES_COMMON_9000, "OPER_TYPE_CODE");

        // NUM holds the int returned by saleSimcard or returnSaleSimcard.
        IData data = new DataMap();
        data.put("NUM", num);
        return data;
    }

    /**
     * 空白卡批量导入时候对入参预处理 导入模式为从upload/agent/emptyCard.xml中读取sheet 并检查导出中的条数是否为一条并放入EMPTY_LIST
     * @param param
     * @return
     * @throws Exception
     */
    public IData preDealSearchParam(IData param) throws Exception {

        // Trade department and eparchy are set for every mode. Mode "0" leaves the rest of the map
        // as given, and modes other than "0" and "2" pass through without an error.
        String x_getmode = param.getString("X_GETMODE");

        param.put("TRADE_DEPART_ID", getVisit().getDepartId());
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());

        if ("0".equals(x_getmode)) {
            ;
        } else if ("2".equals(x_getmode)) {
            param.put("OPER_TYPE_CODE", param.getString("OPER_TYPE_IMPORT"));
            param.put("AGENT_ID", param.getString("AGENT_ID_IMPORT"));
            String fileId = param.getString("UPLOAD_FILE");

            // The import manager's file action is given the current visit before beginImport reads
            // the upload named by UPLOAD_FILE, using the sheet layout in
            // upload/agent/emptyCard.xml.
            ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
            IData fileData = ImpExpUtil.beginImport(null, fileId, ExcelConfig.getSheets("upload/agent/emptyCard.xml"));
            // A null import result is reported as RES_COMMON_9028.
            if (fileData == null) {
                CSAppException.apperr(ResException.RES_COMMON_9028);
            }

            // The "right" entry is cast to an array of datasets. Exactly one element is accepted,
            // otherwise RES_COMMON_9031 is reported, and that element's rows become EMPTY_LIST.
            IDataset[] fileList = (IDataset[]) fileData.get("right");

            if (fileList.length != 1) {
                CSAppException.apperr(ResException.RES_COMMON_9031);
            }

            param.put("EMPTY_LIST", fileList[0]);
        }
        return param;

    }

}
