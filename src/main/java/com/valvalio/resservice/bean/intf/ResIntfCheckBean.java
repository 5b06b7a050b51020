/*
 * Validates SIM cards, phone numbers and blank cards before a resource is used in a business
 * transaction, reporting each failed rule through CSAppException.apperr with a ResException code
 * and message arguments. checkResInfo dispatches on RES_TYPE_CODE to checkMphoneIdle or
 * checkSimCardIdle; each loads the resource record through the DAOs, runs a chain of checks
 * against the request map, and returns the record. Both chains read the same request keys: trade
 * staff, department, city and eparchy, plus optional DEPART_ID and USER_EPARCHY_CODE. When
 * USER_EPARCHY_CODE is empty, the routed eparchy falls back to the trade eparchy. The phone chain
 * writes ISNETOCCUPY and DEPART_ID into the request map and occupation and fee fields into the
 * returned record, so later steps depend on earlier ones having run. Operator scope comes from
 * per-eparchy tag modes plus a staff permission level from CheckPriv, and a higher level widens
 * what may be touched.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.BizVisit;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.privm.CheckPriv;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.AssignRuleDao;
import com.valvalio.resservice.dao.config.DepartDAO;
import com.valvalio.resservice.dao.config.MofficeDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.TagDao;
import com.valvalio.resservice.dao.info.ExtNumDao;
import com.valvalio.resservice.dao.info.FeeCodeTypeDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.MphoneCodeUseDao;
import com.valvalio.resservice.dao.info.PoolStockDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardUseDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;
import com.valvalio.service.bean.BeanManager;

/**
 * Holds no fields, so all state travels in the IData maps passed between methods; getValueByParams
 * and getVisit from ResBizBean are used here to read request values and the current staff and
 * department.
 */
public class ResIntfCheckBean extends ResBizBean {

    /**
     * Returns the checked record for RES_TYPE_CODE "0" (phone number) or "1" (SIM card); any other
     * code yields null without running a check.
     */
    public IData checkResInfo(IData data) throws Exception {
        String resTypeCode = getValueByParams(data, "RES_TYPE_CODE");
        if ("0".equals(resTypeCode)) {
            return checkMphoneIdle(data);
        } else if ("1".equals(resTypeCode)) {
            return checkSimCardIdle(data);
        }
        return null;

    }

    /**
     * Loads the card in the trade eparchy and the number's office record, then requires matching
     * office prefixes and that the card sits in the trade department; unlike checkSimCardIdle it
     * applies no permission modes or card-state rules.
     */
    public IData checkSimCardIdle1(IData data) throws Exception {
        String tradeStaffId = getValueByParams(data, "TRADE_STAFF_ID");
        String tradeDepartId = getValueByParams(data, "TRADE_DEPART_ID");
        String tradeEparchyCode = getValueByParams(data, "TRADE_EPARCHY_CODE");
        String simCardNo = getValueByParams(data, "SIM_CARD_NO");
        String serialNumber = getValueByParams(data, "SERIAL_NUMBER");

        IData simCardData = getSimCardInfoBySimCardNo(simCardNo, tradeEparchyCode);
        IData phoneData = getPhoneInfoBySerialNumber(serialNumber);

        checkMofficeBySimAndSerial(simCardData, phoneData);
        checkSimCardDepart(data, simCardData);

        return simCardData;
    }

    public IData checkSimCardIdle(IData input) throws Exception {
        String strTradeStaffId = getValueByParams(input, "TRADE_STAFF_ID");
        // TRADE_CITY_CODE and DEPART_ID are read with getString, so they may be absent; an empty
        // DEPART_ID means no department was chosen in checkSimRight.
        String strTradeCityCode = input.getString("TRADE_CITY_CODE");
        String strTradeDepartId = getValueByParams(input, "TRADE_DEPART_ID");
        String strDepartId = input.getString("DEPART_ID");
        String tradeEparchyCode = getValueByParams(input, "TRADE_EPARCHY_CODE");
        String strSimCardNo = getValueByParams(input, "SIM_CARD_NO");
        String serialNumber = getValueByParams(input, "SERIAL_NUMBER");
        String routeEparchyCode = input.getString("USER_EPARCHY_CODE");

        // An empty USER_EPARCHY_CODE makes the routed and trade eparchy coincide, which turns off
        // both the remote-card step below and the forced mode 4 in checkSimRight.
        if (StringUtil.isNull(routeEparchyCode)) {
            routeEparchyCode = tradeEparchyCode;
        }

        // Defaults to "1", so without X_CHOICE_TAG the paired number is looked up in the in-use
        // number table; selPhoneNumSimCheck defaults the same key to 0 instead.
        String iChoiceTag = input.getString("X_CHOICE_TAG", "1");

        // 获取SIM卡号
        String strNewSimCardNo = getValueByParams(input, "SIM_CARD_NO");

        // 号码
        String strAssignNumberNo = input.getString("SERIAL_NUMBER", "");
        // Card-type checking is on only when PARA_VALUE1 of OPEN_CHECK_SIM_TYPE is "1". A missing
        // row or an empty value gives "0", and any other value also leaves the type rules in
        // checkCardSerialSwitch off.
        IData tmpData = ResParaDao.getCommAssignParaSingleInfo(routeEparchyCode, 1003, "OPEN_CHECK_SIM_TYPE", "0");
        // 是否需要进行SIM卡类型校验标志
        String strCheckCardType = "0";
        if (tmpData != null) {
            strCheckCardType = "".equals(tmpData.getString("PARA_VALUE1", "")) ? "0" : tmpData.getString("PARA_VALUE1",
                    "");
        }

        // Runs before the card lookup below, so a card renumbered by IMSI is then found under the
        // SIM_CARD_NO given in the request.
        if (!routeEparchyCode.equals(tradeEparchyCode)) {
            // 异地受理时按IMSI更新SIM卡号
            dealRemoteWriteCard(input);
        }

        IData param = new DataMap();
        param.put("SIM_CARD_NO", strSimCardNo);
        param.put("EPARCHY_CODE", routeEparchyCode);
        // Looked up in the routed eparchy, not the trade eparchy, so a cross-eparchy request reads
        // the card from the user's eparchy.
        IData pagedata = getSimCardInfoBySimCardNo(strSimCardNo, routeEparchyCode);

        // 检查卡号与号码对应匹配
        checkCardSerialSwitch(input, pagedata, serialNumber, routeEparchyCode, iChoiceTag, strCheckCardType);
        // 检查SIM卡是否有权限操作
        checkSimRight(input, pagedata, routeEparchyCode, tradeEparchyCode, strTradeStaffId, strTradeDepartId,
                strDepartId, strTradeCityCode, routeEparchyCode, serialNumber);

        // Final guard: the card record's EPARCHY_CODE must equal the routed eparchy, e.g. routed
        // "A1" with a card stored under "A2" is reported as RES_SIMCARD_2032.
        if (!routeEparchyCode.equals(pagedata.getString("EPARCHY_CODE"))) {
            // SIM卡地州与业务受理地州不一致
            CSAppException.apperr(ResException.RES_SIMCARD_2032,
                    new String[] { pagedata.getString("EPARCHY_CODE"), routeEparchyCode });
        }
        return pagedata;

    }

