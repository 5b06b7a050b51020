/*
 * Serves agent sale and return of ordinary SIM cards. Each method stamps the caller's department
 * and eparchy from getVisit() into the request map and uses a new SimCardAgentSaleBean. The query
 * and save methods dispatch on OPER_TYPE_CODE: "0" for issue (提卡) and "1" for return (退卡).
 * preDealSearchParam prepares querySimCard by adding COMPARE_RES_TYPE, setting OPER_FLAG from
 * X_GETMODE and, for spreadsheet import, parsing the upload into SIM_NO_LIST. querySimCardPage
 * only remaps the import fields. operSimCard maps the screen's S_ or R_ fields onto COUNT,
 * SALE_MONEY and SUM_MONEY before the bean saves them.
 */
package com.valvalio.resservice.service.agent;

import com.valvalio.biz.BizVisit;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.agent.SimCardAgentSaleBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimCardAgentSaleSvc extends ResBizService {
    /**
     * 查询普通卡资源
     * @param data 查询条件
     * @return 普通卡查询结果
     * @throws Exception
     */
    public IData querySimCard(IData data) throws Exception {
        SimCardAgentSaleBean bean = BeanManager.createBean(SimCardAgentSaleBean.class);
        // Runs first because in import mode it replaces OPER_TYPE_CODE with OPER_TYPE_IMPORT,
        // which the branch below reads.
        this.preDealSearchParam(data);
        IData simCard = null;

        if ("0".equals(data.getString("OPER_TYPE_CODE"))) {
            // Both query paths pass the page settings from getPagination() and return the bean's
            // map unchanged.
            simCard = bean.querySimcard(data, this.getPagination());
        } else if ("1".equals(data.getString("OPER_TYPE_CODE"))) {
            simCard = bean.queryReturnSimcard(data, this.getPagination());
        } else
            CSAppException.apperr(ResException.RES_COMMON_9000, "操作类型(OPER_TYPE_CODE)");

        return simCard;
    }

    /**
     * 普通卡资源分页查询
     * @param data 查询条件
     * @return 查询结果
     * @throws Exception
     */
    public IDataset querySimCardPage(IData data) throws Exception {
        // Modes other than "0" and "2", including a missing value, are reported as RES_COMMON_9000
        // before any bean is created.
        String x_getmode = data.getString("X_GETMODE");
        // 导入方式时，取导入时选择的操作类型和代理商
        if (!"0".equals(x_getmode)) {
            if ("2".equals(x_getmode)) {
                data.put("OPER_TYPE_CODE", data.getString("OPER_TYPE_IMPORT"));
                data.put("AGENT_ID", data.getString("AGENT_ID_IMPORT"));
            } else
                CSAppException.apperr(ResException.RES_COMMON_9000, "X_GETMODE为空 ");
        }

        SimCardAgentSaleBean bean = BeanManager.createBean(SimCardAgentSaleBean.class);

        IDataset simCardList = null;

        // Only department and eparchy scope the page query. Unlike preDealSearchParam, no
        // COMPARE_RES_TYPE or OPER_FLAG is added here.
        data.put("TRADE_DEPART_ID", getVisit().getDepartId());
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());

        if ("0".equals(data.getString("OPER_TYPE_CODE"))) {
            simCardList = bean.querySimcardPage(data, this.getPagination());
        } else if ("1".equals(data.getString("OPER_TYPE_CODE"))) {
            simCardList = bean.queryReturnSimcardPage(data, this.getPagination());
        } else
            CSAppException.apperr(ResException.RES_COMMON_9000, "操作类型(OPER_TYPE_CODE)");

        return simCardList;
    }

    /**
     * 查询卡时候的前置
     * @param param 查询条件
     * @return 添加一些TRADE_DEPART_ID等信息
     * @throws Exception
     */
    public IData preDealSearchParam(IData param) throws Exception {

        SimCardAgentSaleBean bean = BeanManager.createBean(SimCardAgentSaleBean.class);
        String x_getmode = param.getString("X_GETMODE");
        param.put("X_GETMODE", x_getmode);
        param.put("TRADE_DEPART_ID", getVisit().getDepartId());
        // COMPARE_RES_TYPE is the bean's assigned resource type for the caller's eparchy, looked
        // up with the argument "1".
        param.put("COMPARE_RES_TYPE", bean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), "1"));
        param.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());

        // Unlike the blank-card version, any X_GETMODE other than "0" or "2" is reported here as
        // RES_COMMON_9000.
        if ("0".equals(x_getmode)) {
            param.put("OPER_FLAG", "0");
        }
        else if ("2".equals(x_getmode)) {
            String fileId = param.getString("UPLOAD_FILE");

            // The visit must be set on the import file action before beginImport parses
            // UPLOAD_FILE with the sheet layout in upload/agent/simCard.xml. A null result is
            // reported as RES_COMMON_9028.
            ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
            IData fileData = ImpExpUtil.beginImport(null, fileId, ExcelConfig.getSheets("upload/agent/simCard.xml"));
            if (fileData == null) {
                CSAppException.apperr(ResException.RES_COMMON_9028);
            }
            IDataset[] fileList = (IDataset[]) fileData.get("right");

            // Exactly one dataset must come back under "right", otherwise RES_COMMON_9031 is
            // reported. That dataset's rows become SIM_NO_LIST.
            if (fileList.length != 1) {
                CSAppException.apperr(ResException.RES_COMMON_9031);
            }

            param.put("SIM_NO_LIST", fileList[0]);
            // The agent and operation type chosen on the import form override the manual ones, and
            // OPER_FLAG "1" marks the request as imported.
            param.put("AGENT_ID", param.getString("AGENT_ID_IMPORT"));
            param.put("OPER_FLAG", "1");
            param.put("OPER_TYPE_CODE", param.getString("OPER_TYPE_IMPORT"));

        } else
            CSAppException.apperr(ResException.RES_COMMON_9000, "X_GETMODE为空 ");

        return param;
    }

    /**
     * 普通卡提卡操作及退卡提供相关操作
     * @param param 提卡/退卡需要的参数
     * @return 处理数量NUM
     * @throws Exception
     */
    public IData operSimCard(IData param) throws Exception {
        SimCardAgentSaleBean bean = BeanManager.createBean(SimCardAgentSaleBean.class);
        int num = 0;
        BizVisit visit = getVisit();
        // Eparchy, city, department and staff are written before the branch, so both the sale and
        // the return bean calls see the same operator fields.
        param.put("TRADE_EPARCHY_CODE", visit.getStaffEparchyCode());
        param.put("TRADE_CITY_CODE", visit.getCityCode());
        param.put("TRADE_DEPART_ID", visit.getDepartId());
        param.put("TRADE_STAFF_ID", visit.getStaffId());

        if ("0".equals(param.getString("OPER_TYPE_CODE"))) {
            param.put("SUCCESS_TYPE", "提卡");
            if (param.getString("PAY_KIND_CODE").equals("1") || param.getString("PAY_KIND_CODE").equals("0")) {
                ;
            }

            // Issue maps S_SALE_MONEY, S_SUM_MONEY and S_COUNT onto the common keys the bean
            // reads.
            param.put("SALE_MONEY", param.getString("S_SALE_MONEY"));
            param.put("SUM_MONEY", param.getString("S_SUM_MONEY"));
            param.put("COUNT", param.getString("S_COUNT"));
            num = bean.saleSimcard(param);
        } else if ("1".equals(param.getString("OPER_TYPE_CODE"))) {
            // Return takes the agent from AGENT_ID_RETURN and the remark from REMARK2, overwriting
            // any AGENT_ID or REMARK already present, then maps the R_ fields the same way.
            param.put("AGENT_ID", param.getString("AGENT_ID_RETURN"));
            param.put("REMARK", param.getString("REMARK2"));
            param.put("SUCCESS_TYPE", "退卡");
            param.put("SALE_MONEY", param.getString("R_SALE_MONEY"));
            param.put("SUM_MONEY", param.getString("R_SUM_MONEY"));
            param.put("COUNT", param.getString("R_COUNT"));
            num = bean.returnSaleSimcard(param);
        } else
            CSAppException.apperr(ResException.RES_COMMON_9000, "操作类型(OPER_TYPE_CODE)");

        // NUM holds the int returned by saleSimcard or returnSaleSimcard; any other OPER_TYPE_CODE
        // is reported as RES_COMMON_9000.
        IData reData = new DataMap();
        reData.put("NUM", num);
        return reData;

    }

}
