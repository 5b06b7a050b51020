/*
 * Answers queries about mobile numbers and their SIM cards, lists idle numbers for self-service
 * number selection, and records temporary occupations (holds) on numbers. Lookups combine the idle
 * and in-use number records with the office-to-switch mapping and the fee-rule data from
 * ResIntfCheckBean, and copy the results onto the number record they return. Listing picks one of
 * several idle-number queries by X_CHOICE_TAG and packs the numbers into rows of up to a
 * configured number of columns. The occupy methods read limits and validity times from parameter
 * tables, purge or count existing holds, insert a hold record, then write its VALID_TIME back onto
 * the idle-number record. Methods share no state: each works only from its request map and static
 * DAO calls.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.bizservice.base.CSAppCall;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.DepartDAO;
import com.valvalio.resservice.dao.config.MofficeDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.SwitchDao;
import com.valvalio.resservice.dao.info.ExtNumDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.MphoneCodeUseDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardUseDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;
import com.valvalio.service.bean.BeanManager;

/**
 * Has no fields, so calls need no particular order; each method stands alone and reads every input
 * from the IData map it is given.
 */
public class PhoneInfoQryBean extends ResBizBean {

    /**
     * SERIAL_NUMBER defaults to "", so a missing or empty number is reported as RES_PHONE_1000
     * before the office lookup runs.
     */
    public IData getPhoneMofficeBySn(IData params) throws Exception {
        String serialNumber = params.getString("SERIAL_NUMBER", "");
        if (null == serialNumber || "".equals(serialNumber)) {
            CSAppException.apperr(ResException.RES_PHONE_1000);
        }

        return MofficeDao.getPhoneMofficeBySn(serialNumber);
    }

    /**
     * 根据号码获取手机号码信息
     */
    public IData getPhoneInfoByNum(IData params) throws Exception {
        String serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        IData phoneInfoData = null;

        // The idle-number table is searched first and the in-use table only as a fallback, so a
        // number found in both is answered from its idle record.
        phoneInfoData = MphoneCodeIdleDao.qryMphoneIdleByNo(serialNumber);

        if (phoneInfoData == null) {
            phoneInfoData = MphoneCodeUseDao.qryMphoneUseByNo(serialNumber);
        }

        if (phoneInfoData == null) {
            // Reports RES_PHONE_1001 through apperr when neither table has the number; the lines
            // that follow read phoneInfoData and assume a record was found.
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }

        String eparchyCode = phoneInfoData.getString("EPARCHY_CODE");
        String mofficeId = phoneInfoData.getString("MOFFICE_ID");

        // Only the first row of the office-to-switch mapping is used; a null or empty result
        // leaves switchId as "", which the next check reports as RES_COMMON_9016 with the office
        // and area codes.
        IDataset numSwitchInfo = MofficeDao.getSwitchInfo(eparchyCode, mofficeId);
        String switchId = "";
        if (numSwitchInfo != null && numSwitchInfo.size() > 0) {
            switchId = numSwitchInfo.getData(0).getString("SWITCH_ID");
        }

        if (StringUtil.isNull(switchId)) {
            CSAppException.apperr(ResException.RES_COMMON_9016, "号码", mofficeId, eparchyCode);
        }

        // The switch type is looked up by area and switch id; no record gives RES_COMMON_9019 for
        // that switch id.
        IData switchInfo = SwitchDao.getSwitchIdTypeInfo(eparchyCode, switchId);
        if (switchInfo == null) {
            CSAppException.apperr(ResException.RES_COMMON_9019, switchId);
        }

        String switchTypeId = switchInfo.getString("SWITCH_TYPE_CODE");
        // 有效期回传

        phoneInfoData.put("TIME_CODE", phoneInfoData.getString("PRECODE_TIME"));
        phoneInfoData.put("SWITCH_ID", switchId);
        phoneInfoData.put("SWITCH_TYPE_CODE", switchTypeId);
        // The number's rule window FEE_CODE_RULE_S/E and placeholder outputs (-1 and empty
        // strings) go into feeRule, which getFeeCodeRuleInfo fills in for the number's area. The
        // three fee fields on the reply are read back from feeRule, not from these locals, which
        // keep their initial values.
        int iFeeTypeCode = -1;
        int iS = phoneInfoData.getInt("FEE_CODE_RULE_S");
        int iE = phoneInfoData.getInt("FEE_CODE_RULE_E");
        String strFeeCodeTypeCode = "";// 使用费类型资费标准码(0-元，1-折扣，2-优惠)
        String strFeeCodeFee = "";

        ResIntfCheckBean chkBean = BeanManager.createBean(ResIntfCheckBean.class);
        IData feeRule = new DataMap();
        feeRule.put("FEE_CODE_RULE_S", iS);
        feeRule.put("FEE_CODE_RULE_E", iE);
        feeRule.put("FEE_TYPE_CODE", iFeeTypeCode);
        feeRule.put("FEE_CODE_TYPE_CODE", strFeeCodeTypeCode);
        feeRule.put("FEE_CODE_FEE", strFeeCodeFee);
        chkBean.getFeeCodeRuleInfo(eparchyCode, feeRule);
        phoneInfoData.put("FEE_CODE_TYPE_CODE", feeRule.getString("FEE_CODE_TYPE_CODE"));
        phoneInfoData.put("FEE_TYPE_CODE", feeRule.getString("FEE_TYPE_CODE"));
        phoneInfoData.put("FEE_CODE_FEE", feeRule.getString("FEE_CODE_FEE"));
        // 如果是代理商的号码还需要返回营业厅的名称
        String agentId = phoneInfoData.getString("AGENT_ID");// 所属代理商,还需要查询营业厅的名称
        // For a number with an agent, RSRV_STR5 is set to the department as "[code]name":
        // department code D01 and name Hall give "[D01]Hall". When no department record is found,
        // RSRV_STR5 keeps whatever the number record held.
        if (StringUtil.isNotNull(agentId)) {
            IData departData = DepartDAO.getDepartInfo(agentId);
            if (departData != null) {
                phoneInfoData.put("RSRV_STR5", "[" + departData.getString("USER_DEPART_CODE") + "]"
                        + departData.getString("DEPART_NAME"));
            }
        }
        // 省网默认3设置自选费用
        String userEparchyCode = getValueByParams(params, "USER_EPARCHY_CODE");
        // Uses the caller's USER_EPARCHY_CODE, not the number's own area: parameter 3333 /
        // BRN_NETSELECTFEE supplies PARA_VALUE9 as RSRV_STR19, and without a row RSRV_STR19 is
        // "0".
        IData paraData = ResParaDao.getCommAssignParaSingleInfo(userEparchyCode, 3333, "BRN_NETSELECTFEE", "0");
        if (paraData != null) {
            phoneInfoData.put("RSRV_STR19", paraData.getString("PARA_VALUE9"));
        } else {
            phoneInfoData.put("RSRV_STR19", "0");
        }

        // The map returned is the DAO's number record, enriched in place with the switch, fee and
        // agent fields.
        return phoneInfoData;
    }