    /**
     * 检查SIM卡是否有权限操作
     * 
     * @param input
     * @param mySimCardInfo
     * @param pam_ROUTE_EPARCHY_CODE
     * @param pam_TRADE_EPARCHY_CODE
     * @param pam_TRADE_STAFF_ID
     * @param pam_TRADE_DEPART_ID
     * @param pam_DEPART_ID
     * @param pam_TRADE_CITY_CODE
     * @param pam_ROUTE_EPARCHY_CODE_2
     * @param pam_SERIAL_NUMBER
     * @throws Exception
     */
    private void checkSimRight(IData input, IData mySimCardInfo, String pam_ROUTE_EPARCHY_CODE,
            String pam_TRADE_EPARCHY_CODE, String pam_TRADE_STAFF_ID, String pam_TRADE_DEPART_ID,
            String pam_DEPART_ID, String pam_TRADE_CITY_CODE, String pam_ROUTE_EPARCHY_CODE_2,
            String pam_SERIAL_NUMBER) throws Exception {
        // Key for the BRS_SIMCHKMODE tag of the routed eparchy; TAG_CHAR selects the scope mode,
        // and TAG_INFO (rightCode) decides whether staff levels may relax the department check.
        IData tag_Info = new DataMap();
        tag_Info.put("EPARCHY_CODE", pam_ROUTE_EPARCHY_CODE);
        tag_Info.put("TAG_CODE", "BRS_SIMCHKMODE");
        tag_Info.put("USE_TAG", "0");
        IData tmpData = TagDao.queryTagByCode(tag_Info);
        // Without a tag row the mode is "0" (card must be in the operating or chosen department)
        // and rightCode is "0" (no relaxation by level).
        String TAG_CHAR = "0";
        String rightCode = "0";
        int intLimit = 0;
        if (tmpData != null) {
            TAG_CHAR = tmpData.getString("TAG_CHAR");
            rightCode = tmpData.getString("TAG_INFO", "0");
        }

        // A cross-eparchy request overrides the configured mode with "4" (eparchy match only),
        // grants level 5, and rewrites the trade eparchy to the routed one, so the
        // OPEN_CHECK_SIM_AGENT lookup below reads the routed eparchy's setting.
        if (!pam_TRADE_EPARCHY_CODE.equals(pam_ROUTE_EPARCHY_CODE)) {
            TAG_CHAR = "4";
            intLimit = 5;
            pam_TRADE_EPARCHY_CODE = pam_ROUTE_EPARCHY_CODE;
        }
        // A non-empty permission value replaces the level set above, even the 5 granted for
        // cross-eparchy requests, and must parse as an integer or Integer.parseInt throws
        // NumberFormatException. SUPERUSR without a value gets 5; other staff without one keep 0,
        // or 5 when the request is cross-eparchy.
        String limit = CheckPriv.checkFieldPermission(pam_TRADE_STAFF_ID, "SYS_RES_OperSimCardRange", "1");

        if (StringUtil.isNotNull(limit)) {
            intLimit = Integer.parseInt(limit);
        } else if ("SUPERUSR".equals(pam_TRADE_STAFF_ID)) {
            // 超级用户不控制
            intLimit = 5;
        }

        String strParaValue3 = input.getString("PARA_VALUE3", "");
        String strMyStockId = mySimCardInfo.getString("STOCK_ID");
        String strSimCardNo = mySimCardInfo.getString("SIM_CARD_NO");
        String STOCK_LEVEL = mySimCardInfo.getString("STOCK_LEVEL");
        // The second character of RES_TYPE_CODE is the card kind, e.g. "1X3" gives "X";
        // RES_TYPE_CODE needs at least two characters or substring throws.
        String strSimKindCode = mySimCardInfo.getString("RES_TYPE_CODE").substring(1, 2);

        // Mode checks run only when PARA_VALUE3 is empty; with it set, only the chosen-department,
        // pre-coded and receiver checks below apply.
        if (StringUtil.isNull(strParaValue3)) {
            // Accepted modes are 0, 1, 3, 4 and 5; any other value, such as "2", is reported as a
            // configuration error RES_SIMCARD_2037.
            if (!"0".equals(TAG_CHAR) && !"1".equals(TAG_CHAR) && !"3".equals(TAG_CHAR) && !"4".equals(TAG_CHAR)
                    && !"5".equals(TAG_CHAR)) {
                // SIM卡可操作范围:%[0-4]%配置有误
                CSAppException.apperr(ResException.RES_SIMCARD_2037, TAG_CHAR);
            }

            // Mode 0, or mode 3 for cards whose STOCK_LEVEL is not E, C or P: the card's stock
            // department must be the operating or the chosen department.
            if ("0".equals(TAG_CHAR)
                    || ("3".equals(TAG_CHAR)
                            && (!("E".equals(STOCK_LEVEL)) && !("C".equals(STOCK_LEVEL)) && !("P".equals(STOCK_LEVEL))))) {

                // SIM卡仓库不是操作部门，且不为可用部门
                if (!strMyStockId.equals(pam_TRADE_DEPART_ID) && !strMyStockId.equals(pam_DEPART_ID)) {
                    String sim_DepartName = "";
                    if (StringUtil.isNotNull(strMyStockId)) {
                        sim_DepartName = DepartDAO.getDepartName(strMyStockId);
                    }
                    // The mismatch is rejected when rightCode is "0", or when it is set and the
                    // level is below 3; e.g. rightCode "1" with level 4 lets a card from another
                    // department pass. The error names the chosen department when DEPART_ID is
                    // set, otherwise the operating department.
                    if ("0".equals(rightCode) || (!"0".equals(rightCode) && intLimit < 3)) {
                        if (StringUtil.isNotNull(pam_DEPART_ID)) {
                            CSAppException.apperr(ResException.RES_SIMCARD_2038, new String[] { strSimCardNo,
                                    strMyStockId, "选择部门", pam_DEPART_ID });
                        } else {
                            // SIM卡:%[0-20]%所在部门 %[1-4]%不匹配
                            CSAppException.apperr(ResException.RES_SIMCARD_2038, new String[] { strSimCardNo,
                                    strMyStockId, "操作部门", pam_TRADE_DEPART_ID });
                        }
                    }

                    // With rightCode set and level exactly 3, the mismatch is accepted only when
                    // the card's CITY_CODE equals the operator's city; levels 4 and 5 skip both
                    // checks.
                    if (!"0".equals(rightCode)) {
                        if (intLimit == 3) {
                            // 员工工号只能操作本归属
                            if (!pam_TRADE_CITY_CODE.equals(mySimCardInfo.getString("CITY_CODE"))) {
                                // SIM卡:%[0-20]%所在归属地州与%[2-4]%不匹配
                                CSAppException.apperr(ResException.RES_SIMCARD_2038, new String[] { strSimCardNo,
                                        mySimCardInfo.getString("CITY_CODE"), "员工归属", pam_TRADE_CITY_CODE });
                            }
                        }
                    }
                }
            } else if ("1".equals(TAG_CHAR)
                    || ("3".equals(TAG_CHAR)
                            && (!("E".equals(STOCK_LEVEL)) && !("C".equals(STOCK_LEVEL)) && !("P".equals(STOCK_LEVEL)) && !("S"
                                    .equals(STOCK_LEVEL))))) {

                // Here the card's stock must equal DEPART_ID, so a request without DEPART_ID
                // fails; the message shows the card's AGENT_ID rather than its stock.
                if (!strMyStockId.equals(pam_DEPART_ID)) {
                    // SIM卡:%[0-20]%所在部门 %[1-4]%不匹配
                    CSAppException.apperr(ResException.RES_SIMCARD_2038, new String[] { strSimCardNo,
                            mySimCardInfo.getString("AGENT_ID"), "选择部门", pam_DEPART_ID });
                }
            } else if ("3".equals(TAG_CHAR)) {
                // Reached for mode 3 only when STOCK_LEVEL is E, C or P, because other levels took
                // the first branch; the card's CITY_CODE must match the operator's city unless the
                // level is 4 or higher.
                if (!pam_TRADE_CITY_CODE.equals(mySimCardInfo.getString("CITY_CODE"))) {
                    if (intLimit < 4) {
                        // SIM卡:%[0-20]%所在归属地州与%[2-4]%不匹配
                        CSAppException.apperr(ResException.RES_SIMCARD_2038, new String[] { strSimCardNo,
                                mySimCardInfo.getString("CITY_CODE"), "操作业务区", pam_TRADE_CITY_CODE });
                    }
                }
            } else if ("4".equals(TAG_CHAR)) {

                // Mode 4, which every cross-eparchy request is forced into, requires the card's
                // eparchy to equal the routed eparchy.
                if (!pam_ROUTE_EPARCHY_CODE_2.equals(mySimCardInfo.getString("EPARCHY_CODE"))) {
                    // SIM卡:%[0-20]%所在地州与%[2-4]%不匹配
                    CSAppException.apperr(ResException.RES_SIMCARD_2038, new String[] { strSimCardNo,
                            mySimCardInfo.getString("EPARCHY_CODE"), "操作地州", pam_ROUTE_EPARCHY_CODE_2 });
                }
            } else if ("5".equals(TAG_CHAR)) {
                // Mode 5 performs no department or city check; the nested conditions have empty
                // bodies.
                if (StringUtil.isNull(pam_DEPART_ID) || pam_DEPART_ID.equals(pam_TRADE_DEPART_ID)) {
                    if (!"X".equals(strSimKindCode) && !"J".equals(strSimKindCode)) {
                        // 此模式下不做部门校验
                    }
                }
            }
        }

        // Applies in every mode when a DEPART_ID other than the operator's own is chosen and the
        // card kind is not "X": the card must belong to the chosen department, with an exception
        // governed by OPEN_CHECK_SIM_AGENT.
        if (StringUtil.isNotNull(pam_DEPART_ID) && !pam_DEPART_ID.equals(pam_TRADE_DEPART_ID)
                && !("X".equals(strSimKindCode))) {
            tmpData = ResParaDao.getCommAssignParaSingleInfo(pam_TRADE_EPARCHY_CODE, 1003, "OPEN_CHECK_SIM_AGENT", "0");
            // A missing row leaves the flag at "0", the strict setting.
            String strAgentPubFlag = "0";
            if (tmpData != null) {
                strAgentPubFlag = tmpData.getString("PARA_VALUE1", "0");
            }
            String strDepartName = "";
            if (StringUtil.isNotNull(strMyStockId)) {
                strDepartName = DepartDAO.getDepartName(strMyStockId);
            }
            // With the flag "0", any card outside the chosen department is rejected; with another
            // value such a card passes only when its STOCK_LEVEL is "C".
            if (!strMyStockId.equals(pam_DEPART_ID) && "0".equals(strAgentPubFlag)) {

                CSAppException.apperr(ResException.RES_SIMCARD_2045, new String[] { strSimCardNo, strMyStockId,
                        pam_DEPART_ID });
            }
            if (!strMyStockId.equals(pam_DEPART_ID) && !"0".equals(strAgentPubFlag)
                    && !"C".equals(mySimCardInfo.getString("STOCK_LEVEL"))) {
                CSAppException.apperr(ResException.RES_SIMCARD_2045, new String[] { strSimCardNo, strMyStockId,
                        pam_DEPART_ID });
            }
            // The operator's city must also equal the card's CITY_CODE unless the level is 4 or
            // higher; e.g. level 3 with cities "C1" and "C2" gives RES_SIMCARD_2046.
            if (!pam_TRADE_CITY_CODE.equals(mySimCardInfo.getString("CITY_CODE"))) {
                if (intLimit < 4) {
                    // SIM卡:%[0-20]%属于%[1-4]%，跨归属办理时，需要%[2-4]%省公司权限工号操作
                    CSAppException.apperr(ResException.RES_SIMCARD_2046,
                            new String[] { strSimCardNo, mySimCardInfo.getString("CITY_CODE"), pam_TRADE_CITY_CODE });
                }
            }
        }
        // A card pre-coded to a number (PRECODE_TAG "1") may be issued only with that number; an
        // empty serial number skips this check.
        if ("1".equals(mySimCardInfo.getString("PRECODE_TAG")) && StringUtil.isNotNull(pam_SERIAL_NUMBER)
                && !pam_SERIAL_NUMBER.equals(mySimCardInfo.getString("SERIAL_NUMBER_CODE"))) {
            // 该空卡已经被号码%[0-20]%预占
            CSAppException.apperr(ResException.RES_SIMCARD_2039, mySimCardInfo.getString("SERIAL_NUMBER_CODE"), pam_SERIAL_NUMBER);
        }
        // Resource type "1" selects the SIM receiver parameters in isAssignStaff.
        checkReceiverId(mySimCardInfo.getString("RECEIVER_ID"), "1");
    }

