package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.client.CWSInputData;
import com.valvalio.rescommon.common.client.CWSServNode;
import com.valvalio.rescommon.common.client.CWSVarNode;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.config.MofficeDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.TagDao;
import com.valvalio.resservice.dao.info.ExtNumDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.MphoneCodeUseDao;
import com.valvalio.resservice.dao.info.OlComWorkDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardUseDao;
import com.valvalio.resservice.dao.info.ValuecardCallVcUtilDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

public class PhoneIntfBean extends ResBizBean {
    public PhoneIntfBean() {
        super();
    }

    // 号码返销
    public IData cancelMphonecode(IData params) throws Exception {
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        String tradeEparchyCode = getValueByParams(params, "TRADE_EPARCHY_CODE");
        String routeEparchyCode = getValueByParams(params, "USER_EPARCHY_CODE");
        String updateStaffId = getValueByParams(params, "TRADE_STAFF_ID");
        String strTagChar = "0";
        String strNumOpenCheckFlag = "0";
        String strStockLevel = "";
        String cityCode = "";
        String agentId = "";
        String openMode = "";
        String strStockId = "";

        String remark = params.getString("REMARK");

        IData tagInfo = TagDao.queryTagByCode(tradeEparchyCode, "BRN_NUMCHKMODE", "BRN");
        if (tagInfo != null) {
            strTagChar = tagInfo.getString("TAG_CHAR");
        }

        IData paraInfo = ResParaDao.getCommAssignParaSingleInfo(tradeEparchyCode, 1003,
                "NUM_OPEN_CHECK_MODE", "0");
        if (paraInfo == null) {
            CSAppException.apperr(ResPhoneException.RES_PHONE_1209);
        }
        strNumOpenCheckFlag = paraInfo.getString("PARA_VALUE1");

        IData phoneInfo = MphoneCodeUseDao.qryMphoneUseByNo(serialNumber);
        if (phoneInfo == null) {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }

        IData simcardInfo = SimCardUseDao.queryListBySimCardNo(phoneInfo.getString("SIM_CARD_NO"),
                phoneInfo.getString("EPARCHY_CODE"));
        if (simcardInfo == null) {
            CSAppException.apperr(ResException.RES_SIMCARD_2016,
                    phoneInfo.getString("SIM_CARD_NO") + "[" + serialNumber + "|" + phoneInfo.getString("EPARCHY_CODE")
                            + "]");
        }
        openMode = simcardInfo.getString("OPEN_MODE");
        strStockId = phoneInfo.getString("AGENT_ID");
        if (StringUtil.isNull(strStockId) && !"2".equals(openMode)) {
            CSAppException.apperr(ResPhoneException.RES_PHONE_1210, serialNumber);
        }

        if ("0".equals(strNumOpenCheckFlag) && ("0".equals(strTagChar) || "1".equals(strTagChar))) {
            if ("2".equals(openMode) || "3".equals(openMode)
                    || "4".equals(phoneInfo.getString("POOL_CODE"))) {
                strStockLevel = phoneInfo.getString("STOCK_LEVEL");
            }
            else {
                IData assignData = AssignRuleDao.queryAssignRuleByPk(routeEparchyCode, "0", strStockId);
                if (assignData == null) {
                    CSAppException.apperr(ResException.RES_COMMON_9038, routeEparchyCode, "0", strStockId);
                }
                strStockLevel = assignData.getString("STOCK_LEVEL");
            }

            cityCode = phoneInfo.getString("CITY_CODE");
            agentId = phoneInfo.getString("AGENT_ID");
        }
        else if ("1".equals(strNumOpenCheckFlag) || "3".equals(strTagChar)) {
            // 如果号码是开户选号码，则的PHONE_CODE获取号码级别
            strStockLevel = phoneInfo.getString("RSRV_TAG2");
            if (StringUtil.isNull(strStockLevel)) {
                strStockLevel = phoneInfo.getString("STOCK_LEVEL");
            }
            if ("E".equals(strStockLevel) || "P".equals(strStockLevel)) {
                cityCode = "";
                agentId = "";
            }
            else if ("C".equals(strStockLevel)) {
                cityCode = paraInfo.getString("CITY_CODE");
                agentId = "";
            }
            else if ("G".equals(strStockLevel)) {
                cityCode = paraInfo.getString("CITY_CODE");
                agentId = "";
            }
            else {
                agentId = phoneInfo.getString("AGENT_ID");
            }
        }
        else {
            CSAppException.apperr(ResException.RES_COMMON_9039, "开户号码返销");
        }
        IData param = new DataMap();
        param.put("SERIAL_NUMBER", serialNumber);
        param.put("CITY_CODE", cityCode);
        param.put("STOCK_LEVEL", strStockLevel);
        param.put("STOCK_ID", strStockId);
        param.put("AGENT_ID", agentId);
        param.put("UPDATE_STAFF_ID", updateStaffId);
        param.put("REMARK", remark);
        int num = MphoneCodeIdleDao.insertMphonecodeByCancel(param);
        if (num != 1)
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        else {
            // MPHONECODE_USE 删除记录
            num = MphoneCodeUseDao.delMphoneUseForCancel(serialNumber);
            if (num != 1)
                CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }
        IData result = new DataMap();
        result.put("X_RESULTCODE", "0");
        result.put("X_RESULTCOUNT", num);
        result.put("X_RESULTINFO", "返销成功");
        return result;
    }

