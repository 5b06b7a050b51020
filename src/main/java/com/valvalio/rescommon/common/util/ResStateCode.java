package com.valvalio.rescommon.common.util;

/**
 * 
 * 资源-资源状态编码类
 * 
 */
public class ResStateCode {
    /**
     手机状态：空闲 */
    public static final String RES_PHONE_STATE_01 = "1";
    /**
     手机状态：发售 */
    public static final String RES_PHONE_STATE_02 = "1";
    /**
     手机状态：已占用 */
    public static final String RES_PHONE_STATE_03 = "1";
    /**
     手机状态：冻结 */
    public static final String RES_PHONE_STATE_04 = "1";

    /**
     卡状态：未成卡 */
    public static final String RES_SIMCARD_STATE_00 = "0";
    /**
     卡状态：待审核 */
    public static final String RES_SIMCARD_STATE_01 = "1";
    /**
     卡状态：空闲 */
    public static final String RES_SIMCARD_STATE_02 = "2";
    /**
     卡状态：已分配 */
    public static final String RES_SIMCARD_STATE_03 = "3";
    /**
     卡状态：审核不过 */
    public static final String RES_SIMCARD_STATE_04 = "4";
    /**
     空白卡内卡状态：待审核 */
    public static final String RES_EMPTYCARD_STATE_02 = "2";
    /**
     空白卡内卡状态：空闲 */
    public static final String RES_EMPTYCARD_STATE_03 = "3";
    /**
     空白卡内卡状态：待审核 */
    public static final String RES_EMPTYCARD_STATE_04 = "4";
}
