/*
 * Sells prepaid value cards to an agent and takes them back on return. resNoInsTemp stages the
 * chosen card numbers, from a start/end range or an uploaded file, in a temporary batch table and
 * puts the batch id into the request map as LOG_ID. resNoCheck and GetResNos check the range shape
 * and the quantity limit against idle cards, and put VC_SIZE on the map. queryTotalFee turns
 * VC_SIZE into totals. saveValeCardSale writes trade logs, moves cards from the idle table to the
 * used table and clears the batch. getValueCardList and ValuecardSaleReturn reverse a sale the
 * same way with negated amounts. One mutable IData map is passed between calls, and each step
 * reads keys an earlier step put there.
 */
package com.valvalio.resservice.bean.agent;

import com.valvalio.bizcommon.util.IDataUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import org.apache.commons.lang3.StringUtils;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.StockOrgUtil;
import com.valvalio.resservice.bean.paycard.ValueCardManagerIntfUtil;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.config.ResSaleRuleDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeFeeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends ResBizBean, whose getVisit supplies the operator's staff, department and eparchy used
 * for file import, trade logs and the return's assignment lookup.
 */
public class ValueCardAgentSaleBean extends ResBizBean {

    public IDataset queryResParaByAttrCode1() throws Exception {
        // Returns parameter rows for attribute "1020" and "3"; resNoCheck reads PARA_CODE2 of the
        // first row as the per-sale card limit.
        return ResParaDao.queryResParaByAttrCode1("1020", "3");
    }

    /**
     * 查询折扣卡代理商销售明细
     * 
     * @param paramIData
     * @return IDataset
     * @throws Exception
     */
    public IDataset queryValueCardAgentSaleDetail(IData paramIData, Pagination pagination) throws Exception {
        // The idle-card table is searched first; only a null or empty result falls back to the
        // used-card table, so one call serves cards both before and after the sale is saved.
        IDataset dataSet = ValueCardIdleDao.queryByTradeId(paramIData, pagination);
        if (dataSet != null && dataSet.size() > 0) {
            return dataSet;
        } else {
            return ValueCardUseDao.queryByTradeId(paramIData, pagination);
        }

    }

    /**
     * 查询代码销售金额等信息 return: 返回销售金额，代理商佣金，税费等信息
     */
    @SuppressWarnings("unchecked")
    public IData queryTotalFee(IData iparams) throws Exception {
        IData fee = new DataMap();

        String strTotalSaleMoney = "";
        String strTotalTaxesFee = "";
        double dSaleFee = 0;
        double dTaxesFee = 0;
        String strSaleMoney = "";
        // A missing TAXES_FEE counts as 0, so the tax total becomes zero instead of failing to
        // parse.
        String tmpString = iparams.getString("TAXES_FEE");
        if (StringUtil.isNull(tmpString)) {
            tmpString = "0";
        }
        dTaxesFee = Double.parseDouble(tmpString);
        // VC_SIZE is the idle-card count that resNoCheck puts on the map; every total is a unit
        // amount times this count.
        int iSaleNun = iparams.getInt("VC_SIZE");
        String iChargeFlag = iparams.getString("CHARGE_TYPE");
        if ("1".equals(iChargeFlag)) {
            // Needs RES_KIND_CODE of at least two characters. For a "31" kind with OPER_TYPE_CODE
            // "0", the unit fee is RES_COST minus both SALE_MONEY parts, e.g. 50 - (10 + 5) = 35.
            if ("31".equals(iparams.getString("RES_KIND_CODE").substring(0, 2)) && "0".equals(iparams.getString("OPER_TYPE_CODE"))) {// 熟卡代理商代销减免
                dSaleFee = Double.parseDouble(iparams.getString("RES_COST"))
                        - (Double.parseDouble(iparams.getString("SALE_MONEY_1")) + Double.parseDouble(iparams.getString("SALE_MONEY_2")));
            } else {
                // For other kinds under charge type "1", the caller-entered SALE_MONEY is the unit
                // price.
                strSaleMoney = iparams.getString("SALE_MONEY");
                dSaleFee = Double.parseDouble(strSaleMoney);
            }
        } else if ("0".equals(iChargeFlag)) {

            // Charge type "0" takes the unit price from the sale rule matched by these parameters,
            // and a missing rule reports RES_COMMON_9034.
            IData feeFule = ResSaleRuleDao.querySaleRuleByValueCode(iparams);
            if (feeFule == null) {
                CSAppException.apperr(ResException.RES_COMMON_9034);
            }
            String sSaleMoney = feeFule.getString("SALE_MONEY");
            dSaleFee = Double.parseDouble(sSaleMoney);
        } else {
            // Any other CHARGE_TYPE, null included, is reported with the offending value.
            CSAppException.apperr(ResException.RES_COMMON_9032, iChargeFlag);
        }
        // BigDecimal keeps the product exact and toPlainString avoids exponent notation, e.g. a
        // unit fee of 35.0 for 3 cards gives "105.0".
        strTotalSaleMoney = BigDecimal.valueOf(dSaleFee).multiply(BigDecimal.valueOf(iSaleNun)).toPlainString();
        strTotalTaxesFee = BigDecimal.valueOf(dTaxesFee).multiply(BigDecimal.valueOf(iSaleNun)).toPlainString();

        fee.put("RECE_TOTAL_FEE", strTotalSaleMoney);
        // Agent commission is always zero here, and insertResTradeFee logs it without the sign
        // factor.
        fee.put("AGENT_FEE", "0");
        fee.put("TOTAL_TAXES_FEE", strTotalTaxesFee);
        fee.put("SALE_NUM", iSaleNun);
        fee.put("RECE_FEE", String.valueOf(dSaleFee));
        fee.put("TAXES_FEE", String.valueOf(dTaxesFee));
        fee.put("RES_KIND_CODE", iparams.getString("RES_KIND_CODE"));
        // RECORD_ID and TRADE_ID both echo the batch LOG_ID; saveValeCardSale later deletes idle
        // rows and batch rows by RECORD_ID.
        fee.put("RECORD_ID", iparams.getString("LOG_ID"));
        fee.put("TRADE_ID", iparams.getString("LOG_ID"));

        return fee;

    }