    /**
     * 根据号码获取手机号码和SIM卡信息
     */
    public IData getMphoneSimInfo(IData params) throws Exception {
        // Unlike getPhoneInfoByNum, the number comes from RES_NO and only the in-use table is
        // searched, so an idle number is reported as RES_PHONE_1001.
        String serialNumber = getValueByParams(params, "RES_NO");
        IData phoneInfoData = null;

        phoneInfoData = MphoneCodeUseDao.qryMphoneUseByNo(serialNumber);
        if (phoneInfoData == null) {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }

        String eparchyCode = phoneInfoData.getString("EPARCHY_CODE");
        String simcardNo = phoneInfoData.getString("SIM_CARD_NO");
        String mofficeId = phoneInfoData.getString("MOFFICE_ID");

        // The SIM is looked up by the card number stored on the number record and by the number's
        // area; no match gives RES_SIMCARD_2016 with that card number.
        IData simInfoData = SimCardUseDao.queryListBySimCardNo(simcardNo, eparchyCode);
        if (simInfoData == null) {
            CSAppException.apperr(ResException.RES_SIMCARD_2016, simcardNo);
        }

        IDataset numSwitchInfo = MofficeDao.getSwitchInfo(eparchyCode, mofficeId);
        String switchId = "";
        if (numSwitchInfo != null && numSwitchInfo.size() > 0) {
            switchId = numSwitchInfo.getData(0).getString("SWITCH_ID");
        }

        if (StringUtil.isNull(switchId)) {
            CSAppException.apperr(ResException.RES_COMMON_9016, "号码", mofficeId, eparchyCode);
        }

        IData switchInfo = SwitchDao.getSwitchIdTypeInfo(eparchyCode, switchId);
        if (switchInfo == null) {
            CSAppException.apperr(ResException.RES_COMMON_9019, switchId);
        }

        String switchTypeId = switchInfo.getString("SWITCH_TYPE_CODE");
        // 添加费用类型
        int iFeeTypeCode = -1;
        int iS = phoneInfoData.getInt("FEE_CODE_RULE_S");
        int iE = phoneInfoData.getInt("FEE_CODE_RULE_E");
        String strFeeCodeTypeCode = "";// 使用费类型资费标准码(0-元，1-折扣，2-优惠)
        String strFeeCodeFee = "";

        // Fee rules are resolved the same way as in getPhoneInfoByNum: getFeeCodeRuleInfo fills
        // feeRule, and the reply takes its values from that map.
        ResIntfCheckBean chkBean = BeanManager.createBean(ResIntfCheckBean.class);
        IData feeRule = new DataMap();
        feeRule.put("FEE_CODE_RULE_S", iS);
        feeRule.put("FEE_CODE_RULE_E", iE);
        feeRule.put("FEE_TYPE_CODE", iFeeTypeCode);
        feeRule.put("FEE_CODE_TYPE_CODE", strFeeCodeTypeCode);
        feeRule.put("FEE_CODE_FEE", strFeeCodeFee);
        chkBean.getFeeCodeRuleInfo(phoneInfoData.getString("EPARCHY_CODE"), feeRule);

        // The state name comes from the static table TD_S_RESSTATE, keyed by resource type "1" and
        // the SIM's RES_STATE. The name is stored as SIM_STATE_NAME next to the raw code in
        // SIM_STATE_CODE.
        String simKindName = StaticUtil.getStaticValueDataSource(getVisit(), "res", "TD_S_RESSTATE",
                new String[]
                { "RES_TYPE_CODE", "RES_STATE_CODE" }, "RES_STATE_NAME", new String[]
                { "1", simInfoData.getString("RES_STATE") });
        phoneInfoData.put("TIME_CODE", phoneInfoData.getString("PRECODE_TIME"));
        phoneInfoData.put("SWITCH_ID", switchId);
        phoneInfoData.put("SWITCH_TYPE_CODE", switchTypeId);
        phoneInfoData.put("FEE_CODE_TYPE_CODE", feeRule.getString("FEE_CODE_TYPE_CODE"));
        // 使用费类型资费标准码(0-元，1-折扣，2-优惠)
        phoneInfoData.put("FEE_TYPE_CODE", feeRule.getString("FEE_TYPE_CODE"));
        phoneInfoData.put("FEE_CODE_FEE", feeRule.getString("FEE_CODE_FEE"));
        // 使用费
        phoneInfoData.put("PUK", simInfoData.getString("PUK"));
        phoneInfoData.put("PUK2", simInfoData.getString("PUK2"));
        phoneInfoData.put("PIN", simInfoData.getString("PIN"));
        phoneInfoData.put("PIN2", simInfoData.getString("PIN2"));
        phoneInfoData.put("SIM_STATE_CODE", simInfoData.getString("RES_STATE"));
        phoneInfoData.put("SIM_STATE_NAME", simKindName);
        return phoneInfoData;
    }

    /**
     * X_TAG "1" treats SERIAL_NUMBER as the main number and sends it as PARA_VALUE1. Any other
     * value treats it as the tied number and sends it as PARA_CODE2. The other key stays "", so
     * only one side filters the lookup.
     */
    public IDataset getTietMphoneCodeInfo(IData params) throws Exception {
        String serialNumber = "";
        String tieNum = "";
        String tag = params.getString("X_TAG", "0");
        if ("1".equals(tag)) {
            serialNumber = getValueByParams(params, "SERIAL_NUMBER");
        } else {
            tieNum = getValueByParams(params, "SERIAL_NUMBER");
        }
        IData param = new DataMap();
        param.put("EPARCHY_CODE", params.getString("TRADE_EPARCHY_CODE"));
        param.put("PARA_ATTR", "3216");
        param.put("PARA_CODE1", "TIETBUSY_INLAND_DATA");
        param.put("PARA_CODE2", tieNum);
        param.put("PARA_VALUE1", serialNumber);
        param.put("UPDATE_STAFF_ID", "");

        // An empty result reports RES_PHONE_1001 with serialNumber, which is "" unless X_TAG is
        // "1".
        IDataset resultlist = ExtNumDao.queryOneCardNum(param);
        if (resultlist.size() < 1) {
            CSAppException.apperr(ResException.RES_PHONE_1001, serialNumber);
        }
        return resultlist;
    }