    /**
     * 卡号与号码对应关系检查
     * 
     * @throws Exception
     */
    private void checkCardSerialSwitch(IData input, IData mySimCardInfo, String strAssignNumberNo,
            String pam_ROUTE_EPARCHY_CODE, String iChoiceTag, String strCheckCardType) throws Exception {
        // Card kind from the second character of RES_TYPE_CODE, as in checkSimRight; it drives the
        // card-type rules at the end.
        String strSimKindCode = mySimCardInfo.getString("RES_TYPE_CODE").substring(1, 2);
        String strMySimImsi = mySimCardInfo.getString("IMSI");// 获取IMSI
        String strCodeTypeCode = "";
        // 处理号码
        if (StringUtil.isNotNull(strAssignNumberNo)) {
            // The IMSI prefix check needs an IMSI longer than six characters and a number longer
            // than three; shorter values skip it.
            if ((strMySimImsi.length() > 6) && (strAssignNumberNo.length() > 3)) {
                // The first three characters of the number key an OPEN_CHECK_NUM_SIM_POS row whose
                // PARA_VALUE1 must equal the first six IMSI characters; e.g. number "1234567" uses
                // key "123". No row or an empty value means no constraint for that prefix.
                String str_NumPrePart = strAssignNumberNo.substring(0, 3);
                IData tmpData = ResParaDao.getCommAssignParaSingleInfo(pam_ROUTE_EPARCHY_CODE, 1003,
                        "OPEN_CHECK_NUM_SIM_POS", str_NumPrePart);
                String str_SimPrePart = "";
                if (tmpData != null) {
                    str_SimPrePart = tmpData.getString("PARA_VALUE1");
                }
                if (StringUtil.isNotNull(str_SimPrePart)) {
                    String str_TempSimPrePart = strMySimImsi.substring(0, 6);
                    if (!str_TempSimPrePart.equals(str_SimPrePart)) {
                        CSAppException.apperr(ResException.RES_SIMCARD_2033, new String[] { str_NumPrePart,
                                strMySimImsi });
                    }
                }
            }
            // Choice "0" checks the number in the idle number table and "1" in the in-use table;
            // each reads the number's office and RES_KIND_CODE and requires the card and number to
            // share a switch. Other choice values skip the number lookup and leave the kind empty.
            if ("0".equals(iChoiceTag)) {
                IData mponeNum = MphoneCodeIdleDao.qryMphoneIdleByNo(strAssignNumberNo);
                if (mponeNum == null) {
                    CSAppException.apperr(ResException.RES_SIMCARD_2034, new String[] { strAssignNumberNo });
                }
                String strSimMoffice = mySimCardInfo.getString("MOFFICE_ID");
                String strNumMoffice = mponeNum.getString("MOFFICE_ID");
                strCodeTypeCode = mponeNum.getString("RES_KIND_CODE");
                checkPrivateSimNumSwitch(pam_ROUTE_EPARCHY_CODE, strSimMoffice, strNumMoffice);
            } else if ("1".equals(iChoiceTag)) {
                IData mponeNum = MphoneCodeUseDao.qryMphoneUseByNo(strAssignNumberNo);
                if (mponeNum == null) {
                    CSAppException.apperr(ResException.RES_SIMCARD_2040, new String[] { strAssignNumberNo });
                }

                String strSimMoffice = mySimCardInfo.getString("MOFFICE_ID");
                String strNumMoffice = mponeNum.getString("MOFFICE_ID");
                strCodeTypeCode = mponeNum.getString("RES_KIND_CODE");
                checkPrivateSimNumSwitch(pam_ROUTE_EPARCHY_CODE, strSimMoffice, strNumMoffice);
            }
        }
        // Card RES_STATE must be "1" or "2"; this runs even when no number was given.
        if (!"1".equals(mySimCardInfo.getString("RES_STATE")) && !"2".equals(mySimCardInfo.getString("RES_STATE"))) {
            CSAppException.apperr(ResException.RES_SIMCARD_2035, new String[] { mySimCardInfo.getString("SIM_CARD_NO") });
        }

        // 系统参数校验
        if ("1".equals(strCheckCardType) && ("A".equals(strCodeTypeCode) || "E".equals(strCodeTypeCode))
                && !("O".equals(strSimKindCode)) && !("S".equals(strSimKindCode)) && !("V".equals(strSimKindCode))
                && !("3".equals(strSimKindCode)) && !("4".equals(strSimKindCode)) && !("5".equals(strSimKindCode))) {
            // %[0-20]%号码与卡%[1-20]%类型不一致，请仔细检查
            CSAppException.apperr(ResException.RES_SIMCARD_2036,
                    new String[] { strAssignNumberNo, mySimCardInfo.getString("SIM_CARD_NO") });
        }

        // With type checking on, a number kind other than A or E, including the empty kind when no
        // number was looked up, may not use a card of kind O, S or V. For example, a kind "A"
        // number with card kind "X" gives RES_SIMCARD_2036, and a kind "B" number with card kind
        // "S" gives RES_SIMCARD_2041.
        if ("1".equals(strCheckCardType) && !"A".equals(strCodeTypeCode) && !"E".equals(strCodeTypeCode)) {
            if (("O".equals(strSimKindCode)) || ("S".equals(strSimKindCode)) || ("V".equals(strSimKindCode))) {
                CSAppException.apperr(ResException.RES_SIMCARD_2041,
                        new String[] { strAssignNumberNo, mySimCardInfo.getString("SIM_CARD_NO") });
            }
        }

    }

    /**
     * 远程写卡时按IMSI更新SIM卡号
     * 
     * @throws Exception
     */
    private void dealRemoteWriteCard(IData input) throws Exception {
        // Acts only for IN_MODE_CODE "6" with a non-empty IMSI; other requests leave the card
        // table untouched by this method.
        String ismi = input.getString("IMSI", "");
        String inModeCode = input.getString("IN_MODE_CODE", "");
        if (StringUtil.isNotNull(ismi) && "6".equals(inModeCode)) {
            IData paramData = new DataMap();
            paramData.put("IMSI", ismi);
            paramData.put("SIM_CARD_NO", getValueByParams(input, "SIM_CARD_NO"));
            // The update is stamped with "@" as staff and a fixed remark, not with the operator's
            // staff id.
            paramData.put("UPDATE_STAFF_ID", "@");
            paramData.put("REMARK", "写卡2");

            SimCardIdleDao.updateSimCardNoByImsi(paramData);
        }
    }

