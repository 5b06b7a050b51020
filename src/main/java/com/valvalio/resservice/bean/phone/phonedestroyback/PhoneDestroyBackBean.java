/*
 * Recycles mobile numbers whose users have been closed out, moving each number from the in-use
 * table back into the idle table with rebuilt fee rule, stock, city and pool values.
 * phoneDestroyBack drives a batch: it parses the selected numbers, gathers each one's eparchy and
 * in-use record, and calls returnDestroyNum with GET_MODE "0" so that the caller's clear flags
 * decide what is reset. returnDestroyNum also has an automatic mode. There, getReturnDays picks a
 * recycle rule that sets the waiting period and the clear flags, and matchLuckyNum may force the
 * area reset. Every outcome of returnDestroyNum comes back as the X_RESULTCODE / X_RESULTINFO map
 * built by addReturnNumLog, where "0" means the number was recycled.
 */
package com.valvalio.resservice.bean.phone.phonedestroyback;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.base.CSAppCall;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataHelper;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.csservice.common.query.param.CommparaInfoQry;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.rescommon.FeeCodeRuleMatcher;
import com.valvalio.resservice.dao.config.AreaDAO;
import com.valvalio.resservice.dao.config.MofficeDao;
import com.valvalio.resservice.dao.config.RecycleRuleDao;
import com.valvalio.resservice.dao.config.ResAutoPutRuleDao;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.TagDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.MphoneCodeUseDao;

import java.util.Date;

/**
 * Declares no fields of its own; the methods work on the IData maps they are given, on static DAO
 * and service calls, and on getVisit() for the staff and department in phoneDestroyBack.
 */
public class PhoneDestroyBackBean extends ResBizBean {
    // 查询号码注销回收信息
    public IDataset queryPhoneDestroyBack(IData userInfo, Pagination pagination) throws Exception {
        // Passes the query map and pagination straight to the DAO and returns its rows unchanged.
        IDataset infos = MphoneCodeIdleDao.queryPhoneDestroyBack(userInfo, pagination);
        return infos;
    }

    public IDataset queryPhoneDestroyBackSingle(IData userInfo, Pagination pagination) throws Exception {
        IData outData = new DataMap();
        IData userData = new DataMap();
        IDataset infos = MphoneCodeIdleDao.queryPhoneDestroyBack(userInfo, pagination);

        outData.put("SERIAL_NUMBER", userInfo.getString("SERIAL_NUMBER"));
        IDataset ids = CSAppCall.call("SS.QueryInfosSVC.getDestroyUserInfo", outData);
        if (ids != null && ids.size() > 0) {
            userData = ids.getData(0);
        }

        return null;
    }