    // 去除中心池查询的临时验证查询接口
    public IDataset getMphoneDepRoutePoolNumInfo(IData params) throws Exception {
        String serialNumber = params.getString("SERIAL_NUMBER");
        // QUERY_COUNT defaults to "10" and is passed as ROWNUM to limit the rows; the pool code
        // "4" and state "1" are fixed filters.
        String rowCount = params.getString("QUERY_COUNT", "10");
        String X_TAG = params.getString("X_TAG");

        String routeEparchyCode = getValueByParams(params, "USER_EPARCHY_CODE");
        IData param = new DataMap();
        param.put("EPARCHY_CODE", routeEparchyCode);
        param.put("POOL_CODE", "4");
        param.put("RES_STATE", "1");
        param.put("ROWNUM", rowCount);
        // X_TAG picks the key that carries the number: "0" gives SERIAL_NUMBER, "1" gives
        // PRESERIAL_NUMBER, "2" gives FIXSERIAL_NUMBER. A missing or other X_TAG adds no number
        // filter at all.
        if (StringUtil.isNotNull(X_TAG)) {

            if ("0".equals(X_TAG)) {
                param.put("SERIAL_NUMBER", serialNumber);
            } else if ("1".equals(X_TAG)) {
                param.put("PRESERIAL_NUMBER", serialNumber);
            } else if ("2".equals(X_TAG)) {
                param.put("FIXSERIAL_NUMBER", serialNumber);
            }

        }
        IDataset resultlist = MphoneCodeIdleDao.getMphoneDepRoutePoolNumInfo(param);
        int num = resultlist.size();
        // An empty result is reported as RES_PHONE_1013 with the routing area and the number asked
        // for.
        if (num < 1) {
            CSAppException.apperr(ResException.RES_PHONE_1013, routeEparchyCode, serialNumber);
        }
        return resultlist;
    }

    // 根据省网协议查询空中选号的占用号码
    // 空中选号其实是先占用的资源，也就是先“占用”和“选售”了，真正的选号是后续的“选号更改业务”
    public IDataset getSelTempOccupyNum(IData params) throws Exception {

        // Maps the request onto the hold-table query: PARA_VALUE1 becomes the state, PARA_VALUE2
        // the occupy type and PARA_VALUE3 the RANDOM_NO key. The rows come back unchanged, and an
        // empty result is not treated as an error.
        String resTypeCode = getValueByParams(params, "RES_TYPE_CODE");
        String occupyTypeCode = params.getString("PARA_VALUE2");
        String resNo = params.getString("RES_NO");
        String psptId = params.getString("PARA_VALUE3");// 被占用号码的密钥
        String resStateCode = params.getString("PARA_VALUE1");

        IData param = new DataMap();
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("OCCUPY_TYPE_CODE", occupyTypeCode);
        param.put("RANDOM_NO", psptId);
        param.put("RES_STATE_CODE", resStateCode);
        param.put("RES_NO", resNo);

        IDataset resultlist = TempOccupyDao.qrySelTempOccupyNum(param);

        return resultlist;

    }

