/*
 * Resource type codes. Some are int constants and some are one-character String constants, so a
 * caller must compare each one with a value of the matching type.
 */
package com.valvalio.rescommon.common.util;

public interface ResTypeCode {
    /** 号码 */
    public static final int NUMBER = 0;
    /** 裸SIM卡，即UIM卡+普通空白卡，制卡时使用 */
    public static final int SIMCARD = 1;
    /** 充值卡，传统的实卡分版，如充值卡或者IMSI等，入库时使用，不制卡 */
    public static final int VALUECARD = 3;
    /** 终端 */
    public static final String TERMINAL = "4";
    /** 票证类 */
    public static final int TICKET = 5;
    /** 公免卡 */
    public static final int EMPTYCARD = 6;
    /** 赠品 */
    public static final String GIFT = "C";
    /** vip卡 */
    public static final String VIPCARD = "V";
    /** IMS实体卡 */
    public static final String ENTITYCARD = "I";
    /** 天翼支付卡 */
    public static final String TPCARD = "Y";
}