    // 号码销户
    public IData updateMphonecodeStateDestory(IData params) throws Exception {
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        String removeTag = params.getString("REMOVE_TAG");
        String oldState = "4";
        String remark = "号码销户";
        if (StringUtil.isNull(removeTag))
            removeTag = "2";

        IData param = new DataMap();
        param.put("SERIAL_NUMBER", serialNumber);
        param.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
        param.put("DESTROY_TIME", TimeUtil.getSysTime());
        int num = 0;
        if ("4".equals(removeTag))
        {
            oldState = "5";
            remark = "号码欠费销户";
        }
        else if ("3".equals(removeTag))
        {
            remark = "号码欠费预销户";
            param.remove("DESTROY_TIME");
        }

        param.put("OLD_RES_STATE", oldState);
        param.put("RES_STATE", "5");
        param.put("REMARK", remark);
        num = MphoneCodeUseDao.updateMphonecodeStateForDestroy(param);
        IData result = new DataMap();
        if (num == 1) {
            result.put("X_RESULTCODE", "0");
            result.put("X_RESULTCOUNT", num);
            result.put("X_RESULTINFO", "号码状态更新成功");
        }
        else {
            CSAppException.apperr(ResException.RES_PHONE_1008, oldState, serialNumber);
        }
        return result;
    }

    // 号码销户恢复
    public IData updateMphonecodeStateRestore(IData params) throws Exception {
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");

        IData param = new DataMap();
        param.put("SERIAL_NUMBER", serialNumber);
        param.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
        int num = 0;
        param.put("RES_STATE", "4");
        param.put("OLD_RES_STATE", "5");
        num = MphoneCodeUseDao.updateMphonecodeStateForRestore(param);
        IData result = new DataMap();
        if (num == 1) {
            result.put("X_RESULTCODE", "0");
            result.put("X_RESULTCOUNT", num);
            result.put("X_RESULTINFO", "号码状态更新成功");
        }
        else {
            CSAppException.apperr(ResException.RES_PHONE_1008, "5", serialNumber);
        }
        return result;
    }

    // 更新号码绑定的SIM卡信息 X_GET_MODE=0:空闲号码,1:在用号码
    public IData updateMphoneSimInfo(IData params) throws Exception {
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        String X_GET_MODE = params.getString("X_GET_MODE", "1");
        IData param = new DataMap();
        param.put("SERIAL_NUMBER", serialNumber);
        int num = 0;
        if ("0".equals(X_GET_MODE)) {
            String simNo = params.getString("SIM_CARD_NO", "");
            String imsi = params.getString("IMSI", "");
            param.put("SIM_CARD_NO", simNo);
            param.put("IMSI", imsi);
            num = MphoneCodeIdleDao.updateMphoneSimInfo(param);
        }
        else if ("1".equals(X_GET_MODE)) {
            String simNo = getValueByParams(params, "SIM_CARD_NO");
            String imsi = getValueByParams(params, "IMSI");
            param.put("SIM_CARD_NO", simNo);
            param.put("IMSI", imsi);
            num = MphoneCodeUseDao.updateMphoneSimInfo(param);
        }
        if (num < 1) {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }
        IData result = new DataMap();
        result.put("X_RESULTCODE", "0");
        result.put("X_RESULTCOUNT", num);
        result.put("X_RESULTINFO", "修改SIM卡信息成功");
        return result;
    }

    // 号码预销户恢复校验
    public IData checkMphoneRestore(IData params) throws Exception {
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        IData param = new DataMap();
        param.put("SERIAL_NUMBER", serialNumber);

        IData mphoneInfo = MphoneCodeUseDao.qryMphoneUseByNo(serialNumber);
        if (mphoneInfo == null) {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }
        String resState = mphoneInfo.getString("RES_STATE");

        IData result = new DataMap();
        if (!"5".equals(resState)) {
            CSAppException.apperr(ResException.RES_PHONE_1009, serialNumber);
        }
        else {
            String kiState = "";
            String imsi = mphoneInfo.getString("IMSI");
            IData simInfo = SimCardUseDao.queryListByImsi(imsi, null);
            if (simInfo != null)
                kiState = simInfo.getString("KI_STATE");
            else
                kiState = "1";
            result.put("KI_STATE", kiState);
        }
        return result;
    }

    // 选占号码 参数: MAIN_NUMBER,SERIAL_NUMBER
    public IData selOccupyOneCardNum(IData params) throws Exception {
        String mainNumber = getValueByParams(params, "MAIN_NUMBER");
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        // 首先调用释放白单函数
        IData paramData = new DataMap();
        paramData.put("X_TAG", "1");
        paramData.put("TRADE_EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE"));
        paramData.put("TRADE_DEPART_ID", params.getString("TRADE_DEPART_ID"));
        paramData.put("TRADE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
        paramData.put("MAIN_NUMBER", mainNumber);
        releaseOneCardNum(paramData);

        int iSelTime = 3;
        int num = 0;
        IData tagData = new DataMap();
        tagData.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE"));
        tagData.put("TAG_CODE", "BRN_RELEEXPIREDTIME");
        tagData.put("SUBSYS_CODE", "BRN");
        tagData.put("USE_TAG", "0");
        IData tagInfo = TagDao.queryTagByCode(tagData);// 查询预占失效时间
        if (tagInfo != null) {
            iSelTime = tagInfo.getInt("TAG_NUMBER");
        }
        IData data1 = new DataMap();
        IData checkData = new DataMap();
        checkData.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE"));
        checkData.put("PARA_ATTR", "9300");
        checkData.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
        checkData.put("PARA_CODE2", serialNumber);
        IDataset list = ExtNumDao.queryOneCardNum(checkData);
        if (list != null && list.size() > 0) {
            data1 = list.first();
            String codeState = data1.getString("PARA_VALUE2");
            if (!"1".equals(codeState) && !("5".equals(codeState) && mainNumber.equals(data1.getString("PARA_VALUE7")))) {
                CSAppException.apperr(ResException.RES_PHONE_1010, serialNumber);
                // 能到这一步说明:
                // 1.该号码状态处于白单状态
                // 2.该号码状态处于选占状态，并且是同一个人拿这个号码去继续进行选占的
            }
            // 在这里将该号码状态改变为预占状态
            IData param = new DataMap();
            param.put("PARA_VALUE2", "2");
            param.put("DATE", iSelTime);
            param.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE"));
            param.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
            param.put("UPDATE_DEPART_ID", params.getString("TRADE_DEPART_ID"));
            param.put("SERIAL_NUMBER", mainNumber);
            param.put("REMARK", "[营业选占]");
            // 条件
            param.put("PARA_ATTR", "9300");
            param.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
            param.put("PARA_CODE2", serialNumber);
            param.put("PARA_VALUE21", "1");
            param.put("PARA_VALUE22", "5");
            num = ExtNumDao.updateByNum(param);
        }
        else {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }
        if (num == 1) {
            data1.put("PARA_VALUE2", "2");
            data1.put("PARA_VALUE7", mainNumber);
        }
        else {
            CSAppException.apperr(ResException.RES_PHONE_1039, serialNumber);
        }
        return data1;
    }