    /**
     * 检查SIM卡所在部门与受理部门是否一致
     * 
     * @throws Exception
     */
    public void checkSimCardDepart(IData data, IData simCardData) throws Exception {
        String tradeDepartId = getValueByParams(data, "TRADE_DEPART_ID");
        // STOCK_ID defaults to "", so a card without a stock never matches a non-empty trade
        // department.
        String stockId = simCardData.getString("STOCK_ID", "");
        if (!tradeDepartId.equals(stockId)) {
            CSAppException.apperr(ResException.RES_SIMCARD_2005, new String[] { stockId, tradeDepartId });
        }

    }

    /**
     * 检查号码与SIM卡的局向编码前两位是否一致
     * 
     * @throws Exception
     */
    public void checkMofficeBySimAndSerial(IData simCardData, IData phoneData) throws Exception {
        // Only the first two characters of the office ids are compared, e.g. "AB12" and "AB99"
        // match while "AB12" and "AC12" do not. Both ids need at least two characters; a missing
        // one defaults to "", and charAt then throws StringIndexOutOfBoundsException.
        String phoneMoffice = phoneData.getString("MOFFICE_ID", "");
        String simMoffice = simCardData.getString("MOFFICE_ID", "");

        if ((phoneMoffice.charAt(0) != simMoffice.charAt(0)) || (phoneMoffice.charAt(1) != simMoffice.charAt(1))) {
            CSAppException.apperr(ResException.RES_SIMCARD_2004, new String[] { phoneMoffice, simMoffice });
        }

    }

    /**
     * 根据号码获取号码信息，不存在出错
     * 
     * @param serialNumber
     * @return
     * @throws Exception
     */
    public IData getPhoneInfoBySerialNumber(String serialNumber) throws Exception {
        // A number without an office record is reported as RES_PHONE_1000 with the number as
        // argument.
        IData moffice = MofficeDao.getPhoneMofficeBySn(serialNumber);
        if (moffice == null) {
            CSAppException.apperr(ResException.RES_PHONE_1000, new String[] { serialNumber });
        }
        return moffice;
    }

    /**
     * 根据SIM卡号获取SIM卡档案信息
     * 
     * @param simCardNo
     * @param eparchyCode
     * @return
     * @throws Exception
     */
    public IData getSimCardInfoBySimCardNo(String simCardNo, String eparchyCode) throws Exception {
        // The error argument joins eparchy and card number with "|", e.g. "E1|123".
        IData simCardInfo = SimCardIdleDao.qrySimCardByCardNo(simCardNo, eparchyCode);
        if (simCardInfo == null) {
            CSAppException.apperr(ResException.RES_SIMCARD_2003, new String[] { eparchyCode + "|" + simCardNo });
        }
        return simCardInfo;
    }

    /**
     * 号码校验
     * 
     * @throws Exception
     */
    public IData checkMphoneIdle(IData data) throws Exception {
        // The checks below run in order and share the request map: the occupation check writes
        // ISNETOCCUPY, which the pool-stock check inside selPhoneNumCheck reads, and
        // selPhoneNumCheck writes fee fields into phoneData.
        String serialNumber = getValueByParams(data, "SERIAL_NUMBER");
        // Only numbers present in the idle number table can pass; a missing number is reported as
        // RES_PHONE_1001.
        IData phoneData = MphoneCodeIdleDao.qryMphoneIdleByNo(serialNumber);
        if (null == phoneData) {
            CSAppException.apperr(ResException.RES_PHONE_1001, new String[] { serialNumber });
        }
        // 号码预占检查
        selPhoneNumOccupyCheck(phoneData, data);
        // 是否为同一张卡多号信息检查
        selPhoneNumOneCardMoreCheck(data);
        // 检查与SIM卡对应
        selPhoneNumSimCheck(phoneData, data);
        // 检查号码信息
        selPhoneNumCheck(phoneData, data);

        // The returned record carries the fields added by the checks: occupation marks, fee type,
        // fee code type and summed fee.
        return phoneData;
    }

    /**
     * 检查号码所在号码池及部门
     * 
     * @throws Exception
     */
    public void checkMphoneDepart(IData data, IData phoneData, String serialNumber) throws Exception {
        // Rejects numbers in pools "3" and "9", then requires the number's stock to equal the
        // trade department; POOL_CODE must be present, since a null value would throw on equals.
        String tradeDepartId = getValueByParams(data, "TRADE_DEPART_ID");
        String stockId = phoneData.getString("STOCK_ID", "");
        String STOCK_LEVEL = phoneData.getString("STOCK_LEVEL");
        String POOL_CODE = phoneData.getString("POOL_CODE");

        if (POOL_CODE.equals("3") || POOL_CODE.equals("9")) {
            CSAppException.apperr(ResException.RES_PHONE_1006, new String[] { serialNumber });
        }

        if (!tradeDepartId.equals(stockId)) {
            // 号码号段:%[0-20]%所在部门 %[1-4]% 与当前用户所在部门 %[2-4]% 不匹配
            CSAppException.apperr(ResException.RES_PHONE_1007, new String[] { serialNumber, stockId, tradeDepartId });
        }
    }

    /**
     * 空白卡校验
     * 
     * @throws Exception
     */
    public void checkEmptyInfo(IData data, IData emptyCardInfo) throws Exception {
        // Blank cards in state "0" are rejected first. The card's STOCK_ID must then equal the
        // trade department, and a null STOCK_ID counts as a mismatch. Receiver rules for resource
        // type "6" apply last.
        String tradeStaffId = getValueByParams(data, "TRADE_STAFF_ID");
        String tradeDepartId = getValueByParams(data, "TRADE_DEPART_ID");
        String tradeEparchyCode = getValueByParams(data, "TRADE_EPARCHY_CODE");
        String simCardNo = getValueByParams(data, "SIM_CARD_NO");
        String serialNumber = getValueByParams(data, "SERIAL_NUMBER");
        String emptyCardId = getValueByParams(data, "EMPTY_CARD_ID");
        // 获取空卡的状态和所在部门
        String CARD_STATE_CODE = emptyCardInfo.getString("CARD_STATE_CODE");
        String stock_Id = emptyCardInfo.getString("STOCK_ID");
        // 判断空卡状态是否为未激活
        if ("0".equals(CARD_STATE_CODE)) {
            // 空卡:%[0-20]%未激活!
            CSAppException.apperr(ResException.RES_SIMCARD_2103, new String[] { emptyCardId });
        }
        // 判断空卡所在部门和当前部门是否一致
        if (!tradeDepartId.equals(stock_Id)) {
            // 空卡:%[0-20]%所在部门%[1-4]%与当前部门%[2-4]%不一致
            CSAppException.apperr(ResException.RES_SIMCARD_2104, new String[] { emptyCardId, stock_Id, tradeDepartId });
        }
        checkReceiverId(emptyCardInfo.getString("RECEIVER_ID"), "6");
    }