    // 根据省网协议查询服务接口，省公司空中选号服务
    public IDataset getPhoneNetSelInfo(IData param) throws Exception {
        String serialNumber = param.getString("SERIAL_NUMBER");// 号码
        String sTradeDepartId = param.getString("TRADE_DEPART_ID");
        String tradeEparchyCode = param.getString("TRADE_EPARCHY_CODE");// 登录工号的EPARCHY_CODE
        // CITY_CODE falls back to PARA_VALUE1 when the key is absent.
        String cityCode = param.getString("CITY_CODE", param.getString("PARA_VALUE1"));// 外面传进来的CITY_CODE的参数。

        // 选号方式
        String xchoiceTag = param.getString("X_CHOICE_TAG", "0");
        // 優先取地市，没有时取cityCode
        String userEparchyCode = param.getString("TRADE_EPARCHY_CODE", cityCode);
        // userEparchyCode is TRADE_EPARCHY_CODE, or cityCode when that key is absent; an empty
        // value is then replaced by tradeEparchyCode.
        if ("".equals(userEparchyCode)) {
            userEparchyCode = tradeEparchyCode;
        }

        serialNumber = param.getString("SERIAL_NUMBER");
        String codeTypeCode = param.getString("CODE_TYPE_CODE");// 销售品ID
        String paraValue2 = param.getString("PARA_VALUE2");// 营销活动ID
        String paraValue3 = param.getString("PARA_VALUE3");// 介质ID
        String paraValue4 = param.getString("PARA_VALUE4");// 自选数量
        String paraValue5 = param.getString("PARA_VALUE5");// 自选代价券值
        String addfee = "";
        IDataset resultList = new DatasetList();
        IDataset serialResult = new DatasetList();

        IDataset resultInfos = new DatasetList();
        IData data = new DataMap();

        // Modes "0" and "2" cap the row window with PARA_VALUE1 of parameter 1005 /
        // BRN_SKYSELFQRYCOUNT, default "1000", and query rows 0 up to that cap by code type,
        // number, area, city and stock.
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

            // Only mode "0" takes the stock from DEPART_ID (default "0"); mode "2" keeps
            // TRADE_DEPART_ID.
            if ("0".equals(xchoiceTag)) {
                sTradeDepartId = param.getString("DEPART_ID", "0");
            }

            data.clear();
            resultList.clear();
            data.put("CODE_TYPE_CODE", codeTypeCode);
            data.put("SERIAL_NUMBER", serialNumber);
            data.put("EPARCHY_CODE", userEparchyCode);
            data.put("CITY_CODE", cityCode);
            data.put("STOCK_ID", sTradeDepartId);
            data.put("ROWNUM1", "0");
            data.put("ROWNUM2", sel_qry_count);
            data.put("CUR_DEPART", "1");
            data.put("GROUP_POOL", "1");
            serialResult = MphoneCodeIdleDao.queryNetSelPhoneByHnan(data);
        } else if ("1".equals(xchoiceTag)) {

            // Mode "1" queries pool "9" at stock level "C" over the START_SERIAL_NUMBER to
            // END_SERIAL_NUMBER range.
            data.clear();
            resultList.clear();

            data.put("EPARCHY_CODE", userEparchyCode);
            data.put("CITY_CODE", cityCode);
            data.put("STOCK_LEVEL", "C");
            data.put("POOL_CODE", "9");
            data.put("STARTSERIALNUMBER", param.getString("START_SERIAL_NUMBER"));
            data.put("ENDSERIALNUMBER", param.getString("END_SERIAL_NUMBER"));
            serialResult = MphoneCodeIdleDao.queryNetSelPhoneByNew(data);
        } else if ("3".equals(xchoiceTag)) {

            // Mode "3" takes its row cap from PARA_VALUE2 of BRN_NETSELECTFQRYCOUNT. Without that
            // row it uses PARA_VALUE4, or "500" when PARA_VALUE4 is empty: with no row and
            // PARA_VALUE4 "50", the cap is 50.
            data.clear();
            data.put("PARA_ATTR", "1005");
            data.put("PARA_CODE1", "BRN_NETSELECTFQRYCOUNT");
            data.put("PARA_CODE2", "0");
            resultList = ResParaDao.queryResCommonByCode12(data);

            String sel_qry_count = "500";
            if (resultList != null && resultList.size() > 0) {
                sel_qry_count = resultList.getData(0).getString("PARA_VALUE2");
            } else {
                sel_qry_count = param.getString("PARA_VALUE4", "500");
                if ("".equals(paraValue4)) {
                    sel_qry_count = "500";
                }
            }

            data.clear();
            resultList.clear();

            data.put("EPARCHY_CODE", userEparchyCode);
            data.put("SELECTTYPE", paraValue5);
            data.put("MAXCOUNT", sel_qry_count);
            data.put("STARTSERIALNUMBER", param.getString("START_SERIAL_NUMBER"));
            data.put("ENDSERIALNUMBER", param.getString("END_SERIAL_NUMBER"));

            // CODE_TYPE_CODE "1" queries by the trade department's stock and "2" queries by fee
            // range and sort order. Any other value runs no query, so serialResult stays empty.
            if ("1".equals(codeTypeCode)) {
                data.put("STOCK_ID", sTradeDepartId);
                serialResult = MphoneCodeIdleDao.queryNetSelPhoneByQrySele(data);
            } else if ("2".equals(codeTypeCode)) {
                data.put("MAXWCOUNT", "10000");
                // Missing or blank values default to the fee range 0 to 99999999, PARA_VALUE8 "1"
                // and PARA_VALUE9 "12".
                String paraValue6 = param.getString("PARA_VALUE6", "0");
                String paraValue7 = param.getString("PARA_VALUE7", "99999999");
                String paraValue8 = param.getString("PARA_VALUE8", "1");
                String paraValue9 = param.getString("PARA_VALUE9", "12");
                if (StringUtil.isNull(paraValue6)) {
                    paraValue6 = "0";
                }
                if (StringUtil.isNull(paraValue7)) {
                    paraValue7 = "99999999";
                }
                if (StringUtil.isNull(paraValue8)) {
                    paraValue8 = "1";
                }
                if (StringUtil.isNull(paraValue9)) {
                    paraValue9 = "12";
                }

                data.put("STARTFEE", paraValue6);
                data.put("ENDFEE", paraValue7);
                data.put("NET_POOL_CODE", "9");
                // PARA_VALUE8 "1" sorts ascending and "2" descending. PARA_VALUE9 "11" and "12"
                // choose dedicated queries, and any other value is passed as JUAGETYPE: "2" with
                // "5" runs queryNetSelPhoneByQryDesc with JUAGETYPE 5. Any other PARA_VALUE8 gives
                // RES_PHONE_1226.
                if ("1".equals(paraValue8) && "11".equals(paraValue9)) {
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneBy4Asc(data);
                } else if ("1".equals(paraValue8) && "12".equals(paraValue9)) {
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByAllAsc(data);
                } else if ("1".equals(paraValue8)) {
                    data.put("JUAGETYPE", paraValue9);
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByQryAsc(data);
                } else if ("2".equals(paraValue8) && "11".equals(paraValue9)) {
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneBy4Desc(data);
                } else if ("2".equals(paraValue8) && "12".equals(paraValue9)) {
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByAllDesc(data);
                } else if ("2".equals(paraValue8)) {
                    data.put("JUAGETYPE", paraValue9);
                    serialResult = MphoneCodeIdleDao.queryNetSelPhoneByQryDesc(data);
                } else {
                    CSAppException.apperr(ResPhoneException.RES_PHONE_1226);
                }
            }

            // Only mode "3" sets addfee, from PARA_VALUE9 of 3333 / BRN_NETSELECTFEE for the area
            // (default "0"); the listing loop below writes it into every slot.
            data.clear();
            data.put("PARA_ATTR", "3333");
            data.put("PARA_CODE1", "BRN_NETSELECTFEE");
            data.put("PARA_CODE2", "0");
            data.put("EPARCHY_CODE", userEparchyCode);
            resultList = ResParaDao.queryResCommonByCode12(data);
            if (resultList != null && resultList.size() > 0) {
                addfee = resultList.getData(0).getString("PARA_VALUE9", "0");
            }
        }