    // 资源释放 参数:TRADE_EPARCHY_CODE,TRADE_DEPART_ID,TRADE_STAFF_ID,X_TAG,MAIN_NUMBER,SERIAL_NUMBER
    /*****************************************************************************************************************************
     * 释放线上的白单，释放当前员工当前主号码锁占的号码资源，资源完工，资源操作进入保留期 X_TAG=0;//释放白单释放预占的 X_TAG=1;//释放当前员工当前主号码锁占的
     * X_TAG=2;//资源操作进入保留期 X_TAG=3;//释放当前员工占用的号码资源
     *****************************************************************************************************************************/
    public IData releaseOneCardNum(IData params) throws Exception {
        String eparchyCode = params.getString("TRADE_EPARCHY_CODE");
        String departId = params.getString("TRADE_DEPART_ID");
        String staffId = params.getString("TRADE_STAFF_ID");
        String X_TAG = getValueByParams(params, "X_TAG");
        int iTagNum = 30;
        int num = 0;
        if ("0".equals(X_TAG) || "2".equals(X_TAG)) {
            IData tagData = new DataMap();
            tagData.put("EPARCHY_CODE", eparchyCode);
            tagData.put("TAG_CODE", "BRN_RESERVETIME");
            tagData.put("SUBSYS_CODE", "BRN");
            tagData.put("USE_TAG", "0");
            IData tagInfo = TagDao.queryTagByCode(tagData);
            if (tagInfo != null) {
                iTagNum = tagInfo.getInt("TAG_NUMBER"); // 保留期时间
            }
        }

        if ("0".equals(X_TAG)) {
            // 释放白单
            String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
            String mainNumber = getValueByParams(params, "MAIN_NUMBER");
            IData param = new DataMap();
            param.put("PARA_VALUE2", "5");
            param.put("DATE", iTagNum);
            param.put("EPARCHY_CODE", eparchyCode);
            param.put("UPDATE_STAFF_ID", staffId);
            param.put("UPDATE_DEPART_ID", departId);
            param.put("SERIAL_NUMBER", mainNumber);
            param.put("REMARK", "[资源释放1]");
            // 条件
            param.put("PARA_ATTR", "9300");
            param.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
            param.put("PARA_CODE2", serialNumber);
            param.put("PARA_VALUE21", "4");
            param.put("UPDATE_STAFF_ID1", "");
            num = ExtNumDao.releaseOneNum(param, X_TAG);
        }
        else if ("1".equals(X_TAG)) {
            // 业务流程调用进行号码解锁
            String serialNumber = params.getString("SERIAL_NUMBER");
            String mainNumber = getValueByParams(params, "MAIN_NUMBER");
            IData param = new DataMap();
            param.put("PARA_VALUE2", "1");
            param.put("EPARCHY_CODE", eparchyCode);
            param.put("UPDATE_STAFF_ID", staffId);
            param.put("UPDATE_DEPART_ID", departId);
            param.put("SERIAL_NUMBER", mainNumber);
            param.put("REMARK", "[释放当前员工当前主号码选占资源]");
            // 条件
            param.put("PARA_ATTR", "9300");
            param.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
            param.put("PARA_CODE2", serialNumber);
            param.put("PARA_VALUE21", "2");
            param.put("UPDATE_STAFF_ID1", staffId);
            num = ExtNumDao.releaseOneNum(param, X_TAG); // 释放 选占变白单
        }
        else if ("2".equals(X_TAG)) {
            // 资源完工调用接口 进入保留期
            String mainNumber = getValueByParams(params, "MAIN_NUMBER");
            IData param = new DataMap();
            param.put("PARA_VALUE2", "5");
            param.put("UPDATE_STAFF_ID", staffId);
            param.put("UPDATE_DEPART_ID", departId);
            param.put("DATE", iTagNum);
            param.put("REMARK", "[资源操作进入保留期]");
            param.put("EPARCHY_CODE", eparchyCode);
            // 条件
            param.put("PARA_ATTR", "9300");
            param.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
            param.put("PARA_CODE2", "");
            param.put("PARA_VALUE21", "4");
            param.put("UPDATE_STAFF_ID1", "");
            param.put("SERIAL_NUMBER", mainNumber);
            num = ExtNumDao.releaseOneNum(param, X_TAG);
        }
        else if ("3".equals(X_TAG)) {
            // 释放当前员工占用资源
            String serialNumber = params.getString("SERIAL_NUMBER");
            String mainNumber = params.getString("MAIN_NUMBER");
            IData param = new DataMap();
            param.put("PARA_VALUE2", "1");
            param.put("EPARCHY_CODE", eparchyCode);
            param.put("UPDATE_STAFF_ID", staffId);
            param.put("UPDATE_DEPART_ID", departId);
            param.put("SERIAL_NUMBER", mainNumber);
            param.put("REMARK", "[释放当前员工选占资源]");
            // 解锁附号
            param.put("PARA_ATTR", "9300");
            param.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
            param.put("PARA_CODE2", serialNumber);
            param.put("PARA_VALUE21", "2");
            param.put("UPDATE_STAFF_ID1", staffId);
            num = ExtNumDao.releaseOneNum(param, X_TAG);
        }
        IData result = new DataMap();
        result.put("X_RESULTCODE", "0");
        result.put("X_RESULTCOUNT", num);
        result.put("X_RESULTINFO", "影号资源释放成功");

        return result;
    }