    /**
     * 检查号码信息
     * 
     * @throws Exception
     */
    public void selPhoneNumCheck(IData mphoneCode, IData data) throws Exception {
        // Number fields are read once; on the request side, trade values come through
        // getValueByParams, but DEPART_ID and PARA_VALUE3 use getString because they may be
        // absent.
        String strMphoneNumber = mphoneCode.getString("SERIAL_NUMBER");
        String strMponeStockId = mphoneCode.getString("STOCK_ID");
        String strMphoneCityCode = mphoneCode.getString("CITY_CODE");
        String strMphoneEpCode = mphoneCode.getString("EPARCHY_CODE");
        String strPoolCode = mphoneCode.getString("POOL_CODE");
        String strStockLevel = mphoneCode.getString("STOCK_LEVEL");
        String codeStateCode = mphoneCode.getString("RES_STATE");
        String manageState = mphoneCode.getString("MANAGE_STATE");

        String strTradeDepartId = getValueByParams(data, "TRADE_DEPART_ID");
        String tradeEparchyCode = getValueByParams(data, "TRADE_EPARCHY_CODE");
        String strTradeStaffId = getValueByParams(data, "TRADE_STAFF_ID");
        String strTradeCityCode = getValueByParams(data, "TRADE_CITY_CODE");
        String strDepartId = data.getString("DEPART_ID");
        String strSelMphoneOpen = data.getString("PARA_VALUE3");

        // An empty DEPART_ID is replaced by the trade department and written back into the
        // request, so selPhonePoolStockCheck, which reads DEPART_ID from the same map, sees the
        // same value.
        if (StringUtil.isNull(strDepartId)) {
            strDepartId = strTradeDepartId;
            data.put("DEPART_ID", strDepartId);
        }
        String tagChar = "0";
        // 检查号码状态
        if (!"1".equals(codeStateCode) && !"2".equals(codeStateCode)) {
            // 号码号段:%[0-20]%状态不是未卖激活或者已卖激活的号码
            CSAppException.apperr(ResException.RES_PHONE_1014, new String[] { strMphoneNumber });
        }
        // 只有上架管理状态的号码才能受理
        if (!"1".equals(manageState)) {
            // 号码：%[0-20]%管理状态未上架，不能进行业务办理
            CSAppException.apperr(ResPhoneException.RES_PHONE_1208, new String[] { strMphoneNumber });
        }

        // Without PARA_VALUE3 the full pool and mode checks run; with it, the only pool rule is
        // that POOL_CODE is set and not "0".
        if (StringUtil.isNull(strSelMphoneOpen)) {
            // Pools "0" and "1" cannot be used in this path.
            if ("1".equals(strPoolCode) || "0".equals(strPoolCode)) {
                // 号段为:%[0-20]%的号码不能办理业务,号码池编码%[1-4]%
                CSAppException.apperr(ResException.RES_PHONE_1016, new String[] { strMphoneNumber, strPoolCode });
            }

            // Numbers of kind "A" skip the mode and pool-stock checks below but still meet the
            // pool "2" rule after them.
            if (!"A".equals(mphoneCode.getString("RES_KIND_CODE"))) {
                IData tag_Info = new DataMap();
                tag_Info.put("EPARCHY_CODE", tradeEparchyCode);
                tag_Info.put("TAG_CODE", "BRN_NUMCHKMODE");
                tag_Info.put("USE_TAG", "0");
                // The BRN_NUMCHKMODE tag of the trade eparchy gives the mode; with no tag row it
                // stays "0".
                IData tmpData = TagDao.queryTagByCode(tag_Info);
                if (tmpData != null) {
                    tagChar = tmpData.getString("TAG_CHAR");
                }

                // 操作员工权限等级
                int intLimit = 0; // 默认权限等级

                // The staff level is fetched only for modes other than 0 and 1, so in those modes
                // selPhonePoolStockCheck receives level 0 and none of its level-based allowances
                // apply.
                if (!"0".equals(tagChar) && !"1".equals(tagChar)) {
                    // 可操作范围0:可操作本部门;1:可操作本 部门和关联渠道部门;2:可操作本部门、关联渠道部门和同一地州,; 3:可操作员工归属范围
                    // 4:可操作省管;5:可操作受理地州
                    String limit = CheckPriv.checkFieldPermission(strTradeStaffId, "SYS_RES_OperMphoneRange", "1");
                    // 超级用户不控制
                    if (StringUtil.isNotNull(limit)) {
                        // A non-numeric permission value makes Integer.parseInt throw
                        // NumberFormatException.
                        intLimit = Integer.parseInt(limit);
                    } else if ("SUPERUSR".equals(strTradeStaffId)) {
                        intLimit = 5;
                    }
                }
                // 可用号码池/号码仓库/售卖点库存的号，操作人员只能是本部门(或者同归属)或关联渠道部门的员工
                selPhonePoolStockCheck(mphoneCode, data, intLimit);

                // 0:可操作本部门;1:可操作本部门和 关联渠道部门;2:可操作本部门、关联渠道部门和同一地州; 3:可操作员工归属范围; 4:可操作省BOSS ;5:可操作受理地州;
                if ("0".equals(tagChar)) {
                    // Mode 0 rejects a number whose stock is set and differs from both the
                    // operating and chosen departments. It is let through when its level is E or
                    // C, its pool is 3 or 9, or it sits in pool 2 under the chosen department.
                    // Example: operating department D1, no DEPART_ID (so D1), stock D2, level S
                    // and pool 5 give RES_PHONE_1028.
                    if (!strTradeDepartId.equals(strMponeStockId) && // 归属不同部门
                            StringUtil.isNotNull(strMponeStockId) && !"E".equals(strStockLevel)
                            && !"C".equals(strStockLevel)
                            && !("2".equals(strPoolCode) && strDepartId.equals(strMponeStockId)) && !"3".equals(strPoolCode)
                            && !"9".equals(strPoolCode) && !strTradeDepartId.equals(strMponeStockId)
                            && !strDepartId.equals(strMponeStockId)) {
                        // The department name is shown together with the stock id as "name(id)" in
                        // the message.
                        String MPHONE_STOCK = DepartDAO.getDepartName(strMponeStockId);
                        // 号码号段:%[0-20]%号码完整仓库编码信息不匹配.
                        CSAppException.apperr(ResException.RES_PHONE_1028, new String[] { strMphoneNumber, "操作部门",
                                strDepartId, MPHONE_STOCK + "(" + strMponeStockId + ")" });
                    }
                } else if ("1".equals(tagChar)) {
                    // Mode 1 requires the chosen department, or the trade department it defaulted
                    // to, to hold the number.
                    if (!strDepartId.equals(strMponeStockId)) {
                        // 号码号段:%[0-20]%号码部门 %[1-4]%不匹配
                        CSAppException.apperr(ResException.RES_PHONE_1028, new String[] { strMphoneNumber, "选择部门",
                                strDepartId, mphoneCode.getString("AGENT_ID") });
                    }
                } else if ("3".equals(tagChar)) {
                    // Mode 3 requires the number's city to equal the operator's city unless the
                    // level is 4 or higher.
                    if (!strTradeCityCode.equals(strMphoneCityCode)) {
                        if (intLimit < 4) {
                            // 号码号段:%[0-20]%号码归属地州与%[2-4]%不匹配
                            CSAppException.apperr(ResException.RES_PHONE_1028, new String[] { strMphoneNumber, "操作业务区",
                                    strTradeCityCode, strMphoneCityCode });
                        }
                    }
                } else if ("4".equals(tagChar)) {
                    // Mode 4 requires the number's eparchy to equal the trade eparchy; other modes
                    // add no check here.
                    if (!tradeEparchyCode.equals(strMphoneEpCode)) {
                        // 号码号段:%[0-20]%号码归属地州与%[2-4]%不匹配
                        CSAppException.apperr(ResException.RES_PHONE_1028, new String[] { strMphoneNumber, "操作地州",
                                tradeEparchyCode, strMphoneEpCode });
                    }
                }

            }
            // 号段:%[0-20]%在可用号码池,跨部门办理时:%[1-4]%,需要选择部门:%[2-4]%
            if ("2".equals(strPoolCode) && !strDepartId.equals(strMponeStockId)) {
                // Reached for pool "2" numbers outside the chosen department, whatever the number
                // kind; the name lookup only feeds the RES_PHONE_1029 message.
                String MPHONE_STOCK = DepartDAO.getDepartName(strMponeStockId);
                CSAppException.apperr(ResException.RES_PHONE_1029, new String[] { strMphoneNumber,
                        MPHONE_STOCK + "(" + strMponeStockId + ")", strDepartId });
            }

        } else {
            // With PARA_VALUE3 set, an empty or "0" pool is reported as unknown (RES_PHONE_1233).
            if (StringUtil.isNull(strPoolCode) || "0".equals(strPoolCode)) {
                // 未知号码池
                CSAppException.apperr(ResPhoneException.RES_PHONE_1233, new String[] { strPoolCode, strDepartId });
            }
        }
        // 取号码的费率信息
        int iFeeTypeCode = -1; // 费率等级
        // The start and end rule codes feed getFeeCodeRuleInfo; FEE_TYPE_CODE starts at -1 and is
        // overwritten there.
        int iS = mphoneCode.getInt("FEE_CODE_RULE_S");
        int iE = mphoneCode.getInt("FEE_CODE_RULE_E");
        String strRsrvDate1 = mphoneCode.getString("RSRV_DATE1");
        String strRsrvDate3 = mphoneCode.getString("RSRV_DATE3");

        IData rule_data = new DataMap();
        rule_data.put("FEE_CODE_RULE_S", iS);
        rule_data.put("FEE_CODE_RULE_E", iE);
        rule_data.put("FEE_TYPE_CODE", iFeeTypeCode);
        rule_data.put("FEE_CODE_TYPE_CODE", strRsrvDate1);
        rule_data.put("FEE_CODE_FEE", strRsrvDate3);

        // Fills rule_data in place; the returned row count is not needed here.
        getFeeCodeRuleInfo(strMphoneEpCode, rule_data);

        // Copies the results into the number record: RSRV_DATE1 gets the fee code type, RSRV_DATE3
        // the summed fee, RSRV_DATE2 the fee type as text (e.g. -1 becomes "-1"), and RSRV_TAG1 is
        // reset to "0".
        mphoneCode.put("RSRV_DATE1", rule_data.get("FEE_CODE_TYPE_CODE"));
        mphoneCode.put("RSRV_DATE3", rule_data.get("FEE_CODE_FEE"));
        mphoneCode.put("RSRV_DATE2", rule_data.get("FEE_TYPE_CODE") + "");
        mphoneCode.put("RSRV_TAG1", "0");

    }

