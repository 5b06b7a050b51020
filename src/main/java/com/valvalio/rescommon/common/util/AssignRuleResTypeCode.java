package com.valvalio.rescommon.common.util;

/**
 * 资源-资源管理类型编码类
 */
public class AssignRuleResTypeCode {
    /**
     资源管理类型：号码 */
    public static final String NUMBER = "0";
    /**
     资源管理类型：裸SIM卡，即UIM卡+普通空白卡，制卡时使用 */
    public static final String SIMCARD = "1";
    /**
     资源管理类型：充值卡，传统的实卡分版，如充值卡或者IMSI等，入库时使用，不制卡 */
    public static final String VALUECARD = "3";
    /**
     资源管理类型：终端 */
    public static final String TERMINAL = "4";
    /**
     资源管理类型：非卡 */
    public static final String TICKET = "5";
    /**
     资源管理类型：空白卡 */
    public static final String EMPTYCARD = "6";
    /**
     资源管理类型：赠送品 */
    public static final String GOODS = "C";
    /**
     资源管理类型：贵宾卡 */
    public static final String VIPCARD = "V";
    /**
     资源管理类型：实体卡，IMS制卡时使用 */
    public static final String ENTITYCARD = "I";
}