    // 号码回收操作
    public IData returnDestroyNum(IData input) throws Exception {
        // Waiting period in days after destruction; it only matters on the automatic path, where
        // the chosen rule's DES_DAY replaces it before use.
        long returnDestroyDays = 90;
        // Any value other than "0", including the default "1", selects the automatic rule-driven
        // path below; "0" lets the caller's CLEAR_* flags decide.
        String getMode = input.getString("GET_MODE", "1");
        String serial_number = getValueByParams(input, "SERIAL_NUMBER");
        String eparchy_code = getValueByParams(input, "EPARCHY_CODE");
        String feeCodeRuleS = input.getString("FEE_CODE_RULE_S");
        String feeCodeRuleE = input.getString("FEE_CODE_RULE_E");
        String feeCodeFee = input.getString("FEE_CODE_FEE");
        String rsrv_str1 = input.getString("RSRV_STR1");
        String rsrv_str4 = input.getString("RSRV_STR4");
        String rsrv_str5 = input.getString("RSRV_STR5");

        String citycode = input.getString("CITY_CODE");
        // Stock defaults to city level: STOCK_ID is "Z" plus the city code and STOCK_LEVEL is "C";
        // the area reset below can switch both to eparchy level.
        String stockID = "Z" + citycode;
        String stockLevel = "C";
        // Pool "0" unless the caller sends SPECPOOL; the auto-put rule on the automatic path may
        // replace it with "G001".
        String poolCode = input.getString("SPECPOOL", "0");
        String rstaffID = input.getString("TRADE_STAFF_ID", "ZZC4BACK");
        String reMark = input.getString("REMARK", "后台自动回收");// 回收号码的备注
        String strdestroyTime = input.getString("DESTROY_TIME");// 销号时间
        IData userData = new DataMap();

        IData idata = new DataMap();
        idata.put("SERIAL_NUMBER", serial_number);
        // The user record from this service supplies REMOVE_TAG, IS_RED, IS_VIP, BRAND_CODE and
        // the destroy time; with no row the method ends with code "-3".
        IDataset ids = CSAppCall.call("SS.QueryInfosSVC.getDestroyUserInfo", idata);// 获取用户信息
        if (ids != null && ids.size() > 0) {
            userData = ids.first();
            String REMOVETAG = userData.getString("REMOVE_TAG");
            String BRANDCODE = userData.getString("BRAND_CODE");
            String ISRED = userData.getString("IS_RED");
            String ISVIP = userData.getString("IS_VIP");
            // The destroy time from the user record overrides the DESTROY_TIME passed in, so the
            // day check uses the service's value.
            strdestroyTime = userData.getString("DESTROY_TIME");

            // Only REMOVE_TAG "2" or "4" on a user whose IS_RED is not "Y" is recycled; any other
            // tag, or a red user, falls to the no-recycle branch at the end.
            if (("2".equals(REMOVETAG) || "4".equals(REMOVETAG)) && !"Y".equals(ISRED)) {
                // 取回收规则(规则类型，是否按照默认规则回收)
                boolean mode_Fee = false;// 默认规则回收号码1032规则
                boolean mode_Bnd = false;// 默认规则回收品牌
                boolean mode_Area = false;// 默认规则回收地区

                // Manual mode: each flag is set only when the matching CLEAR_* input is exactly
                // "1"; the day check, lucky-number rule and auto-put rule are all skipped.
                if ("0".equals(getMode)) {// 根据前台传入的配置回收
                    if ("1".equals(input.getString("CLEAR_FEE")))
                        mode_Fee = true;
                    if ("1".equals(input.getString("CLEAR_BRAND")))
                        mode_Bnd = true;
                    if ("1".equals(input.getString("CLEAR_AREA")))
                        mode_Area = true;
                }
                else {// 后台自动回收
                    IData data = new DataMap();
                    // 取回收规则
                    data = getReturnDays(eparchy_code, REMOVETAG, ISVIP, rsrv_str1, BRANDCODE);
                    // null means the eparchy has no recycle rules at all; this is reported with
                    // code "-1".
                    if (data == null) {
                        return addReturnNumLog("取回收天数发生异常错误!", "-1");
                    }
                    returnDestroyDays = data.getInt("DES_DAY");

                    // 判断回收天数
                    String destroyTime = TimeUtil.getSysTime();
                    Date nowD = DateUtils.parseDate(destroyTime, new String[] { "yyyy-MM-dd HH:mm:ss" });// 当前日期
                    // Cutoff is now minus DES_DAY days, computed in long milliseconds. With
                    // DES_DAY 90, a number destroyed 30 days ago has a destroy time after the
                    // cutoff and is held back, while one destroyed 120 days ago is recycled.
                    Date maxD = new Date(nowD.getTime() - returnDestroyDays * 24L * 60L * 60L * 1000L);
                    destroyTime = DateFormatUtils.format(maxD, "yyyy-MM-dd HH:mm:ss");
                    // The user's destroy time must be in yyyy-MM-dd HH:mm:ss form;
                    // DateUtils.parseDate throws otherwise, and the exception leaves the method
                    // through its throws clause.
                    Date dptime = DateUtils.parseDate(strdestroyTime, new String[] { "yyyy-MM-dd HH:mm:ss" });// 用户销户时间
                    // Not yet past the waiting period, meaning the destroy time is on or after the
                    // cutoff. The in-use row only gets its state and destroy time synced to the
                    // user record, and nothing moves to the idle table.
                    if (!maxD.after(dptime)) {
                        IData updData = new DataMap();
                        updData.put("SERIAL_NUMBER", serial_number);
                        updData.put("UPDATE_STAFF_ID", "ZZC4BACK");
                        updData.put("DESTROY_TIME", strdestroyTime);
                        updData.put("OLD_RES_STATE", "5");
                        updData.put("RES_STATE", "5");
                        updData.put("REMARK", "同步用户正式销户时间");
                        MphoneCodeUseDao.updateMphonecodeStateForDestroy(updData);
                        return addReturnNumLog("此号码无需回收！同步销户时间！", "-1");
                    }

                    // 是否为吉祥号回收
                    if ("Y".equals(data.getString("RSRV_TAG1"))) {
                        if (matchLuckyNum(serial_number)) {
                            mode_Area = true;// 清除地市
                        }
                    }
                    else {// 非吉祥号
                        // 是否需要清理1032默认规则
                        if ("0".equals(data.getString("CLEAR_RULE"))) {
                            mode_Fee = true;
                        }
                        // 是否需要清理品牌
                        if ("0".equals(data.getString("CLEAR_BRAND"))) {
                            mode_Bnd = true;
                        }
                        // 是否需要清理地市
                        if (StringUtil.isNull(citycode) || "1".equals(data.getString("REC_PLACE"))) {
                            mode_Area = true;
                        }
                        else if (StringUtil.isNotNull(citycode)) {
                            if (AreaDAO.isRemote(citycode, eparchy_code)) {// 不在本地并且使用地市不为空
                                mode_Area = true;
                            }
                        }
                    }

                    // 是否按自动入池规则回收
                    if ("Y".equals(data.getString("RSRV_STR1"))) {
                        IData param = new DataMap();
                        param.put("SERIAL_NUMBER", serial_number);
                        param.put("EPARCHY_CODE", eparchy_code);
                        IData rst = ResAutoPutRuleDao.checkAutoPutRule(param);
                        if (rst != null && "0".equals(rst.getString("IS_AUTO"))) {
                            // 根据号码查号码规则
                            IData mclass = ResAutoPutRuleDao.getMphoneCodeClass(param);
                            poolCode = "G001";// 特殊回收,入G001池
                            if (mclass != null) {
                                rsrv_str5 = mclass.getString("RULE_DESC");
                            }
                        }
                    }

                }// 后台自动回收结束

                // 根据需要清除地市/1032规则和品牌
                if (mode_Fee) {
                    feeCodeRuleS = "-1";
                    feeCodeRuleE = "-1";
                    feeCodeFee = "0";
                    IData feeCodeRuleData = ResParaDao.getFeeCodeRule(eparchy_code, serial_number);
                    if (feeCodeRuleData != null) {
                        feeCodeRuleE = feeCodeRuleData.getString("FEE_CODE_RULE_CODE");
                        feeCodeFee = feeCodeRuleData.getString("FEE_CODE_FEE");
                    }
                }
                // Clearing the brand blanks RSRV_STR4 in the idle row.
                if (mode_Bnd) {
                    rsrv_str4 = "";
                }
                // Without a JXHM_REBACKSTOCK tag row (USE_TAG "0") for the eparchy, the number
                // goes to eparchy-level stock "E". With the tag, eparchy level is used only when
                // the end fee rule code is listed under parameter 2014JXHMREBACK; otherwise the
                // number goes to city-level stock for the caller's CITY_CODE.
                if (mode_Area) {
                    // 备份号码回收新池JXHM_REBACKSTOCK
                    IData inData = new DataMap();
                    inData.put("EPARCHY_CODE", eparchy_code);
                    inData.put("TAG_CODE", "JXHM_REBACKSTOCK");
                    inData.put("SUBSYS_CODE", "CSM");
                    inData.put("USE_TAG", "0");

                    IData tpdata = TagDao.queryTagByCode(inData);// 判断是否存在"JXHM_REBACKSTOCK"标签
                    if (tpdata != null && tpdata.size() > 0) {// 存在标签

                        // 判断是否是备份号码回收新池规则编码
                        IDataset pdata = CommparaInfoQry.getCommParaInfosBySelNewpkTdscommpara("CSM", "2001", "2014JXHMREBACK",
                                feeCodeRuleE, eparchy_code);
                        if (pdata != null && pdata.size() > 0) {
                            // 备份号码回收新池
                            citycode = eparchy_code;
                            stockID = "Z" + eparchy_code;
                            stockLevel = "E";
                        }
                        else {
                            // 地市本地备份
                            citycode = input.getString("CITY_CODE");
                            stockID = "Z" + citycode;
                            stockLevel = "C";
                        }
                    }
                    else {// 不存在标签
                        citycode = eparchy_code;
                        stockID = "Z" + eparchy_code;
                        stockLevel = "E";
                    }
                }

                // The idle row is built from the values as adjusted above; any value that no clear
                // flag touched keeps what the caller sent.
                IData inData = new DataMap();
                inData.put("FEE_CODE_RULE_S", feeCodeRuleS);
                inData.put("FEE_CODE_RULE_E", feeCodeRuleE);
                inData.put("FEE_CODE_FEE", feeCodeFee);
                inData.put("CITY_CODE", citycode);
                inData.put("STOCK_ID", stockID);
                inData.put("STOCK_LEVEL", stockLevel);
                inData.put("POOL_CODE", poolCode);
                inData.put("RSRV_STR4", rsrv_str4);
                inData.put("RSRV_STR5", rsrv_str5);
                inData.put("RETURN_STAFF_ID", rstaffID);
                inData.put("REMARK", reMark);
                inData.put("SERIAL_NUMBER", serial_number);
                inData.put("EPARCHY_CODE", eparchy_code);
                // 插入空闲表
                int num = MphoneCodeIdleDao.returnDestroyMphonecode(inData);
                if (num < 1) {
                    return addReturnNumLog("插入号码到空闲表失败！", "-7");
                }
                // 删除占用信息
                num = MphoneCodeUseDao.delMphoneUseForCancel(serial_number);
                if (num < 1) {
                    return addReturnNumLog("删除占用号码信息失败！", "-8");
                }

                // 结束用户NP信息
                IData edata = new DataMap();
                edata.put("SERIAL_NUMBER", serial_number);
                // The result of the NP end call is not checked; reaching this line always yields
                // success "0".
                CSAppCall.call("CS.UserNetNpMgrSVC.endUserNetNpInfo", edata);
                return addReturnNumLog("成功回收！", "0");
            }
            else {
                String mark = "此号码无需回收！";
                // REMOVE_TAG "3" is not recycled, but the in-use row's state is synced; unlike the
                // destroy-time sync above, no DESTROY_TIME is sent.
                if ("3".equals(REMOVETAG)) {// 同步用户欠费预销户时间
                    IData updData = new DataMap();
                    updData.put("SERIAL_NUMBER", serial_number);
                    updData.put("UPDATE_STAFF_ID", "ZZC4BACK");
                    updData.put("OLD_RES_STATE", "5");
                    updData.put("RES_STATE", "5");
                    updData.put("REMARK", "同步用户欠费预销户时间");
                    MphoneCodeUseDao.updateMphonecodeStateForDestroy(updData);
                    mark = "此号码无需回收！同步欠费预销户时间！";
                }
                // The red-list message takes precedence, even when the tag "3" sync above has
                // already run.
                if ("Y".equals(ISRED)) {
                    mark = "此号码无需回收！红名单用户！";
                }
                return addReturnNumLog(mark, "-1");
            }

        }
        return addReturnNumLog("获取用户销户信息失败！", "-3");
    }

