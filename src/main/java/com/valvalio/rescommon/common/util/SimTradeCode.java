/*
 * String constants naming SIM-card, empty-card and gift-item trade operations, where each value
 * spells out exactly its own field name, so a code reads the same in text as in source. Blank
 * lines group them into card creation and issue, agent sale, recovery and payment, empty-card
 * agent trades, receipt printing, and warehouse or gift returns and rejects.
 */
package com.valvalio.rescommon.common.util;

/**
 * Holds no state or methods; callers must match these codes by string content, so editing a value
 * changes what every comparison against it matches, while renaming a field alone leaves its value
 * unchanged.
 */
public class SimTradeCode {
    public final static String AddNewSimcard = "AddNewSimcard";// 申请新SIM卡
    public final static String AddOrignlCardOrder = "AddOrignlCardOrder";// 申请专业卡头码
    public final static String AddOrignlCard = "AddOrignlCard";// 生成专业卡
    public final static String AddNewPersonCard = "AddNewPersonCard";// 生成个性号码卡
    public final static String ModifyFormalSimCard = "ModifyFormalSimCard";// 转正式卡
    public final static String PrecodeSimcard = "PrecodeSimcard";// 补卡
    public final static String AssingSimcardInfo = "AssingSimcardInfo";// 发卡
    public final static String BackSimcardInfo = "BackSimcardInfo";// 退卡

    public final static String SimcardAgentSale = "SimcardAgentSale";// 普通卡代理商发售
    public final static String SimcardAgentNPayReturn = "SimcardAgentNPayReturn";// 普通卡代理商其他发售方式发售已开户的手机号码卡回收
    public final static String SimcardAgentYPayReturn = "SimcardAgentYPayReturn";// 普通卡代理商发售已缴费手机号码卡回收
    public final static String AgentPayByNum = "AgentPayByNum";// 按手机号码选择代理商缴费
    public final static String AgentPayBySim = "AgentPayBySim";// 按SIM卡选择代理商缴费
    public final static String AgentPayByEmpty = "AgentPayByEmpty";// 按公免卡选择代理商缴费

    public final static String EmptyCardAgentSale = "EmptyCardAgentSale";// 公免卡代理商发售
    public final static String EmptyCardAgentNPayReturn = "EmptyCardAgentNPayReturn";// 公免卡代理商其他发售方式发售已开户的赠送品卡回收
    public final static String EmptyCardAgentYPayReturn = "EmptyCardAgentYPayReturn";// 公免卡代理商发售已缴费专送品卡回收

    public final static String SaleTicketPrint = "SaleTicketPrint";// 缴费小票打印

    public final static String SimcardReturn = "SimcardReturn";// 仓库返厂
    public final static String SimcardReject = "SimcardReject";// 仓库退货

    public final static String ValueCardReturnBack = "ValueCardReturnBack";// 赠送品回收
    public final static String ValueCardReject = "ValueCardReject";// 赠送品退货

    public final static String EmptyCardReturn = "EmptyCardReturn";// 公免卡返厂
    public final static String EmptyCardReject = "EmptyCardReject";// 公免卡退货

}