    /**
     * 检查号码是否为同一张IMSI多号码
     * 
     * @throws Exception
     */
    public void selPhoneNumOneCardMoreCheck(IData data) throws Exception {
        // Searches parameter rows with attribute 9300 and code ONECARD_MANYNUM_INLAND_DATA for
        // this number in the trade eparchy; any match rejects it with RES_PHONE_1015, citing
        // PARA_VALUE6 of the first row.
        IData params = new DataMap();
        String serialNumber = data.getString("SERIAL_NUMBER");
        params.put("EPARCHY_CODE", data.getString("TRADE_EPARCHY_CODE"));
        params.put("PARA_ATTR", "9300");
        params.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
        params.put("PARA_CODE2", serialNumber);
        IDataset list = ExtNumDao.queryOneCardNum(params);
        if (list != null && list.size() > 0) {
            CSAppException.apperr(ResException.RES_PHONE_1015, new String[] { serialNumber,
                    list.first().getString("PARA_VALUE6") });
        }
    }

    /**
     * 号码池控制:可用号码池/号码仓库/售卖点库存的号，操作人员只能是本部门(或者同归属)或关联渠道部门的员工
     * 
     * @throws Exception
     */
    public void selPhonePoolStockCheck(IData mphoneCode, IData data, int intLimit) throws Exception {

        String strMphoneNumber = mphoneCode.getString("SERIAL_NUMBER");
        String strMponeStockId = mphoneCode.getString("STOCK_ID");
        String strMphoneCityCode = mphoneCode.getString("CITY_CODE");
        String strPoolCode = mphoneCode.getString("POOL_CODE");
        String strStockLevel = mphoneCode.getString("STOCK_LEVEL");
        String strMphoneEpCode = mphoneCode.getString("EPARCHY_CODE");
        // When called from selPhoneNumCheck, DEPART_ID has already been defaulted to the trade
        // department there.
        String strDepartId = getValueByParams(data, "DEPART_ID");
        String tradeEparchyCode = getValueByParams(data, "TRADE_EPARCHY_CODE");
        String routeEpaychyCode = data.getString("USER_EPARCHY_CODE");
        String strTradeCityCode = getValueByParams(data, "TRADE_CITY_CODE");
        // The routed eparchy falls back to the trade eparchy, so without USER_EPARCHY_CODE the two
        // match.
        if (StringUtil.isNull(routeEpaychyCode)) {
            routeEpaychyCode = tradeEparchyCode;
        }
        IData params = new DataMap();
        // 检查号码为号码池、售卡点和操作营业账号
        if (!"1".equals(strPoolCode) && /* 可用号码池"2"暂不需要资源校验操作权限 */!"0".equals(strPoolCode)
                && !"2".equals(strPoolCode) && !"4".equals(strPoolCode) && !"9".equals(strPoolCode)
                && !"NEWNETOCCUPY".equals(data.getString("ISNETOCCUPY"))) {
            // Pools other than 0, 1, 2, 4 and 9 need an explicit grant unless ISNETOCCUPY is
            // "NEWNETOCCUPY", as set by selPhoneNumOccupyCheck; an empty or missing pool code is
            // rejected with RES_PHONE_1018.
            if (StringUtil.isNull(strPoolCode)) {
                // 号码号段:%[0-20]%所属号码池为空,不允许办理业务!
                CSAppException.apperr(ResException.RES_PHONE_1018, new String[] { strMphoneNumber });
            } else {
                params.put("EPARCHY_CODE", tradeEparchyCode);
                params.put("RES_TYPE_CODE", "0");
                params.put("POOL_CODE", strPoolCode);
                params.put("USE_DEPART_ID", strDepartId);
                // The same key queries grants at department level and at group level for the
                // chosen department.
                IDataset individual = PoolStockDao.queryPoolByStock(params);
                IDataset area = PoolStockDao.queryPoolByGroup(params);
                int stock = 0;
                if (individual != null && individual.size() > 0) {
                    stock = individual.size();
                }
                int group = 0;
                if (area != null && area.size() > 0) {
                    group = area.size();
                }
                // At least one row from either query is needed; e.g. zero department rows and two
                // group rows pass this test.
                if (stock + group < 1) {
                    CSAppException.apperr(ResException.RES_PHONE_1019, new String[] { strMphoneNumber, strPoolCode,
                            strDepartId });
                }

                // 判断资源校验有效的区域权限
                if (group > 0 && "1".equals(area.first().getString("VALID_TAG"))) {
                    // Only the first row of each result is inspected; VALID_TAG "1" on the first
                    // group row gives RES_PHONE_1020, naming that row's USE_DEPART_ID.
                    CSAppException.apperr(ResException.RES_PHONE_1020, new String[] { strMphoneNumber, strPoolCode,
                            area.first().getString("USE_DEPART_ID") });
                }

                // 判断资源校验有效的部门权限
                if (stock > 0 && "1".equals(individual.first().getString("VALID_TAG"))) {
                    // Likewise, VALID_TAG "1" on the first department row gives RES_PHONE_1021;
                    // first rows with any other tag pass.
                    CSAppException.apperr(ResException.RES_PHONE_1021, new String[] { strMphoneNumber, strPoolCode,
                            strDepartId });
                }
            }
        } else {
            // This branch takes pools 0, 1, 2, 4 and 9 plus net-occupied numbers of any pool; only
            // pool "4" and pool "2" at stock level C or E are checked further.
            if ("4".equals(strPoolCode)) {
                // Pool "4" numbers are rejected when trade and routed eparchy are equal, so they
                // pass only when USER_EPARCHY_CODE names a different eparchy.
                if (tradeEparchyCode.equals(routeEpaychyCode)) {
                    // 号码号段:%[0-20]%属于媒体号码,跨地州办理业务需要跨地州操作
                    CSAppException.apperr(ResException.RES_PHONE_1022, new String[] { strMphoneNumber });
                }
            } else if ("2".equals(strPoolCode) && ("C".equals(strStockLevel) || "E".equals(strStockLevel))) {
                if ("C".equals(strStockLevel)) {
                    params.put("DEPART_ID", strMponeStockId);
                    params.put("EPARCHY_CODE", tradeEparchyCode);
                    // Level C: the stock department's kind comes from AssignRuleDao; no row gives
                    // RES_PHONE_1023, and only kind "2" is restricted further, while other kinds
                    // pass.
                    IDataset depart_kind_rule = AssignRuleDao.queryDepartKindByID(params);
                    if (depart_kind_rule != null && depart_kind_rule.size() > 0) {
                        String strDepartKind = depart_kind_rule.first().getString("CODE_TYPE_CODE");
                        if ("2".equals(strDepartKind)) {
                            // City public pool use depends on OPEN_USE_CITY_PUB_POOL; a missing
                            // row or empty value means "0" and the number is refused. When it is
                            // enabled, a number from another city needs level 4 or more, so number
                            // modes 0 and 1, which pass level 0, are refused across cities.
                            IData tmpData = ResParaDao.getCommAssignParaSingleInfo(tradeEparchyCode, 1003,
                                    "OPEN_USE_CITY_PUB_POOL", "0"/* 0不使用，1使用 */);
                            String strCityPubFlag = "";
                            if (tmpData != null) {
                                strCityPubFlag = tmpData.getString("PARA_VALUE1");
                            }
                            if (StringUtil.isNull(strCityPubFlag)) {
                                strCityPubFlag = "0";
                            }
                            if ("0".equals(strCityPubFlag)) {
                                // 不能使用地市公共号码
                                CSAppException.apperr(ResException.RES_PHONE_1024,
                                        new String[] { strMphoneNumber });
                            } else {
                                if (!strMphoneCityCode.equals(strTradeCityCode) && intLimit < 4) {
                                    // 号码号段:%[0-20]%属于公共号码池,跨归属:%[1-4]%办理业务需要%[2-4]%权限
                                    CSAppException.apperr(ResException.RES_PHONE_1025, new String[] { strMphoneNumber,
                                            strMphoneCityCode, strTradeCityCode });
                                }
                            }
                        }
                    } else {
                        // 地市:%[1-4]%下号码部门:%[2-4]%信息不存在!不能办理业务
                        CSAppException.apperr(ResException.RES_PHONE_1023, new String[] { tradeEparchyCode,
                                strMponeStockId });
                    }
                } else if ("E".equals(strStockLevel)) {
                    // Level E: eparchy public pool use depends on OPEN_USE_EPARCHY_PUB_POOL,
                    // defaulting to "0" (refused). When it is enabled, the number's eparchy must
                    // equal the trade eparchy whatever the staff level.
                    IData tmpData = ResParaDao.getCommAssignParaSingleInfo(tradeEparchyCode, 1003,
                            "OPEN_USE_EPARCHY_PUB_POOL", "0"/* 0不使用，1使用 */);
                    String strEparchyPubFlag = "";
                    if (tmpData != null) {
                        strEparchyPubFlag = tmpData.getString("PARA_VALUE1");
                    }
                    if (StringUtil.isNull(strEparchyPubFlag)) {
                        strEparchyPubFlag = "0";
                    }
                    if ("0".equals(strEparchyPubFlag)) {
                        // 不能使用省公司公共号码
                        CSAppException.apperr(ResException.RES_PHONE_1026, new String[] { strMphoneNumber });
                    } else {
                        if (!tradeEparchyCode.equals(strMphoneEpCode)) {
                            // 号码号段:%[0-20]%属于省公共号码池,跨归属:%[1-4]%办理业务不允许
                            CSAppException.apperr(ResException.RES_PHONE_1027, new String[] { strMphoneNumber,
                                    strMphoneCityCode, strTradeCityCode });
                        }
                    }
                }
            }
        }
    }