    // 释放过期资源后查询可选影号 参数:MAIN_NUMBER
    public IDataset getSelProvManyNumInfo(IData params) throws Exception {
        String mainNumber = getValueByParams(params, "MAIN_NUMBER");
        String eparchyCode = params.getString("TRADE_EPARCHY_CODE");
        String departId = params.getString("TRADE_DEPART_ID");
        String staffId = params.getString("TRADE_STAFF_ID");
        int iRowNum = params.getInt("PARA_VALUE3", 5);
        // 1.首先进行预占过期或者注销保留的解锁
        IData releaseData = new DataMap();
        releaseData.put("PARA_VALUE2", "1");
        releaseData.put("EPARCHY_CODE", eparchyCode);
        releaseData.put("UPDATE_STAFF_ID", staffId);
        releaseData.put("UPDATE_DEPART_ID", departId);
        releaseData.put("REMARK", "[过期预占或者注销保留释放]");
        // 条件
        releaseData.put("PARA_ATTR", "9300");
        releaseData.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
        ExtNumDao.releaseExpiredOneNum(releaseData);

        // 查询
        IData param = new DataMap();
        param.put("EPARCHY_CODE", eparchyCode);
        param.put("SERIAL_NUMBER", mainNumber);
        // 条件
        param.put("PARA_ATTR", "9300");
        param.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
        param.put("CODE_STATE_CODE", "1");
        param.put("CODE_STATE_CODE2", "5");
        param.put("ROWNUM", String.valueOf(iRowNum));
        IDataset resultList = ExtNumDao.querySelProvManyNumInfo(param);
        return resultList;
    }

    // 根据资源号码释放预占资源
    public IData releaseOccupyByNum(IData params) throws Exception {
        String resNo = getValueByParams(params, "RES_NO");
        IData data = new DataMap();
        IData result = new DataMap();
        data.put("RES_NO", resNo);
        data.put("RES_STATE_CODE", "2");
        IDataset releaseList = TempOccupyDao.qryOccupyInfo(data);
        if (releaseList.isEmpty()) {
            result.put("X_RESULTCODE", "1");
            result.put("X_RESULTINFO", "该资源不存在或者状态不选占！");
        }
        else {
            int num = TempOccupyDao.delOccupyByNum(data);
            if (num > 0) {
                result.put("X_RESULTCODE", "0");
                result.put("X_RESULTINFO", "释放成功！");
                result.put("X_RESULTCOUNT", num);
            }
        }
        return result;
    }

    /**
     * 网上申请释放资源
     */
    public IData releaseNetOccupyByNum(IData params) throws Exception {
        String resNo = getValueByParams(params, "RES_NO");
        String resTypeCode = getValueByParams(params, "RES_TYPE_CODE");

        IData data = new DataMap();
        data.put("RES_NO", resNo);
        data.put("RES_TYPE_CODE", resTypeCode);
        data.put("RES_STATE_CODE", "2");
        int num = TempOccupyDao.delNetOccupyByNum(data);
        if (num < 1) {
            CSAppException.apperr(ResException.RES_COMMON_9014, resNo);
        }
        IData result = new DataMap();
        result.put("X_RESULTCODE", "0");
        result.put("X_RESULTINFO", "释放成功");
        return result;
    }

    /**
     * 号卡对应关系匹配
     */
    public IData matchSimNumMgr(IData params) throws Exception {
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        String simCardNo = getValueByParams(params, "SIM_CARD_NO");
        String imsi = getValueByParams(params, "IMSI");
        String eparchyCode = getValueByParams(params, "USER_EPARCHY_CODE");
        IData param = new DataMap();
        param.put("SERIAL_NUMBER", serialNumber);
        param.put("SIM_CARD_NO", simCardNo);
        param.put("IMSI", imsi);
        param.put("EPARCHY_CODE", eparchyCode);
        param.put("OPER_STAFF_ID", params.getString("TRADE_STAFF_ID"));
        int simNum = SimCardUseDao.updateSerialNumBySimNo(param);
        if (simNum < 1) {
            CSAppException.apperr(ResException.RES_SIMCARD_2008, simCardNo);
        }
        int num = MphoneCodeUseDao.updateSimNoBySerialNum(param);
        if (num < 1) {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }
        if (simNum > num)
            num = simNum;
        IData result = new DataMap();
        result.put("X_RESULTCODE", "0");
        result.put("X_RESULTCOUNT", num);
        result.put("X_RESULTINFO", "号卡对应关系匹配成功！");
        return result;
    }

