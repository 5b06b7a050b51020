/*
 * Sends value-card operations to an external switch, either at once with a returned reply or by
 * registering a work row for later handling. The two static code maps decide which path accepts a
 * code: the immediate path checks queryData, while the queued path and key path check operData. On
 * the immediate path a new trade id is taken, paramProcess or batchParamProcess builds the switch
 * fields, ValuecardCallVcUtilDao.registerOLCOM sends them, and the reply is written back into the
 * caller's map under RESULT_DATA. The queued path stamps the operation code onto the caller's map
 * and hands it to OlComWorkDao, and the many small wrappers each fix one operation code.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.info.OlComWorkDao;
import com.valvalio.resservice.dao.info.ValuecardCallVcUtilDao;

public class ValueCardManagerIntfUtil extends ResBizBean {
    /**
     * Codes accepted by callValueCardManagerIntfHelperSyn; it is public, static and mutable, so
     * any change made elsewhere changes validation for every caller.
     */
    public static IData queryData = new DataMap();

    /**
     * Codes accepted by the queued, key and batch helpers, shared the same way as queryData.
     */
    public static IData operData = new DataMap();

    /**
     * Switch id used by the batch send; it is kept apart from SWITCH_ID_QUERY so the two paths can
     * be given different ids.
     */
    private static final String SWITCH_ID_OPER = "ZH03";

    private static final String SWITCH_ID_QUERY = "ZH03";

    static {
        // G9008 实体卡发卡操作码
        // G9004 数据库内部-激活变激活码操作码
        // G9010 数据库内部-去激活变激活码操作码
        // G9001 锁定卡操作码
        // G9002 去锁定操作码
        // G9003 加挂空中充值业务操作码
        // G9020 卸载空中充值业务操作码
        // G9021 删除空中充值卡操作码
        // G9023 删除套卡操作码
        // G9017 销卡资料清除操作码
        // G9011 定制发卡作码
        // G9012 定制去激活操作码

        operData.put("SERV_VALUECARD_EMIT", "G9008");
        // Validation uses containsValue, so only the codes matter and the keys serve as labels.
        operData.put("SERV_VALUECARD_ACTIVATE", "G9004");
        operData.put("SERV_VALUECARD_DISACTIVATE", "G9010");
        operData.put("SERV_VALUECARD_LOCK", "G9001");
        operData.put("SERV_VALUECARD_UNLOCK", "G9002");
        operData.put("SERV_VALUECARD_DEFER", "G9003");
        operData.put("SERV_VALUECARD_RECHARGE_DEGREE_CANCEL", "G9020");
        operData.put("SERV_VALUECARD_CANCEL", "G9021");
        operData.put("SERV_VALUECARD_PACKAGE_CANCEL", "G9023");
        operData.put("SERV_VALUECARD_BLACK_CANCEL", "G9017");
        operData.put("SERV_VALUECARD_DEFINITION_OF_ACTIVATE", "G9011");
        operData.put("SERV_VALUECARD_DEFINITION_OF_DISACTIVATE", "G9012");

        // G9020 卸载空中充值业务操作码
        // G9017 销卡资料清除操作码
        // G9014 基于已有余额实体卡充值
        // G9001 锁定卡操作码
        // G9002 去锁定操作码
        // G9007 卡帐单加载操作码
        // G9015 基于卡余额历史信息明细查询操作码
        // G9005 实体卡信息查询
        // G9016 实体卡是否销卡查询和资料查询操作码
        // G9018 实体卡缴费充值操作码
        // G9019 基于非卡余额查询自身余额操作码

        queryData.put("SERV_VALUECARD_RECHARGE_DEGREE_CANCEL", "G9020");
        // G9020, G9017, G9001 and G9002 are also in operData, so each of these codes passes
        // validation on both the immediate and the queued paths.
        queryData.put("SERV_VALUECARD_BLACK_CANCEL", "G9017");
        queryData.put("SERV_VALUECARD_OPERATION_RECHARGE", "G9014");
        queryData.put("SERV_VALUECARD_LOCK", "G9001");
        queryData.put("SERV_VALUECARD_UNLOCK", "G9002");
        queryData.put("SERV_VALUECARD_LOAD", "G9007");
        queryData.put("SERV_VALUECARD_VC_QRY", "G9015");
        queryData.put("SERV_VALUECARD_INFO_QRY", "G9005");
        queryData.put("SERV_VALUECARD_BLACK_QRY", "G9016");
        queryData.put("SERV_VALUECARD_USER_RECHARGE", "G9018");
        queryData.put("SERV_VALUECARD_RECHARGE_DEGREE", "G9019");

    }

    // 同步指令处理
    public static IData callValueCardManagerIntfHelperSyn(IData param,
                                                          String strTradeMode) throws Exception {
        // A code missing from queryData raises RES_PAYCARD_3045 carrying that code; for example,
        // G9008 is rejected here and can only go through the queued path.
        if (!(queryData.containsValue(strTradeMode))) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3045,
                    strTradeMode);
        }
        // One trade id serves both the field building, where G9014 embeds it in V512, and the
        // registerOLCOM call, so the two always match.
        String tradeId = SeqUtilBean.getTradeId();
        IData inData = paramProcess(param, strTradeMode, tradeId);
        IData retData = ValuecardCallVcUtilDao.registerOLCOM(tradeId,
                strTradeMode, SWITCH_ID_QUERY, inData);
        // The caller's own map is changed and returned, so wrappers that return void still leave
        // the reply in the map they were given.
        param.put("RESULT_DATA", retData);
        return param;
    }

    public static IData valueCardRechargeByPhone(IData data) throws Exception {
        return callValueCardManagerIntfHelperSyn(data, "G9014");
    }

    /**
     * Returns a new map holding only the switch fields for the code; a code that matches no
     * branch, such as G9003, yields an empty map.
     */
    public static IData paramProcess(IData param, String strTradeMode,
                                     String tradeId) {
        IData inData = new DataMap();
        if (strTradeMode.equals("G9007")) {
            inData.put("V506", param.getString("filename", ""));
            // V506 falls back to an empty string, but LOAD_FILE_NAME uses no default, so it
            // carries whatever getString gives for a missing filename.
            inData.put("LOAD_FILE_NAME", param.getString("filename"));
        } else if (strTradeMode.equals("G9015")
                || strTradeMode.equals("G9005") || strTradeMode.equals("G9001")
                || strTradeMode.equals("G9002")) {
            inData.put("V501", param.getString("VALUE_CARD_NO", ""));
        } else if (strTradeMode.equals("G9014")) // 实体卡充值
        {
            // G004 prefers PHONE_NUM and V522 prefers PAY_NUM; with PHONE_NUM=A and PAY_NUM=B the
            // result is G004=A and V522=B, and if only one is given both fields receive it.
            inData.put("G004", param.getString("PHONE_NUM", param.getString("PAY_NUM"))); // 收费手机号码
            inData.put("V511", param.getString("CARD_PWD", ""));

            // With tradeId "123" this field becomes "9999123".
            inData.put("V512", "9999" + tradeId); // 输入代理流水号
            inData.put("V513", param.getString("IDTYPE", ""));
            inData.put("V514", param.getString("ACCOUNTTYPE", ""));
            inData.put("V522", param.getString("PAY_NUM", param.getString("PHONE_NUM"))); // 用户号码
            // When the caller gives no TRADETYPE, "15" is sent.
            inData.put("V524", param.getString("TRADETYPE", "15"));
        } else if (strTradeMode.equals("G9016") || strTradeMode.equals("G9019")
                || strTradeMode.equals("G9017")
                || strTradeMode.equals("G9020")) {
            // These four codes need only the phone number, and an absent value is sent as an empty
            // string.
            inData.put("G004", param.getString("PHONE_NUMBER", ""));
        } else if (strTradeMode.equals("G9018")) {
            inData.put("G004", param.getString("PHONE_NUMBER", ""));
            inData.put("V516", param.getString("START_DATE", ""));
            inData.put("V517", param.getString("END_DATE", ""));
        }
        return inData;
    }

    /**
     * Only G9003 adds the start date and the fixed flags V906="0" and V907="1"; every other code
     * sends just the joined card list in V501.
     */
    public static IData batchParamProcess(IData param, String cardNoStr,
                                          String strTradeMode) {
        IData inData = new DataMap();
        if (strTradeMode.equals("G9003")) {
            inData.put("V501", cardNoStr);
            inData.put("V502", param.getString("START_DATE_U", ""));
            inData.put("V906", "0");
            inData.put("V907", "1");
        } else {
            inData.put("V501", cardNoStr);
        }
        return inData;

    }

    // 通过 tf_i_olcom_work 表异步表服务
    public static void callValueCardManagerIntfHelperUnSyn(IData data,
                                                           String strTradeMode) throws Exception {
        // The same check as the immediate path, but against operData; the map itself becomes the
        // work row, so its existing keys are kept.
        if (!(operData.containsValue(strTradeMode))) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3045,
                    strTradeMode);
        }
        data.put("TRADE_TYPE_CODE", strTradeMode);
        // The region code comes from the current visit's staff, so this needs a request context,
        // which callValueCardManagerIntfHelperKey does not use.
        data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        OlComWorkDao.registerOlcomWork(data);
    }

    /**
     * Differs from the queued helper only in that it sets no EPARCHY_CODE and registers through
     * registerOlcomWorkKey.
     */
    public static void callValueCardManagerIntfHelperKey(IData data,
                                                         String strTradeMode) throws Exception {
        if (!(operData.containsValue(strTradeMode))) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3045,
                    strTradeMode);
        }
        data.put("TRADE_TYPE_CODE", strTradeMode);
        OlComWorkDao.registerOlcomWorkKey(data);
    }

    // 批量卡号同步调用
    public static IData callValueCardManagerIntfHelperUnSyn(
            IDataset dataset, IData data, String strTradeMode) throws Exception {
        // An empty list or one longer than 100 raises RES_PAYCARD_3046 before the code is checked.
        if ((dataset.size() <= 0) || (dataset.size() > 100)) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3046);
        }
        if (!(operData.containsValue(strTradeMode))) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3045,
                    strTradeMode);
        }
        // Although validated against operData, this overload sends at once through registerOLCOM
        // with SWITCH_ID_OPER rather than writing a work row.
        String tradeId = SeqUtilBean.getTradeId();
        String cardNoStr = spellCardStr(dataset);
        IData inData = batchParamProcess(data, cardNoStr, strTradeMode);
        IData retData = ValuecardCallVcUtilDao.registerOLCOM(tradeId,
                strTradeMode, SWITCH_ID_OPER, inData);
        data.put("RESULT_DATA", retData);
        return data;
    }

    /**
     * Joins the SERVLIST value of each row with '&'; rows A, B and C give "A&B&C", and the i <= 99
     * bound matches the 100-row limit checked by the caller.
     */
    private static String spellCardStr(IDataset dataset) {
        String cardNoStr = "";
        for (int i = 0; (i < dataset.size()) && (i <= 99); i++) {
            IData temp = dataset.getData(i);
            cardNoStr = cardNoStr + temp.getString("SERVLIST") + "&";
        }
        // 去掉最后一个分隔符
        if (cardNoStr.endsWith("&")) {
            // Strips the trailing separator left by the loop; an empty list skips this and returns
            // "".
            cardNoStr = cardNoStr.substring(0, cardNoStr.length() - 1);
        }
        return cardNoStr;
    }

    // 异步调用服务
    // 实体卡发卡操作
    public static void callValueCardManagerIntfEmit(IData data)
            throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9008");
    }

    // 激活实体卡操作
    public static void callValueCardManagerIntfActive(IData data)
            throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9004");
    }

    // 去激活实体卡操作
    public static void callValueCardManagerIntfDisActive(IData data)
            throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9010");
    }

    /**
     * Same G9004 code as callValueCardManagerIntfActive, but routed through the key helper, so no
     * region code is added.
     */
    public static void callValueCardManagerIntfAct(IData data) throws Exception {
        callValueCardManagerIntfHelperKey(data, "G9004");
    }

    public static void callValueCardManagerIntfDisAct(IData data) throws Exception {
        callValueCardManagerIntfHelperKey(data, "G9010");
    }

    // 锁定卡操作
    public static void callValueCardManagerIntfLock(IData data)
            throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9001");
    }

    public static void callValueCardManagerIntfUnLock(IData data) throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9002");
    }

    // 挂空中充值资源
    public static void callValueCardManagerIntfDefer(IData data)
            throws Exception {
        // TRADE_TYPE is set here in addition to the TRADE_TYPE_CODE that the helper writes.
        data.put("TRADE_TYPE", "G9003");
        callValueCardManagerIntfHelperUnSyn(data, "G9003");
    }

    // 卸载空中充值业务
    public static void callValueCardManagerIntfRechargeCancle(IData data)
            throws Exception {
        // G9020 is in both maps, but this wrapper takes the immediate path, so the reply is left
        // in data under RESULT_DATA.
        data.put("TRADE_TYPE", "G9020");
        callValueCardManagerIntfHelperSyn(data, "G9020");
    }

    // 删除空中充值卡
    public static void callValueCardManagerIntfCancle(IData data)
            throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9021");
    }

    // 销毁实体卡
    public static void callValueCardManagerIntfNewCancle(IData data)
            throws Exception {
        // Uses the same G9021 code as callValueCardManagerIntfCancle, but goes through the key
        // helper.
        callValueCardManagerIntfHelperKey(data, "G9021");
    }

    // 删除套卡
    public static void callValueCardManagerIntfPackageCancle(IData data)
            throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9023");
    }

    // 销卡资料清除
    public static void callValueCardManagerIntfBlackCancle(IData data)
            throws Exception {
        // Like the G9020 wrapper, this sets TRADE_TYPE and then takes the immediate path, leaving
        // the reply in data.
        data.put("TRADE_TYPE", "G9017");
        callValueCardManagerIntfHelperSyn(data, "G9017");
    }

    // 定制实体卡开户
    public static void callValueCardManagerIntfDefineActive(IData data)
            throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9011");
    }

    // 定制实体卡去激活
    public static void callValueCardManagerIntfDefineDisActive(IData data)
            throws Exception {
        callValueCardManagerIntfHelperUnSyn(data, "G9012");
    }

    // 基于已有余额实体卡充值
    public static void callValueCardManagerIntfRecharge(IData data)
            throws Exception {
        callValueCardManagerIntfHelperSyn(data, "G9014");
    }

    /*
     * 加载计费明细账单
     */
    public static void callValueCardManagerIntfLoad(IData data)
            throws Exception {
        // G9007 reads the file name from "filename" in data.
        callValueCardManagerIntfHelperSyn(data, "G9007");
    }

    // 基于卡余额历史信息明细查询
    public static void callValueCardManagerIntfVCQuery(IData data)
            throws Exception {
        callValueCardManagerIntfHelperSyn(data, "G9015");
    }

    // 实体卡信息查询
    public static void callValueCardManagerIntfInfoQuery(IData data)
            throws Exception {
        callValueCardManagerIntfHelperSyn(data, "G9005");
    }

    // 实体卡是否销卡查询和资料查询
    public static void callValueCardManagerIntfBlackQuery(IData data)
            throws Exception {
        callValueCardManagerIntfHelperSyn(data, "G9016");
    }

    // 实体卡缴费充值
    public static void callValueCardManagerIntfUsedRecharge(IData data)
            throws Exception {
        callValueCardManagerIntfHelperSyn(data, "G9018");
    }

    // 基于非卡余额查询自身余额
    public static void callValueCardManagerIntfRechageDegree(IData data)
            throws Exception {
        callValueCardManagerIntfHelperSyn(data, "G9019");
    }

    public static void callValueCardManagerEmIntfLock(IData data)
            throws Exception {
        // Sends G9001 at once with a reply, whereas callValueCardManagerIntfLock queues the same
        // code.
        callValueCardManagerIntfHelperSyn(data, "G9001");
    }

    public static void callValueCardManagerEmIntfUnLock(IData data)
            throws Exception {
        // The immediate counterpart of callValueCardManagerIntfUnLock, sending the card number as
        // V501.
        callValueCardManagerIntfHelperSyn(data, "G9002");
    }
}