    /**
     * Only builds the result map. X_RESULTCODE "0" is success, "-1" means not recycled, "-3" means
     * no user record, and "-7" and "-8" mean a failed idle insert or in-use delete.
     */
    public IData addReturnNumLog(String remark, String resultS) throws Exception {
        IData data = new DataMap();
        data.put("X_RESULTCODE", resultS);
        data.put("X_RESULTINFO", remark);
        return data;
    }

    // 编写回收规则取值逻辑
    public IData getReturnDays(String eparchyCode, String removeTag, String isvip, String maxRFDays, String brandCode)
            throws Exception {
        IData data = new DataMap();
        IDataset recycleDatas = new DatasetList();
        // Rules come from RecycleRuleDao for the eparchy with "0" as the second argument; a null
        // or empty result makes the method return null.
        IDataset recDatas = RecycleRuleDao.queryRuleByEparchy(eparchyCode, "0");// 查询地市回收规则List
        if (recDatas != null && recDatas.size() > 0) {
            // Rules are tried in a fixed priority, and the first row of the first non-empty match
            // wins. The order is type 4 with the removal tag as DES_TYPE, type 3 for VIP users,
            // type 2 when maxRFDays is "365", type 1 matching the brand in column BRANDE_CODE,
            // then type 0.
            recycleDatas = DataHelper.filter(recDatas, "REC_TYPE=4,DES_TYPE=" + removeTag);
            if (recycleDatas != null && recycleDatas.size() > 0) {// 规则类型4:按销号原因回收
                return recycleDatas.first();
            }

            if ("Y".equals(isvip)) {
                recycleDatas = DataHelper.filter(recDatas, "REC_TYPE=3");
                if (recycleDatas != null && recycleDatas.size() > 0) {// 规则类型3:VIP回收
                    return recycleDatas.first();
                }
            }

            if ("365".equals(maxRFDays)) {
                recycleDatas = DataHelper.filter(recDatas, "REC_TYPE=2");
                if (recycleDatas != null && recycleDatas.size() > 0) {// 规则类型2
                    return recycleDatas.first();
                }
            }

            if (StringUtil.isNotNull(brandCode)) {
                recycleDatas = DataHelper.filter(recDatas, "REC_TYPE=1,BRANDE_CODE=" + brandCode);
                if (recycleDatas != null && recycleDatas.size() > 0) {// 规则类型1:不同品牌
                    return recycleDatas.first();
                }
            }

            recycleDatas = DataHelper.filter(recDatas, "REC_TYPE=0");
            if (recycleDatas != null && recycleDatas.size() > 0) {// 规则类型0:所有，只要注销，回收规则都可适用
                return recycleDatas.first();
            }
            else {
                // With no type 0 rule either, the eparchy's first rule of any type is used, so a
                // non-empty rule list always yields a row.
                return recDatas.first();
            }
        }
        return null;
    }