    /**
     * 按起始和结束费率规则取号码费率等级
     * 
     * @throws Exception
     */
    public int getFeeCodeRuleInfo(String strEparchyCode, IData FeeCodeRuleInfo) throws Exception {
        // Queries fee rule rows for the start and end rule codes in the given eparchy, writes fee
        // type, fee code type and summed fee back into FeeCodeRuleInfo, and returns a row count.
        int iFeeCodeRuleCode_S = FeeCodeRuleInfo.getInt("FEE_CODE_RULE_S");
        int iFeeCodeRuleCode_E = FeeCodeRuleInfo.getInt("FEE_CODE_RULE_E");
        int iFeeTypeCode = FeeCodeRuleInfo.getInt(""); // 费率等级
        String strFeeCodeTypeCode = FeeCodeRuleInfo.getString(""); // 费率等级类型
        String strFeeCodeFee = FeeCodeRuleInfo.getString(""); // 费率等级费用
        int iResult1 = -1;
        int iResult2 = -1;
        String strFeeCodeFee_S = "";
        String strFeeCodeFee_E = "";

        int iFeeCodeRuleCodeInput = -2;
        // Negative rule codes are queried as -2; e.g. start -1 queries rule -2, while start 7
        // queries rule 7.
        if (iFeeCodeRuleCode_S < 0)
            iFeeCodeRuleCodeInput = -2;
        else
            iFeeCodeRuleCodeInput = iFeeCodeRuleCode_S;

        IData params = new DataMap();

        // 取起始规则的费率等级
        params.put("EPARCHY_CODE", strEparchyCode);
        params.put("FEE_CODE_RULE_CODE", iFeeCodeRuleCodeInput);
        IDataset objFeecodetype = FeeCodeTypeDao.queryFeeCodeRule(params);
        // A null result keeps the count at -1, which the else branch below treats like an empty
        // result.
        if (objFeecodetype != null) {
            iResult1 = objFeecodetype.size();
        }

        // If the start rule is found, its type code, fee type and fee are taken; if not, the type
        // code becomes "", the fee type -1 and the fee "0".
        if (iResult1 > 0) {
            strFeeCodeTypeCode = objFeecodetype.first().getString("FEE_CODE_TYPE_CODE");
            iFeeTypeCode = objFeecodetype.first().getInt("FEE_TYPE_CODE");
            strFeeCodeFee_S = objFeecodetype.first().getString("FEE_CODE_FEE");
        } else {
            strFeeCodeTypeCode = "";
            iFeeTypeCode = -1;
            strFeeCodeFee_S = "0";
        }

        // 取结束规则的费率等级
        if (iFeeCodeRuleCode_E < 0)
            iFeeCodeRuleCodeInput = -2;
        else
            iFeeCodeRuleCodeInput = iFeeCodeRuleCode_E;

        // Reuses params with only the rule code changed.
        params.put("FEE_CODE_RULE_CODE", iFeeCodeRuleCodeInput);
        IDataset objEndFeecodetype = FeeCodeTypeDao.queryFeeCodeRule(params);
        if (objEndFeecodetype != null) {
            iResult2 = objEndFeecodetype.size();
        }

        // The end rule overrides type code and fee type when it has rows and resets them to "" and
        // -1 when it has none, even if the start rule was found; so these two outputs always come
        // from the end rule, while both fees are kept and added below.
        if (iResult2 > 0) {
            strFeeCodeTypeCode = objEndFeecodetype.first().getString("FEE_CODE_TYPE_CODE");
            iFeeTypeCode = objEndFeecodetype.first().getInt("FEE_TYPE_CODE");
            strFeeCodeFee_E = objEndFeecodetype.first().getString("FEE_CODE_FEE");
        } else {
            strFeeCodeTypeCode = "";
            iFeeTypeCode = -1;
            strFeeCodeFee_E = "0";
        }

        // 起始与结束规则的费用相加作为费率等级费用
        int iFeeCodeFee_S = Integer.parseInt(strFeeCodeFee_S);
        // Both fees must be integer strings, or Integer.parseInt throws NumberFormatException;
        // e.g. start fee "30" with no end rule gives 30 + 0 = 30, stored as "30".
        int iFeeCodeFee_E = Integer.parseInt(strFeeCodeFee_E);

        int iFeeCodeFee_Sum = iFeeCodeFee_S + iFeeCodeFee_E;
        strFeeCodeFee = String.valueOf(iFeeCodeFee_Sum);
        // Returns the end rule's row count when positive, otherwise the start rule's count, or -1
        // if that query returned null.
        if (iResult2 > 0) {
            iResult1 = iResult2;
        }

        // The input map is updated in place; selPhoneNumCheck reads its results from the map, not
        // from the return value.
        FeeCodeRuleInfo.put("FEE_CODE_RULE_S", iFeeCodeRuleCode_S);
        FeeCodeRuleInfo.put("FEE_CODE_RULE_E", iFeeCodeRuleCode_E);
        FeeCodeRuleInfo.put("FEE_TYPE_CODE", iFeeTypeCode);
        FeeCodeRuleInfo.put("FEE_CODE_TYPE_CODE", strFeeCodeTypeCode);
        FeeCodeRuleInfo.put("FEE_CODE_FEE", strFeeCodeFee);

        return iResult1;
    }

    /**
     * 号码预占检查
     * 
     * @throws Exception
     */
    public void selPhoneNumOccupyCheck(IData mphoneCode, IData data) throws Exception {
        // 判断资料是否被预占
        String strMphoneNumber = mphoneCode.getString("SERIAL_NUMBER");
        String strPoolCode = mphoneCode.getString("POOL_CODE");
        String strTradeStaffId = data.getString("TRADE_STAFF_ID");
        String strTradeCityCode = getValueByParams(data, "TRADE_CITY_CODE");
        // 释放号码预占信息
        PhoneIntfBean bean = (PhoneIntfBean) BeanManager.createBean(PhoneIntfBean.class);
        // Calls PhoneIntfBean.releaseNetOccupyByNumAndStaff with the request before querying
        // occupations, so the query below runs on the state after that call.
        bean.releaseNetOccupyByNumAndStaff(data);
        // 查询预占号码信息
        IDataset occupyInfos = TempOccupyDao.qryInfoByResNo(strMphoneNumber, "0");
        // Only the first occupation row is used.
        IData occupyInfo = null != occupyInfos && occupyInfos.size() > 0 ? occupyInfos.getData(0) : null;
        // A found row triggers the occupation rules; without one, a number in pool "9" is refused
        // with RES_PHONE_1030.
        if (occupyInfo != null) {
            String strNetOccupy = occupyInfo.getString("RSRV_STR1");
            // Copies RSRV_STR1 into the request as ISNETOCCUPY, which selPhonePoolStockCheck later
            // compares with "NEWNETOCCUPY".
            data.put("ISNETOCCUPY", strNetOccupy);
            // Occupation types other than "1" are reported as RES_COMMON_9004.
            if (!"1".equals(occupyInfo.getString("OCCUPY_TYPE_CODE"))) {
                // 号码:%[0-20]%为资源预占
                CSAppException.apperr(ResException.RES_COMMON_9004, new String[] { strMphoneNumber });
            }
            // Unless the row is a net occupation, the occupying staff and city must equal the
            // operator's; e.g. occupied by staff S2 while S1 operates gives RES_PHONE_1031.
            if (!"NEWNETOCCUPY".equals(strNetOccupy)) {
                if (!strTradeStaffId.equals(occupyInfo.getString("OCCUPY_STAFF_ID"))) {
                    // 号码:%[0-20]%被工号:%[1-4]%预占,本工号不能进行业务办理
                    CSAppException.apperr(ResException.RES_PHONE_1031,
                            new String[] { strMphoneNumber, occupyInfo.getString("OCCUPY_STAFF_ID") });
                }
                if (!strTradeCityCode.equals(occupyInfo.getString("CITY_CODE"))) {
                    // 号码:%[0-20]%被归属:%[1-4]%预占,操作归属:%[2-4]%不能进行业务办理
                    CSAppException
                            .apperr(ResException.RES_PHONE_1032, new String[] { strMphoneNumber,
                                    occupyInfo.getString("CITY_CODE"), strTradeCityCode });
                }
            }
            // Marks the number record as fetched from an occupation and stores the occupation's
            // RANDOM_NO in its PSPT_ID.
            mphoneCode.put("OCCUPY_GET_CODE", "1");
            mphoneCode.put("PSPT_ID", occupyInfo.getString("RANDOM_NO"));
        } else {
            // 号码池为9且未被预占时不能办理业务
            if ("9".equals(strPoolCode)) {
                // 号码:%[0-20]%未被预占为一证五卡客户,本号码不能进行业务办理!
                CSAppException.apperr(ResException.RES_PHONE_1030, new String[] { strMphoneNumber });
            }
        }
    }