    // 选占影号完工占用 更改PARA_VALUE2 2-->4
    public IData useOccupyOneCardNum(IData params) throws Exception {
        String mainNumber = getValueByParams(params, "MAIN_NUMBER");
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        int num = 0;
        IData data = new DataMap();
        IData checkData = new DataMap();
        checkData.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE"));
        checkData.put("PARA_ATTR", "9300");
        checkData.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
        checkData.put("PARA_CODE2", serialNumber);
        checkData.put("UPDATE_STAFF_ID", "");
        IDataset list = ExtNumDao.queryOneCardNum(checkData);
        if (list != null && list.size() > 0) {
            data = list.first();
            String codeState = data.getString("PARA_VALUE2");
            if ("1".equals(codeState) || "5".equals(codeState)) {
                CSAppException.apperr(ResException.RES_PHONE_1035, serialNumber);
            }
            if ("3".equals(codeState)) {
                CSAppException.apperr(ResException.RES_PHONE_1036, serialNumber);
            }
            if ("4".equals(codeState)) {
                CSAppException.apperr(ResException.RES_PHONE_1037, serialNumber);
            }
            // 状态只能是2，还需要核对主号码是否相等
            if (!mainNumber.equals(data.getString("PARA_VALUE7"))) {
                CSAppException.apperr(ResException.RES_PHONE_1038, serialNumber, data.getString("PARA_VALUE7"));
                // 状态不是选占或者主号码不相等就不能走下去了
            }
            // 在这里将该号码状态改变为占用状态
            IData param = new DataMap();
            param.put("PARA_VALUE2", "4");
            param.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE"));
            param.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
            param.put("UPDATE_DEPART_ID", params.getString("TRADE_DEPART_ID"));
            param.put("SERIAL_NUMBER", mainNumber);
            param.put("REMARK", "[完工更新营业占用]");
            // 条件
            param.put("PARA_ATTR", "9300");
            param.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
            param.put("PARA_CODE2", serialNumber);
            param.put("PARA_VALUE21", "2");
            param.put("PARA_VALUE7", mainNumber);
            num = ExtNumDao.updateStateByNum(param);
        }
        else {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }
        if (num == 1) {
            data.put("PARA_VALUE2", "4");
            data.put("REMARK", "[完工更新营业占用]");
        }
        else {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }
        return data;
    }