        // Numbers are packed into rows of slots. The row width comes from PARA_VALUE9 of 1003 /
        // OCCUPY_NET_DISPLAY_COL and defaults to 5; it must parse as an int, or Integer.parseInt
        // throws.
        if (serialResult != null && serialResult.size() > 0) {
            int iCircleCount = 0;
            int iCurrentCount = 0;
            int count = serialResult.size();
            String iDisplayCol = "0";
            IData result = new DataMap();
            // 先查询显示列
            data.clear();
            data.put("PARA_ATTR", "1003");
            data.put("PARA_CODE1", "OCCUPY_NET_DISPLAY_COL");
            data.put("PARA_CODE2", "0");
            data.put("EPARCHY_CODE", userEparchyCode);
            resultList = ResParaDao.queryResCommonByCode12(data);

            if (resultList != null && resultList.size() > 0) {
                iDisplayCol = resultList.getData(0).getString("PARA_VALUE9", "5");
            } else {
                iDisplayCol = "5";
            }

            for (int i = 0; i < count; i++) {
                String serial_number = serialResult.getData(i).getString("SERIAL_NUMBER");
                String fee_code_fee = serialResult.getData(i).getString("FEE_CODE_FEE");
                String strstrLimitFeeBrand = "";
                String strstrLimitFee = "";
                String straddfee = "";
                // Brand and limit fee are filled only in mode "3"; in other modes they stay "",
                // and the added fee becomes "0".
                if ("3".equals(xchoiceTag)) {
                    strstrLimitFeeBrand = serialResult.getData(i).getString("BRAND");
                    strstrLimitFee = serialResult.getData(i).getString("RSRV_STR1");
                    straddfee = addfee;
                }

                if ("".equals(straddfee)) {
                    straddfee = "0";
                }
                iCircleCount++;
                iCurrentCount++;

                // Slot n (1 to 5) gets its own set of keys: the number in RSRV_STRn and the fee in
                // RSRV_NUMn for slots 1 to 3, in REUSE_COUNT for slot 4 and in PRODUCT_ID for slot
                // 5. Slot 1 also sets SERIAL_NUMBER and IMSI to the total number count, and slots
                // past 5 write nothing.
                if (iCircleCount == 1) {
                    result.put("RSRV_STR1", serial_number);
                    result.put("RSRV_STR6", strstrLimitFeeBrand);
                    result.put("RSRV_STR11", strstrLimitFee);
                    result.put("SERIAL_NUMBER", serial_number);
                    result.put("RSRV_NUM1", fee_code_fee);
                    result.put("RSRV_STR16", straddfee);
                    result.put("IMSI", count);
                } else if (iCircleCount == 2) {
                    result.put("RSRV_STR2", serial_number);
                    result.put("RSRV_STR7", strstrLimitFeeBrand);
                    result.put("RSRV_STR12", strstrLimitFee);
                    result.put("RSRV_NUM2", fee_code_fee);
                    result.put("RSRV_STR17", straddfee);
                } else if (iCircleCount == 3) {
                    result.put("RSRV_STR3", serial_number);
                    result.put("RSRV_STR8", strstrLimitFeeBrand);
                    result.put("RSRV_STR13", strstrLimitFee);
                    result.put("RSRV_NUM3", fee_code_fee);
                    result.put("RSRV_STR18", straddfee);
                } else if (iCircleCount == 4) {
                    result.put("RSRV_STR4", serial_number);
                    result.put("RSRV_STR9", strstrLimitFeeBrand);
                    result.put("RSRV_STR14", strstrLimitFee);
                    result.put("REUSE_COUNT", fee_code_fee);
                    result.put("RSRV_STR19", straddfee);
                } else if (iCircleCount == 5) {
                    result.put("RSRV_STR5", serial_number);
                    result.put("RSRV_STR10", strstrLimitFeeBrand);
                    result.put("RSRV_STR15", strstrLimitFee);
                    result.put("PRODUCT_ID", fee_code_fee);
                    result.put("PARA_VALUE1", straddfee);
                }

                // A row is flushed when it has iDisplayCol slots or at the last number. With 12
                // numbers and a width of 5 the rows hold 5, 5 and 2 numbers, and each row's IMSI
                // is 12.
                if (iCircleCount == Integer.parseInt(iDisplayCol) || iCurrentCount == count) {
                    resultInfos.add(result);
                    result = new DataMap();
                    iCircleCount = 0;
                }
            }
        } else {
            // When nothing is found, mode "1" returns an empty list. Every other mode reports
            // RES_PHONE_1227 with the trade area and the department, city and code type joined
            // together.
            if (!"1".equals(xchoiceTag)) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1227, tradeEparchyCode, sTradeDepartId + cityCode
                        + codeTypeCode);
            }
        }
        return resultInfos;
    }

    // 根据省网协议的空中选号触发占用服务接口
    public IData phoneNetSelTempOccupy(IData param) throws Exception {
        String resNo = getValueByParams(param, "RES_NO");
        String resTypeCode = getValueByParams(param, "RES_TYPE_CODE");
        String sTradeDepartId = param.getString("TRADE_DEPART_ID");
        String tradeEparchyCode = param.getString("TRADE_EPARCHY_CODE");
        String xchoiceTag = param.getString("X_CHOICE_TAG", "0");
        String userEparchyCode = getValueByParams(param, "USER_EPARCHY_CODE");
        // The placeholders "USER_EPARCHY_CODE", "INTF" and "" are replaced by the trade area. If
        // the area is still "INTF" or "", it is taken from the number's office record.
        if ("USER_EPARCHY_CODE".equals(userEparchyCode) || "INTF".equals(userEparchyCode)
                || "".equals(userEparchyCode)) {
            userEparchyCode = tradeEparchyCode;
        }
        if ("INTF".equals(userEparchyCode) || "".equals(userEparchyCode)) {
            userEparchyCode = MofficeDao.getPhoneMofficeBySn(resNo).getString("EPARCHY_CODE", "");
        }

        String tradeCityCode = param.getString("TRADE_CITY_CODE");
        String tradeStaffId = param.getString("TRADE_STAFF_ID");
        String pspt_id = param.getString("PSPT_ID");
        String x_tag = param.getString("X_TAG", "0");

        String para_value1 = param.getString("PARA_VALUE1");
        String para_value2 = param.getString("PARA_VALUE2");
        String para_value3 = param.getString("PARA_VALUE3");
        String para_value4 = param.getString("PARA_VALUE4");
        String para_value5 = param.getString("PARA_VALUE5");
        String para_value6 = param.getString("PARA_VALUE6");
        String para_value7 = param.getString("PARA_VALUE7");
        String para_value8 = param.getString("PARA_VALUE8");
        String occupyTypeCode = param.getString("OCCUPY_TYPE_CODE", "1");

        // Only occupy types "1" to "4" are accepted, and types "1" and "3" also need a non-empty
        // PSPT_ID. Type "4" passes the checks but matches neither branch below, so it writes
        // nothing.
        if ("1".equals(occupyTypeCode) || "2".equals(occupyTypeCode) || "3".equals(occupyTypeCode)
                || "4".equals(occupyTypeCode)) {
            if (("2".equals(occupyTypeCode) || "4".equals(occupyTypeCode)) || !"".equals(pspt_id)) {
                // 类型2、4不需要证件号
            } else {
                CSAppException.apperr(ResException.RES_COMMON_9000, "PSPT_ID");
            }
        } else {
            CSAppException.apperr(ResException.RES_COMMON_9000, "OCCUPY_TYPE_CODE");
        }

        IData data = new DataMap();
        String strReleaseTimeCount = "";
        // Types "1" and "2": a number that already has a hold of this resource type gives
        // RES_PHONE_1228.
        if ("1".equals(occupyTypeCode) || "2".equals(occupyTypeCode)) {
            data.put("RES_NO", resNo);
            data.put("RES_TYPE_CODE", resTypeCode);

            IDataset resultInfo = TempOccupyDao.queryTempOccupyByPKtype(data);
            if (resultInfo != null && resultInfo.size() > 0) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1228, resNo);
            }

            // The per-ID hold limit is PARA_VALUE9 of OCCUPY_NET_MAY_COUNT, or of
            // OCCUPY_NET__TEMP_MAY_COUNT for type "2", and defaults to "1".
            data.clear();
            data.put("EPARCHY_CODE", userEparchyCode);
            data.put("PARA_ATTR", "1003");
            data.put("PARA_CODE1", "OCCUPY_NET_MAY_COUNT");
            data.put("PARA_CODE2", "0");
            data.put("PARA_VALUE1", "");
            if ("2".equals(occupyTypeCode)) {
                data.put("PARA_CODE1", "OCCUPY_NET__TEMP_MAY_COUNT");
            }
            resultInfo = ResParaDao.queryCommparaByGet(data);

            String mayOccupyCount = "1";
            if (resultInfo != null && resultInfo.size() >= 0) {
                if (resultInfo.size() > 0) {
                    mayOccupyCount = resultInfo.getData(0).getString("PARA_VALUE9", "1");
                }
            } else {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1229);
            }

            // Only PARA_CODE1 is overwritten, so the release-time query reuses the area and the
            // other keys set above.
            data.put("PARA_CODE1", "OCCUPY_NET_RELEASE_TIME");
            if ("2".equals(occupyTypeCode)) {
                data.put("PARA_CODE1", "OCCUPY_NET_TMP_RELEASE_TIME");
            }
            resultInfo = ResParaDao.queryCommparaByGet(data);
            String releaseTimeCount = "";
            if (resultInfo != null && resultInfo.size() > 0) {
                // The validity defaults to "1440" when there is no row, or "10" when X_TAG is "1".
                releaseTimeCount = resultInfo.getData(0).getString("PARA_VALUE9", "1440");
            } else {
                releaseTimeCount = "1440";
                if ("1".equals(x_tag)) {
                    releaseTimeCount = "10";
                }
            }

            // Expired type-"1" holds under this PSPT_ID are deleted before the remaining ones are
            // counted, so stale holds never count against the limit.
            data.clear();
            data.put("RANDOM_NO", pspt_id);
            data.put("RES_TYPE_CODE", "0");
            data.put("OCCUPY_TYPE_CODE", "1");
            data.put("RES_STATE_CODE", "2");
            TempOccupyDao.delOccupyByNetInvalidTime(data);

            resultInfo = TempOccupyDao.queryTempOccupyByPidCount(data);

            // The check is strict: with a limit of 1, one existing hold still passes and two give
            // RES_PHONE_1230 with the count.
            if (resultInfo != null && resultInfo.size() > Integer.parseInt(mayOccupyCount)) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1230, String.valueOf(resultInfo.size()));
            }

            data.clear();
            data.put("SERIAL_NUMBER", resNo);
            // The number must be in the idle table (RES_PHONE_1231); its record is kept in
            // phoneInfo so type "2" can update it.
            resultInfo = MphoneCodeIdleDao.queryPhoneByPK(data);

            if (resultInfo == null || resultInfo.size() < 1) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1231, resNo);
            }
            IData phoneInfo = resultInfo.first();
            data.clear();
            // The hold is keyed by the number and PSPT_ID, uses the trade area and the configured
            // validity, and is marked NETOCCUPY. X_CHOICE_TAG "0" changes the remark and marks it
            // SELFOCCUPY instead.
            data.put("RES_NO", resNo);
            data.put("RES_TYPE_CODE", "2");
            data.put("RES_STATE_CODE", "2");
            data.put("OCCUPY_TYPE_CODE", "1");
            data.put("RANDOM_NO", pspt_id);
            data.put("EPARCHY_CODE", tradeEparchyCode);
            data.put("VALID_TIME", releaseTimeCount);
            data.put("RSRV_TAG1", "");
            data.put("RSRV_TAG2", "");
            data.put("RSRV_TAG3", "");
            data.put("REMARK", para_value4);
            data.put("RSRV_STR1", "NETOCCUPY");
            data.put("RSRV_STR2", "");
            data.put("RSRV_STR3", "");
            // 网站占用的占用人和占用点
            data.put("OCCUPY_STAFF_ID", "");
            data.put("OCCUPY_DEPART_ID", "");
            if ("0".equals(xchoiceTag)) {
                data.put("REMARK", "自助选占号码");
                data.put("RSRV_STR1", "SELFOCCUPY");
            }
            int i = 0;
            // Type "2" becomes a staff-owned temporary hold: type "9", no RANDOM_NO, with the
            // staff and department recorded and the marker TMPNETOCCUPY. An empty validity becomes
            // "30".
            if ("2".equals(occupyTypeCode)) {
                data.put("RES_TYPE_CODE", "0");
                data.put("RES_STATE_CODE", "2");
                data.put("OCCUPY_TYPE_CODE", "9");
                data.put("RANDOM_NO", "");
                // 临时占用记录占用人和占用点
                data.put("OCCUPY_STAFF_ID", tradeStaffId);
                data.put("OCCUPY_DEPART_ID", sTradeDepartId);
                data.put("RSRV_STR1", "TMPNETOCCUPY");
                if ("".equals(releaseTimeCount)) {
                    data.put("VALID_TIME", "30");
                }
                i = TempOccupyDao.insPhoneByPIDNew(data);

                IData paramData = new DataMap();
                paramData.put("OCCUPY_STAFF_ID", tradeStaffId);
                paramData.put("RES_TYPE_CODE", "0");
                paramData.put("RES_NO", resNo);
                // The stored hold is read back by staff, resource type "0" and number, and its
                // VALID_TIME is written onto the idle record. Type "1" inserts with insPhoneByPID
                // and leaves the idle record untouched.
                IDataset tempList = TempOccupyDao.getTempOccupyByPK(paramData);

                if (tempList != null && tempList.size() > 0) {
                    IData temp = tempList.first();
                    MphoneCodeIdleDao.changePhoneIdleByTypeCode(phoneInfo, temp.getString("VALID_TIME"), false);
                }
            } else {
                i = TempOccupyDao.insPhoneByPID(data);
            }

            // A row count below 1 from either insert reports RES_PHONE_1232.
            if (i < 1) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1232);
            }
        } else if ("3".equals(occupyTypeCode)) {
            // Type "3" needs a type-"9" hold on RES_NO and deletes it first; when nothing is
            // deleted it reports RES_PHONE_1214. Any hold that remains for this number and
            // resource type then gives RES_PHONE_1215.
            int iDelOccupyRes = 0;
            String iscontainkf = "0";
            int servOpencount = 0;
            int maxSelcount = 1;
            int occoypcount = 0;

            data.put("RES_TYPE_CODE", "0");
            data.put("RES_STATE_CODE", "2");
            data.put("OCCUPY_TYPE_CODE", "9");
            data.put("RES_NO", resNo);
            iDelOccupyRes = TempOccupyDao.delOccupyByNet(data);

            if (iDelOccupyRes < 1) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1214, resNo);
            }

            data.clear();
            data.put("RES_NO", resNo);
            data.put("RES_TYPE_CODE", resTypeCode);
            IDataset getOccupys = TempOccupyDao.queryTempOccucyByPKType(data);

            if (getOccupys != null && getOccupys.size() > 0) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1215, resNo);
            }

            data.clear();
            data.put("EPARCHY_CODE", userEparchyCode);
            data.put("PARA_ATTR", "1003");
            data.put("PARA_CODE1", "OCCUPY_NET_NEW_MAY_COUNT");
            data.put("PARA_CODE2", "0");
            data.put("PARA_VALUE1", "");
            // OCCUPY_NET_NEW_MAY_COUNT gives the service-check flag in PARA_VALUE1 (default "0")
            // and the limit in PARA_VALUE9 (default 1); the limit must parse as an int.
            getOccupys = ResParaDao.queryCommparaByGet(data);
            if (getOccupys != null && getOccupys.size() > 0) {
                iscontainkf = getOccupys.getData(0).getString("PARA_VALUE1", "0");
                maxSelcount = Integer.parseInt(getOccupys.getData(0).getString("PARA_VALUE9", "1"));
            }

            data.clear();
            data.put("EPARCHY_CODE", userEparchyCode);
            data.put("PARA_ATTR", "1003");
            data.put("PARA_CODE1", "OCCUPY_NET_NEW_RELEASE_TIME");
            data.put("PARA_CODE2", para_value2);
            data.put("PARA_VALUE1", para_value1);
            // The validity is keyed by the request's PARA_VALUE2 and PARA_VALUE1 and defaults to
            // "1440" when no row matches.
            getOccupys = ResParaDao.queryCommparaByGet(data);
            if (getOccupys != null && getOccupys.size() > 0) {
                strReleaseTimeCount = getOccupys.getData(0).getString("PARA_VALUE9", "1440");
            } else {
                strReleaseTimeCount = "1440";
            }
            data.clear();
            data.put("RANDOM_NO", pspt_id);
            data.put("RES_TYPE_CODE", "0");
            data.put("OCCUPY_TYPE_CODE", "1");
            data.put("RES_STATE_CODE", "2");
            // Expired holds under this PSPT_ID are deleted, and the rest are counted as
            // occoypcount.
            iDelOccupyRes = TempOccupyDao.delOccupyByNetInvalidTime(data);

            data.clear();
            data.put("RANDOM_NO", pspt_id);
            data.put("RES_TYPE_CODE", "0");
            data.put("OCCUPY_TYPE_CODE", "1");
            data.put("RES_STATE_CODE", "2");
            IDataset getCounts = TempOccupyDao.queryTempOccupyByPidCount(data);
            if (getCounts.size() < 0) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1217);
            }
            occoypcount = getCounts.size();

            // When the flag is not "0", the external service reports how many numbers are already
            // open under this PSPT_ID (OPEN_NUM must parse as an int); an empty answer gives
            // RES_PHONE_1218.
            if (!"0".equals(iscontainkf)) {
                IData servData = new DataMap();
                pspt_id = getValueByParams(param, "PSPT_ID");
                servData.put("PSPT_ID", pspt_id);
                servData.put("USER_EAPRCHY_CODE", userEparchyCode);
                servData.put("ROWNUM", String.valueOf(maxSelcount));

                IDataset resultInfos = CSAppCall.call("SS.QueryInfosSVC.getUserOpenNum", servData);
                if (resultInfos != null && resultInfos.size() > 0) {
                    servOpencount = Integer.parseInt(resultInfos.getData(0).getString("OPEN_NUM"));
                } else {
                    CSAppException.apperr(ResPhoneException.RES_PHONE_1218);
                }

            }

            // Holds plus opened numbers must not exceed the limit: with a limit of 3, two holds
            // and two opened numbers give 4 and RES_PHONE_1219. Without the service check only the
            // holds are counted, and the error is RES_PHONE_1220.
            if (occoypcount + servOpencount > maxSelcount) {
                if (!"0".equals(iscontainkf)) {
                    CSAppException.apperr(ResPhoneException.RES_PHONE_1219, String.valueOf(occoypcount),
                            String.valueOf(servOpencount));
                } else {
                    CSAppException.apperr(ResPhoneException.RES_PHONE_1220, String.valueOf(occoypcount));
                }
            }

            data.clear();
            data.put("SERIAL_NUMBER", resNo);
            IDataset phoneInfos = MphoneCodeIdleDao.queryPhoneByPK(data);

            // The number must be in the idle table with RES_STATE "1"; otherwise it reports
            // RES_PHONE_1221.
            if (phoneInfos != null && phoneInfos.size() > 0) {
                if (!"1".equals(phoneInfos.getData(0).getString("RES_STATE"))) {
                    CSAppException.apperr(ResPhoneException.RES_PHONE_1221, resNo);
                }
            } else {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1221, resNo);
            }

            IData phoneInfo = phoneInfos.first();
            data.clear();
            // The new hold is type "1", keyed by PSPT_ID, with the user area, staff, department
            // and the configured validity, and is marked NEWNETOCCUPY.
            data.put("RES_NO", resNo);
            data.put("RES_TYPE_CODE", "0");
            data.put("RES_STATE_CODE", "2");
            data.put("OCCUPY_TYPE_CODE", "1");
            data.put("RANDOM_NO", pspt_id);
            data.put("EPARCHY_CODE", userEparchyCode);
            data.put("OCCUPY_STAFF_ID", tradeStaffId);
            data.put("OCCUPY_DEPART_ID", sTradeDepartId);
            data.put("VALID_TIME", strReleaseTimeCount);
            data.put("RSRV_TAG1", "");
            data.put("RSRV_TAG2", "");
            data.put("RSRV_TAG3", "");
            data.put("REMARK", para_value4);
            data.put("RSRV_STR1", "NEWNETOCCUPY");
            data.put("RSRV_STR2", "");
            data.put("RSRV_STR3", "");
            int tag = TempOccupyDao.insPhoneByPIDNew(data);

            // A negative insert result gives RES_PHONE_1222 and zero gives RES_PHONE_1223. On
            // success the stored VALID_TIME is copied onto the idle record, as for type "2".
            if (tag < 0) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1222);
            } else if (tag == 0) {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1223, resNo);
            } else {
                IData paramData = new DataMap();
                paramData.put("OCCUPY_STAFF_ID", tradeStaffId);
                paramData.put("RES_TYPE_CODE", "0");
                paramData.put("RES_NO", resNo);
                IDataset tempList = TempOccupyDao.getTempOccupyByPK(paramData);
                if (tempList != null && tempList.size() > 0) {

                    IData temp = tempList.first();
                    MphoneCodeIdleDao.changePhoneIdleByTypeCode(phoneInfo, temp.getString("VALID_TIME"), false);
                }
            }

        }
        // Returns the request map itself; this method puts nothing into it.
        return param;
    }

    // 代理商空中选号闲置号码占用接口
    public IData phoneAgentTempOccupy(IData param) throws Exception {
        String resNo = getValueByParams(param, "RES_NO");
        String resTypeCode = getValueByParams(param, "RES_TYPE_CODE");
        String sTradeDepartId = param.getString("TRADE_DEPART_ID");
        String tradeEparchyCode = param.getString("TRADE_EPARCHY_CODE");
        String xchoiceTag = param.getString("X_CHOICE_TAG", "0");

        String routeEparchyCode = getValueByParams(param, "TRADE_EPARCHY_CODE");
        String tradeCityCode = param.getString("TRADE_CITY_CODE");
        String tradeStaffId = param.getString("TRADE_STAFF_ID");
        String pspt_id = param.getString("PSPT_ID");
        String x_tag = param.getString("X_TAG", "0");

        String para_code2 = param.getString("PARA_CODE2");
        String occupyTypeCode = param.getString("OCCUPY_TYPE_CODE", "1");

        IData data = new DataMap();
        IDataset resultInfo = new DatasetList();
        data.clear();
        data.put("EPARCHY_CODE", routeEparchyCode);
        data.put("PARA_ATTR", "1003");
        data.put("PARA_CODE1", "OCCUPY_AGENT_SKY_VALIDTIME");
        data.put("PARA_CODE2", "0");
        data.put("PARA_VALUE1", "");
        // The hold validity is PARA_VALUE9 of OCCUPY_AGENT_SKY_VALIDTIME for the trade area and is
        // "2" when no row exists.
        resultInfo = ResParaDao.queryCommparaByGet(data);

        String validTimeCount = "2";
        int count = 0;
        if (resultInfo != null && resultInfo.size() > 0) {
            validTimeCount = resultInfo.getData(0).getString("PARA_VALUE9");
        }
        // 删除本工号在临时表中的占用记录
        data.clear();
        data.put("OCCUPY_STAFF_ID", tradeStaffId);
        data.put("RES_TYPE_CODE", resTypeCode);
        data.put("RES_STATE_CODE", "2");
        // This staff's earlier state-"2" holds of this resource type are deleted first, so the new
        // hold replaces them.
        count = TempOccupyDao.delOccupyByStaffRes(data);

        data.clear();
        data.put("RES_NO", resNo);
        resultInfo = TempOccupyDao.queryTempOccupyBySelPhone(param);

        // The existing hold is looked up from the request map. If the number is still held and the
        // first holder is this same staff, it reports RES_PHONE_1224.
        if ((resultInfo != null && resultInfo.size() > 0)
                && tradeStaffId.equals(resultInfo.getData(0).getString("OCCUPY_STAFF_ID", ""))) {
            CSAppException.apperr(ResPhoneException.RES_PHONE_1224, resNo);
        }

        // The hold takes OCCUPY_TYPE_CODE from the request (default "1") and gets "[空中选号]"
        // appended to the caller's remark. The trade city goes into RSRV_STR2 and PARA_CODE2 into
        // RSRV_STR3.
        data.clear();
        data.put("RES_NO", resNo);
        data.put("RES_TYPE_CODE", resTypeCode);
        data.put("RES_STATE_CODE", "2");
        data.put("OCCUPY_TYPE_CODE", occupyTypeCode);
        data.put("RANDOM_NO", pspt_id);
        data.put("EPARCHY_CODE", tradeEparchyCode);
        data.put("OCCUPY_STAFF_ID", tradeStaffId);
        data.put("OCCUPY_DEPART_ID", sTradeDepartId);
        data.put("VALID_TIME", validTimeCount);
        data.put("REMARK", param.getString("REMARK", "") + "[空中选号]");
        data.put("RSRV_STR2", tradeCityCode);
        data.put("RSRV_STR3", para_code2);
        data.put("RSRV_NUM1", "0");
        data.put("RSRV_NUM1", "0");
        data.put("RSRV_NUM1", "0");

        count = TempOccupyDao.insertInfoBy2(data);

        String simsel = "";
        // The extra steps run only for a phone number (resource type "0") after a row is inserted;
        // the number must be in the idle table, or it reports RES_PHONE_1225.
        if (count > 0 && "0".equals(resTypeCode)) {
            data.clear();
            data.put("SERIAL_NUMBER", resNo);

            resultInfo = MphoneCodeIdleDao.queryPhoneByPK(data);
            String mofficeId = "";

            if (resultInfo != null && resultInfo.size() > 0) {
                IData paramData = new DataMap();
                paramData.put("OCCUPY_STAFF_ID", tradeStaffId);
                paramData.put("RES_TYPE_CODE", resTypeCode);
                paramData.put("RES_NO", resNo);
                IDataset tempList = TempOccupyDao.getTempOccupyByPK(paramData);

                if (tempList != null && tempList.size() > 0) {
                    IData temp = tempList.first();
                    MphoneCodeIdleDao.changePhoneIdleByTypeCode(resultInfo.first(), temp.getString("VALID_TIME"), false);
                }

                mofficeId = resultInfo.getData(0).getString("MOFFICE_ID");
                // 看是不是需要获取SIMCARD
                if (!"NOSIMCARD".equals(para_code2)) {
                    String departId = param.getString("DEPART_ID");
                    data.clear();
                    data.put("EPARCHY_CODE", tradeEparchyCode);
                    data.put("STOCK_ID", departId);
                    resultInfo = SimCardIdleDao.querySimCardByAgentSky(data);
                    if (resultInfo != null && resultInfo.size() > 0) {
                        simsel = resultInfo.getData(0).getString("SIM_CARD_NO");
                    } else {
                        simsel = "无可选卡号";
                    }
                }
            } else {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1225, resNo);
            }

            // The reply is rebuilt in data. It carries C4 (or "" with NOSIMCARD), the PSPT_ID, the
            // number, the first switch row's id and type, the stored VALID_TIME and the SIM
            // number.
            data.clear();
            data.put("EPARCHY_CODE", tradeEparchyCode);
            data.put("MOFFICE_ID", mofficeId);
            resultInfo = MofficeDao.querySwitchByMoffice(data);

            data.clear();
            data.put("RES_NO", resNo);
            IDataset tempInfo = TempOccupyDao.queryTempOccupyBySelPhone(data);

            data.clear();
            if ("NOSIMCARD".equals(para_code2)) {
                data.put("PREVALUEC1", "");
            } else {
                data.put("PREVALUEC1", "C4");
            }
            data.put("PREVALUEC2", pspt_id);
            data.put("PREVALUEC3", resNo);
            data.put("PREVALUEC4", resultInfo.getData(0).getString("SWITCH_ID"));

            if (tempInfo != null && tempInfo.size() > 0) {
                data.put("VALID_TIME", tempInfo.getData(0).getString("VALID_TIME"));
            }
            data.put("PARAM_VALUE1", resultInfo.getData(0).getString("SWITCH_TYPE_CODE"));
            data.put("PARAM_VALUE3", simsel);// SIM卡号
        }
        // When nothing was inserted or the resource type is not "0", data still holds the insert
        // fields and is returned as is.
        return data;
    }

}