    // 销号号码回收
    public IData phoneDestroyBack(IData params) throws Exception {

        String staff_id = this.getVisit().getStaffId();
        String depart_id = this.getVisit().getDepartId();
        String MyCheckbox = params.getString("MyCheckbox");
        // MyCheckbox is read as a bracketed list such as "[123,A, 456,B]". The brackets are
        // dropped and the text is split on comma-space into "123,A" and "456,B"; the part before
        // the first comma of each item is taken as the serial number.
        String[] SNO_arry = MyCheckbox.replace("[", "").replace("]", "").split(", ");

        int count = 0;

        for (int i = 0; i < SNO_arry.length; i++) {
            IData sparams = new DataMap();
            String[] Tmp_sno = SNO_arry[i].split(",");

            sparams.put("SERIAL_NUMBER", Tmp_sno[0]);
            // 获取地市编码
            String eparchy_code = MofficeDao.getPhoneMofficeListBySn(Tmp_sno[0], Tmp_sno[0]).getData(0).getString("EPARCHY_CODE");
            sparams.put("EPARCHY_CODE", eparchy_code);

            // 获取号码占用信息
            IData useInfos = MphoneCodeUseDao.qryMphoneUseByNo(Tmp_sno[0]);
            // Numbers with no in-use record are skipped and not counted.
            if (null != useInfos && useInfos.size() > 0) {
                sparams.put("DESTROY_TIME", useInfos.getString("DESTROY_TIME"));
                // Only an empty string from the lookup, not null, is replaced by the eparchy on
                // the in-use record.
                if (("").equals(eparchy_code)) {
                    sparams.put("EPARCHY_CODE", useInfos.getString("EPARCHY_CODE"));
                }
                sparams.put("RSRV_STR1", useInfos.getString("RSRV_STR1"));
                sparams.put("RSRV_STR4", useInfos.getString("RSRV_STR4"));
                sparams.put("CITY_CODE", useInfos.getString("CITY_CODE"));
                sparams.put("FEE_CODE_RULE_S", useInfos.getString("FEE_CODE_RULE_S"));
                sparams.put("FEE_CODE_RULE_E", useInfos.getString("FEE_CODE_RULE_E"));
                sparams.put("FEE_CODE_FEE", useInfos.getString("FEE_CODE_FEE"));
                sparams.put("REMARK", "销号号码回收");
                // GET_MODE "0" puts returnDestroyNum in manual mode, so the CLEAR_* flags copied
                // here, each defaulting to "0", decide what is reset.
                sparams.put("GET_MODE", "0");
                sparams.put("CLEAR_AREA", params.getString("CLEAR_AREA", "0"));
                sparams.put("CLEAR_FEE", params.getString("CLEAR_FEE", "0"));
                // SPECPOOL starts as the CLEAR_SPECIAL flag itself; when that flag is "1", it is
                // replaced by the POOL_CODE that fee rule matching returns, or "0" if none.
                sparams.put("SPECPOOL", params.getString("CLEAR_SPECIAL", "0"));
                if ("1".equals(params.getString("CLEAR_SPECIAL", "0"))) {
                    IData specialPool = getFeeCodeRuleList(Tmp_sno[0], eparchy_code);
                    sparams.put("SPECPOOL", specialPool.getString("POOL_CODE", "0"));
                }
                sparams.put("CLEAR_BRAND", params.getString("CLEAR_BRAND", "0"));

                sparams.put("UPDATE_DEPART_ID", depart_id);
                sparams.put("UPDATE_STAFF_ID", staff_id);

                IData result = this.returnDestroyNum(sparams);
                // Only results with code "0" are counted; every other outcome is passed over and
                // the loop continues.
                if ("0".equals(result.getString("X_RESULTCODE"))) {
                    count++;
                }
            }
            else {
                continue;
            }

        }
        // The count is written back into the caller's map as a string, and that same map is
        // returned.
        params.put("SUCCESS_COUNT", String.valueOf(count));
        return params;
    }