    /**
     * 查询信息 销售折扣卡
     */
    public IData cardToPreSaleForNum(IData param) throws Exception {
        // Pricing runs before the idle rows are updated; if no idle row is updated,
        // RES_PAYCARD_2002 is reported.
        IData fee = queryTotalFee(param);
        int iUpdateValuecardIdleCount = ValueCardIdleDao.updVcIdleBatch(param);
        if (iUpdateValuecardIdleCount == 0) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2002);
        }
        return fee;
    }

    /**
     * 导入号码段或者是文件至资源临时表
     * 
     * @param param
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public void resNoInsTemp(IData param) throws Exception {
        // If SALE_MODE is neither "0" nor "1", tradeId stays empty and LOG_ID is stored as an
        // empty string.
        String tradeId = "";
        String saleMode = param.getString("SALE_MODE");// 选择产品方式
        if ("0".equals(saleMode)) { // 指定号码段
            // Range mode: the DAO fills the batch table from the start and end numbers and returns
            // the batch id.
            tradeId = ResBatchTmpDao.insTempTableByNos(param.getString("X_RES_NO_S"), param.getString("X_RES_NO_E"));
        } else if ("1".equals(saleMode)) {// 导入文件
            String fileId = param.getString("FILE_PATH");
            // The import manager's file action needs the current visit before beginImport runs.
            ImpExpUtil.getImpExpManager().getFileAction().setVisit(this.getVisit());
            // Parses the upload with the sheet layout from the ValueCard.xml config, using a comma
            // separator.
            IData fileData = ImpExpUtil.beginImport(null, fileId, ExcelConfig.getSheets("upload/agent/ValueCard.xml"), 0, 0, ",");

            if (fileData == null) {
                CSAppException.apperr(ResException.RES_COMMON_9028);
            }
            // "right" holds the parsed rows per sheet, and only a single-sheet result is accepted.
            IDataset[] fileList = (IDataset[]) fileData.get("right");
            if (fileList.length != 1) {
                CSAppException.apperr(ResException.RES_COMMON_9031); // 文件格式超出支持范围。
            }
            IDataset valuecardList = fileList[0];
            if (null == valuecardList || valuecardList.size() <= 0) {
                CSAppException.apperr(ResException.RES_COMMON_9028);
            }
            // Card numbers come from the VALUE_CARD_NO column. SALE_NUM records the file row count
            // so resNoCheck can compare it with the idle cards found.
            tradeId = ResBatchTmpDao.insTempTableBySet(valuecardList, "VALUE_CARD_NO");
            param.put("SALE_NUM", valuecardList.size());
        }
        // LOG_ID links the batch rows to the later checks, pricing, logs and cleanup.
        param.put("LOG_ID", tradeId);
    }

    /**
     * 校验临时表资源提供是否满足业务规则
     * 
     * @param param
     * @throws Exception
     */
    public void resNoCheck(IData param) throws Exception {
        String saleMode = param.getString("SALE_MODE");// 选择产品方式
        // 500 applies only when no parameter row is configured.
        int CardNumLim = 500;// 默认限制条件
        /** 查询提货数量上限 PARA_CODE2 **/
        IDataset dsPara = queryResParaByAttrCode1();
        if (dsPara != null && dsPara.size() > 0) {
            CardNumLim = ((IData) dsPara.get(0)).getInt("PARA_CODE2");
        }
        /** 判断提货号码段校验提货号码段是否合法 根据限制条件 **/
        if ("0".equals(saleMode)) {// 指定号码段
            String startResNo = param.getString("X_RES_NO_S");
            String endResNo = param.getString("X_RES_NO_E");
            // Only validates the range; the return value is ignored and a failure is reported
            // inside GetResNos.
            GetResNos(CardNumLim, startResNo, endResNo);
        } else if ("1".equals(saleMode) && param.getInt("SALE_NUM") > CardNumLim) {// 导入文件
            CSAppException.apperr(ResException.RES_COMMON_9035, CardNumLim);
        }
        param.put("CARDNUM_LIM", CardNumLim);
        // Finds the idle cards that match this request's staged batch.
        IDataset paramInfo = ValueCardIdleDao.queryVcIdleByTempLogId(param); // 查询临时表对应的空闲卡
        if (paramInfo == null || paramInfo.size() == 0) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2001);
        }
        int vcSize = paramInfo.size();// 校验提货数量是否超出限制
        // Rechecks the count of cards actually found. GetResNos compares the span, not the
        // inclusive count, so with a limit of 500 the range 1..501 passes there (span 500); if all
        // 501 cards are idle, it is stopped here.
        if (vcSize > CardNumLim) {
            CSAppException.apperr(ResException.RES_COMMON_9035, CardNumLim);
        }
        // In file mode every imported number must match an idle card, e.g. 10 rows but only 9 idle
        // cards reports RES_PAYCARD_2015.
        if ("1".equals(param.getString("SALE_MODE")) && vcSize != param.getInt("SALE_NUM")) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2015, CardNumLim);
        }
        // queryTotalFee multiplies the unit prices by VC_SIZE.
        param.put("VC_SIZE", vcSize);
    }

    /**
     * 校验提货资源号码是否满足业务规则
     * 
     * @param CardNumLim
     *            限制条件
     * @param startResNo
     * @param endResNo
     * @return
     * @throws Exception
     */

    public int GetResNos(int CardNumLim, String startResNo, String endResNo) throws Exception {
        // 序列号整理
        if (startResNo == null) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2003);
        }

        if (endResNo == null) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2004);

        }

        // Equal lengths are required, which also forces the numeric tails to have equal lengths
        // once the prefixes match below.
        if (startResNo.length() != endResNo.length()) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2005, startResNo, endResNo);
        }

        // 区域性判断(前长度减去5位一致)
        int resLength = startResNo.length();
        // Only the last five characters may differ, e.g. "ABC1200001" and "ABC1299999" share the
        // leading "ABC12".
        if (resLength > 5) {
            if (startResNo.substring(0, resLength - 5).compareTo(endResNo.substring(0, resLength - 5)) != 0) {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_2006, (resLength - 5));
            }
        }

        // 资源主号码切割
        Pattern pattern = Pattern.compile("[0-9]*$");
        // find() always succeeds with this pattern and matches the trailing run of digits, which
        // may be empty, e.g. "VC0012345" yields "0012345".
        Matcher matcher = pattern.matcher(startResNo);

        String tempStart = "";
        if (matcher.find()) {
            tempStart = matcher.group();
        }

        int length = tempStart.length();
        // A number with no trailing digits cannot be counted, so it is reported.
        if (length == 0) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2007);
        }

        // The non-numeric head, e.g. "VC" for "VC0012345"; the end number must have the same head.
        String prefix = startResNo.substring(0, startResNo.length() - length);
        matcher = pattern.matcher(endResNo);
        String tempEnd = "";
        if (matcher.find()) {
            tempEnd = matcher.group();
        }
        if (!prefix.equals(endResNo.substring(0, endResNo.length() - tempEnd.length()))) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2008, startResNo, endResNo);
        }

        // 限制范围
        if (tempStart.length() <= 15) {
            long startNo = Long.parseLong(tempStart);
            long endNo = Long.parseLong(tempEnd);
            if (endNo - startNo > CardNumLim) {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_2009, startResNo, endResNo, CardNumLim);
            }
        } else {
            BigDecimal startNo = new BigDecimal(tempStart);
            BigDecimal endNo = new BigDecimal(tempEnd);
            if (endNo.subtract(startNo).doubleValue() > CardNumLim) {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_2009, startResNo, endResNo, CardNumLim);
            }
        }

        // Always 0; callers rely only on the reported errors.
        return 0;

    }

    /**
     * 保存销售信息 (此方法需保证同步，防止多线程访问)
     */
    public synchronized void saveValeCardSale(IData param) throws Exception {
        // 查询资源表,判断logId 是否有效
        IDataset paramInfo = ValueCardIdleDao.queryVcIdleByTempLogId(param);
        // synchronized locks this bean instance, so only saves on the same object run one at a
        // time. The batch must still have idle cards when the save runs.
        if (paramInfo == null || paramInfo.size() == 0) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2001);
        }
        // 向表RESX_TRADE,RESX_TRADE_SEG,RESX_TRADE_VC,RESX_TRADE_FEE 写入日志
        addSaleResLog(param, "7010", 1); // 7010 代理商销售(代理商销售 增加)

        // 将RESX_VALUECARDIDLE 表中资源表送给RESX_VALUECARDUSE 表
        int num = ValueCardUseDao.insertAgentSale(param);
        // The count of cards copied into the used table must equal SALE_NUM; a partial copy
        // reports RES_PAYCARD_2010.
        if (param.getInt("SALE_NUM") != num) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2010);

        }
        // 删除RESX_VALUECARDIDLE 表中已记录的数据
        ValueCardIdleDao.delByTradeID(param.getString("RECORD_ID"));

        // The activation interface identifies the sale by its batch LOG_ID.
        IData data = new DataMap();
        data.put("TRADE_ID", param.getString("LOG_ID"));

        // Only kinds starting with "30" are activated; "31" kinds skip the interface.
        if (param.getString("RES_KIND_CODE").startsWith("30")) {
            ValueCardManagerIntfUtil.callValueCardManagerIntfActive(data);
        }

        // 删除RESX_TEMP_BATCH 中该临时LOG_ID 下的资源号码数据
        ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("RECORD_ID"));

    }

    /**
     * 
     * @param param
     * @param tradeTypeCode
     * @param type(销售为1，退货为-1)
     * @throws Exception
     */
    public void addSaleResLog(IData param, String tradeTypeCode, int type) throws Exception {
        // Both keys are written into the caller's map, because the insert methods read them from
        // there. The trade is logged first, then the cards, then the fee.
        param.put("TRADE_TYPE_CODE", tradeTypeCode);
        param.put("TRADE_ID", param.getString("LOG_ID"));
        // 向表RESX_TRADE
        insertResTrade(param, type);
        // 向表 RESX_TRADE_VC
        insertResTradeValuecard(param, type);
        // 向表 RESX_TRADE_FEE
        insertResTradeFee(param, type);
    }

    public void insertResTradeFee(IData param, int type) throws Exception {
        IData tradeFee = new DataMap();
        String xGetMode = param.getString("X_GETMODE");
        tradeFee.put("TRADE_ID", param.getString("TRADE_ID"));
        tradeFee.put("RES_TYPE_CODE", "3");
        tradeFee.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        // Only X_GETMODE "0" records range bounds.
        if ("0".equals(xGetMode)) {
            tradeFee.put("BEG_ID", param.getString("X_RES_NO_S"));
            tradeFee.put("END_ID", param.getString("X_RES_NO_E"));
        }
        tradeFee.put("SALE_NUM", param.getString("SALE_NUM"));
        tradeFee.put("PAY_TYPE_CODE", "0");
        tradeFee.put("STOCK_ID", param.getString("AGENT_ID"));
        // Amounts are scaled by 100 and signed by type, e.g. a RECE_TOTAL_FEE of 105.0 on a return
        // is stored as "-10500.0".
        tradeFee.put("SALE_MONEY", String.valueOf(param.getDouble("RECE_TOTAL_FEE") * 100 * type));
        tradeFee.put("SUM_MONEY", String.valueOf(param.getDouble("TOTAL_FEE") * 100 * type));
        tradeFee.put("OLD_MONEY", String.valueOf(param.getDouble("RECE_TOTAL_FEE") * 100 * type));
        tradeFee.put("OTHER_MONEY", String.valueOf(param.getDouble("TOTAL_TAXES_FEE") * 100 * type));
        tradeFee.put("AGENT_FEE", String.valueOf(param.getDouble("AGENT_FEE") * 100));
        tradeFee.put("DISCOUNT_FEE", "0");
        tradeFee.put("ADVANCE_PAY", "0");
        tradeFee.put("SALE_PRICE", "0");
        // For "31" kinds, cost and both sale parts are kept scaled by 100; getValueCardList reads
        // RSRV_STR3 and RSRV_STR4 back and divides by 100.
        if("31".equals(param.getString("RES_KIND_CODE").substring(0, 2))){
            tradeFee.put("REMARK", "熟卡代理商买断20140715");
            tradeFee.put("RSRV_STR2",String.valueOf(param.getDouble("RES_COST")*100));
            tradeFee.put("RSRV_STR3",String.valueOf(param.getDouble("SALE_MONEY_1")*100));
            tradeFee.put("RSRV_STR4",String.valueOf(param.getDouble("SALE_MONEY_2")*100));
        }
        ResTradeFeeDao.regResTradeFee(tradeFee);

    }

    public void insertResTrade(IData param, int type) throws Exception {
        String xGetMode = param.getString("X_GETMODE");
        IData trade = new DataMap();
        trade.put("TRADE_ID", param.getString("TRADE_ID"));
        trade.put("TRADE_TYPE_CODE", param.getString("TRADE_TYPE_CODE"));
        // OPER_FLAG is "1" only for X_GETMODE "2".
        trade.put("OPER_FLAG", "2".equals(xGetMode) ? "1" : "0");
        trade.put("RES_TYPE_CODE", "3");
        trade.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
        trade.put("TRADE_STATE", "1");
        // A sale moves stock from TRADE_DEPART_ID to the agent; a return swaps the two. The
        // eparchy is the same on both sides.
        if (type == 1) {
            trade.put("O_STOCK_ID", param.getString("TRADE_DEPART_ID")); // 存量组织是省局
            trade.put("N_STOCK_ID", param.getString("AGENT_ID"));
            trade.put("N_EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
            trade.put("O_EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
        } else {
            trade.put("O_STOCK_ID", param.getString("AGENT_ID")); // 存量组织是代理商
            trade.put("N_STOCK_ID", param.getString("TRADE_DEPART_ID"));
            trade.put("N_EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
            trade.put("O_EPARCHY_CODE", param.getString("TRADE_EPARCHY_CODE"));
        }

        // Bounds and counts are recorded only in range mode, and the same map then feeds the
        // segment log.
        if ("0".equals(xGetMode)) {
            trade.put("BEG_ID", param.getString("X_RES_NO_S"));
            trade.put("END_ID", param.getString("X_RES_NO_E"));
            trade.put("OPER_NUM", param.getString("SALE_NUM"));
            trade.put("RSRV_NUM1", param.getString("SALE_NUM"));
        }
        ResMainTradeDao.regResMainTrade(trade);

        if ("0".equals(xGetMode)) {
            ResTradeSegDao.regResSegTrade(trade);
        }
    }

    public void insertResTradeValuecard(IData data, int type) throws Exception {
        String tradeId = data.getString("TRADE_ID");
        // Staff, department and segment id are added to the caller's map, so they remain on it
        // afterwards.
        data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        data.put("TRADE_SEG_ID", tradeId);
        // Cards are logged from the table they sit in at that moment. A sale logs before
        // insertAgentSale moves the cards, and a return logs before they are moved back to the
        // idle table.
        if (type == -1) { // 销售退货
            ResTradeValueCardDao.regResValueCardTradeByLogIDUse(tradeId, data);
        } else {
            ResTradeValueCardDao.regResValueCardTradeByLogIDIdle(tradeId, data);
        }
    }

    /**
     * 查询输入的资源号码段对应的原销售信息
     */
    public IData getValueCardList(IData param) throws Exception {
        IData info = ValueCardUseDao.queryVcUseValueByResNo(param);
        // A null or empty result means no original sale matches the entered numbers.
        if (info == null || info.size() == 0) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2011);
        }
        String strLogIdCount = info.getString("RSRV_NUM1");
        if (!"1".equals(strLogIdCount)) {// 固定为1
            // Any other count, e.g. "2", is reported with its value.
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2012, strLogIdCount);
        }
        // The new batch id and agent are stored under RECORD_ID and AGENT_ID_SUBMIT, which
        // ValuecardSaleReturn copies back.
        info.put("RECORD_ID", param.getString("LOG_ID"));
        info.put("LOG_ID", param.getString("LOG_ID"));
        info.put("AGENT_ID_SUBMIT", param.getString("AGENT_ID"));
        
        if("31".equals(param.getString("RES_KIND_CODE").substring(0, 2))){
            String tradeId = info.getString("TRADE_ID");
            if (StringUtils.isNotBlank(tradeId)) {
                IDataset saleMoney1s = ResTradeValueCardDao.querySaleMoneyByTradeId(tradeId, param);
                if (IDataUtil.isNotEmpty(saleMoney1s)) {
                    // Dividing by 100 undoes the scaling in insertResTradeFee, e.g. a stored
                    // 1000.0 becomes 10.0.
                    info.put("SALE_MONEY_1", saleMoney1s.getData(0).getDouble("RSRV_STR3")/100);
                    info.put("SALE_MONEY_2", saleMoney1s.getData(0).getDouble("RSRV_STR4")/100);
                }
            } else {
                // A "31" return needs the original TRADE_ID to recover the sale parts.
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_4107);
            }
        }

        return info;
    }

    public void ValuecardSaleReturn(IData param) throws Exception {
        // Restores the agent and batch id saved by getValueCardList before the sale is looked up
        // again.
        param.put("AGENT_ID", param.getString("AGENT_ID_SUBMIT"));
        param.put("LOG_ID", param.getString("RECORD_ID"));
        IData info = ValueCardUseDao.queryVcUseValueByResNo(param);
        if (info == null) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2013);
        } else if (!info.getString("SALE_NUM").equals(param.getString("SALE_NUM"))) {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_2014);
        }

        // Resolves the assignment resource type for the operator's eparchy and type "3".
        String compareResType = ParaUtilBean.getAssignResTypeCode(this.getVisit().getStaffEparchyCode(), "3");

        /** 查询资源配置分发信息 **/
        IData dataN = StockOrgUtil.getAssginRuleInfo(compareResType, param.getString("TRADE_DEPART_ID"));

        // No assignment rule for the trade department reports RES_COMMON_9036.
        if (dataN == null) {
            CSAppException.apperr(ResException.RES_COMMON_9036);
        }

        // Stored on the map before the DAO calls that receive it.
        param.put("STOCK_LEVEL", dataN.getString("STOCK_LEVEL"));// 存量组织级别
        param.put("CITY_CODE", dataN.getString("AREA_CODE"));// 存量组织地市

        double iRecvFee = param.getDouble("RECE_TOTAL_FEE");
        double iTaxesFee = param.getDouble("TOTAL_TAXES_FEE");
        // E.g. 105.0 + 6.0 gives "111.0", which insertResTradeFee logs as "-11100.0".
        param.put("TOTAL_FEE", Double.toString(iRecvFee + iTaxesFee));
        param.put("AGENT_FEE", "0");
        // Logged with type -1 while the cards are still in the used table; after that they are
        // copied back to idle and removed from use.
        addSaleResLog(param, "7027", -1);
        ValueCardIdleDao.insertAgentSaleReturn(param);
        ValueCardUseDao.deleteAgentSaleReturn(param);

        IData data = new DataMap();
        data.put("TRADE_ID", param.getString("LOG_ID"));

        if (param.getString("RES_KIND_CODE").startsWith("30")) {
            // Only kinds starting with "30" are deactivated.
            ValueCardManagerIntfUtil.callValueCardManagerIntfDisActive(data);
        }
        // Clears the staged numbers of this return's batch.
        ResBatchTmpDao.deleteResTempBatchByLogId(param.getString("LOG_ID"));

    }

}