    /********************************************************************************************************
     * 网上选号查询 X_CHOICE_TAG=0/2、1、3 分别走不同的查询方式
     ********************************************************************************************************/
    public IDataset getPhoneNetSelInfo(IData param) throws Exception {
        String serialNumber = param.getString("SERIAL_NUMBER");
        String tradeDepartId = param.getString("TRADE_DEPART_ID");
        String tradeEparchyCode = param.getString("TRADE_EPARCHY_CODE");
        String xchoiceTag = param.getString("X_CHOICE_TAG", "0");
        String routeEparchyCode = param.getString("TRADE_EPARCHY_CODE");
        String cityCode = param.getString("CITY_CODE", param.getString("PARA_VALUE1"));
        serialNumber = param.getString("SERIAL_NUMBER");
        String codeTypeCode = param.getString("CODE_TYPE_CODE");
        String paraValue2 = param.getString("PARA_VALUE2");
        String paraValue3 = param.getString("PARA_VALUE3");
        String paraValue4 = param.getString("PARA_VALUE4");
        String paraValue5 = param.getString("PARA_VALUE5");
        String paraValue6 = "";
        String paraValue7 = "";
        String paraValue8 = "";
        String paraValue9 = "";
        IDataset resultList = new DatasetList();
        IDataset serialResult = new DatasetList();
        IData data = new DataMap();
        if ("0".equals(xchoiceTag) || "2".equals(xchoiceTag)) {
            data.put("PARA_ATTR", "1005");
            data.put("PARA_CODE1", "BRN_HKDEPARTUSEEPARCHYMP");
            data.put("PARA_CODE2", "0");
            resultList = ResParaDao.queryResCommonByCode12(data);
            String city_flag = "0";
            if (resultList != null && resultList.size() > 0) {
                city_flag = "1";
            }
            data.put("PARA_CODE1", "BRN_SKYSELFQRYCOUNT");
            resultList.clear();
            resultList = ResParaDao.queryResCommonByCode12(data);
            String sel_qry_count = "1000";
            if (resultList != null && resultList.size() > 0) {
                sel_qry_count = resultList.getData(0).getString("PARA_VALUE1");
            }
            data.clear();
            resultList.clear();
            data.put("CODE_TYPE_CODE", "1005");
            data.put("SERIAL_NUMBER", "BRN_HKDEPARTUSEEPARCHYMP");
            data.put("EPARCHY_CODE", routeEparchyCode);
            data.put("CITY_CODE", cityCode);
            data.put("STOCK_ID", "0");
            data.put("ROWNUM1", "0");
            data.put("ROWNUM2", sel_qry_count);
            data.put("CUR_DEPART", "1");
            data.put("GROUP_POOL", "1");
            serialResult = MphoneCodeIdleDao.queryNetSelPhoneByHnan(data);
        }
        else if ("1".equals(xchoiceTag)) {
            data.clear();
            resultList.clear();
            data.put("EPARCHY_CODE", routeEparchyCode);
            data.put("CITY_CODE", cityCode);
            data.put("STOCK_LEVEL", "C");
            data.put("POOL_CODE", "9");
            data.put("STARTSERIALNUMBER", param.getString("START_SERIAL_NUMBER"));
            data.put("ENDSERIALNUMBER", param.getString("END_SERIAL_NUMBER"));
            serialResult = MphoneCodeIdleDao.queryNetSelPhoneByNew(data);
        }
        else if ("3".equals(xchoiceTag)) {
            data.clear();
            data.put("PARA_ATTR", "1005");
            data.put("PARA_CODE1", "BRN_NETSELECTFQRYCOUNT");
            data.put("PARA_CODE2", "0");
            resultList = ResParaDao.queryResCommonByCode12(data);
            String sel_qry_count = "";
            if (resultList != null && resultList.size() > 0) {
                sel_qry_count = resultList.getData(0).getString("PARA_VALUE2");
            }
            else {
                sel_qry_count = param.getString("PARA_VALUE4", "500");
            }
            data.clear();
            resultList.clear();
            data.put("EPARCHY_CODE", routeEparchyCode);
            data.put("SELECTTYPE", paraValue5);
            data.put("MAXCOUNT", sel_qry_count);
            data.put("STARTSERIALNUMBER", param.getString("START_SERIAL_NUMBER"));
            data.put("ENDSERIALNUMBER", param.getString("END_SERIAL_NUMBER"));
            if ("1".equals(codeTypeCode)) {
                data.put("STOCK_ID", tradeDepartId);
                serialResult = MphoneCodeIdleDao.queryNetSelPhoneByQrySele(data);
            }
            else if ("2".equals(codeTypeCode)) {
                data.clear();
                data.put("MAXWCOUNT", "10000");
                // FEE为资费过滤条件
                paraValue6 = param.getString("PARA_VALUE6", "0"); // 最低资费标准
                paraValue7 = param.getString("PARA_VALUE7", "99999999"); // 最高资费标准
                paraValue8 = param.getString("PARA_VALUE8", "1"); // 排序方式(1=asc,2=desc)
                paraValue9 = param.getString("PARA_VALUE9", "12"); // 排序位数(11=按倒四位数排序,12=按所有位数排序,其他=按指定位数)
                data.put("STARTFEE", paraValue6);
                data.put("ENDFEE", paraValue7);
                data.put("NET_POOL_CODE", "9");
                if ("1".equals(paraValue8) && "11".equals(paraValue9)) {
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByQrySele(data);
                }
                else if ("1".equals(paraValue8) && "12".equals(paraValue9)) {
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByAllAsc(data);
                }
                else if ("1".equals(paraValue8)) {
                    data.put("JUAGETYPE", paraValue9);
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByQryAsc(data);
                }
                else if ("2".equals(paraValue8) && "11".equals(paraValue9)) {
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneBy4Desc(data);
                }
                else if ("2".equals(paraValue8) && "12".equals(paraValue9)) {
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByAllDesc(data);
                }
                else if ("2".equals(paraValue8)) {
                    data.put("JUAGETYPE", paraValue9);
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByQryDesc(data);
                }
                else {
                    CSAppException.apperr(ResPhoneException.RES_PHONE_1211);
                }
            }
            data.clear();
            data.put("PARA_ATTR", "3333");
            data.put("PARA_CODE1", "BRN_NETSELECTFEE");
            data.put("PARA_CODE2", "0");
            resultList = ResParaDao.queryResCommonByCode12(data);
            if (resultList != null && resultList.size() > 0) {
                paraValue9 = resultList.getData(0).getString("PARA_VALUE9", "0");
            }
        }
        if (serialResult != null && serialResult.size() > 0) {
            return serialResult;
        }
        else {
            if ("0".equals(xchoiceTag)) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1212, tradeEparchyCode, cityCode);
            }
            else {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1213, tradeEparchyCode, cityCode);
            }
        }
        return serialResult;
    }

    /**
     * 取消网上订单时按号码和员工释放资源
     */
    public IData releaseNetOccupyByNumAndStaff(IData params) throws Exception {
        String resNo = getValueByParams(params, "RES_NO");
        String resTypeCode = getValueByParams(params, "RES_TYPE_CODE");
        String staffID = getValueByParams(params, "TRADE_STAFF_ID");
        IData data = new DataMap();
        data.put("RES_NO", resNo);
        data.put("RES_TYPE_CODE", resTypeCode);
        data.put("OCCUPY_STAFF_ID", staffID);
        TempOccupyDao.delNetOccupyByNumAndStaff(data);

        IData result = new DataMap();
        result.put("X_RESULTCODE", "0");
        result.put("X_RESULTINFO", "释放成功");
        return result;
    }

    /**
     * 临时号码回收，调用服务号G1065销户
     */
    public IData recycleTempSN(IData params) throws Exception {

        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        IData phoneInfoData = MphoneCodeIdleDao.qryTempSN(serialNumber);
        if (phoneInfoData == null)
            CSAppException.apperr(ResException.RES_PHONE_1057, serialNumber);
        else {
            if (!"4".equals(phoneInfoData.getString("RES_STATE")) || StringUtil.isNull(phoneInfoData.getString("IMSI"))
                    || StringUtil.isNull(phoneInfoData.getString("SIM_CARD_NO")))
                CSAppException.apperr(ResPhoneException.RES_PHONE_1239, serialNumber);
        }
        IData simInfo = SimCardIdleDao.getSimCardIdleByPK(phoneInfoData.getString("SIM_CARD_NO"));
        if (null == simInfo)
            CSAppException.apperr(ResException.RES_SIMCARD_2003, phoneInfoData.getString("SIM_CARD_NO"));

        openOrCloseTempSN(simInfo, params, "G1065");
        return null;
    }

    /**
     * 临时卡预开户
     */
    public IData openTempSN(IData params) throws Exception {

        String tag = params.getString("X_TAG", "");
        String urlString = "TEMPSN_OLCOM_WS_URL";
        IDataset list = OlComWorkDao.getOlComWorkByTradeType("9126");
        int count = list.size();
        for (int i = 0; i < count; i++) {
            IData data = list.getData(i);
            String imsi = data.getString("IMSI");
            String serialNumber = data.getString("SERIAL_NUMBER");
            String servString = data.getString("SERVLIST");
            String remark = "临时卡预开";
            String phoneState = "4";
            String simState = "4";
            data.remove("REFER_TIME");
            data.put("EXEC_TIME", TimeUtil.getSysTime());
            if ("G1065".equals(servString)) {
                remark = "临时卡销户";
                simState = "7";
                phoneState = "1";
            }
            IData simInfo = SimCardIdleDao.qrySimCardByImsi(imsi);
            if (simInfo == null) {
                data.put("OLCOM_STATE", "4");
                data.put("RETDEAL_FLAG", "0");
                data.put("REMARK3", "根据IMSI获取SIM卡信息失败");
                OlComWorkDao.saveWorkByRowID(data);
            }
            else {
                String tradeId = data.getString("OLCOM_WORK_ID");
                IData inData = new DataMap();
                inData.put("G002", imsi);
                inData.put("G004", serialNumber);
                inData.put("V001", simInfo.getString("KI"));
                inData.put("V002", "UIM");
                inData.put("V003", simInfo.getString("OPC"));
                String switchID = "";
                String eparchyCode = simInfo.getString("EPARCHY_CODE");
                String mofficeID = simInfo.getString("MOFFICE_ID");
                IDataset simSwitchInfo = MofficeDao.getSwitchInfo(eparchyCode, mofficeID);
                if (simSwitchInfo != null && simSwitchInfo.size() > 0) {
                    switchID = simSwitchInfo.getData(0).getString("SWITCH_ID");
                }
                if (StringUtil.isNull(switchID)) {
                    data.put("OLCOM_STATE", "4");
                    data.put("RETDEAL_FLAG", "0");
                    data.put("REMARK3", "获取局号【" + mofficeID + "】交换机信息失败");
                    OlComWorkDao.saveWorkByRowID(data);
                }
                else {
                    StringBuffer sb = new StringBuffer();
                    sb.append("G002=" + imsi);
                    sb.append("" + '\u0001' + "G004=" + serialNumber);
                    sb.append("" + '\u0001' + "V001=" + simInfo.getString("KI"));
                    sb.append("" + '\u0001' + "V002=UIM");
                    sb.append("" + '\u0001' + "V003=" + simInfo.getString("OPC"));
                    data.put("VARLIST", sb.toString());
                    data.put("SWITCH_ID", switchID);

                    CWSVarNode param = new CWSVarNode();
                    ValuecardCallVcUtilDao.initObject();
                    CWSVarNode[] varNodeList = ValuecardCallVcUtilDao.mVarNodeProcess(inData, param);
                    CWSServNode[] servNodeList = ValuecardCallVcUtilDao.mVServNodeProcess(servString);
                    CWSInputData objInputData = new CWSInputData(tradeId, "000000000000000",
                            50, switchID, servNodeList, varNodeList);
                    String serviceURL = ValuecardCallVcUtilDao.getServiceURL(urlString);
                    int result = 0;

                    if (StringUtil.isNull(tag)) {
                        ValuecardCallVcUtilDao.serviceCallHelper(objInputData, serviceURL);
                        result = ValuecardCallVcUtilDao.getOperationResult();
                    }
                    if (result == 0) {
                        data.put("OLCOM_STATE", "3");
                        data.put("RETDEAL_FLAG", "1");
                        OlComWorkDao.saveWorkByRowID(data);
                        SimCardIdleDao.updateState(simInfo.getString("SIM_CARD_NO"), simState, "SUPERUSR", remark);
                        MphoneCodeIdleDao.updateState(serialNumber, phoneState, "SUPERUSR", remark);
                        if ("G1065".equals(servString)) {
                            // 销户
                            IData tmp = new DataMap();
                            tmp.put("IMSI", simInfo.getString("IMSI"));
                            tmp.put("SIM_CARD_NO", simInfo.getString("SIM_CARD_NO"));
                            SimCardIdleDao.deleteImsiPoolByImsi(tmp);
                            SimCardIdleDao.insertImsiPoolByImsi(tmp);
                            SimCardIdleDao.deleteSimcardByRowId(simInfo);
                        }
                        else {
                            IData tmp = new DataMap();
                            tmp.put("IMSI", simInfo.getString("IMSI"));
                            tmp.put("UPDATE_STAFF_ID", "SUPERUSR");
                            tmp.put("POOL_STATE", "3");
                            SimCardIdleDao.updatePoolState(tmp);
                        }
                    }
                    else {
                        data.put("OLCOM_STATE", "4");
                        data.put("RETDEAL_FLAG", "1");
                        data.put("REMARK3", ValuecardCallVcUtilDao.getErrorDescription());

                        OlComWorkDao.saveWorkByRowID(data);
                    }
                }
            }
        }

        return null;
    }

    /**
     * 临时卡开户/销户服务号接口，服务号G1065为销户，其余为开户
     */
    public IData openOrCloseTempSN(IData simInfo, IData params, String servString) throws Exception {

        String tag = params.getString("X_TAG1", "");
        String tradeId = SeqUtilBean.getTradeId();
        if ("G1065".equals(servString)) {
            tradeId = "LSXH" + tradeId;
        }
        else {
            tradeId = "LSKH" + tradeId;
        }

        IDataset dataset = new DatasetList();
        String urlString = "TEMPSN_OLCOM_WS_URL";
        String switchID = "";
        String eparchyCode = simInfo.getString("EPARCHY_CODE");
        String mofficeID = simInfo.getString("MOFFICE_ID");
        IDataset simSwitchInfo = MofficeDao.getSwitchInfo(eparchyCode, mofficeID);
        if (simSwitchInfo != null && simSwitchInfo.size() > 0) {
            switchID = simSwitchInfo.getData(0).getString("SWITCH_ID");
        }
        if (StringUtil.isNull(switchID)) {
            CSAppException.apperr(ResException.RES_COMMON_9016, mofficeID, eparchyCode);
            return null;
        }
        CWSVarNode param = new CWSVarNode();
        ValuecardCallVcUtilDao.initObject();
        IData inData = new DataMap();
        inData.put("G002", simInfo.getString("IMSI"));
        inData.put("G004", simInfo.getString("SERIAL_NUMBER"));
        inData.put("V001", simInfo.getString("KI"));
        inData.put("V002", "UIM");
        inData.put("V003", simInfo.getString("OPC"));
        CWSVarNode[] varNodeList = ValuecardCallVcUtilDao.mVarNodeProcess(inData, param);
        CWSServNode[] servNodeList = ValuecardCallVcUtilDao.mVServNodeProcess(servString);
        CWSInputData objInputData = new CWSInputData(tradeId, "000000000000000", 50,
                switchID, servNodeList, varNodeList);
        String serviceURL = ValuecardCallVcUtilDao.getServiceURL(urlString);
        int result = 0;
        // tag非空时不调用服务接口
        if (StringUtil.isNull(tag)) {
            ValuecardCallVcUtilDao.serviceCallHelper(objInputData, serviceURL);
            result = ValuecardCallVcUtilDao.getOperationResult();
        }
        IData tmp = new DataMap();
        tmp.put("TRADE_TYPE_CODE", "9126");// 业务类型
        tmp.put("TRADE_ID", tradeId);// 流水ID
        tmp.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));// 用户编码
        tmp.put("SERVLIST", servString);// 服务号
        tmp.put("IMSI", simInfo.getString("IMSI"));// IMSI
        tmp.put("SERIAL_NUMBER", simInfo.getString("SERIAL_NUMBER"));// 手机号码
        tmp.put("SIM_CARD_NO", simInfo.getString("SIM_CARD_NO"));// SIM卡号
        StringBuffer sb = new StringBuffer();
        sb.append("G002=" + simInfo.getString("IMSI"));
        sb.append("" + '\u0001' + "G004=" + simInfo.getString("SERIAL_NUMBER"));
        sb.append("" + '\u0001' + "V001=" + simInfo.getString("KI"));
        sb.append("" + '\u0001' + "V002=UIM");
        sb.append("" + '\u0001' + "V003=" + simInfo.getString("OPC"));
        tmp.put("VARLIST", sb.toString());
        tmp.put("SWITCH_ID", switchID);
        if (result == 0) {
            tmp.put("OLCOM_STATE", "3");// 外围接口调用状态
            tmp.put("RETDEAL_FLAG", "1"); // 重复处理标记
            if ("G1065".equals(servString)) {
                tmp.put("REMARK", "临时卡销户");
                dataset.add(tmp);
                OlComWorkDao.InsOlcomWork(dataset);

                // 销户
                IData tmpParam = new DataMap();
                tmpParam.put("IMSI", simInfo.getString("IMSI"));
                tmpParam.put("SIM_CARD_NO", simInfo.getString("SIM_CARD_NO"));
                SimCardIdleDao.deleteImsiPoolByImsi(tmpParam);
                SimCardIdleDao.insertImsiPoolByImsi(tmpParam);
                SimCardIdleDao.deleteSimcardByRowId(simInfo);

                IData tmpParam2 = new DataMap();
                tmpParam2.put("SERIAL_NUMBER", simInfo.getString("SERIAL_NUMBER"));// 号码
                tmpParam2.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
                tmpParam2.put("DESTROY_TIME", TimeUtil.getSysTime());
                tmpParam2.put("OLD_RES_STATE", "4");// 状态条件
                tmpParam2.put("RES_STATE", "7");// 目标状态
                tmpParam2.put("REMARK", "临时号码销户");
                MphoneCodeIdleDao.destroyTempSerialNumber(tmpParam2);
            }
            else {
                tmp.put("PREOPEN_TAG", "1"); // 手机预开户标记
                tmp.put("RES_STATE", "4"); // 资源状态 4
                tmp.put("REMARK", "临时卡开户");
                dataset.add(tmp);
                OlComWorkDao.InsOlcomWork(dataset);
                // 更新SIM 信息
                SimCardIdleDao.updPreOpenTempSN(dataset);
                // 更新号码 信息
                MphoneCodeIdleDao.updPreOpenTempSN(dataset);
                IData tmpParam = new DataMap();
                tmpParam.put("IMSI", simInfo.getString("IMSI"));
                tmpParam.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
                tmpParam.put("POOL_STATE", "3");
                SimCardIdleDao.updatePoolState(tmpParam);
            }
        }
        else {
            tmp.put("OLCOM_STATE", "4");// 外围接口调用状态
            tmp.put("RETDEAL_FLAG", "1"); // 重复处理标记
            tmp.put("REMARK3", ValuecardCallVcUtilDao.getErrorDescription());
            dataset.add(tmp);
            OlComWorkDao.InsOlcomWork(dataset);
        }

        return null;
    }

    /**
     * 批量校验号码是否已在用
     */
    public IData checkPhoneUse(IData params) throws Exception {
        String serialnumberlist = getValueByParams(params, "SERIAL_NUMBER_LIST");
        String[] arrayStrings = serialnumberlist.split(",");
        int X_RECORDNUM = 0;
        String OPEN_SERIALNUM_LIST = "";
        IData result = new DataMap();
        String string = "";
        for (int i = 0; i < arrayStrings.length; i++) {
            string = arrayStrings[i];
            IData resuData = MphoneCodeUseDao.qryMphoneUseByNo(string);
            if (resuData != null) {
                X_RECORDNUM++;
                OPEN_SERIALNUM_LIST = OPEN_SERIALNUM_LIST.concat(string + ",");
            }
        }
        if (OPEN_SERIALNUM_LIST.length() > 0) {
            OPEN_SERIALNUM_LIST = OPEN_SERIALNUM_LIST.substring(0, OPEN_SERIALNUM_LIST.length() - 1);
        }
        else {
            OPEN_SERIALNUM_LIST = "";
        }
        result.put("X_RECORDNUM", X_RECORDNUM);
        result.put("OPEN_SERIALNUM_LIST", OPEN_SERIALNUM_LIST);
        result.put("X_RESULTCODE", "0");
        result.put("X_RESULTINFO", "批量校验完成");
        return result;
    }

}