    /**
     * 检查与SIM卡对应
     * 
     * @throws Exception
     */
    public void selPhoneNumSimCheck(IData mphoneCode, IData data) throws Exception {
        String simCardNo = data.getString("SIM_CARD_NO");
        // Returns early without a SIM_CARD_NO, so card pairing is checked only when a card is
        // given.
        if (StringUtil.isNull(simCardNo)) {
            return;
        }
        // Defaults to 0 (idle card table), unlike the default of "1" in checkSimCardIdle.
        int iChoiceTag = data.getInt("X_CHOICE_TAG", 0);
        String strMphoneEpCode = mphoneCode.getString("EPARCHY_CODE");
        String strNumMoffice = mphoneCode.getString("MOFFICE_ID");
        // The switch lookups use the routed eparchy, falling back to the trade eparchy.
        String tradeEparchyCode = data.getString("USER_EPARCHY_CODE");
        if (StringUtil.isNull(tradeEparchyCode)) {
            tradeEparchyCode = getValueByParams(data, "TRADE_EPARCHY_CODE");
        }
        String serialNumber = getValueByParams(data, "SERIAL_NUMBER");
        // 预配号码的SIM卡占用情况检查
        if ("1".equals(mphoneCode.getString("PRECODE_TAG"))) {
            // The IMSI_CODE of a pre-coded number finds the card bound to it; if that card exists
            // and is not the requested one, RES_PHONE_1033 is reported, while no card for the IMSI
            // gives no error.
            IData snCode = SimCardIdleDao.qrySimCardByImsi(mphoneCode.getString("IMSI_CODE"));
            if (snCode != null && !simCardNo.equals(snCode.getString("SIM_CARD_NO"))) {
                // 号码:%[0-20]%目前已经预占卡:%[1-20]%,而开户时的卡为:%[2-20]%.
                CSAppException.apperr(ResException.RES_PHONE_1033, new String[] { serialNumber,
                        snCode.getString("SIM_CARD_NO"), simCardNo });
            }
        }
        if (iChoiceTag == 0) {
            // Choice 0 looks for the card in the idle table of the number's eparchy and choice 1
            // in the in-use table, where PARA_VALUE1 "9" skips the switch check; a card missing
            // from the chosen table gives RES_PHONE_1034, and other choices check nothing more.
            IData simCode = SimCardIdleDao.qrySimCardByCardNo(simCardNo, strMphoneEpCode);
            if (simCode != null) {
                String strSimMofficeId = simCode.getString("MOFFICE_ID");
                checkPrivateSimNumSwitch(tradeEparchyCode, strSimMofficeId, strNumMoffice);
            } else {
                // 号码:%[0-20]%,对应的 卡号在SIM卡表不存在，请仔细核对后重新输入
                CSAppException.apperr(ResException.RES_PHONE_1034, new String[] { serialNumber, strMphoneEpCode });
            }
        } else if (iChoiceTag == 1) {
            IData simCode = SimCardUseDao.queryListBySimCardNo(simCardNo, strMphoneEpCode);
            if (simCode != null) {
                String strSimMofficeId = simCode.getString("MOFFICE_ID");
                // PARA_VALUE1为9时不做交换机一致性检查
                if (!"9".equals(data.getString("PARA_VALUE1"))) {
                    checkPrivateSimNumSwitch(tradeEparchyCode, strSimMofficeId, strNumMoffice);
                }
            } else {
                // 号码:%[0-20]%,对应的 卡号在SIM卡表不存在，请仔细核对后重新输入
                CSAppException.apperr(ResException.RES_PHONE_1034, new String[] { serialNumber, strMphoneEpCode });
            }
        }

    }

    /**
     * 检查SIM卡与号码所属交换机一致性
     * 
     * @throws Exception
     */
    public void checkPrivateSimNumSwitch(String strTradeEparchyCode, String strSimMofficeId, String strNumMofficeId)
            throws Exception {
        String simSwitchID = "";
        String numSwitchID = "";

        // Switch rows for the card's office in the given eparchy; only the first row's SWITCH_ID
        // is compared.
        IDataset simSwitchInfo = MofficeDao.getSwitchInfo(strTradeEparchyCode, strSimMofficeId);

        if (simSwitchInfo != null && simSwitchInfo.size() > 0) {
            simSwitchID = simSwitchInfo.getData(0).getString("SWITCH_ID");
        }
        // No rows or an empty SWITCH_ID gives RES_COMMON_9016 labelled for the card; the same
        // check follows for the number.
        if (StringUtil.isNull(simSwitchID)) {
            // 归属为:%[0-20]%下无此交换机,请检查
            CSAppException.apperr(ResException.RES_COMMON_9016, new String[] { "SIM卡", strSimMofficeId,
                    strTradeEparchyCode });
        }

        IDataset numSwitchInfo = MofficeDao.getSwitchInfo(strTradeEparchyCode, strNumMofficeId);

        if (numSwitchInfo != null && numSwitchInfo.size() > 0) {
            numSwitchID = numSwitchInfo.getData(0).getString("SWITCH_ID");
        }
        if (StringUtil.isNull(numSwitchID)) {
            CSAppException.apperr(ResException.RES_COMMON_9016, new String[] { "号码", strNumMofficeId,
                    strTradeEparchyCode });
        }

        // 查地区表的交换机号是否一致
        if (!simSwitchID.equals(numSwitchID)) {
            // Differing first SWITCH_ID values give RES_COMMON_9017, number's id first.
            CSAppException.apperr(ResException.RES_COMMON_9017, new String[] { numSwitchID, simSwitchID });
        }
        // 查对应表的制式交换机号是否一致
        if ((numSwitchInfo.size() != 1)
                || (simSwitchInfo.size() != 1)
                || (!simSwitchInfo.getData(0).getString("RSRV_STR2").equals(numSwitchInfo.getData(0)
                        .getString("RSRV_STR2")))) {
            // Each office must map to exactly one switch row, and the two rows' RSRV_STR2 must be
            // equal; e.g. two rows for the card's office fail with RES_COMMON_9018 even when the
            // first SWITCH_IDs match.
            CSAppException.apperr(ResException.RES_COMMON_9018, new String[] { strNumMofficeId, strSimMofficeId,
                    strTradeEparchyCode });
        }

    }

    /**
     * 检查当前工号是否为资源的指定接收人
     * 
     * @throws Exception
     */
    public void checkReceiverId(String receiverId, String resTypeCode) throws Exception {
        // The current staff comes from the visit; the check applies only when isAssignStaff says
        // the department needs a named receiver.
        BizVisit visit = getVisit();
        String staffId = visit.getStaffId();
        if (isAssignStaff(resTypeCode)) {
            // Equal staff and receiver pass; a null receiver gives RES_OTHERS_7006, while any
            // other differing value, including "", gives RES_OTHERS_7005.
            if (!staffId.equals(receiverId)) {
                if (receiverId == null) {
                    // 当前部门需要指定接收人，当前工号%[1]不是指定接收人，不可入库
                    CSAppException.apperr(ResException.RES_OTHERS_7006, new String[] { staffId });
                } else {
                    // 资源:%[2]接收人为%[1]，当前工号%[2]不是指定接收人，不可出库
                    CSAppException.apperr(ResException.RES_OTHERS_7005, new String[] { receiverId, staffId });
                }
            }
        }
    }

    /**
     * 判断当前部门是否需要指定接收人
     * 
     * @throws Exception
     */
    public boolean isAssignStaff(String resTypeCode) throws Exception {
        // Returns true only when parameter 1056 has at least one row for this resource type and
        // DepartDAO returns a record for the visit's department; a null or empty result from
        // either lookup gives false.
        BizVisit visit = getVisit();
        // 查询参数1056的配置
        IDataset paraList = ResParaDao.queryResParaByAttrCode1("1056", resTypeCode);
        // 经营单元 渠道信息
        IData depart = DepartDAO.getDepartInfoNonAgentByDepartId(visit.getDepartId());
        if (paraList != null && paraList.size() > 0 && depart != null) {
            // 当前渠道需要指定接收人员
            return true;
        }
        return false;
    }
}