    // 获取号码的1032规则
    private IData getFeeCodeRuleList(String serial_number, String eparchy_code) throws Exception {
        IData sparams = new DataMap();
        sparams.put("EPARCHY_CODE", eparchy_code);
        // Loads the eparchy's 1032 fee rule list, which the matcher then tests the number against.
        IDataset feeCodeRuleList = ResParaDao.getFeeRule1032(sparams);
        IData feeRuleMap = matchMphoneFeeRule(feeCodeRuleList, serial_number, eparchy_code);

        return feeRuleMap;
    }

    private IData matchMphoneFeeRule(IDataset p_feeCodeRuleList, String p_mphoneCode, String p_eparchyCode) throws Exception {
        IData rule_data = new DataMap();
        rule_data.put("EPARCHY_CODE", p_eparchyCode);
        rule_data.put("MPHONE_CODE", p_mphoneCode);
        IDataset dataset = ResParaDao.getFeeRule1032ByPara(rule_data);

        // Default fee info for this number and eparchy; getData(0) expects the query to return at
        // least one row.
        IData feeData = dataset.getData(0); // 默认的1032收费信息

        boolean matchFlag = false;
        String classId = "";
        String feeCodeRule = "";
        int matchMode = -1;

        // A null result is treated as no match, and the number gets CLASS_ID "0", RES_STATE "1"
        // and POOL_CODE "0"; a match gets "1", "7" and "1".
        IData data = FeeCodeRuleMatcher.matches(p_mphoneCode, p_feeCodeRuleList);
        if (data == null) { // 未找到匹配的
            data = new DataMap();
            data.put("CLASS_ID", "0"); // 普通
            data.put("RES_STATE", "1");
            data.put("POOL_CODE", "0");
        }
        else {
            data.put("CLASS_ID", "1"); // 靓号
            data.put("RES_STATE", "7");
            data.put("POOL_CODE", "1");
        }

        // The default fee row is merged in after the class, state and pool values have been set.
        data.putAll(feeData); // 把收费信息并入

        return data;
    }

    // 尾号连续相同或逐位递增的号码视为吉祥号
    public boolean matchLuckyNum(String mphoneCode) {
        // Needs at least nine characters, with digits in the last nine; shorter input makes
        // substring throw, and a non-digit makes Integer.parseInt throw NumberFormatException.
        int length = mphoneCode.length();
        // num9 is the ninth digit from the end and num1 the last.
        int num9 = Integer.parseInt(mphoneCode.substring(length - 9, length - 8));
        int num8 = Integer.parseInt(mphoneCode.substring(length - 8, length - 7));
        int num7 = Integer.parseInt(mphoneCode.substring(length - 7, length - 6));
        int num6 = Integer.parseInt(mphoneCode.substring(length - 6, length - 5));
        int num5 = Integer.parseInt(mphoneCode.substring(length - 5, length - 4));
        int num4 = Integer.parseInt(mphoneCode.substring(length - 4, length - 3));
        int num3 = Integer.parseInt(mphoneCode.substring(length - 3, length - 2));
        int num2 = Integer.parseInt(mphoneCode.substring(length - 2, length - 1));
        int num1 = Integer.parseInt(mphoneCode.substring(length - 1, length));

        // Each longer run contains the four-digit case, so the test amounts to this: the last four
        // digits are equal, as in ...8888, or each is one more than the one before, as in ...5678.
        // For example, ...6789 passes but ...9876 does not.
        if ((num1 == num2 && num2 == num3 && num3 == num4 && num4 == num5 && num5 == num6 && num6 == num7 && num7 == num8 && num8 == num9)
                || (num1 == num2 && num2 == num3 && num3 == num4 && num4 == num5 && num5 == num6 && num6 == num7 && num7 == num8)
                || (num1 == num2 && num2 == num3 && num3 == num4 && num4 == num5 && num5 == num6 && num6 == num7)
                || (num1 == num2 && num2 == num3 && num3 == num4 && num4 == num5 && num5 == num6)
                || (num1 == num2 && num2 == num3 && num3 == num4 && num4 == num5)
                || (num1 == num2 && num2 == num3 && num3 == num4)
                || (((num1 - num2) == 1) && ((num2 - num3) == 1) && ((num3 - num4) == 1) && ((num4 - num5) == 1) && ((num5 - num6) == 1) && ((num6 - num7) == 1)
                        && ((num7 - num8) == 1) && ((num8 - num9) == 1))
                || (((num1 - num2) == 1) && ((num2 - num3) == 1) && ((num3 - num4) == 1) && ((num4 - num5) == 1) && ((num5 - num6) == 1) && ((num6 - num7) == 1) && ((num7 - num8) == 1))
                || (((num1 - num2) == 1) && ((num2 - num3) == 1) && ((num3 - num4) == 1) && ((num4 - num5) == 1) && ((num5 - num6) == 1) && ((num6 - num7) == 1))
                || (((num1 - num2) == 1) && ((num2 - num3) == 1) && ((num3 - num4) == 1) && ((num4 - num5) == 1) && ((num5 - num6) == 1))
                || (((num1 - num2) == 1) && ((num2 - num3) == 1) && ((num3 - num4) == 1) && ((num4 - num5) == 1))
                || (((num1 - num2) == 1) && ((num2 - num3) == 1) && ((num3 - num4) == 1))) {
            return true;
        }
        return false;
    }
}
